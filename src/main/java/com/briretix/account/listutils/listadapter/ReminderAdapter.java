/*
 * Lists reminders, each row showing its message, its display date and time, and a delete button.
 * Pressing delete opens a confirmation dialog. On yes, the reminder's alarm is cancelled through
 * AlarmManager using the PendingIntent held by the entry, and the reminder row is deleted from
 * TableReminder by id. If a row was removed, a toast is shown and a fresh reminder
 * CommonListFragment is loaded to show the shortened list.
 */
package com.briretix.account.listutils.listadapter;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;
import com.briretix.account.database.tables.TableReminder;
import com.briretix.account.fragments.CommonListFragment;
import com.briretix.account.listutils.structure.ReminderStructure;
import com.briretix.account.listutils.viewholder.ReminderViewHolder;

import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderViewHolder> {

    private Context context;
    private MainActivity mainActivity;
    private List<ReminderStructure> reminderStructureList;

    public ReminderAdapter(Context context, List<ReminderStructure> reminderStructureList) {
        this.context = context;
        this.reminderStructureList = reminderStructureList;
        // The context must be a MainActivity, otherwise this cast fails when the adapter is built.
        // The activity supplies the toast helper and fragment switching.
        mainActivity = (MainActivity) context;
    }

    @NonNull
    @Override
    public ReminderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row type, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_reminder, parent, false);
        return new ReminderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReminderViewHolder viewHolder, int position) {

        // reminderStructure is final so the click listeners below can capture the entry bound at
        // this position.
        final ReminderStructure reminderStructure = reminderStructureList.get(position);

        viewHolder.getText_view_message().setText(reminderStructure.getMessage());
        viewHolder.getText_view_date_time().setText(reminderStructure.getDisplayDateTime());

        viewHolder.getImage_button_delete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder deleteAlertDialog = new AlertDialog.Builder(context);
                deleteAlertDialog.setTitle(R.string.confirm_title);
                deleteAlertDialog.setMessage(R.string.alert_message_reminder);
                deleteAlertDialog.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // The alarm is cancelled before the row is deleted, and whether or not the
                        // delete then succeeds, so an alarm can be cancelled while its row
                        // remains.
                        alarmManager.cancel(reminderStructure.getPendingIntent());

                        // The id is joined into the selection text directly, with no selection
                        // arguments.
                        String selection = "id=" + reminderStructure.getId();
                        int rowsAffected = context.getContentResolver().delete(TableReminder.URI, selection, null);

                        // Only a successful delete replaces the screen. With zero rows affected,
                        // the dialog simply closes.
                        if (rowsAffected > 0) {
                            mainActivity.myContext.toastMessage(context.getString(R.string.success_message_reminder_deleted));
                            String fragmentTag = context.getString(R.string.fragment_tag_reminder);
                            CommonListFragment commonListFragment = new CommonListFragment();
                            commonListFragment.setFragmentType(CommonListFragment.REMINDER);
                            mainActivity.setFragment(true, commonListFragment, fragmentTag);
                        }
                    }
                });

                deleteAlertDialog.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = deleteAlertDialog.create();
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return reminderStructureList.size();
    }
}
