/*
 * Backs Kotlin properties with one shared SharedPreferences file. init opens it once; then each
 * delegate reads and writes its own key, picking the typed getter from its default and the typed
 * putter from the new value.
 */
package com.tellerel.sdk.utils.atools

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托: var x by APreference(key, 默认值)
 * 支持 String、Boolean、Int、Long，键不存在时返回默认值
 */
class APreference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        /**
         * Must be set by init before any property is read or written; otherwise lateinit access
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var sp: SharedPreferences

        /** 打开保存数据的 SharedPreferences 文件，Application 中调用 */
        fun init(context: Context, name: String) {
            // Uses the application context, so the stored reference does not keep an activity
            // alive.
            sp = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is String -> sp.getString(key, default)
        is Boolean -> sp.getBoolean(key, default)
        is Int -> sp.getInt(key, default)
        is Long -> sp.getLong(key, default)
        else -> throw IllegalArgumentException("APreference 不支持的类型")
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = sp.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("APreference 不支持的类型")
        }
        // apply writes to disk asynchronously; reads see the new value at once.
        editor.apply()
    }
}
