/*
 * Edit text that shows a clear icon at its right end while it holds text, and switches between a
 * text font and a hint font taken from its XML attributes. The touch listener empties the field
 * when that icon is tapped, and the text watcher and focus listener decide whether the icon is
 * shown. All three keep any left drawable from the layout, which is remembered in
 * existingDrawable. Callers that change the left drawable later should call notifyDrawableChanged
 * so that the listeners restore the new one.
 */
package com.brivebex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.brivebex.R;
import com.brivebex.utils.Helpers;

public class EditTextWithCustomFont extends AppCompatEditText {
    private String customFont;
    private String customHintFont;
    private Typeface tf = null;
    private Typeface tfhint = null;

    /**
     * Clear icon, loaded once in initVars; its width sets the size of the tap zone that clears the
     * field.
     */
    private Drawable clearButtonDrawable;
    /**
     * Left drawable from the layout, put back every time the compound drawables are reset.
     */
    private Drawable existingDrawable = null;


    /**
     * Instances created in code run none of the setup, so they get no clear icon, no listeners and
     * no custom fonts.
     */
    public EditTextWithCustomFont(Context context) {
        super(context);
    }

    public EditTextWithCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVars(context);
        setListeners();
        setCustomFontEdittext(context, attrs);
    }

    public EditTextWithCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVars(context);
        setCustomFontEdittext(context, attrs);
        setListeners();
    }

    private void setListeners() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the right-hand clear icon empties the field
                if (getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap counts only when it is released over the icon strip. For example,
                        // with a width of 400 px, right padding of 16 and a 24 px icon, x must be
                        // greater than 360.
                        if (event.getX() > getWidth() - getPaddingRight() - clearButtonDrawable.getIntrinsicWidth()) {
                            setText("");
                            if (existingDrawable != null) {
                                // Clearing the text also fires the text watcher, which resets the
                                // drawables and the hint font.
                                setCompoundDrawablesWithIntrinsicBounds(existingDrawable, null, null, null);
                            } else {
                                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch, for focus and cursor
                // placement.
                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // When the text is empty, the clear icon is removed and the hint font is applied,
                // because the hint is then what shows.
                if (charSequence.length() <= 0) {
                    if (existingDrawable != null) {
                        setCompoundDrawablesWithIntrinsicBounds(existingDrawable, null, null, null);
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    setCustomFontEdittextHint(getContext(), customHintFont);

                } else {
                    // With a left drawable, the clear icon appears whatever the focus; without
                    // one, it appears only while the field is focused.
                    if (existingDrawable != null) {
                        setCompoundDrawablesWithIntrinsicBounds(existingDrawable, null, clearButtonDrawable, null);
                    } else {
                        if (hasFocus()) {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, clearButtonDrawable, null);
                        }
                    }
                    // When there is text, the text font is applied through the hint setter; both
                    // setters replace the view's single typeface.
                    setCustomFontEdittextHint(getContext(), customFont);
                }
                if (TextUtils.isEmpty(charSequence)) {
                    setCustomFontEdittextHint(getContext(), customHintFont);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // A disabled field never shows the clear icon, whatever its focus.
                if (!isEnabled()) {
                    if (existingDrawable != null) {
                        setCompoundDrawablesWithIntrinsicBounds(existingDrawable, null, null, null);
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                } else {
                    // A focused field with text shows the clear icon; an empty focused field, or
                    // an unfocused one, shows only the left drawable, if there is one.
                    if (hasFocus) {
                        if (getText().length() > 0) {
                            if (existingDrawable != null) {
                                setCompoundDrawablesWithIntrinsicBounds(existingDrawable, null, clearButtonDrawable, null);
                            } else {
                                setCompoundDrawablesWithIntrinsicBounds(null, null, clearButtonDrawable, null);
                            }
                        } else {
                            if (existingDrawable != null) {
                                setCompoundDrawablesWithIntrinsicBounds(existingDrawable, null, null, null);
                            } else {
                                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                    } else {
                        if (existingDrawable != null) {
                            setCompoundDrawablesWithIntrinsicBounds(existingDrawable, null, null, null);
                        } else {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Records the relative start drawable, then lets an absolute left drawable override it. It
     * then loads the clear icon and sets 8 dp compound padding, 8 dp side padding and zero
     * vertical padding.
     */
    private void initVars(Context context) {
        if (getCompoundDrawablesRelative()[0] != null) {
            existingDrawable = getCompoundDrawablesRelative()[0];
        }
        if (getCompoundDrawables()[0] != null) {
            existingDrawable = getCompoundDrawables()[0];
        }
        clearButtonDrawable = ContextCompat.getDrawable(context, R.drawable.cross_grey_icn);
        setCompoundDrawablePadding(Helpers.getInstance().dipsToPix(8.0F, context));
        setPadding(Helpers.getInstance().dipsToPix(8.0F, context), 0, Helpers.getInstance().dipsToPix(8.0F, context), 0);
    }

    private void setCustomFontEdittext(Context ctx, AttributeSet attrs) {
        // Reads the second and third attributes of this styleable as asset paths for the text font
        // and the hint font.
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.EditTextWithCustomFont);
        customFont = ta.getString(1);
        customHintFont = ta.getString(2);
        setCustomFontEdittext(ctx, customFont);
        // The hint font is applied last, so it is the typeface in effect until the text first
        // changes.
        setCustomFontEdittextHint(ctx, customHintFont);
        ta.recycle();
    }

    /**
     * Loads the font asset into tf and applies it; if loading throws, it returns false and leaves
     * the typeface unchanged.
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
     * Works like the text setter but stores the font in tfhint; the result still replaces the
     * whole view's typeface, not only the hint.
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

    /**
     * Reads the left drawable again, with the same start-then-left precedence as initVars.
     */
    public void notifyDrawableChanged() {
        if (getCompoundDrawablesRelative()[0] != null) {
            existingDrawable = getCompoundDrawablesRelative()[0];
        }
        if (getCompoundDrawables()[0] != null) {
            existingDrawable = getCompoundDrawables()[0];
        }
    }

    /**
     * Opting out of autofill stops the system from offering to fill this field.
     */
    @Override
    public int getAutofillType() {
        return AUTOFILL_TYPE_NONE;
    }
}
