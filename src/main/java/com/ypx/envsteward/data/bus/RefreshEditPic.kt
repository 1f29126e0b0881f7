package com.ypx.envsteward.data.bus

import com.ypx.envsteward.data.bean.PicFilesBean

/**
 * 图片编辑后的回调
 */
data class RefreshEditPic(
    var type:String,
    var position:Int,
    var pic: PicFilesBean
)
