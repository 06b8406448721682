/*
 * Hosts a web recharge page and reports its outcome to the SDK pay listener when the screen is
 * destroyed. onCreate binds the views and calls initData, which builds the signed page URL from
 * intent extras and stored user data. initData then calls webviewConfig to load that URL, and also
 * fetches the wallet balance to fill the header. The page talks back through JavaScript alerts
 * that set the shared payState and order fields, which onDestroy reads to call success or error.
 * Links with app schemes are handed to other apps, while all other links are reloaded here with a
 * Referer header.
 */
package com.tellerel.sdk.ui.usercenter.pay

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.Wallet
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.ui.usercenter.coupon.KyzhCouponActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.H5PayPageInterface
import com.tellerel.sdk.utils.anko.AnkoInternals
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.md5
import com.tellerel.sdk.utils.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 充值
 */
class KyzhPayActivity : KyzhBaseActivity() {

    /**
     * These views are lateinit and only bound in onCreate, so touching them before that throws.
     */
    private lateinit var tvPayHistory: TextView
    private lateinit var ivHead: ImageView
    private lateinit var tvBb: TextView
    private lateinit var tvPtb: TextView
    private lateinit var webView: WebView

    /**
     * Starts empty and must be filled by initData before webviewConfig loads it; the request-based
     * URL handler overwrites it with each intercepted link.
     */
    private var url = ""

    /**
     * The H5Pay bridge is added before loadUrl so the first page load can already call it.
     */
    private fun webviewConfig() {
        webView.addJavascriptInterface(H5PayPageInterface(this), "H5Pay")
        val settings = webView.settings
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            settings.builtInZoomControls = true
            // LOAD_NO_CACHE makes every load of the pay page come from the network, so earlier
            // order or balance data is not reused.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.javaScriptCanOpenWindowsAutomatically = true
            // 开启 DOM storage API 功能
            settings.domStorageEnabled = true
            //开启 database storage API 功能
            settings.databaseEnabled = true

            webView.loadUrl(url)

            // Page alerts are used as messages, not dialogs: the method always returns true, so no
            // dialog is shown, and cancel() ends the pending JS alert call.
            webView.webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    // payState is set before finish() so that onDestroy reports success with the
                    // stored order.
                    if (message == "支付成功") {
                        payState = true
                        result?.cancel() //取消本次弹框
                        finish()
                    } else if (message != null && message.contains("order")) {
                        // Any message containing "order" is at least five characters long, so
                        // substring(5) cannot throw; it drops the first five characters, so
                        // "order123" stores "123".
                        order = message.substring(5)
                        result?.cancel()
                        return true
                    } else if(message=="领取代金券"){
                        AnkoInternals.internalStartActivity(this@KyzhPayActivity, KyzhCouponActivity::class.java, arrayOf())
                        result?.cancel()
                    }
                    return true
                }
            }
        webView.webViewClient = object : WebViewClient() {

            // Any SSL error cancels the load. From API 21 on, mixed content is also allowed for
            // later loads.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                handler.cancel()
            }

            // Request-based overload; it stores the intercepted link in the url field before
            // checking it.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                url = request.url.toString()
                try {
                    // Listed schemes are opened by whatever app handles them via ACTION_VIEW; if
                    // no app can, startActivity throws and returning false hands the link back to
                    // the WebView.
                    if (url.startsWith("weixin://") //微信
                        || url.startsWith("alipays://") //支付宝
                        || url.startsWith("alipay://") //支付宝
                        || url.startsWith("mailto://") //邮件
                        || url.startsWith("tel://")//电话
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }
                val map = HashMap<String, String>()
                val startUrl = url.split("/")
                val baseUrl = "${startUrl[0]}//${startUrl.getOrElse(2) { "" }}/"
                // Other links are loaded manually in this WebView with the SDK base URL as
                // Referer; returning true stops WebView's own load so the page is not fetched
                // twice.
                map["Referer"] = KyzhBaseUrl.httpUrl
                view.loadUrl(url, map)
                return true
            }

            // String overload used by older Android versions; it follows the same rules but leaves
            // the url field untouched.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("weixin://") //微信
                        || url.startsWith("alipays://") //支付宝
                        || url.startsWith("alipay://") //支付宝
                        || url.startsWith("mailto://") //邮件
                        || url.startsWith("tel://")//电话
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }
                val map = HashMap<String, String>()
                val startUrl = url.split("/")
                val baseUrl = "${startUrl[0]}//${startUrl.getOrElse(2) { "" }}/"
                map["Referer"] = KyzhBaseUrl.httpUrl
                view.loadUrl(url, map)
                return true
            }
        }
    }

    /**
     * Each extra defaults to an empty string when absent, so the URL is still built.
     */
    fun initData() {
        val orderId = intent.getStringExtra("orderId") ?: ""
        val serverId = intent.getStringExtra("server") ?: ""
        val money = intent.getStringExtra("money") ?: ""
        val extInfo = intent.getStringExtra("extinfo") ?:""
        // The sign is the MD5 of uid, appid, serverId and money joined with no separators, for
        // example uid "7", appid "3", server "1", money "6" hashes "7316"; orderId and extinfo are
        // not part of it.
        val sign = md5(KyzhSpDatas.UID + KyzhSpDatas.APP_ID + serverId + money)
        url =
            KyzhBaseUrl.httpUrl + "?ct=h5pay&uid=" + KyzhSpDatas.UID + "&appid=" + KyzhSpDatas.APP_ID + "&cporderid=" + orderId + "&serverid=" + serverId + "&extinfo=" + extInfo + "&amount=" + money + "&sign=" + sign + "&paycanal=android&sdk=2.0"

        // Must come after the url assignment because webviewConfig loads url immediately.
        webviewConfig()

        // The wallet request runs alongside the page load; a null body shows nothing and a failure
        // only shows a toast.
        HttpQuery().getWallet(
            KyzhHttpUrl.wallet,
            KyzhSpDatas.TOKEN,
            KyzhSpDatas.APP_ID
        ).enqueue(object : Callback<Code<Wallet>> {
            override fun onFailure(call: Call<Code<Wallet>>, t: Throwable) {
                toast("获取钱包余额失败")
            }

            override fun onResponse(call: Call<Code<Wallet>>, response: Response<Code<Wallet>>) {
                val body = response.body()
                if (body != null) {
                    // Code 1 means success and fills the balances and avatar; any other code shows
                    // the server message.
                    if (body.code == 1) {
                        val body = body.data
                        tvBb.text = body.bind
                        tvPtb.text = body.coin
                        loadImage(ivHead, this@KyzhPayActivity, body.face)
                    } else {
                        toast(body.message)
                    }
                }
            }
        })
    }

    /**
     * Whether to call goBack or finish depends on canGoBack, so back steps through the page's own
     * history first.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (webView.canGoBack())
            webView.goBack()
        else {
            finish()
        }
    }

    /**
     * Set only by the page's success alert; left false, onDestroy reports an error.
     */
    private var payState = false
    /**
     * Holds the order id cut from the page's order alert, later passed to success.
     */
    private var order = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_pay"))

        tvPayHistory = findViewById(CPResourceUtil.getId("tvPayHistory"))
        ivHead = findViewById(CPResourceUtil.getId("ivHead"))
        tvBb = findViewById(CPResourceUtil.getId("tvBb"))
        tvPtb = findViewById(CPResourceUtil.getId("tvPtb"))
        webView = findViewById(CPResourceUtil.getId("webView"))

        tvPayHistory.setOnClickListener {
            AnkoInternals.internalStartActivity(this@KyzhPayActivity, KyzhPayHistoryActivity::class.java, arrayOf())
        }

        // The app icon fills the avatar until the wallet response loads the user's face image.
        ivHead?.setImageDrawable(this.packageManager.getPackageInfo(this.packageName, 0).applicationInfo.loadIcon(this.packageManager))

        initData()
    }

    /**
     * Runs on every destroy, reporting success with the order id after a success alert and error
     * in every other case, such as backing out.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (payState) {
            KyzhLib.payListener.success(order)
        } else {
            KyzhLib.payListener.error()
        }
    }
}
