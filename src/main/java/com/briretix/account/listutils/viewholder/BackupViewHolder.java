/*
 * Holds the file name and date text views of one backup list row, found once by id when the holder
 * is created.
 */
package com.briretix.account.listutils.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;

public class BackupViewHolder extends RecyclerView.ViewHolder {

    private TextView text_view_backup_filename;
    private TextView text_view_backup_date;

    /**
     * The row layout must contain both ids, or the matching getter returns null.
     */
    public BackupViewHolder(View view) {
        super(view);
        text_view_backup_filename = view.findViewById(R.id.text_view_backup_filename);
        text_view_backup_date = view.findViewById(R.id.text_view_backup_date);
    }

    public TextView getText_view_backup_filename() {
        return text_view_backup_filename;
    }

    public TextView getText_view_backup_date() {
        return text_view_backup_date;
    }
}
