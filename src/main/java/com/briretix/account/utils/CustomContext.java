/*
 * Wraps a Context so screens have one place for toasts, debug logging, hiding the keyboard,
 * showing a MaterialIntroView tutorial and starting other activities; it also holds shared
 * constants and a currency table. The constructor keeps the context, keeps it again as an Activity
 * when it is one, and records its simple class name. Every navigation method logs "from > to" with
 * that name, builds a new Intent into the shared intent field, attaches any extras, starts the
 * target and may finish the current screen. Methods that use the activity need the wrapped context
 * to be an Activity. Each overload taking enterAnim and exitAnim calls its plain twin, then
 * overridePendingTransition.
 */
package com.briretix.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.briretix.account.R;
import com.briretix.account.listutils.structure.CurrencyStructure;

import java.io.Serializable;

public class CustomContext {
    public static final String OVERVIEW = "overview";
    /**
     * Key under which the Serializable overloads of changeActivity and resetActivity store their
     * object in the Intent extras. A receiving screen must read the extra with this same key.
     */
    public static final String PARCEL = "parcel";
    public static final String ADD_INCOME = "add_income";
    public static final String ADD_EXPENSE = "add_expense";
    public static final String ADD_TRANSFER = "add_transfer";

    /**
     * Pairs of display symbol and currency name, in the order the array literal lists them.
     * Symbols are not unique: "$" alone appears for many dollars and pesos, and "₣", "£", "L" and
     * "kr" repeat too, so a symbol cannot pick out one entry. Match by name or by index instead.
     * The field is public, static and not final, so any code can replace the shared array or edit
     * its elements.
     */
    public static CurrencyStructure[] MyCurrencyAll = new CurrencyStructure[]{
            new CurrencyStructure("AED", "UAE Dirham"), new CurrencyStructure("Af", "Afghani"), new CurrencyStructure("L", "Lek")
            , new CurrencyStructure("Դ", "Armenian Dram"), new CurrencyStructure("Kz", "Kwanza")
            , new CurrencyStructure("$", "Argentine Peso"), new CurrencyStructure("A$", "Australian Dollar"), new CurrencyStructure("ƒ", "Aruban Guilder/Florin")
            , new CurrencyStructure("ман", "Azerbaijanian Manat"), new CurrencyStructure("КМ", "Konvertibilna Marka")
            , new CurrencyStructure("$", "Barbados Dollar"), new CurrencyStructure("৳", "Taka"), new CurrencyStructure("лв", "Bulgarian Lev")
            , new CurrencyStructure("ب.د", "Bahraini Dinar"), new CurrencyStructure("₣", "Burundi Franc")
            , new CurrencyStructure("$", "Bermudian Dollar"), new CurrencyStructure("$", "Brunei Dollar")
            , new CurrencyStructure("Bs.", "Boliviano"), new CurrencyStructure("R$", "Brazilian Real")
            , new CurrencyStructure("B$", "Bahamian Dollar"), new CurrencyStructure("Nu.", "Ngultrum")
            , new CurrencyStructure("P", "Pula"), new CurrencyStructure("Br", "Belarussian Ruble")
            , new CurrencyStructure("$", "Belize Dollar"), new CurrencyStructure("$", "Canadian Dollar")
            , new CurrencyStructure("₣", "Congolese Franc"), new CurrencyStructure("₣", "Swiss Franc")
            , new CurrencyStructure("$", "Chilean Peso"), new CurrencyStructure("¥", "Chinese Yuan")
            , new CurrencyStructure("$", "Colombian Peso"), new CurrencyStructure("₡", "Costa Rican Colon")
            , new CurrencyStructure("$", "Cuban Peso"), new CurrencyStructure("$", "Cape Verde Escudo")
            , new CurrencyStructure("Kč", "Czech Koruna"), new CurrencyStructure("₣", "Djibouti Franc")
            , new CurrencyStructure("kr", "Danish Krone"), new CurrencyStructure("$", "Dominican Peso")
            , new CurrencyStructure("د.ج", "Algerian Dinar"), new CurrencyStructure("£", "Egyptian Pound")
            , new CurrencyStructure("Nfk", "Nakfa"), new CurrencyStructure("ብር", "Ethiopian Birr")
            , new CurrencyStructure("€", "Euro"), new CurrencyStructure("FJ$", "Fiji Dollar")
            , new CurrencyStructure("£", "Falkland Islands Pound"), new CurrencyStructure("£", "Pound Sterling")
            , new CurrencyStructure("ლ", "Lari"), new CurrencyStructure("₵", "Cedi")
            , new CurrencyStructure("£", "Gibraltar Pound"), new CurrencyStructure("D", "Dalasi")
            , new CurrencyStructure("₣", "Guinea Franc"), new CurrencyStructure("Q", "Quetzal")
            , new CurrencyStructure("$", "Guyana Dollar"), new CurrencyStructure("$", "Hong Kong Dollar")
            , new CurrencyStructure("L", "Lempira"), new CurrencyStructure("Kn", "Croatian Kuna")
            , new CurrencyStructure("G", "Gourde"), new CurrencyStructure("Ft", "Forint")
            , new CurrencyStructure("Rp", "Rupiah"), new CurrencyStructure("₪", "New Israeli Shekel")
            , new CurrencyStructure("₹", "Indian Rupee"), new CurrencyStructure("ع.د", "Iraqi Dinar")
            , new CurrencyStructure("﷼", "Iranian Rial"), new CurrencyStructure("Kr", "Iceland Krona")
            , new CurrencyStructure("J$", "Jamaican Dollar"), new CurrencyStructure("د.ا", "Jordanian Dinar")
            , new CurrencyStructure("¥", "Japanese Yen"), new CurrencyStructure("Sh", "Kenyan Shilling")
            , new CurrencyStructure("Лв", "Som"), new CurrencyStructure("៛", "Riel")
            , new CurrencyStructure("₩", "North Korean Won"), new CurrencyStructure("₩", "South Korean Won")
            , new CurrencyStructure("د.ك", "Kuwaiti Dinar"), new CurrencyStructure("$", "Cayman Islands Dollar")
            , new CurrencyStructure("〒", "Tenge"), new CurrencyStructure("₭", "Kip")
            , new CurrencyStructure("ل.ل", "Lebanese Pound"), new CurrencyStructure("Rs", "Sri Lanka Rupee")
            , new CurrencyStructure("$", "Liberian Dollar"), new CurrencyStructure("L", "Loti")
            , new CurrencyStructure("ل.د", "Libyan Dinar"), new CurrencyStructure("د.م.", "Moroccan Dirham")
            , new CurrencyStructure("L", "Moldavian Leu"), new CurrencyStructure("Ar", "Malagasy Ariary")
            , new CurrencyStructure("ден", "Denar"), new CurrencyStructure("K", "Kyat")
            , new CurrencyStructure("₮", "Tugrik"), new CurrencyStructure("P", "Pataca")
            , new CurrencyStructure("UM", "Ouguiya"), new CurrencyStructure("₨", "Mauritius Rupee")
            , new CurrencyStructure("Rf", "Rufiyaa"), new CurrencyStructure("MK", "Kwacha")
            , new CurrencyStructure("$", "Mexican Peso"), new CurrencyStructure("RM", "Malaysian Ringgit")
            , new CurrencyStructure("MTn", "Metical"), new CurrencyStructure("$", "Namibia Dollar")
            , new CurrencyStructure("₦", "Naira"), new CurrencyStructure("C$", "Cordoba Oro")
            , new CurrencyStructure("kr", "Norwegian Krone"), new CurrencyStructure("₨", "Nepalese Rupee")
            , new CurrencyStructure("$", "New Zealand Dollar"), new CurrencyStructure("ر.ع.", "Rial Omani")
            , new CurrencyStructure("B/.", "Balboa"), new CurrencyStructure("S/.", "Nuevo Sol")
            , new CurrencyStructure("K", "Kinan"), new CurrencyStructure("₱", "Philippine Peso")
            , new CurrencyStructure("₨", "Pakistan Rupee"), new CurrencyStructure("zł", "PZloty")
            , new CurrencyStructure("₲", "Guarani"), new CurrencyStructure("ر.ق", "Qatari Rial")
            , new CurrencyStructure("L", "Leu"), new CurrencyStructure("din", "Serbian Dinar")
            , new CurrencyStructure("руб", "Russian Ruble"), new CurrencyStructure("₣", "Rwanda Franc")
            , new CurrencyStructure("ر.س", "Saudi Riyal"), new CurrencyStructure("$", "Solomon Islands Dollar")
            , new CurrencyStructure("₨", "Seychelles Rupee"), new CurrencyStructure("£", "Sudanese Pound")
            , new CurrencyStructure("kr", "Swedish Krona"), new CurrencyStructure("S$", "Singapore Dollar")
            , new CurrencyStructure("£", "Saint Helena Pound"), new CurrencyStructure("Le", "Leone")
            , new CurrencyStructure("Sh", "Somali Shilling"), new CurrencyStructure("$", "Suriname Dollar")
            , new CurrencyStructure("Db", "Dobra"), new CurrencyStructure("ل.س", "Syrian Pound")
            , new CurrencyStructure("L", "Lilangeni"), new CurrencyStructure("฿", "Baht")
            , new CurrencyStructure("ЅМ", "Somoni"), new CurrencyStructure("m", "Manat")
            , new CurrencyStructure("د.ت", "Tunisian Dinar"), new CurrencyStructure("T$", "Pa’anga")
            , new CurrencyStructure("₤", "Turkish Lira"), new CurrencyStructure("$", "Trinidad and Tobago Dollar")
            , new CurrencyStructure("$", "Taiwan Dollar"), new CurrencyStructure("Sh", "Tanzanian Shilling")
            , new CurrencyStructure("₴", "Hryvnia"), new CurrencyStructure("Sh", "Uganda Shilling")
            , new CurrencyStructure("$", "US Dollar"), new CurrencyStructure("$", "Peso Uruguayo")
            , new CurrencyStructure("лв", "Uzbekistan Sum"),
            new CurrencyStructure("Bs F", "Bolivar Fuerte"),
            new CurrencyStructure("₫", "Dong"),
            new CurrencyStructure("Vt", "Vatu"),
            new CurrencyStructure("T", "Tala"),
            new CurrencyStructure("₣", "CFA Franc BCEAO"),
            new CurrencyStructure("$", "East Caribbean Dollar"),
            new CurrencyStructure("₣", "CFP Franc"),
            new CurrencyStructure("﷼", "Yemeni Rial"),
            new CurrencyStructure("R", "Rand"),
            new CurrencyStructure("ZK", "Zambian Kwacha"),
            new CurrencyStructure("$", "Zimbabwe Dollar")
    };

    public static String TEST_DEVICE_VIVEK = "TEST_DEVICE_ID_PLACEHOLDER_1";
    public static String TEST_DEVICE_AKASHBHAI = "TEST_DEVICE_ID_PLACEHOLDER_2";
    public static String TEST_DEVICE = "TEST DEVICE";

    /**
     * Used for toasts, logging and system services, and as the source context of every Intent
     * built here.
     */
    private Context context;
    /**
     * Stays null when the constructor receives a context that is not an Activity, such as an
     * application context. showIntro, changeActivity, changeResultActivity and resetActivity all
     * dereference it and would then throw NullPointerException.
     */
    private Activity activity;
    /**
     * Shared by all navigation methods. Each call overwrites it with a fresh Intent, so it only
     * ever holds the most recent one.
     */
    private Intent intent;

    /**
     * Simple class name of the wrapped context, used as the left side of each navigation log line.
     */
    private String currentActivity;

    /**
     * The context must not be null, because its class is read right away. Only an Activity context
     * makes the navigation and intro methods usable.
     */
    public CustomContext(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        currentActivity = context.getClass().getSimpleName();
    }

    /*
    This method displays toast message
     */
    public void toastMessage(String message) {
        // Uses LENGTH_LONG. As with any Toast, call this from a thread with a Looper, normally the
        // main thread.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /*
    This method logs messages to Console
     */
    public void log(String message) {
        // Logs at debug level with the app_name string as tag, so every line from this class can
        // be filtered by that one tag.
        Log.d(context.getString(R.string.app_name), message);
    }

    /*
    This method hides keyboard
     */
    public void hideKeyBoard(EditText editText) {
        // getSystemService may return null, hence the check before hiding. editText must not be
        // null, since its window token is read to tell the input method which window to close the
        // keyboard for.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /*
    This method displays intro for each user.
     */
    public void showIntro(View view, String usageId, String infoText, Focus focus, MaterialIntroListener materialIntroListener) {
        // Built on the activity field, so the wrapped context must be an Activity. The intro waits
        // 200 ms, fades in without dot animation, centres its focus on the target view and reports
        // to the given listener.
        new MaterialIntroView.Builder(activity)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focus)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(materialIntroListener)
                .performClick(true)
                .setInfoText(infoText)
                .setTarget(view)
                .setUsageId(usageId) //THIS SHOULD BE UNIQUE ID
                .show();
    }

    /*
    Change the current activity to new activity.
     */
    public void changeActivity(Class className, boolean clear) {
        // For example, a context whose class is named A opening class B logs "A > B".
        log(currentActivity + " > " + className.getSimpleName());

        intent = new Intent(context, className);

        // Here finish() runs before startActivity, while the Serializable and Bundle overloads
        // start first and finish after. finish() only schedules this screen's removal, so the
        // following startActivity still launches the target.
        if (clear)
            activity.finish();

        activity.startActivity(intent);
    }

    /**
     * overridePendingTransition applies to the start (and any finish) just requested, which is why
     * it runs after delegating; called first, it would have no pending transition to apply to.
     */
    public void changeActivity(Class className, boolean clear, int enterAnim, int exitAnim) {
        changeActivity(className, clear);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /*
    Change the current activity with serializable object
     */
    public void changeActivity(Class className, boolean clear, Serializable serializable) {

        log(currentActivity + " > " + className.getSimpleName());
        // toString() is called on serializable with no null check, so it must not be null in this
        // overload, unlike in resetActivity, which accepts null.
        log(serializable.toString());

        intent = new Intent(context, className);
        // startActivity marshals the extras, so the receiver gets its own deserialized copy, and
        // later changes to this object are not seen there.
        intent.putExtra(PARCEL, serializable);

        activity.startActivity(intent);
        if (clear)
            activity.finish();
    }

    public void changeActivity(Class className, boolean clear, Serializable serializable, int enterAnim, int exitAnim) {
        changeActivity(className, clear, serializable);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /*
   Change the current activity to new activity with bundle.
    */
    public void changeActivity(Class className, boolean clear, Bundle bundle) {
        log(currentActivity + " > " + className.getSimpleName());
        // bundle must not be null here, since toString() is called on it directly;
        // changeResultActivity and resetActivity instead skip a null bundle.
        log(bundle.toString());

        intent = new Intent(context, className);
        // putExtras copies every entry of the bundle into the Intent's extras.
        intent.putExtras(bundle);
        activity.startActivity(intent);

        if (clear)
            activity.finish();
    }

    public void changeActivity(Class className, boolean clear, Bundle bundle, int enterAnim, int exitAnim) {
        changeActivity(className, clear, bundle);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /*
    Change the activity for results
     */
    public void changeResultActivity(Class className, Bundle bundle, int request) {
        // The current activity is never finished here, so it stays to receive the result. request
        // is the code handed back to its onActivityResult.
        log(currentActivity + " > " + className.getSimpleName());

        intent = new Intent(context, className);

        // A null bundle is allowed and just starts the target without extras.
        if (bundle != null) {
            log(bundle.toString());
            intent.putExtras(bundle);
        }

        activity.startActivityForResult(intent, request);
    }

    public void changeResultActivity(Class className, Bundle bundle, int request, int enterAnim, int exitAnim) {
        changeResultActivity(className, bundle, request);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /*
    Reset the current activity to new activity and, if clear is set, finish the current activity
     */
    public void resetActivity(Class className, Serializable serializable, boolean clear) {
        // Unlike changeActivity, serializable may be null. With clear set, the target starts a
        // fresh task instead of sitting above the current screens.
        log(currentActivity + " > " + className.getSimpleName());
        intent = new Intent(context, className);

        if (clear) {
            // setFlags replaces any earlier flags. NEW_TASK together with CLEAR_TASK empties the
            // existing task, so the target becomes its root and Back does not return to earlier
            // screens. When clear is false, no flags are set, nothing is finished and the target
            // is stacked as usual.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.finish();
        }

        // Only a non-null object is logged and attached under PARCEL.
        if (serializable != null) {
            log(serializable.toString());
            intent.putExtra(PARCEL, serializable);
        }

        activity.startActivity(intent);
    }

    public void resetActivity(Class className, Serializable serializable, boolean clear, int enterAnim, int exitAnim) {
        resetActivity(className, serializable, clear);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /*
   Reset the current activity to new activity and, if clear is set, finish the current activity.
   Here we can send additional data in a bundle.
    */
    public void resetActivity(Class className, Bundle bundle, boolean clear) {
        // Same flow as the Serializable overload, but all bundle entries are copied in as extras.
        // A literal null as the second argument matches both overloads and does not compile, so
        // cast it to Bundle or Serializable; the same holds for the three-argument changeActivity
        // overloads.
        log(currentActivity + " > " + className.getSimpleName());
        intent = new Intent(context, className);

        if (clear) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.finish();
        }

        if (bundle != null) {
            log(bundle.toString());
            intent.putExtras(bundle);
        }

        activity.startActivity(intent);
    }

    /**
     * Here clear comes last, after the two animation ids, whereas the Serializable variant takes
     * clear before them.
     */
    public void resetActivity(Class className, Bundle bundle, int enterAnim, int exitAnim, boolean clear) {
        resetActivity(className, bundle, clear);
        activity.overridePendingTransition(enterAnim, exitAnim);

    }
}
