/*
 * Builds login and registration requests, posts them with Retrofit, and on success copies the
 * returned session fields into KyzhSpDatas. Each method puts its fields plus time and appid into a
 * map and adds a sign from httpSign over some of those values. It then serialises the map with
 * fastjson and passes the string through aesEcb before posting it with HttpQuery().loginResult. A
 * loading dialog starts before each post and is dismissed first in both callbacks. Only a response
 * code of 1 counts as success; any other code shows the server message as a toast.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.tellerel.sdk.beans.AccountLogin
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.data.GlobalTips.LOGIN
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.data.KyzhSpDatas.CHANNEL_ID
import com.tellerel.sdk.data.KyzhSpDatas.IDCARD_VERIFY
import com.tellerel.sdk.data.KyzhSpDatas.PRE_TOKEN
import com.tellerel.sdk.data.KyzhSpDatas.TOKEN
import com.tellerel.sdk.data.KyzhSpDatas.USERNAME
import com.tellerel.sdk.data.KyzhSpDatas.showVerify
import com.tellerel.sdk.data.KyzhSpDatas.uid
import com.tellerel.sdk.data.getAPPID
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.dismissResigiterPwdDialog
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.dialog.showChooseAccountDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.aesEcb
import com.tellerel.sdk.utils.httpSign
import com.tellerel.sdk.utils.time
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state of its own; all fields it writes live in KyzhSpDatas, so the last successful call
 * of any method here decides TOKEN, uid and USERNAME.
 */
object LoginRequest {

	/**登录账号*/
	fun accountLogin(context: Activity, userName: String, password: String, listener: (Boolean) -> Unit) {
		loadingStart(context,LOGIN)
		val params = hashMapOf<String, String>()
		params["user_name"] = userName
		params["passwd"] = password
		params["time"] = time
		params["appid"] = context.getAPPID()
		// The sign is computed from userName, password and appid only; time travels beside it in
		// the map.
		params["sign"] = httpSign(userName, password, context.getAPPID())
		val jsonString = aesEcb(JSONObject.toJSONString(params))
		HttpQuery().loginResult(KyzhHttpUrl.accountLogin, jsonString).enqueue(object : Callback<Code<AccountLogin>> {

			override fun onResponse(call: Call<Code<AccountLogin>>, response: Response<Code<AccountLogin>>) {
				dismissLoadingDialog()
				// Retrofit gives a null body for non-2xx responses; false is reported here, then
				// the elvis return on the next line ends the handler.
				if (response.body() == null) {
					listener(false)
				}
				val body = response.body() ?: return
				// The listener fires before the shared fields are written, so a caller reading
				// TOKEN inside it still sees the previous value.
				listener(body.code == 1)
				if (body.code == 1) {
					TOKEN = body.data.token
					// TOKEN and PRE_TOKEN get the same token; IDCARD_VERIFY, and so showVerify, is
					// true only when idcard_verify is exactly 1 (0 or 2 both give false).
					PRE_TOKEN = body.data.token
					IDCARD_VERIFY = body.data.idcard_verify == 1
					showVerify = IDCARD_VERIFY
					uid = body.data.uid
					USERNAME = body.data.user_name
					context.showChooseAccountDialog(context)
				} else {
					toast(body.message) //登录失败
				}
			}

			override fun onFailure(call: Call<Code<AccountLogin>>, t: Throwable) {
				dismissLoadingDialog()
				// Transport failures such as no network, a timeout or a parse error show the
				// throwable text in an exception dialog whose callback does nothing.
				context.showExceptionDialog("UnKnown", t.toString()) {}
				listener(false)
			}
		})
	}

	/**注册账号*/
	fun accountRegister(context: Activity, userName: String, password: String, rePassword: String) {
		// Validation runs before any dialog or request; an empty field is checked first, so three
		// empty inputs report missing input rather than a mismatch.
		if (userName.isEmpty() || password.isEmpty() || rePassword.isEmpty()) {
			toast("请检查是否有未填写的项") //账号，密码，确认密码不可空
		} else if (password != rePassword) {
			toast("两次输入密码不一致") //密码不一致
		} else {
			loadingStart(context, LOGIN)
			val params = hashMapOf<String, String>()
			params["user_name"] = userName
			params["passwd"] = password
			params["repasswd"] = rePassword
			params["time"] = time
			params["appid"] = context.getAPPID()
			params["member_id"] = CHANNEL_ID
			// Registration also signs rePassword and CHANNEL_ID, and sends CHANNEL_ID as
			// member_id.
			params["sign"] = httpSign(userName, password, rePassword, context.getAPPID(),CHANNEL_ID)
			val jsonString = aesEcb(JSONObject.toJSONString(params))
			HttpQuery().loginResult(KyzhHttpUrl.accountRegister, jsonString).enqueue(object : Callback<Code<AccountLogin>> {
				override fun onResponse(call: Call<Code<AccountLogin>>, response: Response<Code<AccountLogin>>) {
					dismissLoadingDialog()
					if (response.body() == null) {
						toast("登录失败")
					}
					val body = response.body() ?: return
					if (body.code == 1) {
						TOKEN = body.data.token
						PRE_TOKEN = body.data.token
						IDCARD_VERIFY = body.data.idcard_verify == 1
						showVerify = IDCARD_VERIFY
						uid = body.data.uid
						USERNAME = body.data.user_name
						toast("登录成功") //登录成功
						// The register-password dialog closes only on success, so after an error
						// the user stays on the form to try again.
						dismissResigiterPwdDialog()
						context.showChooseAccountDialog(context)
					} else {
						toast(body.message) //登录失败
					}
				}

				override fun onFailure(call: Call<Code<AccountLogin>>, t: Throwable) {
					dismissLoadingDialog()
					context.showExceptionDialog("UnKnown", t.toString()) {}
				}
			})
		}
	}


	/**app登录*/
	fun appLogin(context: Activity, uid: String, listener: (Boolean) -> Unit) {
		loadingStart(context, LOGIN)
		val params = hashMapOf<String, String>()
		params["uid"] = uid
		params["time"] = time
		params["appid"] = context.getAPPID()
		params["sign"] = httpSign(uid, context.getAPPID())
		val jsonString = aesEcb(JSONObject.toJSONString(params))
		HttpQuery().loginResult(KyzhHttpUrl.appLogin, jsonString).enqueue(object : Callback<Code<AccountLogin>> {
			override fun onResponse(call: Call<Code<AccountLogin>>, response: Response<Code<AccountLogin>>) {
				dismissLoadingDialog()
				if (response.body() == null) {
					listener(false)
				}
				val body = response.body() ?: return
				if (body.code == 1) {
					TOKEN = body.data.token
					PRE_TOKEN = body.data.token
					IDCARD_VERIFY = body.data.idcard_verify == 1
					showVerify = IDCARD_VERIFY
					// Qualified because the parameter named uid shadows the imported property.
					KyzhSpDatas.uid = body.data.uid
					USERNAME = body.data.user_name
					// Unlike accountLogin, the listener runs only after every field is stored, and
					// no account dialog is shown, leaving the next step to the caller.
					listener(true)
				} else {
					toast(body.message) //登录失败
					listener(false)
				}
			}

			override fun onFailure(call: Call<Code<AccountLogin>>, t: Throwable) {
				dismissLoadingDialog()
				context.showExceptionDialog("UnKnown", t.toString()) {}
				listener(false)
			}
		})
	}

	/**快速注册/登录*/
	fun smsLogin(context: Activity, phone: String, code: String, sessionid: String,listener: (Int) -> Unit) {
		// Checks run in the order phone, code, sessionid, and only the first empty one is
		// reported; the sessionid message asks the user to request a code first.
		if (phone.isEmpty()) {
			toast("手机号不能为空") //手机号不能为空
		} else if (code.isEmpty()) {
			toast("验证码不能为空") //验证码不能为空
		}else if (sessionid.isEmpty()) {
			toast("请获取验证码") //请获取验证码
		}
		else {
			loadingStart(context, LOGIN)
			val params = hashMapOf<String, String>()
			params["phone"] = phone
			params["code"] = code
			params["sessionid"] = sessionid
			params["time"] = time
			params["member_id"] = CHANNEL_ID
			params["appid"] = context.getAPPID()
			// The sign takes phone, sessionid, code, which differs from the order the fields go
			// into the map.
			params["sign"] = httpSign(phone, sessionid, code, context.getAPPID(),CHANNEL_ID)
			val jsonString = aesEcb(JSONObject.toJSONString(params))
			HttpQuery().loginResult(KyzhHttpUrl.phoneLogin, jsonString).enqueue(object : Callback<Code<AccountLogin>> {
				override fun onResponse(call: Call<Code<AccountLogin>>, response: Response<Code<AccountLogin>>) {
					dismissLoadingDialog()
					if (response.body() == null) {
						toast("登录失败")
					}
					response.body()?.let {
						if (it.code == 1) {
							TOKEN = it.data.token
							PRE_TOKEN = it.data.token
							IDCARD_VERIFY = it.data.idcard_verify == 1
							showVerify = IDCARD_VERIFY
							uid = it.data.uid
							USERNAME = it.data.user_name
							toast("登录成功") //登录成功
							// The value passed on this branch is always 1.
							listener(it.code)
						} else {
							toast(it.message) //登录失败
						}
					}
				}

				override fun onFailure(call: Call<Code<AccountLogin>>, t: Throwable) {
					dismissLoadingDialog()
					context.showExceptionDialog("UnKnown", t.toString()) {}
				}
			})
		}
	}

}
