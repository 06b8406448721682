/*
 * Builds and shows a top-up payment dialog. getView inflates the form, wires the amount and
 * payment-method controls, and on the pay button loads a payment page into an embedded WebView.
 * showPayMoneyDialog wraps that view in an AlertDialog and sizes it by screen orientation. The
 * amount and payType locals are shared by every listener inside getView and are read when the pay
 * button builds its request URL. The top-level payMoneyDialog holds the current dialog, so getView
 * (through peyMoneyDialog and the back button) and showPayMoneyDialog all act on the same
 * instance.
 */
package com.tellerel.sdk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.beans.PayTypeBean
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.toast

import java.util.HashMap

/**
 * Single shared dialog reference: written by showPayMoneyDialog, dismissed by peyMoneyDialog and
 * by the back button in getView; null until the first dialog is created.
 */
private var payMoneyDialog: AlertDialog? = null

/**
 * Builds the dialog content; the Context receiver supplies system services and resources, while
 * the Activity parameter is used to build the promotional dialog and to call showHomeDialog.
 */
@SuppressLint("SetJavaScriptEnabled")
private fun Context.getView(
    context: Activity,
    payTypeBean: PayTypeBean
): View {
    val payMoneyDialogLayout = CPResourceUtil.getLayoutId("kyzh_pay_money_dialog")
    val view: View =
        View.inflate(this, payMoneyDialogLayout, null)
    val webView = view.findViewById<WebView>(CPResourceUtil.getId("webView"))
    val radioGroup1 = view.findViewById<RadioGroup>(CPResourceUtil.getId("group_one"))
    val radioGroup2 = view.findViewById<RadioGroup>(CPResourceUtil.getId("group_two"))
    val radio1 = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_one"))
    val radio2 = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_two"))
    val radio3 = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_three"))
    val radio4 = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_four"))
    val radio5 = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_five"))
    val radio6 = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_six"))
    val customizeEdit = view.findViewById<EditText>(CPResourceUtil.getId("customize_edit"))
    val pay = view.findViewById<Button>(CPResourceUtil.getId("is_pay"))
    val cbAli = view.findViewById<CheckBox>(CPResourceUtil.getId("check_box_ali"))
    val cbv = view.findViewById<CheckBox>(CPResourceUtil.getId("check_box_v"))
    val aliTxt = view.findViewById<TextView>(CPResourceUtil.getId("ali_txt"))
    val vTxt = view.findViewById<TextView>(CPResourceUtil.getId("v_txt"))
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val scrView = view.findViewById<ScrollView>(CPResourceUtil.getId("scr_view"))
    val alipayLayout = view.findViewById<RelativeLayout>(CPResourceUtil.getId("alipay_layout"))
    val vpayLayout = view.findViewById<RelativeLayout>(CPResourceUtil.getId("vpay_layout"))
    val choosePay = view.findViewById<LinearLayout>(CPResourceUtil.getId("choose_pay"))
    // Focus is requested before the focus listener below is attached, so this does not clear the
    // radio groups or overwrite the default amount of "10".
    customizeEdit!!.requestFocus()
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

    //设置默认模式为支付宝
    var payType = "1"

    // Asynchronous request; when the response code is 1 it stacks a separate promotional image
    // dialog on top of the pay dialog, otherwise nothing is shown.
    UserRequest.payCash {
        if (it.code == 1) {
            // Declared before the builder so the close button's lambda can capture it; it is
            // assigned by builder.show() before any click can reach that lambda.
            var dialog: AlertDialog? = null
            val builder = AlertDialog.Builder(
                context,
                CPResourceUtil.getStyleId("kyzhLoadingDialog")
            )
            val rootView = LayoutInflater.from(context)
                .inflate(CPResourceUtil.getLayoutId("kyzh_pay_chongzhitehui"), null)
            val tehuiImage =
                rootView.findViewById<ImageView>(CPResourceUtil.getId("pay_img"))
            val tehuiClose =
                rootView.findViewById<ImageView>(CPResourceUtil.getId("close_img"))
            tehuiClose.setOnClickListener { dialog?.dismiss() }
            tehuiImage.loadImage(context, it.img)
            builder.setView(rootView)
            dialog = builder.show()
        }
    }

    // payFrom and time are set only by the WebView alert handler in the pay button.
    var payFrom = false
    var time = ""
    // 选择支付金额
    var amount = "10"

    //初始化支付方式
    if (payTypeBean.weixin==1){
        // The checkbox listeners are attached further down, so setting isChecked here fires none
        // of them; that is why payType and the text colours are set by hand.
        cbv.isChecked = true
        vpayLayout.visibility = View.VISIBLE
        payType = "2"
        vTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("radioBlue")))
        aliTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("white")))
    }
    // When alipay is enabled, this block runs after the weixin block and decides the final
    // default: with weixinTop == 1 the V option stays selected, otherwise Alipay overrides it and
    // payType becomes "1".
    if(payTypeBean.alipay==1){
        //如果v币支付启用
        if (payTypeBean.weixinTop == 1){
            cbv.isChecked = true
            //移除之后再添加可以切换支付方式位置
            choosePay.removeView(alipayLayout)
            choosePay.addView(alipayLayout)

            payType = "2"
            vTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("radioBlue")))
            aliTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("white")))
        }else{
            cbv.isChecked = false
            cbAli.isChecked = true
            payType = "1"
            aliTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("radioBlue")))
            vTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("white")))
        }
        alipayLayout.visibility = View.VISIBLE
    }


    goBack.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // A hidden WebView means the user is on the amount form, so back closes the whole
            // dialog; a visible WebView means a payment page is open, so back only hides it and
            // returns to the form.
            if (webView!!.visibility == View.GONE) {
                val inputManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    customizeEdit.windowToken,
                    0
                )
                // Only when fromPage is 0 does closing reopen the home dialog with "1".
                if (payTypeBean.fromPage==0) {
                    context.showHomeDialog("1", context)
                }
                payMoneyDialog?.dismiss()
            } else {
                webView.visibility = View.GONE
            }

        }

    })

    // The two radio groups act as one six-option selector: a check in one group clears the other.
    // The resulting clearCheck fires this listener with checkedId -1, which matches no branch, so
    // amount is left unchanged.
    radioGroup1.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            if (checkedId == CPResourceUtil.getId("radio_one")) {
                if (radio1.isChecked) {
                    radioGroup2.clearCheck()
                    // The text must be cleared before amount is assigned, because clearing fires
                    // afterTextChanged, which sets amount to the now-empty text; in the reverse
                    // order amount would end up as "".
                    customizeEdit.text.clear()
                    amount = "10"
                }
            } else if (checkedId == CPResourceUtil.getId("radio_two")) {
                if (radio2.isChecked) {
                    radioGroup2.clearCheck()
                    customizeEdit.text.clear()
                    amount = "50"
                }
            } else if (checkedId == CPResourceUtil.getId("radio_three")) {
                if (radio3.isChecked) {
                    radioGroup2.clearCheck()
                    customizeEdit.text.clear()
                    amount = "100"
                }
            }
        }
    })

    // Mirror of the first group for the 500, 1000 and 2000 presets, with the same
    // clear-then-assign order.
    radioGroup2.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            if (checkedId == CPResourceUtil.getId("radio_four")) {
                if (radio4.isChecked) {
                    radioGroup1.clearCheck()
                    customizeEdit.text.clear()
                    amount = "500"
                }
            } else if (checkedId == CPResourceUtil.getId("radio_five")) {
                if (radio5.isChecked) {
                    radioGroup1.clearCheck()
                    customizeEdit.text.clear()
                    amount = "1000"
                }
            } else if (checkedId == CPResourceUtil.getId("radio_six")) {
                if (radio6.isChecked) {
                    radioGroup1.clearCheck()
                    customizeEdit.text.clear()
                    amount = "2000"
                }
            }
        }
    })


    // Gaining focus switches to a custom amount: presets are unchecked and amount takes the
    // current text, which may be "" and is then rejected by the pay button.
    customizeEdit.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            radioGroup1.clearCheck()
            radioGroup2.clearCheck()
            amount = customizeEdit.text.toString()
        }
    }

    customizeEdit.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Only insertions clear the presets; the clear() calls in the radio listeners report
            // after == 0, so they do not undo the check that was just made.
            if (after > 0) {
                radioGroup1.clearCheck()
                radioGroup2.clearCheck()
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val pay: String = s.toString()
            // Every edit, including a clear to empty, makes the field text the amount.
            amount = s.toString()

        }

    })

    // Keeps exactly one payment method checked: checking Alipay unchecks V, and unchecking Alipay
    // while V is also unchecked re-checks it. The re-check fires this listener again with
    // isChecked true, which sets payType back to "1".
    cbAli.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                payType = "1"
                aliTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("radioBlue")))
                vTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("white")))
                cbv.isChecked = false
            } else {
                if (!cbv.isChecked) {
                    cbAli.isChecked = true
                }
            }
        }
    })

    // Same rule for the V option, setting payType to "2" when checked.
    cbv.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            val resources = this@getView.resources
            if (isChecked) {
                payType = "2"
                vTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("radioBlue")))
                aliTxt.setTextColor(resources.getColor(CPResourceUtil.getColorId("white")))
                cbAli.isChecked = false
            }else{
                if (!cbAli.isChecked) {
                    cbv.isChecked = true
                }
            }

        }

    })

    pay.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // An empty amount is the only input rejected here; for example, typing and then
            // deleting a custom value leaves amount as "".
            if (amount.isEmpty()) {
                toast("亲，请输入正确的金额")
                return
            }
            payType + amount + KyzhSpDatas.uid
            //订单的生成 充值金额
            var payUrl =
                "https://www.pay-host.example/api/app/v3/?ct=coin&ac=go&type=$payType&uid=${KyzhSpDatas.uid}&money=$amount&username=${KyzhSpDatas.ADMIN_NAME}"
            // Showing the WebView is also the state the back button tests to decide between hiding
            // the page and closing the dialog.
            webView.visibility = View.VISIBLE
            //进行webView的支付设置
            val settings = webView.settings
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true //设置是否可以访问文件
            settings.builtInZoomControls = true //是否显示缩放按钮，默认false
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.javaScriptCanOpenWindowsAutomatically = true
            webView.loadUrl(payUrl)
            //进行系统消息的拦截
            webView.webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    if ("支付成功" == message) {
                        payFrom = true
                        result?.cancel()
                    } else if (message != null && message.contains("order")) {
                        // Keeps the text after the first five characters; for example,
                        // "order20240" yields "20240". Any message containing "order" is at least
                        // 5 characters long, so the index is never past the end.
                        time = message.substring(5)
                        result?.cancel()
                    } else {
                        result?.cancel()
                    }
                    return true
                }
            }



            //重写方法 加载网页
            webView.webViewClient = object : WebViewClient() {
                //处理https请求
                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    //允许混合内容
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Mixed-content mode is changed only on API 21 and later, where that
                        // setting exists.
                        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                    }
                    // Cancelling aborts the load that reported the certificate error.
                    handler.cancel()
                }

                // Request-based overload used on newer API levels. Wallet, mail and phone schemes
                // are handed to another app through ACTION_VIEW. Any other URL is reloaded in this
                // WebView with a Referer header taken from KyzhBaseUrl.httpUrl, and true is
                // returned so the WebView does not also load it itself.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    payUrl = request.url.toString()
                    val url: String = payUrl
                    try {
                        if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("alipay://") //支付宝
                            || url.startsWith("mailto://") //邮箱
                            || url.startsWith("tel://")
                        )
                        //电话
                        {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                            startActivity(intent)
                            return true
                        }
                    } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        return false
                    }
                    //处理http和https开头的url
                    val map: HashMap<String, String> =
                        HashMap<String, String>()
                    var arr = url.split("/")
                    val url_host = arr[0] + "//" + arr.getOrElse(2) { "" } + "/"
                    map["Referer"] = KyzhBaseUrl.httpUrl
                    view.loadUrl(url, map)
                    return true
                }

                // String-based overload used on older API levels; it follows the same scheme and
                // Referer rules but does not update payUrl.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    try {
                        if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("alipay://") //支付宝
                            || url.startsWith("mailto://") //邮箱
                            || url.startsWith("tel://")
                        )
                        //电话
                        {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                            startActivity(intent)
                            return true
                        }
                    } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        return false
                    }
                    //处理http和https开头的url
                    val map: HashMap<String, String> =
                        HashMap<String, String>()
                    var arr = url.split("/")
                    val url_host = arr[0] + "//" + arr.getOrElse(2) { "" } + "/"
                    map["Referer"] = KyzhBaseUrl.httpUrl
                    view.loadUrl(url, map)
                    return true
                }


            }
        }


    })

    //网页可后退时只隐藏网页，否则关闭已打开的支付弹窗
    if (webView.canGoBack()) {
        webView.visibility = View.GONE
    } else {
        peyMoneyDialog()
    }
    return view
}

/**
 * Dismisses the shared dialog only if it exists and is showing; it does nothing when null or
 * already hidden.
 */
fun peyMoneyDialog() {
    if (payMoneyDialog != null && payMoneyDialog!!.isShowing) {
        payMoneyDialog!!.dismiss()
    }
}



/**
 * getView must run before the new dialog is assigned to payMoneyDialog, because getView dismisses
 * whatever dialog that field still holds.
 */
fun Activity.showPayMoneyDialog(
    context: Activity,
    payType: PayTypeBean
) {
    val view = getView(context, payType)
    payMoneyDialog = AlertDialog.Builder(
        this,
        CPResourceUtil.getStyleId("kyzhExceptionDialog")
    )
        .setView(view)
        .create()
    payMoneyDialog!!.show()

    // On any dismissal, whether by the back button or by peyMoneyDialog, a KyzhPayActivity host
    // reloads its data through initData; other activities do nothing.
    payMoneyDialog?.setOnDismissListener(object :DialogInterface.OnDismissListener{
        override fun onDismiss(dialogInterface: DialogInterface?) {
            if (this@showPayMoneyDialog is KyzhPayActivity){
                this@showPayMoneyDialog.initData()
            }
        }

    })

    //设置横竖屏
    val orientation = this.resources.configuration.orientation

    // Landscape docks the dialog to the right edge at 380 dp wide and full height; portrait docks
    // it to the bottom at full width with its height wrapping the content.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window = payMoneyDialog!!.window
        val params: WindowManager.LayoutParams?
        window?.setGravity(Gravity.RIGHT)
        // Zero decor padding lets the width and height set below fill the window edge to edge.
        window?.decorView?.setPadding(0, 0, 0, 0)
        params = window?.attributes
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        // The window attributes are set only after show(), when the dialog window exists.
        window?.attributes = params
    } else {
        val window = payMoneyDialog!!.window
        window?.setGravity(Gravity.BOTTOM)

        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}
