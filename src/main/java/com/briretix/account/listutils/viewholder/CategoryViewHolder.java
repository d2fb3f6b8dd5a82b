/*
 * Caches the views of one category row: the category name, separate income and expense tag text
 * views, and edit and delete buttons. The constructor looks up all five once by id. The adapter
 * can then fill them through the getters on each bind without searching the layout again.
 */
package com.briretix.account.listutils.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    private TextView text_view_category;
    private TextView text_view_income_tag;
    private TextView text_view_expense_tag;
    private ImageButton image_button_edit;
    private ImageButton image_button_delete;

    /**
     * A missing id in the row layout leaves that field null.
     */
    public CategoryViewHolder(View view) {
        super(view);
        text_view_category = view.findViewById(R.id.text_view_category);
        text_view_income_tag = view.findViewById(R.id.text_view_income_tag);
        text_view_expense_tag = (TextView) view.findViewById(R.id.text_view_expense_tag);
        image_button_edit = view.findViewById(R.id.image_button_edit);
        image_button_delete = view.findViewById(R.id.image_button_delete);
    }

    public TextView getText_view_category() {
        return text_view_category;
    }

    public TextView getText_view_income_tag() {
        return text_view_income_tag;
    }

    public TextView getText_view_expense_tag() {
        return text_view_expense_tag;
    }

    public ImageButton getImage_button_edit() {
        return image_button_edit;
    }

    public ImageButton getImage_button_delete() {
        return image_button_delete;
    }
}
