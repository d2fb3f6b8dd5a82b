package com.briretix.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.activities.PinActivity;
import com.briretix.account.activities.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app the way a user does: register, unlock with the keypad, reach MainActivity. */
public final class AppDriver {
    public static final String NAME = "Tester";
    public static final String PIN = "1234";

    private AppDriver() {
    }

    /** Runs what the main looper has posted (fragment transactions, handlers). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the registration form and taps save; returns the activity, still open on bad input. */
    public static RegisterActivity register(String name, String pin, String confirmPin) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.edit_text_username)).setText(name);
        ((EditText) register.findViewById(R.id.edit_text_pin)).setText(pin);
        ((EditText) register.findViewById(R.id.edit_text_confirm_pin)).setText(confirmPin);
        register.findViewById(R.id.button_save).performClick();
        return register;
    }

    /** Types digits on PinActivity's keypad. */
    public static void typePin(Activity pinActivity, String digits) {
        int[] keys = {R.id.btn_key0, R.id.btn_key1, R.id.btn_key2, R.id.btn_key3, R.id.btn_key4,
                R.id.btn_key5, R.id.btn_key6, R.id.btn_key7, R.id.btn_key8, R.id.btn_key9};
        for (char c : digits.toCharArray()) {
            pinActivity.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Opens PinActivity as the launcher or the quick-add notification does, with an optional redirect page. */
    public static PinActivity openPin(String redirectPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinActivity.class);
        if (redirectPage != null) {
            intent.putExtra("parcel", redirectPage);
        }
        return Robolectric.buildActivity(PinActivity.class, intent).setup().get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    /** Registers a new user, unlocks with the PIN and returns MainActivity on its first screen. */
    public static MainActivity openMain(String redirectPage) {
        register(NAME, PIN, PIN);
        PinActivity pin = openPin(redirectPage);
        typePin(pin, PIN);
        return follow(pin, MainActivity.class);
    }

    /** The fragment MainActivity shows now. */
    public static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment);
    }
}
