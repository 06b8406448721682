/*
 * Shows a member page in a WebView, using its own layout and a URL built when the activity is
 * created. onCreate finds the WebView and reads the uid extra, then initData builds link from the
 * stored token, the current time and KyzhSpDatas.uid. initView sets up the WebView settings,
 * starts the load and installs the clients. Finished pages lose their header element, certificate
 * errors stop the load, http(s) links reload in place with a Referer header, and JavaScript alerts
 * are dismissed without a dialog.
 */
package com.tellerel.sdk.ui.update

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.utils.CPResourceUtil
import java.util.Calendar
import java.util.HashMap

class BrowserHuiYuanActivity : KyzhBaseActivity() {
    private var canClose =false

    private lateinit var webview: WebView
    private var link: String? = null
    private var name: String? = null
    private lateinit var titleView: TextView
    private var uid = ""

    /**
     * Goes back one page while the WebView has history and finishes the activity once it has none,
     * so each press undoes one followed link.
     */
    override fun onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("act_browser_huiyuan"))
        webview = findViewById(CPResourceUtil.getId("webview"))
        uid = intent.getStringExtra("uid")?:""
        // initView reads link, so initData has to fill it first.
        initData()
        initView()
    }

    override fun onRestart() {
        super.onRestart()
        if(canClose){
            finish()
        }
    }

    private fun initData() {
        // Milliseconds from Calendar, so each creation of the activity requests a URL with a
        // different t.
        val t = Calendar.getInstance().timeInMillis
        // The token comes from KyzhSpDatas.TOKEN and appid from KyzhSpDatas.uid; the uid field
        // read from the intent does not enter the URL.
        link ="https://www.portal.example/api/app/v3/?ct=app&ac=vip&app=1&token=${KyzhSpDatas.TOKEN}&t=$t&appid=${KyzhSpDatas.uid}"
        name ="申请返利"

    }

    private fun initView() {
        val settings = webview.settings
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        settings.allowFileAccess = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE // 关闭webview中缓存
        settings.domStorageEnabled = true
        //支持数据库
        settings.databaseEnabled = true
        //媒体播放无需用户手势
        settings.mediaPlaybackRequiresUserGesture = false
        settings.javaScriptEnabled = true

        webview.loadUrl(link?:"")
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {

            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (name != "隐私政策" && name != "注册协议") {
                    titleView.text = title?:""
                }
            }
        }
        webview.setWebChromeClient(object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                when (message) {//message 是 Js 里 alert() 弹出的内容
                    "中奖记录" -> {
                        result?.cancel()
                        return true
                    }
                }
                // 不弹出提示框，直接取消
                result?.cancel()
                return true
            }

        })


        webview.setWebViewClient(object : WebViewClient() {


            // After each page load, this script hides the j_page_header element; a page lacking
            // that element only gets a script error inside itself.
            override fun onPageFinished(view: WebView, url: String) {
                // 隐藏页面头部
                view.loadUrl("javascript:(function() {document.getElementById(\"j_page_header\").style.display='none';})()")

                super.onPageFinished(view, url)


            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                // The handler is cancelled for every certificate error, so the page with the error
                // does not load.
                handler?.cancel()
            }

            // A URL beginning with http is reloaded with the Referer header and true is returned.
            // Any other scheme, such as tel:, is sent out as an ACTION_VIEW intent. When no app
            // can open it, the thrown exception is caught and false hands the URL back to the
            // WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("http")) {

                        val extraHeader = HashMap<String, String>()
                        extraHeader["Referer"] =
                            "http://api.portal.example/"
                        view.loadUrl(url, extraHeader)
                        return true
                    }
                    //处理非http和https开头的url
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false
                }
            }


        })

    }



}
