/*
 * Edit text that applies a text font and a hint font read from its XML attributes, with no clear
 * icon and no listeners. The fonts are set only once, at inflation.
 */
package com.brivebex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.brivebex.R;

public class EditTextWithCustomFontWithOutCross extends AppCompatEditText {
    private String customFont;
    private String customHintFont;
    private Typeface tf = null;
    private Typeface tfhint = null;


    /**
     * Instances created in code keep the default typeface.
     */
    public EditTextWithCustomFontWithOutCross(Context context) {
        super(context);
    }

    public EditTextWithCustomFontWithOutCross(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFontEdittext(context, attrs);
    }

    public EditTextWithCustomFontWithOutCross(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFontEdittext(context, attrs);
    }

    private void setCustomFontEdittext(Context ctx, AttributeSet attrs) {
        // Uses the same styleable and the same indexes as the clear-icon variant, so both accept
        // the same layout attributes.
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.EditTextWithCustomFont);
        customFont = ta.getString(1);
        customHintFont = ta.getString(2);

        setCustomFontEdittext(ctx, customFont);
        // The hint font is set last, so its typeface is the one in effect after inflation.
        setCustomFontEdittextHint(ctx, customHintFont);

        ta.recycle();
    }

    /**
     * Returns false and keeps the current typeface if loading the asset throws.
     */
    public boolean setCustomFontEdittext(Context context, String font) {
        try {
            tf = Typeface.createFromAsset(context.getAssets(), font);
        } catch (Exception e) {
            return false;
        }

        setTypeface(tf);
        return true;
    }

    /**
     * Replaces the typeface of the whole view, not just the hint's.
     */
    public boolean setCustomFontEdittextHint(Context context, String font) {
        try {
            tfhint = Typeface.createFromAsset(context.getAssets(), font);
        } catch (Exception e) {
            return false;
        }

        setTypeface(tfhint);
        return true;
    }

}
