package com.ypx.envsteward.data.bus

/**
 * 登录成功的回调
 */
data class LoginSucceed(
    var type : Boolean
)
