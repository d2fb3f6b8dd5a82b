/*
 * Lists categories by name in a RecyclerView, with income and expense tags and edit and delete
 * buttons on each row. Edit opens FormFragment in update mode through MainActivity.setFragment.
 * Delete asks checkCategoryUse whether any history row uses the category. If one does, a toast
 * names it; otherwise a confirmation dialog deletes it by id and hands a new category list
 * fragment to MainActivity to rebuild the list.
 */
package com.briretix.account.listutils.listadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;
import com.briretix.account.database.tables.TableCategory;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.fragments.CommonListFragment;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.listutils.structure.CategoryStructure;
import com.briretix.account.listutils.viewholder.CategoryViewHolder;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    private Context context;
    private MainActivity mainActivity;
    private List<CategoryStructure> categoryStructureList;

    public CategoryAdapter(Context context, List<CategoryStructure> categoryStructureList) {
        this.context = context;
        this.categoryStructureList = categoryStructureList;
        // Cast from the constructor's context, so the adapter needs a MainActivity context or the
        // constructor throws.
        this.mainActivity = (MainActivity) context;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

        // final so the click listeners below can capture the category bound at this position.
        final CategoryStructure categoryStructure = categoryStructureList.get( position );

        holder.getText_view_category().setText( categoryStructure.getName() );

        // Both tags are hidden first because a recycled holder keeps the visibility of its
        // previous row. A category flagged both credit and debit then shows both tags, and one
        // flagged neither shows none.
        holder.getText_view_income_tag().setVisibility(View.GONE);
        holder.getText_view_expense_tag().setVisibility(View.GONE);

        if(categoryStructure.isCredit()) {
            holder.getText_view_income_tag().setVisibility(View.VISIBLE);
        }

        if(categoryStructure.isDebit()) {
            holder.getText_view_expense_tag().setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, so they always act on the category currently shown
        // in this holder.
        holder.getImage_button_edit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = context.getString(R.string.fragment_tag_category_form);

                FormFragment formFragment = new FormFragment();
                formFragment.setFormType(FormFragment.CATEGORY_FORM);
                formFragment.setProcess(FormFragment.UPDATE);
                formFragment.setUpdateObject(categoryStructure);

                mainActivity.setFragment(true, formFragment, tag);
            }
        });

        holder.getImage_button_delete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A category referenced by any history row cannot be deleted, and {param} in the
                // message becomes the category name.
                if(checkCategoryUse(categoryStructure.getId())) {
                    mainActivity.customContext.toastMessage(context.getString(R.string.error_message_in_use).replace("{param}", categoryStructure.getName()));
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(R.string.confirm_title);
                    builder.setMessage(R.string.alert_message_category);
                    builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletes by id with a bound argument; only a positive row count leads
                            // to the toast and the reload.
                            int deleted = context.getContentResolver().delete(TableCategory.URI, "id= ?", new String[] {String.valueOf(categoryStructure.getId())});

                            if(deleted > 0) {
                                mainActivity.myContext.toastMessage(context.getString(R.string.success_message_category_deleted));

                                String tag = context.getString(R.string.fragment_tag_category);

                                // A new CommonListFragment set to CATEGORY is passed to
                                // setFragment so the category list is rebuilt from the database.
                                CommonListFragment commonListFragment = new CommonListFragment();
                                commonListFragment.setFragmentType(CommonListFragment.CATEGORY);

                                mainActivity.setFragment(true, commonListFragment, tag);
                            }
                        }
                    });

                    builder.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        // Extra bottom space below the last row
        if( position == (categoryStructureList.size() - 1) ) {
            // Only the last row gets 200 px of bottom margin. Every other position resets to 0
            // because recycled views keep their old margins.
            layoutParams.setMargins(0, 0, 0, 200);
        }
        else {
            layoutParams.setMargins(0, 0, 0, 0);
        }

        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return categoryStructureList.size();
    }

    /**
     * Returns true when at least one history row has this category id. If the query throws, the
     * error is logged to Crashlytics and the method returns false.
     */
    private boolean checkCategoryUse(int category_id)
    {
        boolean response = false;

        try
        {
            // The id is written as a quoted literal, so category 9 gives history.category_id =
            // '9'.
            String whereClause = "history.category_id = "+"'"+category_id+"'";

            Cursor cursor = context.getContentResolver().query(TableHistory.URI, TableHistory.PROJECTION, whereClause, null, null);

            if( cursor != null && cursor.getCount() > 0 ) {
                response = true;
            }
            if( cursor != null ) {
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Crashlytics.log("Caught an unexpected exception while doing some work");
            Crashlytics.logException(e);
        }

        return response;
    }
}
