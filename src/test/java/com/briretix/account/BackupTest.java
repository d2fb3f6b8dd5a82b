/*
 * Runs the Backup and Restore screen end to end under Robolectric. openBackup reaches the screen
 * from Settings by clicking the row whose label matches. The tests then press the backup button,
 * count the files in the backups folder, tap list rows with real down and up events, and answer
 * the restore dialog. snapshot turns account names and history amounts into one string, so
 * comparing two snapshots shows whether a restore brought the data back. Storage permission
 * requests are answered by feeding a result back to the activity.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.activities.PinActivity;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /** Backing up, changing data and restoring the backup through the Backup screen gives the backed-up data back. */
    @Test
    public void backupChangeAndRestoreGivesBackedUpDataBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the screen opens, so the first click on the
        // backup button writes the file at once instead of raising a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openBackup();
        ContentResolver resolver = app.getContentResolver();
        // One history row is inserted so that the snapshot holds an amount that the later update
        // can change.
        resolver.insert(TableHistory.URI, TableHistory.insertValue(0, 0, System.currentTimeMillis(), 1, 2, 100, "kept", 1));
        String before = snapshot();

        // The backup is written during the click itself: the folder is read right after it and
        // must hold exactly one file, and the toast shows that file's full path.
        main.findViewById(R.id.button_backup).performClick();
        File[] backups = backupDir().listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith("_ac_copy.db"));
        assertEquals(backups[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Without a layout pass the list has no child views, so getChildAt(0) would find no row to
        // read or tap.
        RecyclerView list = layout(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(backups[0].getName(), AppDriver.text(list.getChildAt(0), R.id.text_view_backup_filename));

        // Two changes come after the backup: a new account, and 999 as the amount of every history
        // row, because the selection is null. assertNotEquals makes sure snapshot sees these
        // changes; otherwise the final equality would prove nothing.
        resolver.insert(TableAccounts.URI, TableAccounts.insertValue("Later", 2));
        ContentValues changed = new ContentValues();
        changed.put("amount", 999);
        resolver.update(TableHistory.URI, changed, null, null);
        assertNotEquals(before, snapshot());

        // Tapping the centre of the only row opens the restore confirmation, and its positive
        // button runs the restore.
        tap(list, list.getChildAt(0));
        AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.success_message_data_restore_successful), ShadowToast.getTextOfLatestToast());
        // After a restore, MainActivity finishes and starts PinActivity. The test builds
        // PinActivity from that intent and unlocks it, as a user must, before it reads the data
        // again.
        assertTrue(main.isFinishing());
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), launch.getComponent().getClassName());
        AppDriver.unlock(Robolectric.buildActivity(PinActivity.class, launch).setup().get());
        // The data read now has no "Later" account and the history amount is back to 100.
        assertEquals(before, snapshot());
    }

    /** Refused storage permissions are reported; a later grant writes the backup; a "no" or a tap off the rows restores nothing. */
    @Test
    public void permissionsAndDeclinedRestore() {
        // With no permission granted, opening the screen requests READ_EXTERNAL_STORAGE; denying
        // it produces the error toast.
        MainActivity main = openBackup();
        ShadowActivity.PermissionsRequest read = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, read.requestedPermissions[0]);
        answer(main, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.error_message_permission_not_allowed), ShadowToast.getTextOfLatestToast());

        // With WRITE not granted, the click only requests it. The folder is either missing
        // (listFiles gives null) or empty.
        main.findViewById(R.id.button_backup).performClick();
        ShadowActivity.PermissionsRequest write = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, write.requestedPermissions[0]);
        assertTrue(backupDir().listFiles() == null || backupDir().listFiles().length == 0);
        // The grant is recorded on the application before the answer is delivered, so the code
        // that handles the result finds the permission held and writes one backup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(write.requestedPermissions);
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, backupDir().listFiles().length);
        RecyclerView list = layout(main);
        assertEquals(1, list.getAdapter().getItemCount());

        // This snapshot includes the new account; a declined restore must leave the data exactly
        // like this.
        RuntimeEnvironment.getApplication().getContentResolver().insert(TableAccounts.URI, TableAccounts.insertValue("Later", 2));
        String changed = snapshot();
        View row = list.getChildAt(0);
        // shownBefore may be null if no dialog has been shown yet; assertSame still holds when
        // both values are null.
        AlertDialog shownBefore = (AlertDialog) ShadowDialog.getLatestDialog();
        // The point is 20 px below the only row, inside the 1600 px list, where no row lies. The
        // tap opens no dialog, so the latest dialog is still the same object.
        tap(list, row.getLeft() + 5, row.getBottom() + 20);
        assertSame(shownBefore, ShadowDialog.getLatestDialog());
        tap(list, row);
        // Choosing the negative button keeps MainActivity open and leaves the data unchanged.
        AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertEquals(changed, snapshot());
    }

    /**
     * Opens MainActivity and goes to Settings, then clicks the backup and restore row among the
     * rows the list has laid out. Clearing the started activities means a later
     * getNextStartedActivity returns only intents started after this point, such as the restart to
     * PinActivity.
     */
    private static MainActivity openBackup() {
        MainActivity main = AppDriver.openMain(null);
        AppDriver.navigate(main, R.id.nav_settings);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RecyclerView settings = layout(main);
        for (int i = 0; i < settings.getChildCount(); i++) {
            View row = settings.getChildAt(i);
            if (main.getString(R.string.key_backup_and_restore).equals(AppDriver.text(row, R.id.text_view_label))) {
                row.performClick();
            }
        }
        // shown idles the looper, so the fragment transaction started by the row click is
        // committed before the caller looks for the screen's views.
        AppDriver.shown(main);
        return main;
    }

    /** Answers the pending permission request as the system's permission screen does. */
    private static void answer(MainActivity main, int result) {
        // Reading the pending request for a result also removes it from the queue. The result
        // carries one code, because each request in these tests asks for a single permission.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        AppDriver.idle();
    }

    /**
     * The folder under external storage that is named after the app and holds backups; the counts
     * above read it directly.
     */
    private static File backupDir() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/backups");
    }

    /** Account names and history amounts, read through a fresh resolver query. */
    private static String snapshot() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        StringBuilder data = new StringBuilder();
        // Both queries sort by id, so two snapshots of the same data are the same string. Account
        // names are read by column name and history amounts by a fixed index.
        try (Cursor accounts = resolver.query(TableAccounts.URI, TableAccounts.PROJECTION, null, null, "id")) {
            while (accounts.moveToNext()) {
                data.append(accounts.getString(accounts.getColumnIndex("name"))).append(';');
            }
        }
        try (Cursor history = resolver.query(TableHistory.URI, TableHistory.PROJECTION, null, null, "id")) {
            while (history.moveToNext()) {
                data.append(history.getDouble(TableHistory.I_AMOUNT)).append(';');
            }
        }
        return data.toString();
    }

    /** Idles, then lays out at 1600 high and returns the shown list. */
    private static RecyclerView layout(MainActivity main) {
        // Idling first lets a pending fragment change finish, so the list laid out is the one now
        // shown.
        AppDriver.idle();
        return AppDriver.list(main, 1600);
    }

    private static void tap(RecyclerView list, View row) {
        // Taps the centre of the row, in the list's own coordinates.
        tap(list, (row.getLeft() + row.getRight()) / 2f, (row.getTop() + row.getBottom()) / 2f);
    }

    /** A real tap: ACTION_DOWN then ACTION_UP at one point of the list. */
    private static void tap(RecyclerView list, float x, float y) {
        // Both events share one down time, and the up comes 50 ms later, well within a single tap
        // rather than a long press. They go through dispatchTouchEvent, so item touch listeners
        // see them as they would see a finger.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs what the tap posted, such as showing the dialog.
        AppDriver.idle();
    }
}
