/*
 * Caches the views of one history detail row: category content, account, and two amount text views
 * named cr and dr. The constructor finds them once by id, and the getters hand out the same
 * objects. Rebinding a recycled row therefore only changes their contents.
 */
package com.briretix.account.listutils.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;

public class HistoryDetailViewHolder extends RecyclerView.ViewHolder {

    private TextView text_view_category_content;
    private TextView text_view_account;
    private TextView text_view_amount_cr;
    private TextView text_view_amount_dr;

    /**
     * The explicit casts here and the plain assignments elsewhere behave alike, since findViewById
     * is generic and infers the target type.
     */
    public HistoryDetailViewHolder(View view) {
        super(view);
        text_view_category_content = view.findViewById(R.id.text_view_category_content);
        text_view_account = (TextView) view.findViewById(R.id.text_view_account);
        text_view_amount_cr = (TextView) view.findViewById(R.id.text_view_amount_cr);
        text_view_amount_dr = (TextView) view.findViewById(R.id.text_view_amount_dr);
    }


    public TextView getText_view_category_content() {
        return text_view_category_content;
    }

    public TextView getText_view_account() {
        return text_view_account;
    }

    public TextView getText_view_amount_cr() {
        return text_view_amount_cr;
    }

    public TextView getText_view_amount_dr() {
        return text_view_amount_dr;
    }
}
