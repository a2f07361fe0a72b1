/*
 * Shows one web page inside the contact section. The caller passes the address with setUrl before
 * the fragment transaction, and onViewReady configures the WebView, turns on cookies, JavaScript
 * and DOM storage, and loads that address. A progress widget registered under the key
 * "cargarWebview" is shown when a page starts and dismissed when it finishes. The WebView itself
 * stays hidden between those two callbacks.
 */
package com.elranix.app.Module.Contacto.Fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.R;

public class GatewayContactoFragment extends MainFragment {
    private WebView web;
    /**
     * Starts empty, and onViewReady loads nothing while it is empty, so setUrl must be called
     * before the view is ready.
     */
    private String url = "";


    public GatewayContactoFragment() {
        setViewId(R.id.fragmentContacto);
        setLayoutView(R.layout.contacto_fragment_gateway);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean onBack() {
        // Does no work of its own and returns true, unlike InicioContactoFragment.onBack, which
        // finishes the activity and returns false.
        return true;
    }

    @Override
    public void onViewReady() {
        web = getUi().getWebView(R.id.webView);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setLoadWithOverviewMode(true);
        // Registers the widget under the same key that the WebViewClient below uses to show and
        // dismiss it.
        getActivityBase().getProgress().addWidget("cargarWebview", getString(R.string.str_loading), getString(R.string.str_loading_msg));

        if (CookieManager.getInstance() != null) {
            try {
                // From API 21 (LOLLIPOP), third-party cookies are enabled per WebView. Older
                // versions only get the global accept-cookie flag. Any exception here is
                // swallowed, so the page still loads without cookie setup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(web, true);
                } else {
                    CookieManager.getInstance().setAcceptCookie(true);
                }
            } catch (Exception e) {
            }
        }
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                getActivityBase().getProgress().showWidget("cargarWebview");
                // Hidden while loading so the progress widget is what the user sees;
                // onPageFinished makes it visible again.
                web.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getActivityBase().getProgress().dismissWidget("cargarWebview");
                Log.e("urlGateway", url);
                web.setVisibility(View.VISIBLE);
            }
        };
        web.setWebViewClient(webViewClient);
        web.setWebChromeClient(new WebChromeClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches each page from the network instead of reusing a cached copy.
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.getSettings().setBlockNetworkLoads(false);
        // Skips loading when no address was set.
        if (!getUrl().isEmpty()) {
            web.loadUrl(getUrl());
        }
    }
}
