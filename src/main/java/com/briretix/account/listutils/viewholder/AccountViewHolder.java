/*
 * Caches the views of one account row: name and amount text views plus edit and delete buttons.
 * The constructor finds them once by id. Each time the holder is reused, the adapter reaches them
 * again through the getters.
 */
package com.briretix.account.listutils.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;

public class AccountViewHolder extends RecyclerView.ViewHolder {

    private TextView text_view_account;
    private TextView text_view_account_amount;
    private ImageButton image_button_edit;
    private ImageButton image_button_delete;

    /**
     * Each lookup gives null if the row layout lacks that id, and the matching getter then returns
     * null.
     */
    public AccountViewHolder(View view) {
        super(view);

        text_view_account = view.findViewById(R.id.text_view_account);
        text_view_account_amount = view.findViewById(R.id.text_view_account_amount);
        image_button_edit = view.findViewById(R.id.image_button_edit);
        image_button_delete = (ImageButton) view.findViewById(R.id.image_button_delete);
    }

    public TextView getText_view_account_amount() {
        return text_view_account_amount;
    }

    public TextView getText_view_account() {
        return text_view_account;
    }

    public ImageButton getImage_button_edit() {
        return image_button_edit;
    }

    public ImageButton getImage_button_delete() {
        return image_button_delete;
    }
}
