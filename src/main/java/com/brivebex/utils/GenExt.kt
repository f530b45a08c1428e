/*
 * Small Kotlin extensions for logging through Timber, HTML-to-text conversion, toasts, inflation,
 * boolean branching and delayed work.
 */
package com.brivebex.utils

import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import timber.log.Timber

/**
 * Prefixes the message with the tag, so "saved".logD("Repo") logs "Repo : saved".
 */
fun String.logD(tag: String = "iAccess") {
    Timber.d("$tag : $this")
}

fun Any.logD(tag: String = "iAccess") {
    Timber.d("$tag : $this")
}

fun Throwable.showError() {
    Timber.e(this)
}

fun String.fromHtml(): String {
    // From API 24 (N) the flag-taking overload is used; older devices use the single-argument
    // form.
    return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()
    } else {
        Html.fromHtml(this).toString()
    }
}

fun String.toast(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
}

fun ViewGroup.inflateLayoutAndGetView(layout : Int): View {
   // attachToRoot is false, so the view gets this parent's layout params but the caller must add
   // it.
   return LayoutInflater.from(this.context).inflate(layout, this,false)
}

inline fun Boolean.ifTrueThenExecute(onIf: ()-> Unit, onElse: ()-> Unit)  {
   // run returns Unit, which isn't null, so onElse runs only when the receiver is false.
   takeIf { it }?.run {
       onIf.invoke()
   } ?: onElse.invoke()
}

/**
 * Runs block only when the receiver is true; false does nothing.
 */
inline fun Boolean.ifTrueThenExecute(block: ()-> Unit)  {
    takeIf { it }?.run {
        block.invoke()
    }
}

/**
 * Both wrappers share one JVM name but differ in parameter count, so Java sees two overloads.
 */
@JvmName("ifConditionThenExecute")
inline fun ifTrueThenExecute(condition: Boolean, action: ()-> Unit) = condition.ifTrueThenExecute(action)

@JvmName("ifConditionThenExecute")
inline fun ifTrueThenExecute(condition: Boolean, ifTrueAction: ()-> Unit, ifFalseAction: ()-> Unit) =
    condition.ifTrueThenExecute(ifTrueAction, ifFalseAction)

inline fun runInHandlerWithDelay(delay : Long = 200, crossinline block: () -> Unit) {
    // Handler() binds to the calling thread's Looper, so this must be called on a thread that has
    // one, such as the main thread; the default delay is 200 ms.
    Handler().postDelayed({
        block.invoke()
    }, delay)
}
