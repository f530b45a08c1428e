/*
 * Span that draws its text gray and underlined. onClick is empty, so a tap does nothing unless a
 * subclass overrides it.
 */
package com.brivebex.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brivebex.R;

public class AddClickableSpan extends ClickableSpan {
    private Context mContext;

    public AddClickableSpan(Context context) {
        this.mContext = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link color and underline; the next line then replaces the color with
        // the gray resource.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(mContext, R.color.textColorGray));
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
    }
}
