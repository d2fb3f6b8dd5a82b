/*
 * Holds the label and value text views of one settings row, found once by id when the holder is
 * created and reused on every bind.
 */
package com.briretix.account.listutils.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;

public class SettingsViewHolder extends RecyclerView.ViewHolder {

    private TextView text_view_label;
    private TextView text_view_value;

    /**
     * Both getters return null if the row layout lacks the id.
     */
    public SettingsViewHolder(View view) {
        super(view);
        text_view_label = view.findViewById(R.id.text_view_label);
        text_view_value = view.findViewById(R.id.text_view_value);
    }

    public TextView getText_view_label() {
        return text_view_label;
    }

    public TextView getText_view_value() {
        return text_view_value;
    }
}
