/*
 * Feedback submission pairing the proposal text with a contact value, both required.
 */
package com.ypx.envsteward.data.request

import com.ypx.envsteward.base.BaseRequestBean

data class PostOpinion(var proposal: String, var contact: String) : BaseRequestBean() {
    override fun getBean(): BaseRequestBean {
        return this
    }
}
