/*
 * Caches the date, income and expense text views of one history header row, looked up once by id
 * so that each bind reuses them.
 */
package com.briretix.account.listutils.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;

public class HistoryHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView text_view_history_date;
    private TextView text_view_income;
    private TextView text_view_expense;

    /**
     * If a view under one of these ids is not a TextView, the cast throws ClassCastException when
     * the holder is built, not when it is bound.
     */
    public HistoryHeaderViewHolder(View view) {
        super(view);

        text_view_history_date = (TextView) view.findViewById(R.id.text_view_history_date);
        text_view_income = (TextView) view.findViewById(R.id.text_view_income);
        text_view_expense = (TextView) view.findViewById(R.id.text_view_expense);
    }

    public TextView getText_view_history_date() {
        return text_view_history_date;
    }

    public TextView getText_view_income() {
        return text_view_income;
    }

    public TextView getText_view_expense() {
        return text_view_expense;
    }
}
