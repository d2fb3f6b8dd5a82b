/*
 * Drives registration and PIN unlock under Robolectric, checking what reaches SessionManager and
 * which activity each step starts. The tests share no fields; every check of stored data builds a
 * fresh SessionManager on the application context, so it reads what the activities saved. The
 * register form is filled through its views and save button, and the PIN screen through its keypad
 * buttons. AppDriver.follow moves from a finishing activity into the one it started, so the next
 * screen can be checked. The keypad test reads the four bullet views to see how many digits the
 * keypad holds.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.activities.PinActivity;
import com.briretix.account.activities.RegisterActivity;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.listutils.structure.CurrencyStructure;
import com.briretix.account.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RegisterUnlockTest {

    /**
     * Builds a new instance on every call, so the assertions read back persisted values rather
     * than state held by the activity under test.
     */
    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns null when the field has no error, which the mismatch case relies on to show that
     * only the confirm field was flagged.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * The pressed state of each bullet mirrors one entered digit in order, so two typed digits
     * read as [true, true, false, false].
     */
    private static boolean[] bullets(Activity pin) {
        int[] ids = {R.id.tv_bullet1, R.id.tv_bullet2, R.id.tv_bullet3, R.id.tv_bullet4};
        boolean[] pressed = new boolean[4];
        for (int i = 0; i < 4; i++) {
            pressed[i] = pin.findViewById(ids[i]).isPressed();
        }
        return pressed;
    }

    /** A valid form stores name, PIN, chosen currency and symbol position, then opens the PIN screen. */
    @Test
    public void registerStoresProfileAndOpensPin() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AppDriver.layout(register, 800);
        AppDriver.idle();
        Spinner spinner = register.findViewById(R.id.spinner_currency);
        // The spinner is expected to preselect US Dollar before any choice is made.
        assertEquals("US Dollar", ((CurrencyStructure) spinner.getSelectedItem()).getName());
        int euro = -1;
        // Scans the whole list and keeps the last match, leaving -1 if no entry is named Euro.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((CurrencyStructure) spinner.getItemAtPosition(i)).getName().equals("Euro")) {
                euro = i;
            }
        }
        spinner.setSelection(euro);
        // A second layout and idle pass lets the selection take effect, so the radio labels read
        // next reflect the euro symbol.
        AppDriver.layout(register, 800);
        AppDriver.idle();
        RadioButton after = register.findViewById(R.id.radio_after);
        assertEquals("€0.00", ((RadioButton) register.findViewById(R.id.radio_before)).getText().toString());
        assertEquals("0.00 €", after.getText().toString());
        after.performClick();

        ((EditText) register.findViewById(R.id.edit_text_username)).setText("  Ann Lee ");
        ((EditText) register.findViewById(R.id.edit_text_pin)).setText("4321");
        ((EditText) register.findViewById(R.id.edit_text_confirm_pin)).setText("4321");
        // Save reads the fields as they stand; the name's surrounding spaces are expected to be
        // trimmed, so "  Ann Lee " is stored as "Ann Lee".
        register.findViewById(R.id.button_save).performClick();

        SessionManager session = session();
        assertTrue(session.getKeyIsLogin());
        assertEquals("Ann Lee", session.getKeyUserName());
        assertEquals("4321", session.getKeyPin());
        assertEquals("Euro", session.getKeyCurrencyName());
        assertEquals("€", session.getKeyCurrencySymbol());
        assertEquals(euro, session.getKeyCurrencyPosition());
        // Choosing the after radio is expected to store false for the symbol-position flag.
        assertFalse(session.isKeyCurrencySymbolPosition());
        assertTrue(register.isFinishing());

        PinActivity pin = AppDriver.follow(register, PinActivity.class);
        assertEquals("Ann Lee", AppDriver.text(pin, R.id.tv_login_username));
    }

    /** Bad input keeps the user on the form with an error on each wrong field and stores nothing. */
    @Test
    public void registerShowsFieldErrors() {
        // With all three fields empty, each gets its own "enter" error and the activity stays
        // open.
        RegisterActivity register = AppDriver.register("", "", "");
        assertEquals(text(R.string.msg_enter_username), error(register, R.id.edit_text_username));
        assertEquals(text(R.string.msg_enter_pin), error(register, R.id.edit_text_pin));
        assertEquals(text(R.string.msg_enter_confirm_pin), error(register, R.id.edit_text_confirm_pin));
        assertFalse(register.isFinishing());

        // " A " trims to one letter, "123" has three digits and "12345" has five, so each field
        // fails its length rule rather than the match rule.
        register = AppDriver.register(" A ", "123", "12345");
        assertEquals(text(R.string.msg_username_require_min_letter), error(register, R.id.edit_text_username));
        assertEquals(text(R.string.msg_pin_require_digit), error(register, R.id.edit_text_pin));
        assertEquals(text(R.string.msg_confirm_pin_require_digit), error(register, R.id.edit_text_confirm_pin));

        // Trimmed "Al" has two letters and is refused, while "Ali" below passes, so the name check
        // counts letters after trimming and first accepts three.
        register = AppDriver.register(" Al ", "1234", "1234");
        assertEquals(text(R.string.msg_username_require_min_letter), error(register, R.id.edit_text_username));
        assertFalse(session().getKeyIsLogin());

        // Valid name and PIN but a swapped confirm: only the confirm field errors, nothing is
        // started and no PIN is stored.
        register = AppDriver.register("Ali", "1234", "1243");
        assertNull(error(register, R.id.edit_text_username));
        assertNull(error(register, R.id.edit_text_pin));
        assertEquals(text(R.string.msg_confirm_pin_not_match), error(register, R.id.edit_text_confirm_pin));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(session().getKeyIsLogin());
        assertNull(session().getKeyPin());

        // The same input with a matching confirm is the first that logs in.
        register = AppDriver.register("Ali", "1234", "1234");
        assertTrue(session().getKeyIsLogin());
    }

    /** The right PIN opens MainActivity with the redirect page, which then shows its form. */
    @Test
    public void unlockOpensMainWithRedirectPage() {
        AppDriver.register(AppDriver.NAME, AppDriver.PIN, AppDriver.PIN);
        // "add_expense" is the redirect page handed to the PIN screen and expected to travel on in
        // the "parcel" extra.
        PinActivity pin = AppDriver.openPin("add_expense");
        AppDriver.typePin(pin, AppDriver.PIN);

        assertTrue(pin.isFinishing());
        // Peeking leaves the intent queued, so AppDriver.follow below can still start MainActivity
        // from it.
        Intent next = shadowOf(pin).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("add_expense", next.getStringExtra("parcel"));
        MainActivity main = AppDriver.follow(pin, MainActivity.class);
        assertTrue(AppDriver.shown(main) instanceof FormFragment);
        assertEquals(main.getString(R.string.fragment_tag_expense_form), AppDriver.shown(main).getTag());
    }

    /** A wrong PIN is refused with a toast and the keypad starts over; clear drops a digit, cancel all. */
    @Test
    public void keypadRefusesWrongPinAndClearsDigits() {
        AppDriver.register(AppDriver.NAME, AppDriver.PIN, AppDriver.PIN);
        PinActivity pin = AppDriver.openPin(null);
        // Drops intents queued while opening, so the null check after the wrong PIN sees only what
        // the keypad starts.
        shadowOf(pin).clearNextStartedActivities();

        // A four-digit wrong PIN is refused with a toast, and the bullets reset to all unpressed.
        AppDriver.typePin(pin, "1235");
        assertEquals(text(R.string.error_message_pin_not_matched), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertFalse(pin.isFinishing());
        assertEquals("[false, false, false, false]", Arrays.toString(bullets(pin)));

        // Three digits then clear leaves two, hence two pressed bullets; one more digit then
        // cancel empties all four.
        AppDriver.typePin(pin, "129");
        pin.findViewById(R.id.btn_key_clear).performClick();
        assertEquals("[true, true, false, false]", Arrays.toString(bullets(pin)));
        AppDriver.typePin(pin, "9");
        pin.findViewById(R.id.btn_key_cancel).performClick();
        assertEquals("[false, false, false, false]", Arrays.toString(bullets(pin)));
        // Clear on an empty keypad, then two digits cleared twice, must leave zero digits, so the
        // full PIN typed next unlocks.
        pin.findViewById(R.id.btn_key_clear).performClick();
        AppDriver.typePin(pin, "12");
        pin.findViewById(R.id.btn_key_clear).performClick();
        pin.findViewById(R.id.btn_key_clear).performClick();
        AppDriver.typePin(pin, AppDriver.PIN);

        assertTrue(pin.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }
}
