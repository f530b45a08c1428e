/*
 * Shows a titleless dialog with a loader animation loaded by Glide on a transparent background,
 * and hides it again. One instance wraps one Dialog built in the constructor for the given
 * context. startDialog blocks both back and outside taps, while startDialogCancellable allows back
 * but not outside taps. dismissDialog acts only while the dialog is showing.
 */
package com.brivebex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivebex.R;

import java.util.Objects;

public class CustomProgressDialog {
    private Dialog mProgressDialog;
    private Context mContext;

    public CustomProgressDialog(Context context) {
        this.mContext = context;
        mProgressDialog = new Dialog(mContext);
        // Window features must be requested before any content is set, so this runs in the
        // constructor ahead of the start methods.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void startDialog() {
        if (mProgressDialog != null) {
            // Content is set again on each start, which reloads the animation into a fresh
            // ImageView.
            mProgressDialog.setContentView(R.layout.progress_dialog_item);
            ImageView imgGif = mProgressDialog.findViewById(R.id.custom_loading_imageView);
            //Animation View
            Glide.with(mContext).load(R.drawable.loader_new).into(imgGif);
            // Neither back nor an outside tap closes it; only dismissDialog does.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // A transparent window background leaves only the loader visible.
            Objects.requireNonNull(mProgressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            mProgressDialog.show();
        }
    }

    public void startDialogCancellable() {
        // Unlike startDialog, this does nothing while the dialog is already showing.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setContentView(R.layout.progress_dialog_item);
            ImageView imgGif = mProgressDialog.findViewById(R.id.custom_loading_imageView);
            //Animation View
            Glide.with(mContext).load(R.drawable.loader_new).into(imgGif);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            Objects.requireNonNull(mProgressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            mProgressDialog.show();
        }
    }

    public void dismissDialog() {
        // Calling this while the dialog is hidden has no effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
