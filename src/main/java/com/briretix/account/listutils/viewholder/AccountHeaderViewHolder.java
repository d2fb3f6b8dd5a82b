/*
 * Caches the single header text view of an account-list section row, found once by id so that
 * binding needs no further search.
 */
package com.briretix.account.listutils.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;

public class AccountHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView text_view_account_header;

    public AccountHeaderViewHolder(View view) {
        super(view);

        // If the layout has no such id, this stays null and the getter returns null.
        text_view_account_header  = (TextView) view.findViewById(R.id.text_view_account_header);

    }

    public TextView getText_view_account_header () {
        return text_view_account_header ;
    }

}
