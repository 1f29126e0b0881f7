package com.ypx.envsteward.ui.activity

import android.view.View
import com.ypx.envsteward.dialog.DialogUtils

// Opens the refusal dialog for the outlet being edited
class RiverOutletEditClickListener(val activity: RiverOutletEditAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Each click builds a fresh refuse listener tied to this listener's activity.
        DialogUtils.refuseOutletDialog(activity, RiverOutletEditRefuseListener(this)).show()
    }
}
