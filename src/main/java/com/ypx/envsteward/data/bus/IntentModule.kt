package com.ypx.envsteward.data.bus

/**
 * 处理登录后的跳转模块
 */
data class IntentModule(
    var int : Int
)
