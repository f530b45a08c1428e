/*
 * Extension helpers for views: three set a view's visibility, three load a URL into an ImageView
 * through Glide with a placeholder, an error image and full disk caching, and one shows a
 * save-changes dialog. Java callers reach them as static methods of ViewExtKt.
 */
@file:JvmName("ViewExtKt")

package com.brivebex.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.brivebex.R

/**
 * INVISIBLE keeps the view's layout space, while GONE below removes it from layout.
 */
fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

/**
 * The placeholder and error share one drawable: with isThumbnailURL false both are the default
 * list background, with true both are thumbResourceId. A null url fails in Glide, so the error
 * drawable is shown.
 */
fun ImageView.loadURL(url: String?, isThumbnailURL: Boolean = false, thumbResourceId: Int = R.mipmap.ic_launcher): ViewTarget<ImageView, Drawable> =
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(if (isThumbnailURL) thumbResourceId else R.drawable.category_defualt_listitem_bg)
                .error(if (!isThumbnailURL) R.drawable.category_defualt_listitem_bg else thumbResourceId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        )
        .into(this)

fun ImageView.loadRoundedCornerImage(url: String?, isThumbnailURL: Boolean = false, thumbResourceId: Int = R.mipmap.ic_launcher): ViewTarget<ImageView, Drawable> =
    Glide.with(context).load(url)
        .transform(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(R.dimen._4ssp)))
        .placeholder(if (isThumbnailURL) thumbResourceId else R.drawable.category_defualt_listitem_bg)
        .error(if (!isThumbnailURL) R.drawable.category_defualt_listitem_bg else thumbResourceId)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(this)

fun ImageView.loadGetAroundIdentityCircularIcon(url: String?): ViewTarget<ImageView, Drawable> =
    Glide.with(context)
        .load(url)
        .transform(CircleCrop())
        .placeholder(R.mipmap.ic_launcher_rounded)
        .error(R.mipmap.ic_launcher_rounded)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(this)

/**
 * The negative action finishes the given activity, while the positive action is empty.
 */
fun openDialog(context: Activity) {
    context.let {
        AlertDialogUtils.showAlertDialog(
            context, message = context.getString(R.string.want_to_save_changes),
            positiveText = context.getString(R.string.ok),
            positiveAction = {},
            negativeText = context.getString(R.string.cancel), negativeAction = { context.finish() }
        )
    }
}
