/*
 * Shows categories as checkable rows and renders null list entries as an indeterminate progress
 * row used while more items load. Selection state lives on each CategoryModel rather than in the
 * views. Tapping either the row or its checkbox writes the checkbox's new state back to the model.
 * Because binding reads isSelected, a recycled row shows the right state. getSelectedItem then
 * collects every model marked selected.
 */
package com.brivebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.R;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.pojo.CategoryModel;
import com.brivebex.utils.Constants;
import com.brivebex.viewholders.LoadingViewHolder;

import java.util.ArrayList;

public class MultiSelectCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private ArrayList<CategoryModel> mCategoryList;

    public MultiSelectCategoryAdapter(ArrayList<CategoryModel> list)
    {
        this.mCategoryList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // The viewType comes from getItemViewType: null entries map to VIEW_TYPE_LOADER and all
        // others map to 0.
        if (viewType == Constants.VIEW_TYPE_LOADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_progress_layout, parent, false);
            vh = new LoadingViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_select_item, parent, false);
            vh = new MultiSelectCategoryViewHolder(v);
        }

        return vh;
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MultiSelectCategoryViewHolder){
            final MultiSelectCategoryViewHolder multiSelectCategoryViewHolder = (MultiSelectCategoryViewHolder) holder;
            final CategoryModel categoryModel = mCategoryList.get(position);
            multiSelectCategoryViewHolder.tvCategoryName.setText(categoryModel.getCategoryName());
            // The checked state is restored from the model on every bind. Without this, a recycled
            // checkbox would show the previous row's state.
            multiSelectCategoryViewHolder.chkCategoryName.setChecked(categoryModel.isSelected());
            // The tag stores this row's model, so both click handlers reach the current model
            // through the checkbox instead of through a captured variable.
            multiSelectCategoryViewHolder.chkCategoryName.setTag(categoryModel);

            multiSelectCategoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = multiSelectCategoryViewHolder.chkCategoryName;
                    // Clicking the row body does not toggle the checkbox, so the state is flipped
                    // by hand here before it is saved.
                    if(cb.isChecked())
                        cb.setChecked(false);
                    else
                        cb.setChecked(true);

                    CategoryModel category = (CategoryModel) cb.getTag();
                    // The tagged model and the list entry at the current adapter position are
                    // normally the same object, so both writes record the same state.
                    category.setSelected( cb.isChecked());
                    mCategoryList.get(multiSelectCategoryViewHolder.getAdapterPosition()).setSelected(cb.isChecked());
                }
            });


            // By the time this runs, the CheckBox has already toggled itself, so isChecked()
            // returns the new state without any manual flip.
            multiSelectCategoryViewHolder.chkCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    CategoryModel category = (CategoryModel) cb.getTag();
                    category.setSelected(cb.isChecked());
                    mCategoryList.get(multiSelectCategoryViewHolder.getAdapterPosition()).setSelected(cb.isChecked());
                }
            });
        }
        else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }


    }

  /**
   * Returns a new list of the selected models in list order. The models are the same objects held
   * by the adapter. The list is empty when nothing is selected. Null loading-row entries are
   * skipped.
   */
  public   ArrayList<CategoryModel> getSelectedItem() {
        ArrayList<CategoryModel> selectedList=new ArrayList<>();
        for (int i = 0; i < mCategoryList.size(); i++) {
            if (mCategoryList.get(i) != null && mCategoryList.get(i).isSelected()) {
                selectedList.add(mCategoryList.get(i));
            }
        }
        return selectedList;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for the list [A, null], position 0 returns 0 and position 1 returns
        // VIEW_TYPE_LOADER.
        return (mCategoryList.get(position) == null) ? Constants.VIEW_TYPE_LOADER : 0;
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mCategoryList == null ? 0 : mCategoryList.size();
    }


    class MultiSelectCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextViewWithCustomFont tvCategoryName;
        private CheckBox chkCategoryName;

        private MultiSelectCategoryViewHolder(View itemView) {
            super(itemView);

            tvCategoryName = itemView.findViewById(R.id.txt_name);
            chkCategoryName = itemView.findViewById(R.id.chkCategoryName);
        }

    }
}
