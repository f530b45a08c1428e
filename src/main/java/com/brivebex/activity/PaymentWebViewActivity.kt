/*
 * Shows payment HTML from the launching intent in a WebView and closes the screen once the flow
 * reaches a redirect or cancel address. Each followed link is reloaded through the same WebView
 * with the header map. After each page load, an injected script reads every form's payment_token
 * and req_card_type fields and passes them, with the form's action, to PaymentTokenInterface. That
 * interface alone sets RESULT_OK, and only for a non-empty token on a form whose action ends with
 * the redirect path; the other finish calls set no result.
 */
package com.brivebex.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.brivebex.R
import com.brivebex.base.BaseActivity
import kotlinx.android.synthetic.main.activity_payment_web_view.*

class PaymentWebViewActivity : BaseActivity() {

    // Headers sent with every reloaded URL; no shown code adds entries, so loads go with an empty
    // map.
    private val authTokenMap = HashMap<String, String>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_web_view)
        wvPaymentGateWay.settings.javaScriptEnabled = true
        wvPaymentGateWay.settings.builtInZoomControls = false
        // Registered under "TOKEN" so the injected script's window.TOKEN calls reach it; the path
        // given must match the suffix checked in onPageStarted.
        wvPaymentGateWay.addJavascriptInterface(PaymentTokenInterface(this, "/payment/redirect"), "TOKEN")
        // Encoded so that loadData, told the data is "base64", decodes it back into the original
        // HTML.
        val encodedHtml = Base64.encodeToString(intent.extras?.getString(PAYMENT_HTML)?.toByteArray(),
            Base64.NO_PADDING)
        wvPaymentGateWay.loadData(encodedHtml, "text/html", "base64");
        wvPaymentGateWay.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Hides the view and finishes as soon as navigation to the redirect begins, before
                // that page renders.
                if (url != null && url.endsWith("/payment/redirect")) {
                    view?.visibility = View.INVISIBLE
                    finish()
                }
            }

            // Returning true stops the WebView's own load; the explicit loadUrl restarts it so
            // each followed link carries authTokenMap.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                wvPaymentGateWay.loadUrl(url, authTokenMap)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                pageLoaded(view, url)
            }
        }
        ivBack.setOnClickListener { onBackPressed() }
        ivClose.setOnClickListener { finish() }
    }

    // Order per load: reveal on checkout, auto-submit the initial data page, scan the forms for
    // tokens, then finish on redirect or cancel.
    private fun pageLoaded(view: WebView?, url: String?) {
        if (url != null) {
            if (url.endsWith("/checkout")) {
                view?.visibility = View.VISIBLE
            }
            // Data URLs made by loadData, such as data:text/html;base64,..., contain this text, so
            // the initially loaded page clicks its hosted-checkout-submit button.
            if (url.contains("text/html")) {
                wvPaymentGateWay.evaluateJavascript(
                    "document.getElementsByName('hosted-checkout-submit')[0].click();", null
                )
            }
            // Scans every form on the page for the payment token and card type
            // and reports them to the "TOKEN" JavaScript interface.
            view?.loadUrl(
                "javascript:(function() { " +
                        "function parseForm(form) {\n" +
                        "    var paymentToken = '';\n" +
                        "    var cardType = '';\n" +
                        "    for (var i = 0; i < form.elements.length; i++) {\n" +
                        "        if (form.elements[i].name == 'payment_token') {\n" +
                        "            paymentToken = form.elements[i].value;\n" +
                        "        } else if (form.elements[i].name == 'req_card_type') {\n" +
                        "            cardType = form.elements[i].value;\n" +
                        "        }\n" +
                        "      \tif (paymentToken !== '' && cardType !== '') {\n" +
                        "          break;\n" +
                        "        }\n" +
                        "    }\n" +
                        "    var url = form.action;\n" +
                        "    window.TOKEN.paymentToken(url, paymentToken, cardType);\n" +
                        "}\n" +
                        "for (var i = 0; i < document.forms.length; i++) {\n" +
                        "    parseForm(document.forms[i]);\n" +
                        "};})()"
            )
            // Finishes without a result unless the token callback has already set one.
            if (url.endsWith("/payment/redirect")) {
                finish()
            }
            if (url.endsWith("/canceled")) {
                finish()
            }
        }
    }

    // Returns the payment token and card type as the activity result once the form targets the redirect URL.
    class PaymentTokenInterface(private val ctx: Activity, private val paymentRedirectUrl: String) {
        @JavascriptInterface
        fun paymentToken(url: String, paymentToken: String, cardType: String) {
            // For example, a url of ".../payment/redirect" with token "abc" returns RESULT_OK; an
            // empty token or any other action does nothing.
            if (!TextUtils.isEmpty(paymentToken) && url.endsWith(paymentRedirectUrl)) {
                val intent = Intent()
                intent.putExtra(PAYMENT_TOKEN, paymentToken)
                intent.putExtra(CARD_TYPE, cardType)
                ctx.setResult(Activity.RESULT_OK, intent)
                ctx.finish()
            }
        }
    }

    companion object {
        /**
         * Intent extra keys: PAYMENT_HTML is read from the launching intent, and the other two are
         * written into the result.
         */
        const val PAYMENT_HTML = "paymentHtml"
        const val PAYMENT_TOKEN = "paymentToken"
        const val CARD_TYPE = "cardType"
    }
}
