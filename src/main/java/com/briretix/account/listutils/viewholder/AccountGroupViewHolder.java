/*
 * Holds the views of one account-group row in a RecyclerView list: a text view plus edit and
 * delete buttons. The constructor looks up each view once by id in the row layout. The getters
 * then give the adapter those same references on every bind, so findViewById is never called
 * again.
 */
package com.briretix.account.listutils.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;

public class AccountGroupViewHolder extends RecyclerView.ViewHolder {

    private TextView text_view_account_group;
    private ImageButton image_button_edit;
    private ImageButton image_button_delete;

    public AccountGroupViewHolder(View view) {
        super(view);
        text_view_account_group = view.findViewById(R.id.text_view_account_group);
        image_button_edit = view.findViewById(R.id.image_button_edit);
        image_button_delete = view.findViewById(R.id.image_button_delete);
    }

    public TextView getText_view_account_group() {
        return text_view_account_group;
    }

    public ImageButton getImage_button_edit() {
        return image_button_edit;
    }

    public ImageButton getImage_button_delete() {
        return image_button_delete;
    }
}
