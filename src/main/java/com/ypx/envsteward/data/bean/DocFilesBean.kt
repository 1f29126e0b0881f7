/*
 * Attached image or video entry with the server URL, a local cache path, and two UI flags for
 * reselection and the close mark.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

class DocFilesBean : BaseRequestBean() {
    override fun getBean() = this

    var name :String?=null
    var type :String?=null //图片或者视频，这里对应图片:IMAGE,视频:VIDEO
    var typeFlag :String ="0" //图片或者视频标志位字段，默认为0:可以重新选择，1为只能查看
    var showCloseFlag :Boolean  = false //X号标志位，默认为false:不显示。true为显示
    var url :String?=null //返回的图片视频路径
    /**
     * id and localPath default to empty strings rather than null.
     */
    var id :String =""
    var localPath :String =""//本地缓存的地址
}
