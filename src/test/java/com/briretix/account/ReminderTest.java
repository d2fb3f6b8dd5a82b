/*
 * Exercises the reminder screen end to end: adding through the date and time pickers, listing,
 * deleting, and the alarm each reminder schedules. Before each test MainActivity is opened on the
 * reminder page, and the AlarmManager shadow is kept so scheduled alarms can be counted and fired.
 * The pick helper drives both picker dialogs and returns the instant the form should store, which
 * the tests compare with the provider row and the alarm trigger time. Stored rows are read
 * straight from the reminder content URI, apart from the list.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.database.tables.TableReminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Reminders: list, add (future only), delete; the alarm is set and its broadcast posts a notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private MainActivity main;
    private ShadowAlarmManager alarms;

    @Before
    public void open() {
        main = AppDriver.openMain(null);
        // Held so the tests can inspect, count and fire the alarms the screen schedules.
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        AppDriver.navigate(main, R.id.nav_reminder);
    }

    /** A future reminder is listed, its alarm is set at its time, and the alarm's broadcast notifies. */
    @Test
    public void addedReminderSetsAlarmThatNotifies() throws Exception {
        // The list starts empty, so the single row seen later is the one added here.
        assertEquals(0, list().getAdapter().getItemCount());
        AppDriver.tap(main, R.id.fab_add_button);
        // One year ahead is in the future whatever today's date is.
        long when = pick(1);
        AppDriver.type(screen(), R.id.edit_text_message, "Pay rent");
        AppDriver.tap(main, R.id.button_continue_update);

        RecyclerView list = list();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Pay rent", AppDriver.text(row, R.id.text_view_message));
        // Only the time suffix is compared; 10:30 AM matches the time set in pick.
        assertTrue(AppDriver.text(row, R.id.text_view_date_time).endsWith("10:30 AM"));
        try (Cursor cursor = main.getContentResolver().query(TableReminder.URI, TableReminder.PROJECTION, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The stored time must equal the picked instant to the millisecond, which is why pick
            // builds it from a cleared Calendar.
            assertEquals(when, cursor.getLong(TableReminder.I_LONGTIME));
            assertEquals(1, cursor.getInt(TableReminder.I_ADDED));
        }

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(when, alarm.getTriggerAtMs());
        // Sending the PendingIntent delivers the alarm broadcast; idle lets the receiver run
        // before notifications are read.
        alarm.operation.send();
        AppDriver.idle();
        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification text is the reminder message, and it carries a content intent.
        assertEquals("Pay rent", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(posted.get(0).contentIntent);
    }

    /** Deleting a reminder removes its row and cancels its alarm. */
    @Test
    public void deleteRemovesRowAndCancelsAlarm() {
        AppDriver.tap(main, R.id.fab_add_button);
        pick(1);
        AppDriver.type(screen(), R.id.edit_text_message, "Call bank");
        AppDriver.tap(main, R.id.button_continue_update);
        assertEquals(1, alarms.getScheduledAlarms().size());

        list().getChildAt(0).findViewById(R.id.image_button_delete).performClick();
        // Confirms the delete dialog.
        AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Reminder deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getAdapter().getItemCount());
        // The row is gone from the provider as well as the list, and the alarm scheduled on add is
        // cancelled.
        assertEquals(0, count());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** The form refuses an empty message and a time already past, and stays open. */
    @Test
    public void formRefusesEmptyMessageAndPastTime() {
        AppDriver.tap(main, R.id.fab_add_button);
        // The form fragment's tag, compared later to prove the refused save kept the form on
        // screen.
        String formTag = AppDriver.shown(main).getTag();
        pick(1);
        // Future time but no message: the message field gets an error.
        AppDriver.tap(main, R.id.button_continue_update);
        assertNotNull(((EditText) screen().findViewById(R.id.edit_text_message)).getError());

        // One year back is always past, so with a message given only the time check can refuse the
        // save.
        pick(-1);
        AppDriver.type(screen(), R.id.edit_text_message, "Too late");
        AppDriver.tap(main, R.id.button_continue_update);
        assertEquals("Please select a date and time later than now", ShadowToast.getTextOfLatestToast());
        assertEquals(formTag, AppDriver.shown(main).getTag());
        assertEquals(0, count());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** Picks 15 January of the year yearsAhead from now at 10:30 AM through the form's pickers; returns that time. */
    private long pick(int yearsAhead) {
        // yearsAhead may be negative; -1 gives 15 January of last year.
        int year = Calendar.getInstance().get(Calendar.YEAR) + yearsAhead;
        AppDriver.tap(main, R.id.text_view_date);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        date.updateDate(year, Calendar.JANUARY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.tap(main, R.id.text_view_time);
        TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // clear zeroes every field, seconds and milliseconds included, before set, so the result
        // is exactly 10:30:00.000 local time on that day instead of carrying the current seconds.
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(year, Calendar.JANUARY, 15, 10, 30);
        return expected.getTimeInMillis();
    }

    private View screen() {
        return AppDriver.shown(main).getView();
    }

    private RecyclerView list() {
        // A 2000-pixel layout pass gives the RecyclerView room to attach its rows, so getChildAt
        // can find them.
        AppDriver.layout(main, 2000);
        return screen().findViewById(R.id.recycler_view_common);
    }

    private int count() {
        // Null projection, since only the row count matters.
        try (Cursor cursor = main.getContentResolver().query(TableReminder.URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
