/*
 * Wraps an image URL in a GlideUrl whose headers carry an Authorization bearer value built from
 * the current SessionManager token; it throws if the session or its token is null.
 */
package com.ypx.envsteward.util.glideUtil

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.ypx.envsteward.manager.SessionManager

/**
 * glide图片请求带上token请求头
 */
object MyGlideUrl {

    fun tokenPicUrl(url: String): GlideUrl {
        return GlideUrl(
            url,
            LazyHeaders.Builder()
                .addHeader("Authorization", "Bearer " + SessionManager.getDefault()!!.token!!.token)
                .build()
        )
    }
}
