/*
 * Button that loads its typeface from an asset path given in its XML attributes. The inflation
 * constructors read the path and apply it, and load errors are only logged so that layout
 * inflation carries on.
 */
package com.brivebex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import com.brivebex.R;

import timber.log.Timber;

public class ButtonWithCustomFont extends AppCompatButton {
    private final String TAG = "ButtonWithCustomFont";
    /**
     * Buttons created in code skip the attribute lookup and keep the default typeface.
     */
    public ButtonWithCustomFont(Context context) {
        super(context);
    }

    public ButtonWithCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public ButtonWithCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    public void setCustomFont(Context ctx, AttributeSet attrs) {
        try {
            String customFont = getCustomFont(ctx, attrs);
            Log.e(TAG, "customFont==" + customFont);
            // With no font attribute in the layout, the default typeface stays.
            if (customFont == null) {
                return;
            }

            Typeface typefaceRegular = Typeface.createFromAsset(ctx.getAssets(), customFont);

            setTypeface(typefaceRegular);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Reads index 0 of the TextElement styleable as the font's asset path; any failure while
     * reading is logged and gives null.
     */
    private String getCustomFont(Context context, AttributeSet attrs) {
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.TextElement, 0, 0);
            return a.getString(0);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        } finally {
            // A TypedArray must be recycled after use because the framework pools these arrays.
            a.recycle();
        }
    }
}
