/*
 * Sends each choice from the DialogUtils.NextOperation menu to the activity held by outer. Edit
 * and the two save variants call the activity's click handlers, and pass and refuse both go to
 * presenter.check.
 */
package com.ypx.envsteward.ui.activity

import com.ypx.envsteward.dialog.DialogUtils

class EditOptionsListener(private val outer: ZengOutletEditActSaveListener) : DialogUtils.NextOperation {


    override fun edit() {
        outer.activity.clickEdit()
    }

    override fun save() {
        outer.activity.clickSave(false)
    }

    override fun saveAndSubmit() {
        outer.activity.clickSave(true)
    }

    override fun pass() {
        // Passing sends a true result with empty advice.
        outer.activity.presenter.check(true, "")
    }

    override fun refuse() {
        // The false check runs only after the refuse dialog hands back the typed advice.
        DialogUtils.refuseOutletDialog(outer.activity,object : DialogUtils.Refuse{
            override fun putAdvice(advice: String) {
                outer.activity.presenter.check(false,advice)
            }
        }).show()
    }

    override fun otherSave() {
        outer.activity.presenter.initOtherData("0")
        outer.activity.clickEdit()
    }
}
