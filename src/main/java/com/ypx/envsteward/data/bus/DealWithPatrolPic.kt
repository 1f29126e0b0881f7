package com.ypx.envsteward.data.bus

import com.ypx.envsteward.data.bean.PatrolPicBean

/**
 * 处理巡查图片bean
 */
data class DealWithPatrolPic(
    var picBean: PatrolPicBean
)
