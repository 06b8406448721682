/*
 * Shows one news item by the id passed in the "id" extra. onCreate fetches the detail, fills two
 * text views with its title and time, and renders its body in a WebView. The body arrives
 * Base64-encoded: onCreate decodes it to a string, and initBrowser encodes it to Base64 again for
 * loadData. The WebViewClient hides the page element j_page_header after each load. It hands
 * weixin, alipay, mail and phone links to other apps through an intent, and loads every other URL
 * inside the WebView with a Referer header.
 */
package com.tellerel.sdk.ui.usercenter.news

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Base64
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

import java.nio.charset.Charset

class KyzhNewsDetailActivity : KyzhBaseActivity() {
    private lateinit var webview: WebView
    private lateinit var tv1 : TextView
    private lateinit var tv2 : TextView
    @SuppressLint("SetJavaScriptEnabled")
    private fun initBrowser(content: String) {
        val webSettings = webview.settings
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK//设置优先根据缓存
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.javaScriptEnabled = true
        webview.isHorizontalScrollBarEnabled = false
        webview.isVerticalScrollBarEnabled = false
        // With the "base64" encoding argument, WebView decodes the data itself, so characters in
        // the HTML are not read as URL syntax. toByteArray uses UTF-8, which matches the declared
        // charset.
        webview.loadData(Base64.encodeToString(content.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                //隐藏多余title
                view.loadUrl("javascript:(function() {" + "document.getElementById(\"j_page_header\").style.display='none';" + "})()")
                super.onPageFinished(view, url)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Any certificate error stops the load.
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The try covers only the external-scheme branch. If startActivity throws,
                // returning false hands the URL back to WebView's default handling.
                try {
                    //处理支付宝重定向的scheme
                    //注意要捕获ActivityNotFoundException,有可能手机没有安装手机支付宝app

                    if (url.startsWith("weixin://")
                        || url.startsWith("alipays://") || url.startsWith("alipay://")
                        || url.startsWith("mailto:") || url.startsWith("tel:")
                    ) {

                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) { //防止crash
                    return false
                }

                // Every URL that reaches this point loads inside this WebView with
                // KyzhBaseUrl.httpUrl as its Referer.
                val additionalHttpHeaders: MutableMap<String, String> = HashMap()
                additionalHttpHeaders["Referer"] = KyzhBaseUrl.httpUrl
                view.loadUrl(url, additionalHttpHeaders)

                //返回true,告诉webView已经处理完了
                return true
            }

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_newsdetail"))
        tv1 = findViewById(CPResourceUtil.getId("tv1"))
        tv2 = findViewById(CPResourceUtil.getId("tv2"))
        webview = findViewById(CPResourceUtil.getId("webview"))
        // A missing extra becomes an empty id. Inside the block, this is the fetched detail
        // object, so title, time and content are its fields.
        UserRequest.getNewsDetail(this,intent.getStringExtra("id")?:""){
            tv1.text = this.title
            tv2.text = this.time
            // The decoded bytes become text in the platform default charset before initBrowser
            // encodes them again.
            initBrowser(String(Base64.decode(this.content, Base64.NO_WRAP), charset = Charset.defaultCharset()))
        }

    }
}
