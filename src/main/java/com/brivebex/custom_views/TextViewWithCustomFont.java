package com.brivebex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brivebex.R;

/**
 * This class will be used to set custom font in the text view
 */
public class TextViewWithCustomFont extends AppCompatTextView {
    /**
     * Built from code without attributes, so no font is loaded and the default typeface is kept.
     */
    public TextViewWithCustomFont(Context context) {
        super(context);
    }

    public TextViewWithCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TextViewWithCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    /**
     * This method will be used to set the custom font in the text view
     *
     * @param context holds the context
     * @param attrs   holds the attributes
     */
    private void setCustomFont(Context context, AttributeSet attrs) {
        // Index 0 is the first attribute of this styleable, read as the font's asset path; the
        // array is recycled once that string has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithCustomFont);
        String customFont = ta.getString(0);
        setCustomFontEdittext(context, customFont);
        ta.recycle();
    }

    /**
     * This method will be used to set the custom font in the text view
     *
     * @param ctx  holds the context
     * @param asset holds the path of the font file
     */
    private void setCustomFontEdittext(Context ctx, String asset) {
        Typeface tf = null;
        // Any exception while loading, such as a path that cannot be opened, leaves the current
        // typeface unchanged.
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            return;
        }
        setTypeface(tf);
    }
}
