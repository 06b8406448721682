/*
 * Keeps group-chat messages in one SQLite table and reads them back ordered by row id, that is, in
 * insertion order. insert and toBean map the same columns as CREATE_TABLE in opposite directions,
 * and loadPages with getPages pages through the rows. The database comes from BaseManager, so
 * initOpenHelper must run first.
 */
package com.tellerel.sdk.db

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import com.tellerel.sdk.db.base.BaseManager

/**
 * 群聊历史消息表：按插入顺序（旧消息在前）存取，分页供下拉加载
 */
class ChatDbManager : BaseManager() {

    companion object {
        const val TABLE = "chat_message"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_name TEXT," +
                "user_head_icon TEXT," +
                "user_content TEXT," +
                "time TEXT," +
                "type INTEGER," +
                "send_state INTEGER," +
                "image_local TEXT," +
                "image_url TEXT," +
                "voice_path TEXT," +
                "voice_time REAL)"
    }

    fun insert(bean: ChatMessageBean): Long {
        val values = ContentValues()
        values.put("user_name", bean.userName)
        values.put("user_head_icon", bean.userHeadIcon)
        values.put("user_content", bean.userContent)
        values.put("time", bean.time)
        values.put("type", bean.type)
        values.put("send_state", bean.sendState)
        values.put("image_local", bean.imageLocal)
        values.put("image_url", bean.imageUrl)
        values.put("voice_path", bean.userVoicePath)
        values.put("voice_time", bean.userVoiceTime)
        // Returns the new row id, or -1 when the insert fails.
        return db.insert(TABLE, null, values)
    }

    fun deleteAll() {
        db.delete(TABLE, null, null)
    }

    fun loadAll(): ArrayList<ChatMessageBean> {
        return query(null)
    }

    /**
     * 第page页（从0开始）的number条消息，页内按时间先后
     */
    fun loadPages(page: Int, number: Int): ArrayList<ChatMessageBean> {
        // The string is SQLite's LIMIT in offset,count form: page 2 with number 20 gives "40,20",
        // the 41st to 60th rows. A page past the end gives an empty list.
        return query("${page * number},$number")
    }

    /**
     * 最后一页的页号（从0开始），即下拉加载时第一次要取的页；没有消息时为0
     */
    fun getPages(number: Int): Long {
        val count = DatabaseUtils.queryNumEntries(db, TABLE)
        // 45 rows with number 20 give (45-1)/20 = 2, the page holding rows 41 to 45. Once rows
        // exist, number must not be 0, or the division throws.
        return if (count == 0L) 0 else (count - 1) / number
    }

    private fun query(limit: String?): ArrayList<ChatMessageBean> {
        val list = ArrayList<ChatMessageBean>()
        // A null limit loads every row.
        val cursor = db.query(TABLE, null, null, null, null, null, "_id ASC", limit)
        // use closes the cursor even if a row fails to map.
        cursor.use {
            while (it.moveToNext()) {
                list.add(toBean(it))
            }
        }
        return list
    }

    private fun toBean(c: Cursor): ChatMessageBean {
        val bean = ChatMessageBean()
        // getColumnIndexOrThrow throws if a name here drifts from CREATE_TABLE.
        bean.userName = c.getString(c.getColumnIndexOrThrow("user_name"))
        bean.userHeadIcon = c.getString(c.getColumnIndexOrThrow("user_head_icon"))
        bean.userContent = c.getString(c.getColumnIndexOrThrow("user_content"))
        bean.time = c.getString(c.getColumnIndexOrThrow("time"))
        bean.type = c.getInt(c.getColumnIndexOrThrow("type"))
        bean.sendState = c.getInt(c.getColumnIndexOrThrow("send_state"))
        bean.imageLocal = c.getString(c.getColumnIndexOrThrow("image_local"))
        bean.imageUrl = c.getString(c.getColumnIndexOrThrow("image_url"))
        bean.userVoicePath = c.getString(c.getColumnIndexOrThrow("voice_path"))
        bean.userVoiceTime = c.getFloat(c.getColumnIndexOrThrow("voice_time"))
        return bean
    }
}
