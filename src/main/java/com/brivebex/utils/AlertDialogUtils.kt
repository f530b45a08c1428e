/*
 * Builds and shows a themed alert dialog. Each button dismisses the dialog before it runs the
 * caller's callback, and the method returns the dialog that is already showing.
 */
package com.brivebex.utils

import android.app.AlertDialog
import android.content.Context
import com.brivebex.R

object AlertDialogUtils {
    fun showAlertDialog(
        context: Context,
        title: String? = null,
        message: String,
        positiveText: String = context.getString(R.string.ok),
        positiveAction: () -> Unit,
        negativeText: String = context.getString(R.string.cancel),
        negativeAction: (() -> Unit)? = null
    ): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)

        if (title != null) builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positiveText) { dialog, _ ->
            dialog.dismiss()
            positiveAction.invoke()
        }

        // The negative button is added only when a callback is given, so passing only negativeText
        // has no effect.
        if (negativeAction != null)
            builder.setNegativeButton(negativeText) { dialog, _ ->
                dialog.dismiss()
                negativeAction.invoke()
            }

        // Both flags are set after show(). A back press or a tap outside closes the dialog without
        // running either callback.
        return builder.show().apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }
}
