/*
 * Shows backup entries in a RecyclerView, one row per BackupStructure with its file name and
 * modify date. The rows have no click handling.
 */
package com.briretix.account.listutils.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;
import com.briretix.account.listutils.structure.BackupStructure;
import com.briretix.account.listutils.viewholder.BackupViewHolder;

import java.util.List;

public class BackupAdapter extends RecyclerView.Adapter<BackupViewHolder> {
    private Context context;
    /**
     * Held by reference; the owner updates the list and notifies the adapter.
     */
    private List<BackupStructure> backupStructureList;

    public BackupAdapter(Context context, List<BackupStructure> backupStructureList) {
        this.context = context;
        this.backupStructureList = backupStructureList;
    }

    @NonNull
    @Override
    public BackupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.view_item_backup, parent, false );
        return new BackupViewHolder( view );
    }

    @Override
    public void onBindViewHolder(@NonNull BackupViewHolder holder, int position) {
        BackupStructure backupStructure = backupStructureList.get( position );

        // Both values are set as text straight from the structure, with no formatting done here.
        holder.getText_view_backup_filename().setText( backupStructure.getFileName() );
        holder.getText_view_backup_date().setText( backupStructure.getModifyDate() );
    }

    @Override
    public int getItemCount() {
        return backupStructureList.size();
    }
}
