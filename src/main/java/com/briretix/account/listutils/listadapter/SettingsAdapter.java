/*
 * Binds a list of SettingStructure rows into RecyclerView items and turns a tap on a row into an
 * action chosen by matching the row's label, case-insensitively, against string resources. Most
 * matches build a CommonListFragment or FormFragment, set its type, and pass it with a tag to
 * MainActivity.setFragment. The quick-add row instead opens a yes/no dialog that flips a flag in
 * the activity's SessionManager. The constructor needs the given Context to be the MainActivity,
 * since it casts it and borrows its session, and every click handler reuses both.
 */
package com.briretix.account.listutils.listadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;
import com.briretix.account.base.BaseFragment;
import com.briretix.account.fragments.CommonListFragment;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.listutils.structure.SettingStructure;
import com.briretix.account.listutils.viewholder.SettingsViewHolder;
import com.briretix.account.utils.SessionManager;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsViewHolder> {
    private Context context;
    private List<SettingStructure> settingStructureList;
    private MainActivity mainActivity;
    private SessionManager sessionManager;

    public SettingsAdapter(Context context, List<SettingStructure> settingStructureList) {
        this.context = context;
        this.settingStructureList = settingStructureList;
        // The cast throws ClassCastException for any context that is not a MainActivity, so the
        // adapter can only be created from that activity.
        mainActivity = ((MainActivity) context);
        // Holds the activity's own SessionManager instance, so a quick-add toggle made here is the
        // state MainActivity reads afterwards.
        sessionManager = mainActivity.session;
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_item_settings, parent, false);
        return new SettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        // Final so the click listener and dialog callback below can capture this exact row object
        // and update its value in place.
        final SettingStructure settingStructure = settingStructureList.get(position);
        holder.getText_view_label().setText(settingStructure.getLabel());
        holder.getText_view_value().setText(settingStructure.getValue());
        // Visibility is reset first because holders are recycled: a holder last used for the
        // version row would otherwise keep its value view GONE on an ordinary row.
        holder.getText_view_value().setVisibility(View.VISIBLE);
        // The version row shows label and value on one line, so a label L with value V renders as
        // "L V" in the label view and the value view is hidden.
        if (settingStructure.getLabel().equalsIgnoreCase(context.getString(R.string.key_version))) {
            holder.getText_view_value().setVisibility(View.GONE);
            String labelAndValue = settingStructure.getLabel() + " " + settingStructure.getValue();
            holder.getText_view_label().setText(labelAndValue);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both candidate fragments are built on every tap even though at most one is used;
                // the checks below pick which one, and each sets its own tag and type.
                CommonListFragment commonListFragment = new CommonListFragment();
                // Stays null for items that do not open a fragment (e.g. quick add)
                BaseFragment fragment = null;
                String tag = null;
                FormFragment formFragment = new FormFragment();
                // These are separate ifs rather than else-if, so if two keys resolved to the same
                // text the last matching block would decide the fragment and tag.
                if (settingStructure.getLabel().equalsIgnoreCase(context.getString(R.string.key_account_group))) {
                    mainActivity.setTitle(context.getString(R.string.title_common_fragment_title_account_group));
                    tag = context.getString(R.string.fragment_tag_account_group);
                    commonListFragment.setFragmentType(CommonListFragment.ACCOUNT_GROUP);
                    fragment = commonListFragment;
                }
                if (settingStructure.getLabel().equalsIgnoreCase(context.getString(R.string.key_account))) {
                    mainActivity.setTitle(context.getString(R.string.title_common_fragment_title_accounts));
                    tag = context.getString(R.string.fragment_tag_accounts);
                    commonListFragment.setFragmentType(CommonListFragment.ACCOUNTS);
                    fragment = commonListFragment;
                }
                if (settingStructure.getLabel().equalsIgnoreCase(context.getString(R.string.key_category))) {
                    mainActivity.setTitle(context.getString(R.string.title_common_fragment_title_category));
                    tag = context.getString(R.string.fragment_tag_category);
                    commonListFragment.setFragmentType(CommonListFragment.CATEGORY);
                    fragment = commonListFragment;
                }
                // Form rows set no activity title, unlike the list rows above; they differ only in
                // form type and tag, and each uses the CHANGE process.
                if (settingStructure.getLabel().equalsIgnoreCase(context.getString(R.string.key_change_username))) {
                    tag = context.getString(R.string.fragment_tag_username);
                    formFragment.setFormType(FormFragment.CHANGE_USERNAME_FORM);
                    formFragment.setProcess(FormFragment.CHANGE);
                    fragment = formFragment;
                }
                if (settingStructure.getLabel().equalsIgnoreCase(context.getString(R.string.key_change_currency))) {
                    tag = context.getString(R.string.fragment_tag_currency);
                    formFragment.setFormType(FormFragment.CHANGE_CURRENCY_FORM);
                    formFragment.setProcess(FormFragment.CHANGE);
                    fragment = formFragment;
                }
                if (settingStructure.getLabel().equalsIgnoreCase(context.getString(R.string.key_change_pin))) {
                    tag = context.getString(R.string.fragment_tag_pin);
                    formFragment.setFormType(FormFragment.CHANGE_PIN_FORM);
                    formFragment.setProcess(FormFragment.CHANGE);
                    fragment = formFragment;
                }
                if (settingStructure.getLabel().equalsIgnoreCase(context.getString(R.string.key_backup_and_restore))) {
                    mainActivity.setTitle(context.getString(R.string.title_common_fragment_title_backup_restore));
                    tag = context.getString(R.string.fragment_tag_backup);
                    commonListFragment.setFragmentType(CommonListFragment.BACKUP);
                    fragment = commonListFragment;
                }
                // Quick add leaves fragment null, so the final check skips navigation and only the
                // dialog appears.
                if (settingStructure.getLabel().equalsIgnoreCase(context.getString(R.string.key_quick_add))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.confirm_title);
                    // The message asks for the opposite of the current state: with quick add on
                    // the user is asked to disable it, otherwise to enable it.
                    if (sessionManager.isKeyQuickAdd()) {
                        builder.setMessage(R.string.alert_message_disable_quick_add);
                    } else {
                        builder.setMessage(R.string.alert_message_enable_quick_add);
                    }
                    builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The flag is flipped and then read back, so the row's value text
                            // always matches the stored state; for example, off becomes on and the
                            // row gets the key_quick_add_on string.
                            sessionManager.setKeyQuickAdd(!sessionManager.isKeyQuickAdd());
                            String value = sessionManager.isKeyQuickAdd() ? context.getString(R.string.key_quick_add_on) : context.getString(R.string.key_quick_add_off);
                            settingStructure.setValue(value);
                            // The whole list is rebound because only the structure object was
                            // changed, and the new value reaches the row's view on that rebind.
                            SettingsAdapter.this.notifyDataSetChanged();
                            mainActivity.setQuickAddNotification();
                        }
                    });
                    builder.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
                // Reached after every branch; null means no key matched or the row was quick add,
                // and nothing is pushed.
                if (fragment != null)
                    mainActivity.setFragment(true, fragment, tag);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor by reference, so rows added to it later are
        // counted once the adapter is notified.
        return settingStructureList.size();
    }
}
