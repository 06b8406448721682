// Stand-in for the Kyzh SDK's own account and pay server (sign-in, small accounts, billing and content),
// which can't be had here. A loopback HTTP server (the JDK's com.sun.net.httpserver) that keeps everything in
// memory and answers every endpoint of com.tellerel.sdk.http.KyzhHttpUrl in the shapes of the SDK's beans.
// Its content (gifts, coupons, news, messages, ...) comes from kyzh-server-data.json beside this file.
// As a billing stand-in it never reports a payment by itself: only markPaid (a test's own call) pays an order.
package com.tellerel.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.AES_KEY
import com.tellerel.sdk.utils.md5
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

class KyzhServer {

    private class App(val loginKey: String, val payKey: String)

    private class Account(val uid: String, val userName: String, var password: String, val regType: String, val memberId: String) {
        var phone = ""
        var email = ""
        var nickName = userName
        var head = ""
        var realName = ""
        var idCard = ""
        var coin = "0"
        var point = "0"
        var bind = "0"
        val readMessages = HashSet<String>()
        val coupons = HashSet<String>()
        val roles = ArrayList<Map<String, String>>()
    }

    private class Small(val uid: String, val pid: String, val appid: String, var name: String)
    private class Session(val uid: String, val smallUid: String)
    private class Sent(val target: String, val code: String, val type: String)

    private class Order(
        val oid: String, val cpOrderId: String, val appid: String, val uid: String, val pid: String,
        val amount: String, val serverId: String, val extInfo: String, val time: Long
    ) {
        var paid = false
    }

    /** A refusal: answered as {"code":0,"message":...} */
    private class Refuse(message: String) : Exception(message)

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private lateinit var data: JsonObject

    private val apps = HashMap<String, App>()
    private val accounts = LinkedHashMap<String, Account>()
    private val smalls = LinkedHashMap<String, Small>()
    private val tokens = HashMap<String, Session>()
    private val sent = HashMap<String, Sent>()
    private val lastCodes = HashMap<String, String>()
    private val giftCodes = HashMap<String, MutableList<String>>()
    private val giftClaims = HashMap<String, String>()
    private val orders = ArrayList<Order>()
    private val postedPackNames = ArrayList<Map<String, String>>()
    private var nextUid = 10001
    private var nextSmallUid = 20001
    private var nextOrder = 1

    /** The address the SDK's BASEURL must hold, e.g. http://127.0.0.1:PORT, without a closing "/" as the SDK's own (set by start) */
    var baseUrl = ""
        private set

    // ---- public API (tests and the example host) ----

    /** Registers a game: its APPID with the LOGIN_KEY its signs use and its PAY_KEY */
    @Synchronized
    fun addApp(appId: String, loginKey: String, payKey: String): KyzhServer {
        apps[appId] = App(loginKey, payKey)
        return this
    }

    /** Starts on 127.0.0.1 at a free port and returns the base URL */
    @Synchronized
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        baseUrl = "http://127.0.0.1:${http.address.port}"
        data = gson.fromJson(readDataFile().replace("{base}", baseUrl), JsonObject::class.java)
        for (gift in data.getAsJsonArray("gifts")) {
            val g = gift.asJsonObject
            giftCodes[g["id"].asString] = g.getAsJsonArray("codes").map { it.asString }.toMutableList()
        }
        http.createContext("/") { exchange -> answer(exchange) }
        http.executor = Executors.newCachedThreadPool { Thread(it, "kyzh-server").apply { isDaemon = true } }
        http.start()
        server = http
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last SMS code "sent" to this phone, or null */
    @Synchronized
    fun smsCode(phone: String): String? = lastCodes[phone]

    /** The last code "sent" to this email address, or null */
    @Synchronized
    fun emailCode(email: String): String? = lastCodes[email]

    /** Marks an order paid, found by the server's order number or the game's order id; false when none */
    @Synchronized
    fun markPaid(order: String): Boolean {
        val found = orders.filter { it.oid == order || it.cpOrderId == order }
        found.forEach { it.paid = true }
        return found.isNotEmpty()
    }

    // ---- HTTP ----

    private fun answer(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.trimStart('/')
            val fields = HashMap<String, String>()
            parseForm(exchange.requestURI.rawQuery, fields)
            parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8), fields)
            when {
                path.startsWith("static/") -> send(exchange, "image/png", picture(path))
                path.isEmpty() && fields["ct"] == "h5pay" && fields["ac"] == "status" ->
                    send(exchange, "application/json; charset=utf-8", gson.toJson(payStatus(fields["oid"] ?: "")).toByteArray())
                path.isEmpty() && fields["ct"] == "h5pay" -> send(exchange, "text/html; charset=utf-8", payPage(fields).toByteArray())
                path.isEmpty() && fields["ct"] == "notice" -> send(exchange, "text/html; charset=utf-8", noticePage().toByteArray())
                else -> {
                    val route = routes[path]
                    if (route == null) {
                        exchange.sendResponseHeaders(404, -1)
                    } else {
                        val reply = synchronized(this) {
                            try {
                                route(Req(fields))
                            } catch (e: Refuse) {
                                mapOf("code" to 0, "message" to e.message)
                            }
                        }
                        send(exchange, "application/json; charset=utf-8", gson.toJson(reply).toByteArray())
                    }
                }
            }
        } catch (e: Exception) {
            exchange.sendResponseHeaders(500, -1)
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        if (text.isNullOrEmpty()) return
        for (pair in text.split('&')) {
            val i = pair.indexOf('=')
            if (i > 0) into[URLDecoder.decode(pair.substring(0, i), "UTF-8")] = URLDecoder.decode(pair.substring(i + 1), "UTF-8")
        }
    }

    private class Req(val fields: Map<String, String>) {
        operator fun get(name: String) = fields[name] ?: ""
    }

    private val routes: Map<String, (Req) -> Any> = mapOf(
        KyzhHttpUrl.accountLogin to ::accountLogin,
        KyzhHttpUrl.accountRegister to ::accountRegister,
        KyzhHttpUrl.phoneLogin to ::phoneLogin,
        KyzhHttpUrl.appLogin to ::appLogin,
        KyzhHttpUrl.sendSms to ::sendSms,
        KyzhHttpUrl.sendEmailCode to ::sendEmailCode,
        KyzhHttpUrl.choosescreen to { _ -> mapOf("code" to data["screen"].asInt) },
        KyzhHttpUrl.packName to { _ -> mapOf("code" to 1, "app_name" to data["pack_names"]) },
        KyzhHttpUrl.postpackname to ::postPackName,
        KyzhHttpUrl.userCenter to { r -> ok("获取成功", aes(gson.toJson(userCenter(session(r), "center_nav")))) },
        KyzhHttpUrl.ball to { r -> ok("获取成功", aes(gson.toJson(userCenter(session(r), "ball_nav")))) },
        KyzhHttpUrl.userInfo to ::userInfo,
        KyzhHttpUrl.bindPhone to ::bindPhone,
        KyzhHttpUrl.unbindPhone to ::unbindPhone,
        KyzhHttpUrl.bindEmail to ::bindEmail,
        KyzhHttpUrl.unBindEmail to ::unbindEmail,
        KyzhHttpUrl.changePassword to ::changePassword,
        KyzhHttpUrl.changeAccountPassword to ::changeAccountPassword,
        KyzhHttpUrl.updateNickname to ::updateNickname,
        KyzhHttpUrl.verify to ::verify,
        KyzhHttpUrl.verifyInfo to ::verifyInfo,
        KyzhHttpUrl.pushRole to ::pushRole,
        KyzhHttpUrl.userCoin to ::userCoin,
        KyzhHttpUrl.xiaohao to ::smallList,
        KyzhHttpUrl.addSmall to ::addSmall,
        KyzhHttpUrl.updateSmallName to ::updateSmallName,
        KyzhHttpUrl.choosexiaohao to ::chooseSmall,
        KyzhHttpUrl.gift to { _ -> page(data.getAsJsonArray("gifts").map { gift(it.asJsonObject) }, 1, 1000) },
        KyzhHttpUrl.getGift to ::getGift,
        KyzhHttpUrl.coupon to ::coupons,
        KyzhHttpUrl.getCoupon to ::getCoupon,
        KyzhHttpUrl.couponImg to { _ -> content("coupon_img").apply { addProperty("code", 1); addProperty("message", "获取成功") } },
        KyzhHttpUrl.kaifu to ::kaifu,
        KyzhHttpUrl.exercise to { _ -> ok("获取成功", data["exercise"]) },
        KyzhHttpUrl.fanli to { _ -> ok("获取成功", data["fanli"]) },
        KyzhHttpUrl.announcement to ::announcement,
        KyzhHttpUrl.news to ::news,
        KyzhHttpUrl.newsDetail to ::newsDetail,
        KyzhHttpUrl.newMessage to ::messages,
        KyzhHttpUrl.newMessageRead to ::messageRead,
        KyzhHttpUrl.newMessageReads to ::messagesReadAll,
        KyzhHttpUrl.invite to ::invite,
        KyzhHttpUrl.goToApp to { _ -> mapOf("code" to 1, "list" to data["go_to_app"]) },
        KyzhHttpUrl.getShowH5 to { _ -> mapOf("code" to data["show_h5"].asInt, "http" to "$baseUrl/?ct=notice") },
        KyzhHttpUrl.service to { _ -> ok("获取成功", data["service"]) },
        KyzhHttpUrl.kefuInfo to { _ -> ok("获取成功", data["kefu"]) },
        KyzhHttpUrl.wallet to ::wallet,
        KyzhHttpUrl.payhistory to ::payHistory,
        KyzhHttpUrl.payType to { _ -> ok("获取成功", content("pay_type").apply { addProperty("fromPage", 0) }) },
        KyzhHttpUrl.payCash to { _ -> content("pay_cash").apply { addProperty("code", 1) } }
    )

    // ---- helpers ----

    private fun ok(message: String, data: Any? = null): Map<String, Any?> =
        if (data == null) mapOf("code" to 1, "message" to message) else mapOf("code" to 1, "message" to message, "data" to data)

    private fun content(name: String): JsonObject = data.getAsJsonObject(name).deepCopy()

    private fun aesCipher(mode: Int) = Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
        init(mode, SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES"))
    }

    private fun aes(text: String): String =
        Base64.getEncoder().encodeToString(aesCipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8)))

    private fun unaes(text: String): String = try {
        String(aesCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), Charsets.UTF_8)
    } catch (e: Exception) {
        throw Refuse("数据解密失败")
    }

    /** The AES "data" field as a map */
    private fun body(r: Req): Map<String, String> {
        val map = gson.fromJson(unaes(r["data"]), JsonObject::class.java) ?: throw Refuse("数据解密失败")
        return map.entrySet().associate { it.key to (if (it.value.isJsonNull) "" else it.value.asString) }
    }

    private fun Map<String, String>.at(name: String) = this[name] ?: ""

    private fun checkSign(appid: String, sign: String, vararg parts: String) {
        val app = apps[appid] ?: throw Refuse("应用不存在")
        if (md5(parts.joinToString("") + app.loginKey) != sign) throw Refuse("签名错误")
    }

    private fun session(r: Req): Session = tokens[r["token"]] ?: throw Refuse("登录已失效,请重新登录")

    private fun account(uid: String): Account = accounts[uid] ?: throw Refuse("用户不存在")

    private fun accountOfAesUid(r: Req): Account = account(unaes(r["uid"]))

    private fun newToken(uid: String, smallUid: String = ""): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = Session(uid, smallUid)
        return token
    }

    private fun newAccount(userName: String, password: String, regType: String, memberId: String): Account {
        val a = Account((nextUid++).toString(), userName, password, regType, memberId)
        val fresh = data.getAsJsonObject("new_user")
        a.head = fresh["head"].asString
        a.coin = fresh["coin"].asString
        a.point = fresh["point"].asString
        a.bind = fresh["bind"].asString
        accounts[a.uid] = a
        return a
    }

    private fun loginReply(a: Account, message: String) = ok(
        message, mapOf(
            "token" to newToken(a.uid), "idcard_verify" to (if (a.idCard.isEmpty()) 0 else 1),
            "user_name" to a.userName, "passwd" to a.password, "uid" to a.uid
        )
    )

    /** Checks a code sent to target for this session id and uses it up */
    private fun useCode(sessionId: String, target: String, code: String, type: String) {
        val s = sent[sessionId]
        if (s == null || s.target != target || s.type != type) throw Refuse("请先获取验证码")
        if (s.code != code) throw Refuse("验证码错误")
        sent.remove(sessionId)
    }

    private fun sendCode(target: String, type: String): Map<String, Any?> {
        val code = (100000..999999).random().toString()
        val sessionId = UUID.randomUUID().toString().replace("-", "")
        sent[sessionId] = Sent(target, code, type)
        lastCodes[target] = code
        return ok("验证码已发送", sessionId)
    }

    private fun byPhone(phone: String) = accounts.values.firstOrNull { it.phone == phone }

    private fun page(items: List<Any>, p: Int, size: Int): Map<String, Any> {
        val maxP = maxOf(1, (items.size + size - 1) / size)
        val list = items.drop((maxOf(p, 1) - 1) * size).take(size)
        return mapOf("code" to 1, "message" to "获取成功", "data" to list, "list" to list, "p" to p, "max_p" to maxP)
    }

    private fun gift(g: JsonObject) = g.deepCopy().apply { remove("codes") }

    /** Adult unless the birth date in the ID number says under 18 */
    private fun adult(idCard: String): Boolean = try {
        val birth = Calendar.getInstance().apply { time = SimpleDateFormat("yyyyMMdd").apply { isLenient = false }.parse(idCard.substring(6, 14)) }
        birth.add(Calendar.YEAR, 18)
        !birth.after(Calendar.getInstance())
    } catch (e: Exception) {
        true
    }

    private fun unread(a: Account) = data.getAsJsonArray("messages").any { it.asJsonObject["id"].asString !in a.readMessages }

    // ---- login and register ----

    private fun accountLogin(r: Req): Any {
        val d = body(r)
        checkSign(d.at("appid"), d.at("sign"), d.at("user_name"), d.at("passwd"), d.at("appid"))
        val a = accounts.values.firstOrNull { it.userName == d.at("user_name") || (it.phone.isNotEmpty() && it.phone == d.at("user_name")) }
        if (a == null || a.password.isEmpty() || a.password != d.at("passwd")) throw Refuse("账号或密码错误")
        return loginReply(a, "登录成功")
    }

    private fun accountRegister(r: Req): Any {
        val d = body(r)
        checkSign(d.at("appid"), d.at("sign"), d.at("user_name"), d.at("passwd"), d.at("repasswd"), d.at("appid"), d.at("member_id"))
        if (d.at("user_name").isEmpty() || d.at("passwd").isEmpty()) throw Refuse("账号和密码不能为空")
        if (d.at("passwd") != d.at("repasswd")) throw Refuse("两次输入密码不一致")
        if (accounts.values.any { it.userName == d.at("user_name") }) throw Refuse("该账号已被注册")
        return loginReply(newAccount(d.at("user_name"), d.at("passwd"), "0", d.at("member_id")), "注册成功")
    }

    private fun phoneLogin(r: Req): Any {
        val d = body(r)
        checkSign(d.at("appid"), d.at("sign"), d.at("phone"), d.at("sessionid"), d.at("code"), d.at("appid"), d.at("member_id"))
        useCode(d.at("sessionid"), d.at("phone"), d.at("code"), "login")
        val a = byPhone(d.at("phone")) ?: newAccount(d.at("phone"), "", "1", d.at("member_id")).apply { phone = d.at("phone") }
        return loginReply(a, "登录成功")
    }

    private fun appLogin(r: Req): Any {
        val d = body(r)
        checkSign(d.at("appid"), d.at("sign"), d.at("uid"), d.at("appid"))
        return loginReply(account(d.at("uid")), "登录成功")
    }

    private fun sendSms(r: Req): Any {
        val phone = r["phone"]
        if (!phone.matches(Regex("1\\d{10}"))) throw Refuse("手机号格式不正确")
        when (r["type"]) {
            "login" -> {}
            "bind" -> if (byPhone(phone) != null) throw Refuse("该手机号已被绑定")
            "unbind", "change_password" -> if (byPhone(phone) == null) throw Refuse("该手机号未绑定账号")
            else -> throw Refuse("验证码类型错误")
        }
        return sendCode(phone, r["type"])
    }

    private fun sendEmailCode(r: Req): Any {
        if (!r["email"].matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw Refuse("邮箱格式不正确")
        return sendCode(r["email"], "email")
    }

    // ---- user ----

    private fun userCenter(s: Session, nav: String): Map<String, Any> {
        val a = account(s.uid)
        val user = mapOf(
            "head" to a.head, "user_name" to a.userName, "mobile" to a.phone,
            "mobile_verify" to (if (a.phone.isEmpty()) "0" else "1"), "pet_name" to a.nickName,
            "email" to a.email, "email_verify" to (if (a.email.isEmpty()) "0" else "1"),
            "idcard_verify" to (if (a.idCard.isEmpty()) "0" else "1"), "uid" to a.uid
        )
        return mapOf("user" to user, "nav" to data[nav])
    }

    private fun userInfo(r: Req): Any {
        val s = session(r)
        return ok("获取成功", mapOf("username" to account(s.uid).userName, "uid" to s.smallUid.ifEmpty { s.uid }))
    }

    private fun bindPhone(r: Req): Any {
        val a = account(session(r).uid)
        val d = body(r)
        useCode(d.at("sessionid"), d.at("phone"), d.at("code"), "bind")
        if (byPhone(d.at("phone")) != null) throw Refuse("该手机号已被绑定")
        a.phone = d.at("phone")
        return ok("绑定成功")
    }

    private fun unbindPhone(r: Req): Any {
        val a = account(session(r).uid)
        val d = body(r)
        if (a.phone.isEmpty() || a.phone != d.at("phone")) throw Refuse("未绑定该手机号")
        useCode(d.at("sessionid"), d.at("phone"), d.at("code"), "unbind")
        a.phone = ""
        return ok("解绑成功")
    }

    private fun bindEmail(r: Req): Any {
        val a = account(session(r).uid)
        val d = body(r)
        useCode(d.at("sessionid"), d.at("phone"), d.at("code"), "email")
        if (accounts.values.any { it.email == d.at("phone") }) throw Refuse("该邮箱已被绑定")
        a.email = d.at("phone")
        return ok("绑定成功")
    }

    private fun unbindEmail(r: Req): Any {
        val a = account(session(r).uid)
        val d = body(r)
        if (a.email.isEmpty() || a.email != d.at("phone")) throw Refuse("未绑定该邮箱")
        useCode(d.at("sessionid"), d.at("phone"), d.at("code"), "email")
        a.email = ""
        return ok("解绑成功")
    }

    /** Reset with an SMS code; UserRequest.changePassword signs it with this key, not an app's */
    private fun changePassword(r: Req): Any {
        val d = body(r)
        if (md5(d.at("phone") + d.at("passwd") + d.at("sessionid") + d.at("code") + d.at("time") + RESET_SIGN_KEY) != d.at("sign"))
            throw Refuse("签名错误")
        useCode(d.at("sessionid"), d.at("phone"), d.at("code"), "change_password")
        if (d.at("passwd").isEmpty()) throw Refuse("密码不能为空")
        (byPhone(d.at("phone")) ?: throw Refuse("该手机号未绑定账号")).password = d.at("passwd")
        return ok("密码修改成功")
    }

    private fun changeAccountPassword(r: Req): Any {
        val d = body(r)
        val a = account(d.at("uid"))
        if (a.password != d.at("old_pwd")) throw Refuse("原密码错误")
        if (d.at("new_pwd").isEmpty()) throw Refuse("新密码不能为空")
        a.password = d.at("new_pwd")
        return ok("密码修改成功")
    }

    private fun updateNickname(r: Req): Any {
        val a = account(r["uid"])
        if (r["nick_name"].isBlank()) throw Refuse("昵称不能为空")
        a.nickName = r["nick_name"]
        return ok("修改成功")
    }

    private fun verify(r: Req): Any {
        val a = account(session(r).uid)
        val d = body(r)
        if (a.idCard.isNotEmpty()) throw Refuse("您已实名认证")
        if (d.at("name").isBlank()) throw Refuse("姓名不能为空")
        if (!d.at("idcard").matches(Regex("\\d{17}[\\dXx]"))) throw Refuse("身份证号格式不对")
        a.realName = d.at("name")
        a.idCard = d.at("idcard").uppercase()
        return ok("认证成功")
    }

    private fun verifyInfo(r: Req): Any {
        val a = account(r["uid"])
        if (a.idCard.isEmpty()) throw Refuse("未实名认证")
        val name = a.realName.take(1) + "*".repeat(a.realName.length - 1)
        return ok("获取成功", mapOf("name" to name, "idcard" to a.idCard.take(4) + "**********" + a.idCard.takeLast(4)))
    }

    /** Role report; the sign carries the uid the game holds for this token (its small account, or the account) */
    private fun pushRole(r: Req): Any {
        val s = session(r)
        val d = body(r)
        val signed = listOf(s.smallUid, s.uid).filter { it.isNotEmpty() }.any {
            val app = apps[d.at("appid")] ?: throw Refuse("应用不存在")
            md5(it + d.at("charid") + d.at("level") + d.at("power") + app.loginKey) == d.at("sign")
        }
        if (!signed) throw Refuse("签名错误")
        val roles = account(s.uid).roles
        roles.removeAll { it["appid"] == d.at("appid") && it["serverid"] == d.at("serverid") && it["charid"] == d.at("charid") }
        roles.add(d - "sign" + ("uid" to s.smallUid.ifEmpty { s.uid }))
        return ok("上传成功")
    }

    private fun userCoin(r: Req): Any {
        val a = accountOfAesUid(r)
        return mapOf("code" to "1", "message" to "获取成功", "coin" to a.coin, "point" to a.point)
    }

    private fun postPackName(r: Req): Any {
        account(r["uid"])
        postedPackNames.add(mapOf("uid" to r["uid"], "androidid" to r["androidid"], "packname" to r["packname"]))
        return ok("提交成功")
    }

    // ---- small accounts ----

    private fun smallsOf(uid: String, appid: String) = smalls.values.filter { it.pid == uid && it.appid == appid }

    private fun addSmallFor(uid: String, appid: String, name: String): Small {
        val s = Small((nextSmallUid++).toString(), uid, appid, name)
        smalls[s.uid] = s
        return s
    }

    /** Lists the account's small accounts in this game; the first listing makes one */
    private fun smallList(r: Req): Any {
        account(r["uid"])
        if (!apps.containsKey(r["appid"])) throw Refuse("应用不存在")
        if (smallsOf(r["uid"], r["appid"]).isEmpty()) addSmallFor(r["uid"], r["appid"], "小号1")
        val list = smallsOf(r["uid"], r["appid"]).map { mapOf("pid" to it.pid, "uid" to it.uid, "user_name" to it.name, "changer" to 1) }
        return page(list, 1, 1000)
    }

    private fun addSmall(r: Req): Any {
        account(r["uid"])
        if (!apps.containsKey(r["appid"])) throw Refuse("应用不存在")
        val name = r["user_name"].trim()
        if (name.isEmpty()) throw Refuse("小号名不能为空")
        if (smallsOf(r["uid"], r["appid"]).any { it.name == name }) throw Refuse("小号名已存在")
        addSmallFor(r["uid"], r["appid"], name)
        return ok("添加成功")
    }

    private fun updateSmallName(r: Req): Any {
        val s = smalls[r["uid"]]
        if (s == null || s.pid != r["pid"]) throw Refuse("小号不存在")
        val name = r["user_name"].trim()
        if (name.isEmpty()) throw Refuse("小号名不能为空")
        if (smallsOf(s.pid, s.appid).any { it.name == name && it !== s }) throw Refuse("小号名已存在")
        s.name = name
        return ok("修改成功")
    }

    private fun chooseSmall(r: Req): Any {
        checkSign(r["appid"], r["sign"], r["uid"], r["appid"])
        val s = smalls[r["uid"]]
        if (s == null || s.appid != r["appid"]) throw Refuse("小号不存在")
        val a = account(s.pid)
        val token = newToken(a.uid, s.uid)
        return ok(
            "选择成功", mapOf(
                "is_shiming" to (if (a.idCard.isEmpty()) 0 else 1), "pid" to a.uid, "sessionid" to token, "uid" to s.uid,
                "icon" to a.head, "admin_name" to a.userName, "reg_type" to a.regType, "is_huiyuan" to "0", "is_qun" to "0",
                "group_id" to data["group_id"].asString.replace("{appid}", s.appid), "kefu" to data["kefu_id"].asString,
                "news" to (if (data.getAsJsonArray("announcement").size() > 0) "1" else "0"),
                "nick_name" to a.nickName, "token" to token, "password" to a.password,
                "shiming_status" to data["anti_addiction"].asInt, "real_age" to (if (a.idCard.isNotEmpty() && adult(a.idCard)) 1 else 0),
                "huanxin" to data["huanxin"].asInt, "has_new" to (if (unread(a)) "1" else "0")
            )
        )
    }

    // ---- gifts, coupons, content ----

    /** Each user gets one code of a gift: the next from its pool, the same one when asked again */
    private fun getGift(r: Req): Any {
        val a = account(session(r).uid)
        val g = data.getAsJsonArray("gifts").map { it.asJsonObject }.firstOrNull { it["id"].asString == r["id"] }
            ?: throw Refuse("礼包不存在")
        val key = "${r["id"]}/${a.uid}"
        giftClaims[key]?.let { return ok("您已领取过该礼包", mapOf("card_no" to it, "meth" to g["meth"].asString)) }
        val code = giftCodes[r["id"]]!!.removeFirstOrNull() ?: throw Refuse("礼包已领完")
        giftClaims[key] = code
        return ok("领取成功", mapOf("card_no" to code, "meth" to g["meth"].asString))
    }

    private fun coupons(r: Req): Any {
        val a = account(session(r).uid)
        val list = data.getAsJsonArray("coupons").map {
            it.asJsonObject.deepCopy().apply { addProperty("num", if (this["id"].asString in a.coupons) "0" else "1") }
        }
        return page(list, 1, 1000)
    }

    private fun getCoupon(r: Req): Any {
        val a = account(session(r).uid)
        if (data.getAsJsonArray("coupons").none { it.asJsonObject["id"].asString == r["id"] }) throw Refuse("代金券不存在")
        if (!a.coupons.add(r["id"])) throw Refuse("您已领取过该代金券")
        return ok("领取成功")
    }

    private fun kaifu(r: Req): Any {
        val list = data.getAsJsonArray("kaifu")
        return if (list.size() == 0) mapOf("code" to 0, "message" to "暂无开服信息", "data" to JsonArray())
        else mapOf("code" to 1, "message" to "获取成功", "data" to list)
    }

    private fun announcement(r: Req): Any {
        val list = data.getAsJsonArray("announcement")
        return if (list.size() == 0) mapOf("code" to 0, "message" to "暂无公告", "data" to JsonArray())
        else mapOf("code" to 1, "message" to "获取成功", "data" to list)
    }

    private fun news(r: Req): Any {
        val p = r["p"].toIntOrNull() ?: 1
        val page = page(data.getAsJsonArray("news").toList(), p, 10)
        return ok("获取成功", mapOf("p" to p, "max_p" to page["max_p"], "list" to page["list"]))
    }

    private fun newsDetail(r: Req): Any {
        val news = (data.getAsJsonArray("news").firstOrNull { it.asJsonObject["id"].asString == r["id"] } ?: throw Refuse("资讯不存在")).asJsonObject.deepCopy()
        news.addProperty("content", Base64.getEncoder().encodeToString(news["content"].asString.toByteArray())) // the SDK decodes it
        return ok("获取成功", news)
    }

    private fun messages(r: Req): Any {
        val a = accountOfAesUid(r)
        val list = data.getAsJsonArray("messages").map {
            it.asJsonObject.deepCopy().apply { addProperty("read", if (this["id"].asString in a.readMessages) "1" else "0") }
        }
        return mapOf("code" to 1, "message" to "获取成功", "data" to list, "p" to 1, "max_p" to 1)
    }

    private fun messageRead(r: Req): Any {
        val a = accountOfAesUid(r)
        if (data.getAsJsonArray("messages").none { it.asJsonObject["id"].asString == r["id"] }) throw Refuse("消息不存在")
        a.readMessages.add(r["id"])
        return ok("已读")
    }

    /** Marks all read: code 1 when there were unread ones, 0 when none */
    private fun messagesReadAll(r: Req): Any {
        val a = accountOfAesUid(r)
        if (!unread(a)) return mapOf("code" to 0, "message" to "暂无未读消息")
        data.getAsJsonArray("messages").forEach { a.readMessages.add(it.asJsonObject["id"].asString) }
        return ok("已全部标记为已读")
    }

    private fun invite(r: Req): Any {
        val a = account(r["uid"])
        val share = content("share")
        val code = "K${a.uid}"
        return ok(
            "获取成功", mapOf(
                "coin" to a.coin, "points" to a.point, "invite_code" to code,
                "num" to accounts.values.count { it.memberId == code }.toString(),
                "link" to share["link"].asString + "?code=" + code, "qrcode" to share["qrcode"].asString,
                "title" to share["title"].asString, "content1" to share["content1"].asString
            )
        )
    }

    // ---- wallet, orders, pay ----

    private fun wallet(r: Req): Any {
        val a = account(session(r).uid)
        return ok("获取成功", mapOf("coin" to a.coin, "bind" to a.bind, "face" to a.head))
    }

    /** Pay history of the token's account in this game, newest first; the home one filters by small account and dates */
    private fun payHistory(r: Req): Any {
        val s = session(r)
        val day = 24 * 3600 * 1000L
        val start = r["start"].toLongOrNull()
        val end = r["end"].toLongOrNull()
        val list = orders.filter {
            it.pid == s.uid && it.appid == r["appid"] &&
                (r["small_uid"].isEmpty() || it.uid == r["small_uid"]) &&
                (start == null || it.time >= start) && (end == null || it.time < end + day)
        }.sortedByDescending { it.time }
        val p = maxOf(r["p"].toIntOrNull() ?: 1, 1)
        val page = page(list.map { orderBean(it) }, p, 6)
        val money = list.filter { it.paid }.fold(BigDecimal.ZERO) { sum, o -> sum + BigDecimal(o.amount) }
        return ok(
            "获取成功", mapOf(
                "p" to p, "max_p" to page["max_p"], "num" to list.size.toString(),
                "money" to money.toPlainString(), "list" to page["list"]
            )
        )
    }

    private fun orderBean(o: Order) = mapOf(
        "oid" to o.oid, "money" to o.amount, "payment" to "H5支付",
        "order_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(o.time)),
        "icon" to data["pay_icon"].asString, "status" to (if (o.paid) "已支付" else "未支付")
    )

    @Synchronized
    private fun payStatus(oid: String): Map<String, Any?> {
        val o = orders.firstOrNull { it.oid == oid } ?: return mapOf("code" to 0, "message" to "订单不存在")
        return mapOf("code" to 1, "message" to (if (o.paid) "已支付" else "未支付"), "data" to (if (o.paid) 1 else 0))
    }

    /** The H5 pay page KyzhPayActivity opens: checks the sign, makes (or finds) the order, shows it unpaid */
    @Synchronized
    private fun payPage(f: Map<String, String>): String {
        val q = Req(f)
        val refusal = when {
            !apps.containsKey(q["appid"]) -> "应用不存在"
            md5(q["uid"] + q["appid"] + q["serverid"] + q["amount"]) != q["sign"] -> "签名错误"
            (q["amount"].toBigDecimalOrNull()?.signum() ?: 0) <= 0 -> "金额错误"
            smalls[q["uid"]] == null && accounts[q["uid"]] == null -> "用户不存在"
            else -> null
        }
        if (refusal != null) return html("支付失败", "<p>$refusal</p>")
        val o = orders.firstOrNull { it.appid == q["appid"] && it.cpOrderId.isNotEmpty() && it.cpOrderId == q["cporderid"] }
            ?: Order(
                SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + (nextOrder++).toString().padStart(4, '0'),
                q["cporderid"], q["appid"], q["uid"], smalls[q["uid"]]?.pid ?: q["uid"],
                q["amount"], q["serverid"], q["extinfo"], System.currentTimeMillis()
            ).also { orders.add(it) }
        return html(
            "订单支付", """
            <p>订单号：${esc(o.oid)}</p><p>区服：${esc(o.serverId)}</p><p>金额：<b>￥${esc(o.amount)}</b></p>
            <p id="st">状态：${if (o.paid) "已支付" else "未支付"}</p>
            <button onclick="check()">我已完成支付</button>
            <button onclick="alert('领取代金券')">领取代金券</button>
            <button onclick="if(window.H5Pay)H5Pay.goPayPage()">充值平台币</button>
            <script>
            alert('order${o.oid}');
            function check(){var x=new XMLHttpRequest();x.open('GET','?ct=h5pay&ac=status&oid=${o.oid}');
            x.onload=function(){var r=JSON.parse(x.responseText);if(r.data==1){alert('支付成功')}else{document.getElementById('st').innerText='状态：'+r.message}};x.send()}
            </script>"""
        )
    }

    private fun noticePage(): String = html("公告", data.getAsJsonArray("announcement").joinToString("") {
        val a = it.asJsonObject
        "<h4>${esc(a["title"].asString)}</h4><p>${esc(a["content"].asString)}</p>"
    })

    private fun html(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
            "<title>$title</title><style>body{font-family:sans-serif;margin:16px}button{display:block;margin:8px 0;width:100%;padding:10px}</style>" +
            "</head><body><h3>$title</h3>$body</body></html>"

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")

    /** Pictures the content names under static/: a plain square in a colour of the name */
    private fun picture(path: String): ByteArray {
        val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(path.hashCode() and 0xFFFFFF)
        g.fillRect(0, 0, 48, 48)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun readDataFile(): String {
        KyzhServer::class.java.getResourceAsStream(DATA_FILE)?.use { return it.readBytes().toString(Charsets.UTF_8) }
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null) {
            val f = File(dir, "stubs/com/tellerel/server/$DATA_FILE")
            if (f.isFile) return f.readText()
            dir = dir.parentFile
        }
        throw IllegalStateException("$DATA_FILE not found on the classpath nor under stubs/")
    }

    private companion object {
        const val DATA_FILE = "kyzh-server-data.json"
        const val RESET_SIGN_KEY = "YOUR_SIGN_KEY"
    }
}
