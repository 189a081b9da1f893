/*
 * Opens a server page in a WebView. The address is the configured host plus the BaseUrl argument,
 * and every other argument is appended as a query parameter. The app's HTTP session cookies for
 * that address are copied into the WebView's cookie store before loading, and the header title
 * follows the page's own title.
 */
package com.ralbelio.cloudoa.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.CookieHelper;
import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.utils.Comments;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A server page: host + "BaseUrl", the other arguments as its query, opened with the app's session.
 */
public class URLFragment extends BaseFragment {
    private WebView mWebView;

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_url, null);
    }

    @Override
    public void findViews() {
        mWebView = (WebView) contentView.findViewById(R.id.web_view);
    }

    @Override
    public void initHeader() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                header.setTitle(title);
            }
        });
    }

    @Override
    public void initContent() {
        Bundle args = getArguments();
        Uri.Builder builder = Uri.parse(Comments.getHost() + args.getString("BaseUrl")).buildUpon();
        for (String key : args.keySet()) {
            if (!"BaseUrl".equals(key)) {
                // Values are read with getString, so arguments are expected to be stored as
                // strings.
                builder.appendQueryParameter(key, args.getString(key));
            }
        }
        String url = builder.build().toString();
        // Cookies are set under the final url so the page request carries the same session as the
        // app's own calls.
        for (Cookie cookie : CookieHelper.COOKIE_JAR.loadForRequest(HttpUrl.get(url))) {
            CookieManager.getInstance().setCookie(url, cookie.toString());
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void setListener() {
        // A plain WebViewClient keeps followed links loading inside this WebView rather than
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
    }
}
