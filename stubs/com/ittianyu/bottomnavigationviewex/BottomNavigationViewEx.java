// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex): the members this app calls, on Material's BottomNavigationView.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarMenuView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void enableAnimation(boolean enable) {
        // Passing true returns at once, so an earlier false is not undone; the library restores
        // the saved label sizes and shift amounts.
        if (enable) return;
        for (int i = 0; i < getMenu().size(); i++) {
            List<TextView> labels = find(getBottomNavigationItemView(i), TextView.class, new ArrayList<>());
            // Every label in the item takes the size of the first one found, where the library
            // changes its label and shift fields by reflection.
            for (TextView label : labels) label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labels.get(0).getTextSize());
        }
    }

    public void setIconsMarginTop(int marginTop) {
        for (int i = 0; i < getMenu().size(); i++) {
            for (ImageView icon : find(getBottomNavigationItemView(i), ImageView.class, new ArrayList<>())) {
                ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).topMargin = marginTop;
                icon.requestLayout();
            }
        }
    }

    public void setTextSize(float sp) {
        for (int i = 0; i < getMenu().size(); i++) {
            for (TextView label : find(getBottomNavigationItemView(i), TextView.class, new ArrayList<>())) label.setTextSize(sp);
        }
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) ((NavigationBarMenuView) getMenuView()).findItemView(getMenu().getItem(position).getItemId());
    }

    public int getCurrentItem() {
        for (int i = 0; i < getMenu().size(); i++) {
            if (getMenu().getItem(i).getItemId() == getSelectedItemId()) return i;
        }
        return -1;
    }

    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    public boolean getItemHorizontalTranslationEnabled() {
        return isItemHorizontalTranslationEnabled();
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }
}
