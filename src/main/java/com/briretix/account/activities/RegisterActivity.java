/*
 * Collects a user name, a four-character PIN typed twice, a currency and where its symbol goes. On
 * a valid save it writes them to the session, marks the user logged in and moves to PinActivity.
 * The currency list is copied from CustomContext.MyCurrencyAll, sorted with IgnoreCaseComparator
 * and preselects the entry named "us dollar". The spinner's selection listener relabels the two
 * radio buttons as a preview of symbol placement. onResume sends a FIRST_OPEN event and advances
 * the stored version code when the installed one is newer.
 */
package com.briretix.account.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.briretix.account.R;
import com.briretix.account.base.BaseActivity;
import com.briretix.account.listutils.spinneradapter.CommonSpinnerAdapter;
import com.briretix.account.listutils.structure.CurrencyStructure;
import com.briretix.account.utils.CustomContext;
import com.briretix.account.utils.IgnoreCaseComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_text_username;
    private EditText edit_text_pin;
    private EditText edit_text_confirm_pin;
    private Spinner spinner_currency;
    private RadioGroup radio_group_currency_format;
    private RadioButton radio_before;
    private RadioButton radio_after;
    private Button button_save;
    private List<CurrencyStructure> currencyStructureList = new ArrayList<CurrencyStructure>();
    private CommonSpinnerAdapter currencySpinnerAdapter;
    /**
     * Stays 0, the first sorted entry, when no name matches "us dollar"; with several matches the
     * loop keeps the last one found.
     */
    private int defaultSelectedCurrency = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        edit_text_username = (EditText) findViewById(R.id.edit_text_username);
        edit_text_pin = (EditText) findViewById(R.id.edit_text_pin);
        edit_text_confirm_pin = (EditText) findViewById(R.id.edit_text_confirm_pin);
        spinner_currency = (Spinner) findViewById(R.id.spinner_currency);

        currencyStructureList.addAll(Arrays.asList(CustomContext.MyCurrencyAll));
        IgnoreCaseComparator comparator = new IgnoreCaseComparator();
        Collections.sort(currencyStructureList, comparator);
        for (CurrencyStructure currencyStructure : currencyStructureList) {
            if (currencyStructure.getName().equalsIgnoreCase("us dollar")) {
                defaultSelectedCurrency = currencyStructureList.indexOf(currencyStructure);
            }
        }

        currencySpinnerAdapter = new CommonSpinnerAdapter(RegisterActivity.this, currencyStructureList);
        spinner_currency.setAdapter(currencySpinnerAdapter);
        // The listener dereferences radio_before and radio_after, so both must be assigned before
        // a selection callback fires. Example: symbol "$" labels them "$0.00" and "0.00 $".
        spinner_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CurrencyStructure currencyStructure = (CurrencyStructure) spinner_currency.getSelectedItem();
                radio_before.setText(currencyStructure.getSymbol() + "0.00");
                radio_after.setText("0.00 " + currencyStructure.getSymbol());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The default is applied after the adapter is set, because the index refers to positions
        // in the sorted list.
        spinner_currency.setSelection(defaultSelectedCurrency);
        radio_group_currency_format = (RadioGroup) findViewById(R.id.radio_group_currency_format);
        radio_before = (RadioButton) findViewById(R.id.radio_before);
        radio_after = (RadioButton) findViewById(R.id.radio_after);
        button_save = (Button) findViewById(R.id.button_save);

        button_save.setOnClickListener(RegisterActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume of this screen, not only the first one.
        sendCustomEvent("FIRST_OPEN");

        int last_version = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            last_version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the stored version code moves forward here, with no data update. Afterwards
        // PinActivity's comparison will not run updateDataV18 again for this same version.
        if (session.getKeyLastVersionCode() < last_version) {
            session.setKeyLastVersionCode(last_version);
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard of whichever text field has focus before validating, so error
        // messages and toasts are not hidden behind it.
        if (getCurrentFocus() instanceof EditText) {
            customContext.hideKeyBoard((EditText) getCurrentFocus());
        }
        if (v == button_save) {
            String username = edit_text_username.getText().toString().trim();
            String pin = edit_text_pin.getText().toString().trim();
            String confirm_pin = edit_text_confirm_pin.getText().toString().trim();
            CurrencyStructure currencyStructure = (CurrencyStructure) spinner_currency.getSelectedItem();
            // Every field is trimmed first. The name needs at least 3 characters, both PINs
            // exactly 4 characters and equal, and the currency must not be the select_currency
            // placeholder. Example: name "ab" fails even with matching PINs.
            if (!username.isEmpty() && username.length() >= 3 && !pin.isEmpty() && pin.length() == 4 && !confirm_pin.isEmpty() && confirm_pin.length() == 4 && pin.equals(confirm_pin) && !currencyStructure.getName().equals(getString(R.string.select_currency))) {
                session.setKeyUserName(username);
                // The stored value's length is what makes PinActivity compare after the fourth
                // digit.
                session.setKeyPin(confirm_pin);
                session.setKeyIsLogin(true);
                session.setKeyResetPin(true);
                session.setKeyCurrencyName(currencyStructure.getName());
                session.setKeyCurrencySymbol(currencyStructure.getSymbol());
                // This is an index into the sorted list, so it only lines up with the same sort
                // order.
                session.setKeyCurrencyPosition(spinner_currency.getSelectedItemPosition());
                if (radio_before.isChecked()) {
                    session.setKeyCurrencySymbolPosition(true);
                } else {
                    session.setKeyCurrencySymbolPosition(false);
                }

                sendCustomEvent("REGISTER");

                // The session is already marked logged in here, so PinActivity passes its login
                // check and shows the keypad.
                customContext.changeActivity(PinActivity.class, true, R.anim.left_in, R.anim.right_out);
            } else {
                if (username.isEmpty()) {
                    edit_text_username.setError(getString(R.string.msg_enter_username));
                } else if (username.length() < 3) {
                    edit_text_username.setError(getString(R.string.msg_username_require_min_letter));
                }
                if (pin.isEmpty()) {
                    edit_text_pin.setError(getString(R.string.msg_enter_pin));
                } else if (pin.length() != 4) {
                    edit_text_pin.setError(getString(R.string.msg_pin_require_digit));
                }
                if (confirm_pin.isEmpty()) {
                    edit_text_confirm_pin.setError(getString(R.string.msg_enter_confirm_pin));
                } else if (confirm_pin.length() != 4) {
                    edit_text_confirm_pin.setError(getString(R.string.msg_confirm_pin_require_digit));
                } else if (!confirm_pin.equals(pin)) {
                    edit_text_confirm_pin.setError(getString(R.string.msg_confirm_pin_not_match));
                }
                if (currencyStructure.getName().equals(getString(R.string.select_currency))) {
                    customContext.toastMessage(getString(R.string.msg_select_currency));
                }
            }

        }
    }
}
