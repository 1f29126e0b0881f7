/*
 * Data holder for one node of a nested choice tree.
 */
package com.ypx.envsteward.data.bean

import com.ypx.envsteward.base.BaseRequestBean

/**
 * 多级选项（排口类型、镇街）：label 显示，value 为提交的值，叶子的 children 为空
 */
class MultipleChoiceBean : BaseRequestBean() {
    override fun getBean() = this

    var label: String? = null
    var value: String? = null
    /**
     * Defaults to an empty list, so a node built without children is a leaf.
     */
    var children: MutableList<MultipleChoiceBean> = ArrayList()
}
