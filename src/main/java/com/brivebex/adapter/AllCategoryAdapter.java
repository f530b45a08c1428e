/*
 * Shows one row per category with its name and, when a row is tapped, opens the venue listing
 * screen for that category, passing the category name and id as intent extras. The tap is refused
 * with a short toast when no network is available. The adapter holds the caller's list itself, so
 * later changes to that list appear after the caller notifies the adapter.
 */
package com.brivebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.R;
import com.brivebex.activity.VenueLisingActivity;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.pojo.CategoryModel;
import com.brivebex.utils.Helpers;

import java.util.ArrayList;

public class AllCategoryAdapter extends RecyclerView.Adapter<AllCategoryAdapter.AllCategoryViewHolder> {

    private ArrayList<CategoryModel> mCategoryList;
    private Context mContext;


    public AllCategoryAdapter(Context context, ArrayList<CategoryModel> list) {
        this.mContext = context;
        this.mCategoryList = list;
    }

    @Override
    public AllCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false);
        return new AllCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AllCategoryViewHolder holder, int position) {
       final CategoryModel model = mCategoryList.get(position);
        holder.tvCategoryName.setText(model.getCategoryName());
        // The lambda captures the model bound here, so when a recycled holder is rebound, its
        // listener is replaced with one for the new row's name and id.
        holder.itemView.setOnClickListener(v -> openCategoryList(model.getCategoryName(),model.getCategoryId()));

    }

    private void openCategoryList(String categoryName, String catId) {
        // The network is checked at tap time, not at bind time. When offline, no activity is
        // started.
        if (!Helpers.getInstance().isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mContext, VenueLisingActivity.class);
            // The extra keys are literal strings, so whatever reads them must use exactly
            // "EXTRA_TITLE" and "EXTRA_ID".
            intent.putExtra("EXTRA_TITLE", categoryName);
            intent.putExtra("EXTRA_ID", catId);
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // Precondition: the list passed to the constructor is non-null, since its size is read
        // directly.
        return mCategoryList.size();
    }

    public class AllCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextViewWithCustomFont tvCategoryName;
        private int position;

        private AllCategoryViewHolder(View itemView) {
            super(itemView);

            tvCategoryName = itemView.findViewById(R.id.txt_name);
        }


        public void bind(int position) {
            this.position = position;

        }
    }

}
