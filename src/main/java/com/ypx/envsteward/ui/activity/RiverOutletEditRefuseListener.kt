package com.ypx.envsteward.ui.activity

import com.ypx.envsteward.dialog.DialogUtils

// Passes the entered refusal advice on to the presenter as a failed check
class RiverOutletEditRefuseListener(private val clickListener: RiverOutletEditClickListener) : DialogUtils.Refuse {
    override fun putAdvice(advice: String) {
        // This always passes false, so this path records only a refusal. The advice text is
        // forwarded unchanged.
        clickListener.activity.presenter.check(false, advice)
    }
}
