/*
 * Shows the web page named by the launching intent's "link" extra in a WebView below a TitleView.
 * onCreate reads the extra, and initView then configures the WebView, loads the link and installs
 * two clients. The chrome client copies each received page title into the TitleView. The view
 * client hides a page element after each load, cancels on SSL errors, and sends each navigation
 * either to an external app or back into the WebView with a Referer header.
 */
package com.tellerel.sdk.ui.browser

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.ui.customs.TitleView
import com.tellerel.sdk.utils.CPResourceUtil

class KyzhBrowserActivity : KyzhBaseActivity() {
    private var link = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_browser"))
        // A missing extra becomes an empty string, so loadUrl later receives "" rather than null.
        link = intent.getStringExtra("link") ?: ""
        initView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        val linkWebView = findViewById<WebView>(CPResourceUtil.getId("webview"))
        val titleView = findViewById<TitleView>(CPResourceUtil.getId("titleView"))

        linkWebView.settings.run {
            // Cached content is used whenever it is present, even if stale, and the network is
            // used only on a cache miss.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            domStorageEnabled = true
            databaseEnabled = true
            mediaPlaybackRequiresUserGesture = false
            javaScriptEnabled = true
        }
        linkWebView.run {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            loadUrl(link)
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // A null title clears the header text instead of leaving the previous page's
                    // title in place.
                    titleView.setText(title ?: "")
                }
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // hide the page's own header
                    linkWebView.loadUrl("javascript:(function() {" + "document.getElementById(\"j_page_header\").style.display='none';" + "})()")
                    super.onPageFinished(view, url)
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    super.onReceivedSslError(view, handler, error)
                    // Any certificate error stops the load, and the user is given no option to
                    // continue.
                    handler?.cancel()
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    try {
                        // Payment-app, mail and phone schemes are handed to Android as ACTION_VIEW
                        // intents, since the WebView cannot open them. Returning true stops the
                        // WebView from trying to load them.
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith(
                                "alipay://"
                            ) || url.startsWith("mailto:") || url.startsWith("tel:")
                        ) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            return true
                        }
                    } catch (e: Exception) {
                        // If starting the activity throws, for example because no installed app
                        // handles the scheme, returning false lets the WebView attempt the URL
                        // itself.
                        return false
                    }
                    // Every other URL is reloaded here so that a Referer header can be attached.
                    // Returning true cancels the WebView's own load of the same URL.
                    val header = HashMap<String, String>()
                    header["Referer"] = KyzhBaseUrl.httpUrl
                    view.loadUrl(url, header)
                    return true
                }

            }
        }
    }

}
