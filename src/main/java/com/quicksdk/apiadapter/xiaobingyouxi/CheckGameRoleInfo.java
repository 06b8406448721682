/*
 * Validates role info before it is reported. Null fails at once; otherwise each of five string
 * fields is checked and every empty one is logged, and the result is true only if all five are
 * non-empty.
 */
package com.quicksdk.apiadapter.xiaobingyouxi;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * <h1>角色信息检查</h1>
 * 上报角色前检查游戏传入的角色信息，缺少的字段打印出来
 *
 */
public class CheckGameRoleInfo {

    private static String tag = ActivityAdapter.tag;

    /**
     * 检查角色信息
     *
     * @param gameRoleInfo 游戏传入的角色信息
     * @return 必填字段是否齐全
     */
    public static boolean setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        if (gameRoleInfo == null) {
            Log.e(tag, "gameRoleInfo is null");
            return false;
        }
        // Using &= rather than && checks and logs every field even after one fails, so an empty
        // serverID and an empty gameRoleLevel give two log lines.
        boolean complete = check("serverID", gameRoleInfo.getServerID());
        complete &= check("serverName", gameRoleInfo.getServerName());
        complete &= check("gameRoleName", gameRoleInfo.getGameRoleName());
        complete &= check("gameRoleID", gameRoleInfo.getGameRoleID());
        complete &= check("gameRoleLevel", gameRoleInfo.getGameRoleLevel());
        return complete;
    }

    private static boolean check(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            Log.e(tag, "setGameRoleInfo: " + name + " is empty");
            return false;
        }
        return true;
    }
}
