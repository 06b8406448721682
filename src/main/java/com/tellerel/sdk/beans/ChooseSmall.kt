/*
 * Holds a flat set of account, session and status fields as mutable properties with no behaviour;
 * flags mix Int and String types.
 */
package com.tellerel.sdk.beans

/**
 * Equality, hashCode, toString and copy all cover the nineteen properties.
 */
data class ChooseSmall(
    var is_shiming: Int,
    var pid: String,
    var sessionid: String,
    var uid: String,
    var icon: String,
    var admin_name: String,
    var reg_type: String,
    var is_huiyuan: String,
    var is_qun: String,
    var group_id: String,
    var kefu: String,
    var news: String,
    var nick_name: String,
    var token: String,
    var password: String,
    var shiming_status: Int,
    var real_age: Int,
    var huanxin: Int, //聊天云账号
    var has_new: String,
)
