/*
 * Provides the encryption and signing helpers for requests. aesEcb and aesEcbDecode convert
 * between text and Base64 AES ciphertext under the fixed AES_KEY. md5 gives a lowercase hex
 * digest, httpSign hashes the joined parts plus KyzhSpDatas.LOGIN_KEY, and getTime and time give
 * Unix seconds as text.
 */
package com.tellerel.sdk.utils

import android.util.Base64
import com.tellerel.sdk.data.KyzhSpDatas
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** 与服务器约定的 AES 密钥（16 字节，AES-128） */
const val AES_KEY = "tellerelKyzh2024"

private fun aesCipher(mode: Int): Cipher =
    Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
        init(mode, SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES"))
    }

/** AES/ECB/PKCS5Padding 加密，返回 Base64 文本 */
fun aesEcb(content: String): String =
    Base64.encodeToString(aesCipher(Cipher.ENCRYPT_MODE).doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

/** aesEcb 的解密：Base64 文本 → 明文 */
fun aesEcbDecode(content: String): String =
    String(aesCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP)), Charsets.UTF_8)

/** 32 位小写 md5 */
fun md5(content: String): String =
    MessageDigest.getInstance("MD5").digest(content.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

@JvmName("md5Of")
fun String.md5(): String = md5(this)

/** 请求签名：各参数依次拼接，再接登录密钥，取 md5 */
fun httpSign(vararg parts: String): String = md5(parts.joinToString("") + KyzhSpDatas.LOGIN_KEY)

/** 当前 Unix 时间（秒） */
fun getTime(): String = (System.currentTimeMillis() / 1000).toString()

val time: String
    @JvmName("currentTime") get() = getTime()
