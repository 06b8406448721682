/*
 * Keeps the SDK's settings and session values as properties of a single object. Each property
 * hands its reads and writes to an APreference made from a string key and a default value. The
 * default's type fixes the property's type, so Boolean, Int, Long and String entries all go
 * through the same delegate. Callers just read or assign the properties, with no required call
 * order.
 */
package com.tellerel.sdk.data

import com.tellerel.sdk.utils.atools.APreference

object KyzhSpDatas {

    /**
     * Keys are matched by string, not by declaration order. This entry uses "27" while the
     * following entries start again from "1", and every key in the object is distinct.
     */
    var USER_ICON by APreference("27", "http://api.sample-games.example/static/sdk/head.png")
    var floatViewShow by APreference("1", false)
    var APP_ID by APreference("2", "")
    var LOGIN_KEY by APreference("3", "")
    var PAY_PEY by APreference("4", "")
    var TOKEN by APreference("5", "")
    var IDCARD_VERIFY by APreference("6", false)
    var CHANNEL_ID by APreference("7", "")                //渠道id
    var ANDROID_ID by APreference("8", "")                    //设备唯一标识
    var GUEST_USERNAME by APreference("9", "")
    var GUEST_PASSWORD by APreference("10", "")
    var STATUS_BAR by APreference("11", 0)
    var UID by APreference("12", "")
    var isKeepLogin by APreference("13", false)
    /**
     * Because it delegates to a property reference, keepLogin is an alias: reading or writing it
     * reads or writes isKeepLogin. On the JVM both setters would compile to setKeepLogin, so this
     * setter is renamed.
     */
    @set:JvmName("setKeepLoginValue") var keepLogin by ::isKeepLogin    //KyzhLib 写的 keepLogin 就是 isKeepLogin
    var showVerify by APreference("14", false)
    var AUTHOR by APreference("15", "0")
    var BASEURL by APreference("16", "https://api.sample-games.example")
    var USERNAME by APreference("17", "")                              //用户保存的用户名
    var PASSWORD by APreference("18", "")                              //用户保存的密码
    var PRE_TOKEN by APreference("19", "")                            //之前的程序的token
    var PACKGAE_NAME by APreference("20", "")                        //包名
    var VERSION by APreference("21", "V2.1.5")                        //sdk版本
    var screen by APreference("22", 0)
    /**
     * Uses a separate key from UID above and defaults to the string "0" instead of an empty
     * string.
     */
    var uid by APreference("23", "0")
    var S_uid by APreference("24", "0")
    var sessionid by APreference("25", "0")
    var screenTjh by APreference("26", 0)

    var ADMIN_NAME by APreference("28", "")                          //管理员账号
    var VERIFY_NAME by APreference("29", "")                       //认证的名字
    var VERIFY_NUM by APreference("30", "")                          //认证所使用的的身份证号

    var LOGINWAY by APreference("31", "")                               //登录方式

    var URIPATH by APreference("32", "")

    var ISMEMBER by APreference("33", "")                                //是否是会员

    //环信部分
    var ISJOINGROUP by APreference("34", "")
    var GROUP_ID by APreference("35", "")
    var KEFU_ID by APreference("36", "")
    var ANNOUNCEMENT by APreference("37", "0")

    var USER_NICKNAME by APreference("38", "0")                          //用户昵称
    var USE_HUANXIN by APreference("39", 0)

    var MSG_ID by APreference("40", "")

    var CAN_WRITE_EXTERNAL_STORAGE by APreference("41", true)
    var CAN_RECORD_AUDIO by APreference("42", true)

    var REDPOINTNUM by APreference("43", 0)
    var ANNOUNCECLICK by APreference("44", false)
    var ANNOUNCESIZE by APreference("45", 0)

    var FRISTCLICKVIEW by APreference("46", false)

    var HASNEW by APreference("47", false)
    /**
     * The 0L default makes this a Long property. The last two keys are named strings ending in a
     * number rather than bare numbers.
     */
    var AUTH_INTERVAL by APreference("sdk_auth_interval_48", 0L)
    var SMALL_UID by APreference("small_uid49", "")
}
