package com.briretix.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.activities.PinActivity;
import com.briretix.account.activities.RegisterActivity;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /** Types the PIN on PinActivity's keypad and returns the MainActivity it opens. */
    public static MainActivity unlock(PinActivity pin) {
        typePin(pin, PIN);
        return follow(pin, MainActivity.class);
    }

    /** Registers a new user, unlocks with the PIN and returns MainActivity on its first screen. */
    public static MainActivity openMain(String redirectPage) {
        register(NAME, PIN, PIN);
        return unlock(openPin(redirectPage));
    }

    /** The fragment MainActivity shows now. */
    public static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment);
    }

    /** Presses Back on MainActivity, then idles. */
    public static void back(MainActivity main) {
        main.onBackPressed();
        idle();
    }

    /** Selects the drawer item through MainActivity's listener, as a tap on it does, then idles. */
    public static void navigate(MainActivity main, int itemId) {
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(itemId));
        idle();
    }

    /** Measures and lays out the view at 480 x height, as a window of that size does. */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** Lays out the activity's window (its decor view) at 480 x height, so lists bind their rows. */
    public static void layout(Activity activity, int height) {
        layout(activity.getWindow().getDecorView(), height);
    }

    /** Lays out MainActivity at 480 x height and returns its common list (recycler_view_common). */
    public static RecyclerView list(MainActivity main, int height) {
        layout(main, height);
        return main.findViewById(R.id.recycler_view_common);
    }

    /** Binds a header holder at a later header position and then at 0, as scrolling back up recycles it; returns its top margin. */
    @SuppressWarnings("unchecked")
    public static int recycledFirstHeaderMargin(RecyclerView list, int laterHeader) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(header, laterHeader);
        adapter.bindViewHolder(header, 0);
        return ((ViewGroup.MarginLayoutParams) header.itemView.getLayoutParams()).topMargin;
    }

    /** Clicks the view with this id on the screen MainActivity shows, then idles. */
    public static void tap(MainActivity main, int id) {
        shown(main).getView().findViewById(id).performClick();
        idle();
    }

    /** Sets the text of the EditText with this id under the view, as typing it would. */
    public static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the latest android.app.AlertDialog, then idles. */
    public static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }
}
