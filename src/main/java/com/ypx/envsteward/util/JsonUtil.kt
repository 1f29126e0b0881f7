/*
 * Keeps one shared Gson, built with NullStringToEmptyAdapterFactory registered, and uses it to
 * parse JSON strings into a given class; genericType supplies a Type for generic targets.
 */
package com.ypx.envsteward.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.util.gson.NullStringToEmptyAdapterFactory
import java.lang.reflect.Type

object JsonUtil {
    var gson: Gson? = null

    init {
        if (gson == null) {
            gson = GsonBuilder()
                    .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory<Any>())
                    .create()
        }
    }

    fun initGson(): JsonUtil {
        // Builds only while gson is null, so a Gson assigned by callers is kept.
        if (gson == null) {
            gson = GsonBuilder()
                    .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory<Any>())
                    .create()
        }
        return this
    }

    /**
     * 将json格式转换成所需要的格式
     */
    fun <T> GsonToBean(gsonString: String?, cls: Class<T>): T {
        var bean: T
        initGson()
        bean = gson!!.fromJson(gsonString, cls)
        return bean
    }

    /**
     * 返回泛型参数 T 对应的 Type
     */
    inline fun <reified T> genericType(): Type {
        // The anonymous subclass captures the reified T, so type arguments like List<String>
        // survive erasure.
        return object : TypeToken<T>() {
        }.type
    }
}
