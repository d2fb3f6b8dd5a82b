/*
 * Tests the settings list and the forms and toggles it opens, checking both the stored
 * SessionManager values and what the screen shows afterwards. Each test opens MainActivity on the
 * settings page through openSettings, which also clears queued intents. It then finds rows by
 * their label text with row and reads their value text with value. Changes go through the
 * FormFragment save button, and a PIN change leads to PinActivity. Quick add is checked by
 * clicking the actions in its notification's content view and following each through the PIN
 * screen to the fragment it opens.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.activities.PinActivity;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.fragments.HomeFragment;
import com.briretix.account.listutils.structure.CurrencyStructure;
import com.briretix.account.utils.CustomFormat;
import com.briretix.account.utils.SessionManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Settings lists its rows with the version; changing the user name updates session, header and row. */
    @Test
    public void settingsShowVersionAndChangeUserName() {
        MainActivity main = openSettings();
        RecyclerView list = AppDriver.list(main, 1600);
        // Nine rows are expected, one of them showing the version label.
        assertEquals(9, list.getAdapter().getItemCount());
        assertNotNull(row(main, "Version 1.0"));

        // row returns null when the label is not among the attached rows, so a missing row fails
        // here with a NullPointerException.
        row(main, main.getString(R.string.key_change_username)).performClick();
        FormFragment form = (FormFragment) AppDriver.shown(main);
        EditText name = main.findViewById(R.id.edit_text_username);
        // The form starts filled with the current name.
        assertEquals(AppDriver.NAME, name.getText().toString());
        name.setText("Alice");
        main.findViewById(R.id.button_continue_update).performClick();

        assertEquals("Alice", new SessionManager(main).getKeyUserName());
        // The navigation header on MainActivity is updated along with the stored name.
        assertEquals("Alice", main.text_view_header_name.getText().toString());
        assertFalse(AppDriver.shown(main) instanceof FormFragment);
        // After the form closes, the list row's value shows the new name.
        assertEquals("Alice", value(row(main, main.getString(R.string.key_change_username))));
    }

    /** A bad user name or PIN keeps the form open with the matching field error. */
    @Test
    public void changeFormsRefuseBadInput() {
        MainActivity main = openSettings();
        row(main, main.getString(R.string.key_change_username)).performClick();
        AppDriver.shown(main);
        EditText name = main.findViewById(R.id.edit_text_username);
        // Spaces only count as empty and give the "enter" error, not the length one.
        name.setText("  ");
        main.findViewById(R.id.button_continue_update).performClick();
        assertEquals(main.getString(R.string.msg_enter_username), String.valueOf(name.getError()));
        // Two letters fail the length rule, and neither attempt changes the stored name.
        name.setText("Al");
        main.findViewById(R.id.button_continue_update).performClick();
        assertEquals(main.getString(R.string.msg_username_require_min_letter), String.valueOf(name.getError()));
        assertEquals(AppDriver.NAME, new SessionManager(main).getKeyUserName());

        // Back closes the name form, so the settings list and its PIN row are reachable again.
        AppDriver.back(main);
        row(main, main.getString(R.string.key_change_pin)).performClick();
        AppDriver.shown(main);
        EditText pin = main.findViewById(R.id.edit_text_new_pin);
        EditText confirm = main.findViewById(R.id.edit_text_new_confirm_pin);
        // Two digits fail the new-PIN length rule, and the empty confirm gets its own error in the
        // same pass.
        pin.setText("12");
        main.findViewById(R.id.button_continue_update).performClick();
        assertEquals(main.getString(R.string.msg_enter_new_pin_require_digit), String.valueOf(pin.getError()));
        assertEquals(main.getString(R.string.msg_enter_confirm_pin), String.valueOf(confirm.getError()));
        // Both have valid lengths but are reversed, so only the match rule fails.
        pin.setText("5678");
        confirm.setText("8765");
        main.findViewById(R.id.button_continue_update).performClick();
        assertEquals(main.getString(R.string.msg_confirm_pin_not_match_with_new_pin), String.valueOf(confirm.getError()));
        // The stored PIN is untouched and no activity was started.
        assertEquals(AppDriver.PIN, new SessionManager(main).getKeyPin());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A new PIN sends the user to the PIN screen, where only the new PIN unlocks. */
    @Test
    public void changedPinIsTheOneThatUnlocks() {
        MainActivity main = openSettings();
        row(main, main.getString(R.string.key_change_pin)).performClick();
        AppDriver.shown(main);
        ((EditText) main.findViewById(R.id.edit_text_new_pin)).setText("5678");
        ((EditText) main.findViewById(R.id.edit_text_new_confirm_pin)).setText("5678");
        main.findViewById(R.id.button_continue_update).performClick();

        // Saving a new PIN finishes MainActivity and starts PinActivity.
        assertTrue(main.isFinishing());
        PinActivity pin = AppDriver.follow(main, PinActivity.class);
        // The old PIN now starts nothing.
        AppDriver.typePin(pin, AppDriver.PIN);
        assertNull(shadowOf(pin).getNextStartedActivity());
        AppDriver.typePin(pin, "5678");
        assertEquals(MainActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }

    /** A chosen currency and symbol position are stored, shown in amounts and restored in the form. */
    @Test
    public void changeCurrencyIsStoredAndRestored() {
        MainActivity main = openSettings();
        row(main, main.getString(R.string.key_change_currency)).performClick();
        AppDriver.shown(main);
        Spinner spinner = main.findViewById(R.id.spinner_currency);
        // Keeps the last Euro match, or -1 if there is none.
        int euro = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if ("Euro".equals(((CurrencyStructure) spinner.getAdapter().getItem(i)).getName())) {
                euro = i;
            }
        }
        spinner.setSelection(euro);
        ((RadioButton) main.findViewById(R.id.radio_after)).setChecked(true);
        main.findViewById(R.id.button_continue_update).performClick();

        SessionManager session = new SessionManager(main);
        assertEquals("Euro", session.getKeyCurrencyName());
        assertEquals("€", session.getKeyCurrencySymbol());
        // With after selected, the formatter puts the symbol after the amount with no space, so 5
        // becomes "5.00€".
        assertEquals("5.00€", new CustomFormat(main).getTwoDecimalPoint(5, true));
        assertEquals("€", value(row(main, main.getString(R.string.key_change_currency))));

        // Reopening the form restores the stored choice: the Euro position and the checked after
        // radio.
        row(main, main.getString(R.string.key_change_currency)).performClick();
        AppDriver.shown(main);
        assertEquals(euro, ((Spinner) main.findViewById(R.id.spinner_currency)).getSelectedItemPosition());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_after)).isChecked());
    }

    /** Quick add posts an ongoing notification whose actions reopen the app, through the PIN, on their screen. */
    @Test
    public void quickAddNotificationActionsReopenTheRightScreen() {
        MainActivity main = AppDriver.openMain(null);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        openSettings(main);
        View quickAdd = row(main, main.getString(R.string.key_quick_add));
        quickAdd.performClick();
        // Confirms the toggle dialog.
        AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(main.getString(R.string.key_quick_add_on), value(row(main, main.getString(R.string.key_quick_add))));

        // Each action is expected to open the matching form type after passing through the PIN
        // screen.
        assertEquals("INCOME_FORM", ((FormFragment) reopen(notification, R.id.textViewIncome)).getFormType());
        assertEquals("EXPENSE_FORM", ((FormFragment) reopen(notification, R.id.textViewExpense)).getFormType());
        assertEquals("TRANSFER_FORM", ((FormFragment) reopen(notification, R.id.textViewTransfer)).getFormType());
        HomeFragment home = (HomeFragment) reopen(notification, R.id.imageViewOverView);
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        assertEquals(main.getString(R.string.tab_title_overview), pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        // Toggling again and confirming removes the notification and sets the row to off.
        row(main, main.getString(R.string.key_quick_add)).performClick();
        AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(main.getString(R.string.key_quick_add_off), value(row(main, main.getString(R.string.key_quick_add))));
    }

    private static Fragment reopen(Notification notification, int actionId) {
        Application app = RuntimeEnvironment.getApplication();
        // The notification's RemoteViews are inflated into a throwaway parent, so its action views
        // can be clicked like ordinary views.
        View actions = notification.contentView.apply(app, new FrameLayout(app));
        actions.findViewById(actionId).performClick();
        // Read from the application shadow, where the start caused by the notification action is
        // recorded.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), intent.getComponent().getClassName());
        // The PIN screen is built from that intent and unlocked, and the fragment it leads to is
        // returned.
        return AppDriver.shown(AppDriver.unlock(Robolectric.buildActivity(PinActivity.class, intent).setup().get()));
    }

    private static MainActivity openSettings() {
        return openSettings(AppDriver.openMain(null));
    }

    private static MainActivity openSettings(MainActivity main) {
        AppDriver.navigate(main, R.id.nav_settings);
        // Clears intents started while navigating, so later null checks see only what the test
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The settings row whose label reads the given text, or null. */
    private static View row(MainActivity main, String label) {
        // Idles first so pending list updates run before rows are searched.
        AppDriver.idle();
        // Only children attached after the 1600-pixel layout are scanned, so a row below that
        // height would not be found.
        RecyclerView list = AppDriver.list(main, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (label.equals(AppDriver.text(child, R.id.text_view_label))) {
                return child;
            }
        }
        return null;
    }

    private static String value(View row) {
        return AppDriver.text(row, R.id.text_view_value);
    }
}
