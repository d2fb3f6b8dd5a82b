/*
 * Base fragment that creates a CustomContext in onCreate and offers a check of whether a runtime
 * permission is currently granted.
 */
package com.briretix.account.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.briretix.account.utils.CustomContext;

public class BaseFragment extends Fragment {
    public static final int REQUEST_CODE_PERMISSION_WRITE = 101;
    public static final int REQUEST_CODE_PERMISSION_READ = 104;

    public static boolean isDebug() {
        return false;
    }

    /**
     * Stays null until onCreate runs, so subclasses must call super.onCreate first.
     */
    public CustomContext customContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customContext = new CustomContext(getContext());
    }

    public boolean isPermissionAllowed(String permission) {
        // This uses getContext(), so it should only be called while the fragment is attached to a
        // host.
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), permission);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }
}
