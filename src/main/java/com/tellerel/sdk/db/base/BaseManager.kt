/*
 * Every subclass shares one SQLiteOpenHelper held in the companion object and reaches the writable
 * database through db. initOpenHelper must therefore run before any access, or helper!! throws.
 */
package com.tellerel.sdk.db.base

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tellerel.sdk.db.ChatDbManager

/**
 * 数据库管理基类：持有SDK聊天数据库（系统SQLite），Application启动时先调用initOpenHelper
 */
abstract class BaseManager {

    companion object {
        private const val DB_NAME = "kyzh_chat.db"
        private const val DB_VERSION = 1
        private var helper: SQLiteOpenHelper? = null

        /**
         * 初始化数据库
         */
        @JvmStatic
        fun initOpenHelper(context: Context) {
            if (helper == null) {
                // Keeps the application context, not an Activity, in the process-wide helper.
                helper = OpenHelper(context.applicationContext ?: context)
            }
        }
    }

    protected val db: SQLiteDatabase
        get() = helper!!.writableDatabase

    private class OpenHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(ChatDbManager.CREATE_TABLE)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // An upgrade drops and rebuilds the chat table, losing its stored messages.
            db.execSQL("DROP TABLE IF EXISTS " + ChatDbManager.TABLE)
            onCreate(db)
        }
    }
}
