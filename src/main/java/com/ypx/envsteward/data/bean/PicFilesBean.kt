package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * describe:照片实体
 */
class PicFilesBean : BaseRequestBean() {
    /**
     * These text fields start as empty strings, never null, unlike type and base64.
     */
    var id: String = ""//图片id
    var url: String = ""//url
    var name: String = ""//名称
    var foreverName: String = ""//服务器地址(长)
    var localPath: String = ""//本地地址(关键字)
    var type: String?=null//图片属性


    var base64:String?=null//base64
    /**
     * A String, not an Int, so compare it as text.
     */
    var typeFlag:String="0"//是否为添加图片 0 1 2
    var addButtonFlag:Boolean=false//是否添加按钮
    var showCloseFlag:Boolean=false//是否显示关闭按钮

    override fun getBean(): BaseRequestBean = this
}
