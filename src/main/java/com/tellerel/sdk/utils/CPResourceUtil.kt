/*
 * Resolves resource ids from resource names at runtime, so callers can use layouts, views, strings
 * and other resources without R constants at compile time. Most lookups use getIdentifier against
 * the application instance's package, while getAnimId uses the context it is given. The two
 * styleable helpers instead read fields of the package's generated R classes by reflection.
 */
package com.tellerel.sdk.utils

import android.content.Context
import com.tellerel.sdk.KyzhApplication

object CPResourceUtil {

    fun getAnimId(context: Context, resName: String?): Int {
        // getIdentifier returns 0 when no resource of that name and type exists. Every lookup in
        // this object therefore yields 0 for a missing name rather than throwing.
        return context.resources.getIdentifier(resName, "anim", context.packageName)
    }

    /**
     * 根据资源名称获取array类型资源id
     */
    fun getArrayId(name: String?): Int {
        return KyzhApplication.instance().resources.getIdentifier(name, "array", KyzhApplication.instance().packageName)
    }

    /**
     * 根据资源名称获取color类型资源id
     */
    fun getColorId(name: String?): Int {
        return KyzhApplication.instance().resources.getIdentifier(name, "color", KyzhApplication.instance().packageName)
    }

    /**
     * 根据资源名称获取drawable类型资源id
     */
    fun getDrawableId(name: String?): Int {
        return KyzhApplication.instance().resources.getIdentifier(name, "drawable", KyzhApplication.instance().packageName)
    }

    /**
     * 根据资源名称获取id类型资源id
     */
    fun getId(name: String?): Int {
        return KyzhApplication.instance().resources.getIdentifier(name, "id", KyzhApplication.instance().packageName)
    }

    /**
     * 根据资源名称获取layout类型资源id
     */
    fun getLayoutId(name: String?): Int {
        return KyzhApplication.instance().resources.getIdentifier(name, "layout", KyzhApplication.instance().packageName)
    }

    /**
     * 根据资源名称获取mipmap类型资源id
     */
    fun getMipMapId(name: String?): Int {
        return KyzhApplication.instance().resources.getIdentifier(name, "mipmap", KyzhApplication.instance().packageName)
    }

    /**
     * 根据资源名称获取string类型资源id
     */
    fun getStringId(name: String?): Int {
        return KyzhApplication.instance().resources.getIdentifier(name, "string", KyzhApplication.instance().packageName)
    }

    /**
     * 根据资源名称获取style类型资源id
     */
    fun getStyleId(name: String?): Int {
        return KyzhApplication.instance().resources.getIdentifier(name, "style", KyzhApplication.instance().packageName)
    }

    /**
     * 获取styleable中属性的id
     * @param styleableName  属性名称
     * @return
     */
    fun getStyleableFieldId(styleableName: String): Int {
        // For package a.b this names the class a.b.R.
        val rName = KyzhApplication.instance().packageName + ".R"
        try {
            val r = Class.forName(rName)
            // The loop scans the nested classes of R and looks only inside the one named
            // styleable.
            for (clazz in r.classes) {
                if (clazz.simpleName == "styleable") {
                    for (field in clazz.fields) {
                        if (field.name == styleableName) {
                            // The field is static, so it is read with a null receiver, and the
                            // first matching field wins. If the name denotes an attribute array
                            // rather than an index, the Int cast throws and the catch below turns
                            // that into 0.
                            return field.get(null) as Int
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // A missing R class, a missing field or a failed cast all end here with 0.
        return 0
    }

    fun getStyleableIntArray(name: String): IntArray {
        try {
            // The escaped $ forms the binary name a.b.R$styleable, which Class.forName needs for a
            // nested class.
            val rName = KyzhApplication.instance().packageName + ".R\$styleable"
            val r = Class.forName(rName)
            for (field in r.fields) {
                if (field.name == name) {
                    // If the name is an attribute index (an Int), this cast fails and the method
                    // returns an empty array.
                    return field.get(null) as IntArray
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        // On any failure callers get a zero-length array, never null.
        return IntArray(0)
    }

}
