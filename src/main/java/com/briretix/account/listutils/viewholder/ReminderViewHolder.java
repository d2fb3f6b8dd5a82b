/*
 * Caches the message and date-time text views and the delete button of one reminder row. The
 * constructor finds each one once by id. The getters expose the same objects for binding and for
 * attaching a delete click listener.
 */
package com.briretix.account.listutils.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;

public class ReminderViewHolder extends RecyclerView.ViewHolder {

    private TextView text_view_message;
    private TextView text_view_date_time;
    private ImageButton image_button_delete;

    /**
     * A missing id leaves its field null, and that getter then returns null.
     */
    public ReminderViewHolder(View view) {
        super(view);
        text_view_message = (TextView) view.findViewById(R.id.text_view_message);
        text_view_date_time = (TextView) view.findViewById(R.id.text_view_date_time);
        image_button_delete = (ImageButton) view.findViewById(R.id.image_button_delete);
    }

    public TextView getText_view_message() {
        return text_view_message;
    }

    public TextView getText_view_date_time() {
        return text_view_date_time;
    }

    public ImageButton getImage_button_delete() {
        return image_button_delete;
    }
}
