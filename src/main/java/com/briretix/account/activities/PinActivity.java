/*
 * Gates entry to MainActivity behind the PIN stored in the session. A user not yet logged in is
 * sent to RegisterActivity. Otherwise the keypad builds up insetedPin, lights one bullet per
 * digit, and checks the entry once its length equals the saved PIN's length. onCreate also probes
 * the history table through the content resolver. When that query throws, it runs the database
 * helper's upgrade from the schema version the error message points to, then refreshes data. A
 * stored version code lower than the installed one triggers the same refresh. Every keypad button
 * shares this activity's onClick.
 */
package com.briretix.account.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.briretix.account.R;
import com.briretix.account.base.BaseActivity;
import com.briretix.account.database.dbhelper.AccountDBHelper;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.utils.CustomContext;

public class PinActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login_username;
    private TextView tv_bullet1;
    private TextView tv_bullet2;
    private TextView tv_bullet3;
    private TextView tv_bullet4;
    private Button btn_key1;
    private Button btn_key2;
    private Button btn_key3;
    private Button btn_key4;
    private Button btn_key5;
    private Button btn_key6;
    private Button btn_key7;
    private Button btn_key8;
    private Button btn_key9;
    private ImageButton btn_key_cancel;
    private Button btn_key0;
    private ImageButton btn_key_clear;

    /**
     * The PIN held in the session, as a string; its length decides when a typed entry is complete
     * and compared.
     */
    private String savedPin;
    /**
     * Digits typed so far. Null is the only empty state: cancel, clearing the last digit and every
     * finished attempt set it back to null, never to "".
     */
    private String insetedPin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        savedPin = String.valueOf(session.getKeyPin());

        // With no registration done, redirect and return before any view lookup, so nothing below
        // runs and the keypad fields stay unassigned.
        if (session.getKeyIsLogin() == false) {
            customContext.changeActivity(RegisterActivity.class, true, R.anim.right_in, R.anim.left_out);
            return;
        }

        //init and set all view
        setTv_login_username();
        setTv_bullet1();
        setTv_bullet2();
        setTv_bullet3();
        setTv_bullet4();
        setBtn_key1();
        setBtn_key2();
        setBtn_key3();
        setBtn_key4();
        setBtn_key5();
        setBtn_key6();
        setBtn_key7();
        setBtn_key8();
        setBtn_key9();
        setBtn_key_cancel();
        setBtn_key0();
        setBtn_key_clear();

        //auto update table columns
        int last_version = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            last_version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Requesting only the IS_INCOME_EXPENSE column works as a schema probe: a missing history
        // table or column makes the query throw SQLException, while on success the cursor is
        // closed straight away.
        try {
            String[] strings = {TableHistory.IS_INCOME_EXPENSE};
            getContentResolver().query(TableHistory.URI, strings, null, null, null).close();
        } catch (SQLException e) {
            AccountDBHelper accountDBHelper = new AccountDBHelper(this);
            SQLiteDatabase database = accountDBHelper.getWritableDatabase();
            customContext.log(e.getMessage());
            // The upgrade start point comes from the message text. "no such table: history"
            // upgrades from V1, and a message naming is_income_expense upgrades from V2. Any other
            // message skips the upgrade but still reaches updateDataV18.
            if (e.getMessage().toLowerCase().contains("no such table: history")) {
                // history table is missing: upgrade from version 1
                accountDBHelper.onUpgrade(database, AccountDBHelper.DATABASE_VERSION_V1, AccountDBHelper.DATABASE_VERSION_V3);
            } else if (e.getMessage().toLowerCase().contains("is_income_expense")) {
                // is_income_expense column is missing: upgrade from version 2
                accountDBHelper.onUpgrade(database, AccountDBHelper.DATABASE_VERSION_V2, AccountDBHelper.DATABASE_VERSION_V3);
            }

            updateDataV18();
        }

        //if has the new version, update data for existing users
        if (session.getKeyLastVersionCode() < last_version) {
            session.setKeyLastVersionCode(last_version);
            updateDataV18();
        }
    }

    /**
     * Shows the stored user name only when the session has one; otherwise the layout's own text
     * stays.
     */
    public void setTv_login_username() {
        tv_login_username = initTextView(R.id.tv_login_username);
        if (session.getKeyUserName() != null) {
            tv_login_username.setText(session.getKeyUserName());
        }
    }

    /**
     * The four bullets are the entry-progress indicator; setEnable drives them only through their
     * pressed state.
     */
    public void setTv_bullet1() {
        tv_bullet1 = initTextView(R.id.tv_bullet1);
    }

    public void setTv_bullet2() {
        tv_bullet2 = initTextView(R.id.tv_bullet2);
    }

    public void setTv_bullet3() {
        tv_bullet3 = initTextView(R.id.tv_bullet3);
    }

    public void setTv_bullet4() {
        tv_bullet4 = initTextView(R.id.tv_bullet4);
    }

    /**
     * Each keypad button registers this activity as its listener, so onClick tells the keys apart
     * by view id.
     */
    public void setBtn_key1() {
        btn_key1 = initButton(R.id.btn_key1);
        btn_key1.setOnClickListener(this);
    }

    public void setBtn_key2() {
        btn_key2 = initButton(R.id.btn_key2);
        btn_key2.setOnClickListener(this);
    }

    public void setBtn_key3() {
        btn_key3 = initButton(R.id.btn_key3);
        btn_key3.setOnClickListener(this);
    }

    public void setBtn_key4() {
        btn_key4 = initButton(R.id.btn_key4);
        btn_key4.setOnClickListener(this);
    }

    public void setBtn_key5() {
        btn_key5 = initButton(R.id.btn_key5);
        btn_key5.setOnClickListener(this);
    }

    public void setBtn_key6() {
        btn_key6 = initButton(R.id.btn_key6);
        btn_key6.setOnClickListener(this);
    }

    public void setBtn_key7() {
        btn_key7 = initButton(R.id.btn_key7);
        btn_key7.setOnClickListener(this);
    }

    public void setBtn_key8() {
        btn_key8 = initButton(R.id.btn_key8);
        btn_key8.setOnClickListener(this);
    }

    public void setBtn_key9() {
        btn_key9 = initButton(R.id.btn_key9);
        btn_key9.setOnClickListener(this);
    }

    public void setBtn_key_cancel() {
        btn_key_cancel = initImageButton(R.id.btn_key_cancel);
        btn_key_cancel.setOnClickListener(this);
    }

    public void setBtn_key0() {
        btn_key0 = initButton(R.id.btn_key0);
        btn_key0.setOnClickListener(this);
    }

    public void setBtn_key_clear() {
        btn_key_clear = initImageButton(R.id.btn_key_clear);
        btn_key_clear.setOnClickListener(this);
    }

    /**
     * The find helpers cast directly, so an id pointing at a different view type throws
     * ClassCastException.
     */
    private Button initButton(int id) {
        return (Button) findViewById(id);
    }

    private TextView initTextView(int id) {
        return (TextView) findViewById(id);
    }

    private ImageButton initImageButton(int id) {
        return (ImageButton) findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_key0:
                setPin("0");
                break;
            case R.id.btn_key1:
                setPin("1");
                break;
            case R.id.btn_key2:
                setPin("2");
                break;
            case R.id.btn_key3:
                setPin("3");
                break;
            case R.id.btn_key4:
                setPin("4");
                break;
            case R.id.btn_key5:
                setPin("5");
                break;
            case R.id.btn_key6:
                setPin("6");
                break;
            case R.id.btn_key7:
                setPin("7");
                break;
            case R.id.btn_key8:
                setPin("8");
                break;
            case R.id.btn_key9:
                setPin("9");
                break;
            case R.id.btn_key_cancel:
                insetedPin = null;
                setEnable(null);
                break;
            case R.id.btn_key_clear:
                // Clearing a one-digit entry returns to null rather than "". Example: "73" becomes
                // "7", then null; clearing with nothing typed only redraws the empty bullets.
                if (insetedPin != null) {
                    if (insetedPin.length() > 1) {
                        insetedPin = insetedPin.substring(0, insetedPin.length() - 1);
                    } else {
                        insetedPin = null;
                    }
                }
                setEnable(insetedPin);
                break;
        }
    }

    /**
     * Appends the digit, redraws the bullets, and once the entry reaches the saved length compares
     * the two. A match sends USER_LOGIN and opens MainActivity, passing redirectPage under
     * CustomContext.PARCEL. A mismatch shows a toast. Example: saved "1234" and typed 1, 2, 3, 5
     * gives "1235" at length 4, so the toast shows and the bullets clear.
     */
    private void setPin(String s) {

        if (insetedPin == null) {
            insetedPin = s;
        } else {
            insetedPin += s;
        }

        setEnable(insetedPin);

        // Equal length, not greater, triggers the check; because the entry is reset right here, it
        // never grows past the saved length.
        if (checkPinLength(insetedPin)) {

            if (comparePin(savedPin, insetedPin)) {

                sendCustomEvent("USER_LOGIN");

                Bundle bundle = new Bundle();
                bundle.putString(CustomContext.PARCEL, redirectPage);
                customContext.changeActivity(MainActivity.class, true, bundle, R.anim.right_in, R.anim.left_out);
            } else {
                Toast.makeText(this, getString(R.string.error_message_pin_not_matched), Toast.LENGTH_SHORT).show();
            }
            // Reset on both outcomes, so a wrong attempt starts over from an empty keypad.
            insetedPin = null;
            setEnable(null);
        }

    }

    /**
     * The parameter shadows the field. Lengths 1 to 4 light that many leading bullets and null
     * darkens all four; any other length leaves them as they were.
     */
    private void setEnable(String insetedPin) {
        if (insetedPin != null) {
            switch (insetedPin.length()) {
                case 1:
                    tv_bullet1.setPressed(true);
                    tv_bullet2.setPressed(false);
                    tv_bullet3.setPressed(false);
                    tv_bullet4.setPressed(false);
                    break;
                case 2:
                    tv_bullet1.setPressed(true);
                    tv_bullet2.setPressed(true);
                    tv_bullet3.setPressed(false);
                    tv_bullet4.setPressed(false);
                    break;
                case 3:
                    tv_bullet1.setPressed(true);
                    tv_bullet2.setPressed(true);
                    tv_bullet3.setPressed(true);
                    tv_bullet4.setPressed(false);
                    break;
                case 4:
                    tv_bullet1.setPressed(true);
                    tv_bullet2.setPressed(true);
                    tv_bullet3.setPressed(true);
                    tv_bullet4.setPressed(true);
                    break;
            }
        } else {
            tv_bullet1.setPressed(false);
            tv_bullet2.setPressed(false);
            tv_bullet3.setPressed(false);
            tv_bullet4.setPressed(false);
        }
    }

    /**
     * Exact string equality, so leading zeros and length both count.
     */
    private boolean comparePin(String savedPin, String insetedPin) {
        return savedPin.equals(insetedPin);
    }

    /**
     * Compares the savedPin field with the passed-in entry.
     */
    private boolean checkPinLength(String insetedPin) {
        return (savedPin.length() == insetedPin.length());
    }
}
