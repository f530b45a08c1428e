/*
 * Renders dashboard category tiles, each with an image and a name, and passes taps to a
 * DashBoardCategoryClickListener. Images are loaded through Glide, and a default background
 * drawable stands in when there is no URL or the load fails. The tile count is capped. Once the
 * list holds 8 or more entries, only mItemCount tiles are shown. A shorter list shows every entry.
 */
package com.brivebex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brivebex.R;
import com.brivebex.callback_interface.DashBoardCategoryClickListener;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.pojo.CategoryModel;

import java.util.ArrayList;

public class DashBoardCategoryAdapter extends RecyclerView.Adapter<DashBoardCategoryAdapter.CategoryViewHolder> {

    private Context mContext;
    private ArrayList<CategoryModel> mCategoryList;
    private DashBoardCategoryClickListener mClickListener;
    /**
     * The number of tiles shown once the list reaches 8 entries. For shorter lists this value is
     * not used.
     */
    private int mItemCount;

    public DashBoardCategoryAdapter(Context context, ArrayList<CategoryModel> mCategoryList, int mItemCount,
                                    DashBoardCategoryClickListener mClickListener) {
        mContext = context;
        this.mCategoryList = mCategoryList;
        this.mClickListener = mClickListener;
        this.mItemCount = mItemCount;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_category_item, viewGroup, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // With a null or empty list, binding does nothing. In that case getItemCount already
        // returns 0.
        if (mCategoryList != null && mCategoryList.size() > 0) {
            final CategoryModel category = mCategoryList.get(position);
            holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.tvCategoryName.setText(category.getCategoryName());

            // For a non-empty URL, the image is loaded from the network, resized with
            // override(1000) and center-cropped, and the default background is used as both
            // placeholder and error image. For a null or empty URL, the default drawable is loaded
            // directly.
            if(!TextUtils.isEmpty(category.getImageUrl())) {
                Glide.with(mContext).load(category.getImageUrl()).apply(new RequestOptions().override(1000).placeholder(R.drawable.default_category_bg).error(R.drawable.default_category_bg).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(holder.img);
            }else
                Glide.with(mContext).load(R.drawable.default_category_bg).into(holder.img);
            // This background is set behind the image whichever loading branch ran.
            holder.img.setBackgroundResource(R.drawable.image1);
            holder.itemView.setOnClickListener(v -> {
                // A null listener is allowed, and taps are then ignored.
                if (mClickListener != null) {
                    mClickListener.onCategoryClick(category);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Worked example: 10 entries with mItemCount 8 gives 8 tiles, 5 entries gives 5, and a
        // null list gives 0.
        return (mCategoryList != null && mCategoryList.size() >= 8) ? mItemCount : (mCategoryList == null) ? 0 : mCategoryList.size();
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextViewWithCustomFont tvCategoryName;

        CategoryViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgCategory);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
        }
    }
}
