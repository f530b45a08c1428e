/*
 * Shows a page in an embedded WebView whose URL and toolbar title come from the launching intent's
 * extras. onCreate inflates the layout, binds views and sets WebView options, then reads the
 * extras and loads the URL if the network is available. A WebViewClient keeps link navigation
 * inside the view, hands mailto links to a mail app and retitles known policy pages. On some
 * finished pages it starts sign-in or closes the activity. A progress indicator is shown before
 * loading and dismissed on finish or error.
 */
package com.brivebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.R;
import com.brivebex.base.BaseActivity;
import com.brivebex.utils.Constants;
import com.brivebex.utils.GenExtKt;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys read by getWebViewUrlAndTitle.
     */
    public static final String WEB_URL = "WEB_URL";
    public static final String TOOLBAR_TITLE = "TOOLBAR_TITLE";
    /**
     * Only the presence of this key is checked, never its value.
     */
    public static final String ACTION_OPEN_PUBLIC_URL = "ACTION_OPEN_PUBLIC_URL";
    public static final String FROM_PAGE = "FROM_PAGE";

    @BindView(com.brivebex.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.iaccessapp.R.id.tvTitle)
    TextView title;
    @BindView(R.id.home)
    ImageView home;
    @BindView(com.brivebex.R.id.webview_application)
    WebView mApplicationWebView;

    private Unbinder unbinder;

    FragmentTransaction fragmentTransaction;
    Fragment fragment = null;

    /**
     * Set from the extras before displayWebUrl runs, and false keeps the UUID query.
     */
    private boolean isPublicUrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivebex.R.layout.activity_web_view);
        // Must come first: binding fills mApplicationWebView and title, which the next call uses.
        initVars();
        getWebViewUrlAndTitle();
    }

    private void initVars() {
        unbinder = ButterKnife.bind(this);
        mApplicationWebView.getSettings().setAppCacheEnabled(false);
        mApplicationWebView.getSettings().setJavaScriptEnabled(true);
        mApplicationWebView.getSettings().setAllowContentAccess(true);
        mApplicationWebView.getSettings().setDomStorageEnabled(true);
        mApplicationWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Zoom controls are turned off again in displayWebUrl before any page loads.
        mApplicationWebView.getSettings().setBuiltInZoomControls(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when binding never completed.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.home)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void getWebViewUrlAndTitle() {
        // Without extras nothing is loaded and the title keeps its layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            final String webUrl = bundle.getString(WEB_URL);
            final String toolbarTitle = bundle.getString(TOOLBAR_TITLE);
            isPublicUrl = bundle.containsKey(ACTION_OPEN_PUBLIC_URL);
            displayWebUrl(webUrl);
            title.setText(toolbarTitle);
        }
    }

    private void displayWebUrl(String webUrl) {
        // Non-public pages get the device UUID appended as the query
        if (!isPublicUrl) {
            webUrl += "?" + Helpers.getInstance().getUUID();
        }
        GenExtKt.logD("URL to be loaded on webview = " + webUrl, "External URL : = ");
        // Offline, only a toast appears: no progress is shown and the view stays blank.
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(com.brivebex.R.string.network_alert_string), Toast.LENGTH_SHORT).show();
        } else {
            // Paired with dismissProgress in onPageFinished or onReceivedError.
            showProgress();
            // true also deletes disk-cached files, not just memory.
            mApplicationWebView.clearCache(true);
            mApplicationWebView.getSettings().setBuiltInZoomControls(false);
            mApplicationWebView.getSettings().setJavaScriptEnabled(true);
            mApplicationWebView.setWebChromeClient(new WebChromeClient());
            mApplicationWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every branch returns true, so the WebView never navigates on its own and the
                    // client either loads the URL itself or leaves.
                    if (url.startsWith("mailto:")) {

                        // Hands the parsed address, subject and body to a mail app; the page stays.
                        MailTo mailTo = MailTo.parse(url);
                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse(WebView.SCHEME_MAILTO + mailTo.getTo()))
                                .putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject()).putExtra(Intent.EXTRA_TEXT, mailTo.getBody()), null));
                        return true;
                    } else {
                        // Substring checks run top to bottom, so a URL containing both
                        // "account-settings" and "contact-us" closes the activity.
                        if (url.contains("account-settings")) {
                            // Closes without loading the page.
                            finish();
                        } else if (url.contains("content-policies")) {
                            title.setText(getString(com.brivebex.R.string.content_policy));
                            view.loadUrl(url);
                        } else if (url.contains("contact-us")) {
                            title.setText(getString(com.brivebex.R.string.contact_us));
                            view.loadUrl(url);
                        } else if (url.contains("terms-of-service")) {
                            title.setText(getString(com.brivebex.R.string.terms_of_service));
                            view.loadUrl(url);
                        } else if (url.contains("infringement-policies")) {
                            title.setText(getString(com.brivebex.R.string.infringement_policies));
                            view.loadUrl(url);
                        } else {
                            // Any other URL loads in place and the toolbar title stays unchanged.
                            view.loadUrl(url);
                        }

                        return true;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    dismissProgress();

                    // After a user-profile page loads, a null or empty stored AuthToken starts
                    // SignInActivity for a result with EXTRA_TYPE true. A present token returns
                    // RESULT_OK and closes.
                    if (url.contains("user-profile")) {
                        if (TextUtils.isEmpty(SharedPrefHelper.getPref(WebViewActivity.this, "AuthToken", null))) {
                            Intent intent = new Intent(WebViewActivity.this, SignInActivity.class);
                            intent.putExtra("EXTRA_TYPE", true);
                            startActivityForResult(intent, Constants.LOGIN_SUCCESS_REQUEST);
                        } else {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } else if (url.contains("account-settings")) {
                        finish();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    dismissProgress();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Converts the request and error to the older callback's arguments so both
                    // forms end the same way.
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                    dismissProgress();
                }
            });
            // The client is set before this call, so the first page's finish and error callbacks
            // reach it.
            mApplicationWebView.loadUrl(webUrl);
        }
    }
}
