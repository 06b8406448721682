/*
 * Holds a role's name, id, level, power and server details. When UserInfoListener success supplies
 * the uid, it uploads them through UserRequest.pushRoleInfo. Errors go straight to the
 * PushRoleListener.
 */
package com.tellerel.sdk.init

import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.listener.PushRoleListener
import com.tellerel.sdk.listener.UserInfoListener

class RoleInfoUploader(private val roleName: String, private val charId: String, private val level: String, private val power: String, private val serverId: String, private val serverName: String, private val listener: PushRoleListener) : UserInfoListener {
    override fun error(err: String) {
        listener.error(err)
    }

    override fun success(uid: String) {
        UserRequest.pushRoleInfo(uid, roleName, charId, level, power, serverId, serverName, listener)
    }
}
