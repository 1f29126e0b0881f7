package com.ypx.envsteward.util.map

import android.graphics.drawable.Drawable

/**
 * 聚合点的背景样式
 */
interface ClusterRender {
    /** 含 clusterNum 个点的聚合点背景；null 时用默认圆 */
    fun getDrawAble(clusterNum: Int): Drawable?
}
