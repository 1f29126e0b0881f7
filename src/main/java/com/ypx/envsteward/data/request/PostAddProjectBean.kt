/*
 * Data class request body whose five string fields are all required at construction. getBean
 * returns the instance itself.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

data class PostAddProjectBean(
    var projectId :String,
    var name :String,  /*项目名称*/
    var Introduction: String,  /*项目简介*/
    var comment:String,/*评论*/
    var picFile:String /*图片文件*/
) :BaseRequestBean(){
    override fun getBean(): BaseRequestBean =this
}
