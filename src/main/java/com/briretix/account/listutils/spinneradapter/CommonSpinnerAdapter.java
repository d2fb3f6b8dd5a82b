/*
 * Spinner adapter over a raw List that may mix account group, account, category and currency
 * structures, rendering each as a single line of text. The closed view and the drop-down rows both
 * look up the item at the position and pick its display text by runtime type. They differ only in
 * the layout they inflate.
 */
package com.briretix.account.listutils.spinneradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briretix.account.R;
import com.briretix.account.listutils.structure.AccountGroupStructure;
import com.briretix.account.listutils.structure.AccountStructure;
import com.briretix.account.listutils.structure.CategoryStructure;
import com.briretix.account.listutils.structure.CurrencyStructure;

import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter {
    /**
     * Untyped so one adapter class can serve lists of any of the four structure types; getItem
     * returns elements as plain Objects for the caller to cast.
     */
    private List list;
    private Context context;
    private LayoutInflater layoutInflater;

    public CommonSpinnerAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call and the recycled view argument is overwritten, so
        // no earlier text carries over.
        view = layoutInflater.inflate(R.layout.view_common_spinner, null);
        final TextView text_view_name = (TextView) view.findViewById(R.id.text_view_name);
        Object object = list.get(i);
        // Currency items show getDisplayCurrencyNameSymbol rather than a name; an element of any
        // other type leaves the text view as the layout inflated it.
        if (object instanceof AccountGroupStructure) {
            text_view_name.setText(((AccountGroupStructure) object).getName());
        } else if (object instanceof AccountStructure) {
            text_view_name.setText(((AccountStructure) object).getName());
        } else if (object instanceof CategoryStructure) {
            text_view_name.setText(((CategoryStructure) object).getName());
        } else if (object instanceof CurrencyStructure) {
            text_view_name.setText(((CurrencyStructure) object).getDisplayCurrencyNameSymbol());
        }

        return view;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // Same lookup as getView, but with the drop-down layout used for the rows of the open
        // list.
        view = layoutInflater.inflate(R.layout.view_common_spinner_drop_down, null);
        final TextView text_view_name = (TextView) view.findViewById(R.id.text_view_name);
        Object object = list.get(i);
        if (object instanceof AccountGroupStructure) {
            text_view_name.setText(((AccountGroupStructure) object).getName());
        } else if (object instanceof AccountStructure) {
            text_view_name.setText(((AccountStructure) object).getName());
        } else if (object instanceof CategoryStructure) {
            text_view_name.setText(((CategoryStructure) object).getName());
        } else if (object instanceof CurrencyStructure) {
            text_view_name.setText(((CurrencyStructure) object).getDisplayCurrencyNameSymbol());
        }
        return view;
    }
}
