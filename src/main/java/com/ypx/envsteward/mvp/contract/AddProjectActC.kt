/*
 * Pairs a view that can be filled from a ProjectBean with a presenter that keeps one PicFilesBean
 * through getPic and setPic. The presenter reads an id from an Intent and submits three text
 * fields.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.ProjectBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface AddProjectActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun addSucceed()
        fun setOldData(project: ProjectBean)
        fun setTitle(projectid: String)
    }

    interface IPresenter : IPresenterContract {
        /**
         * Takes the whole Intent rather than an id string.
         */
        fun setPj_id(intent : Intent)
        fun getPic():PicFilesBean
        fun setPic(picFilesBean: PicFilesBean)
        fun getEditPj():String
        fun getFlag():String

        /**
         * Every field is a non-null String, so empty input reaches the presenter as an empty
         * string.
         */
        fun addProject(name: String, introduction: String, comment: String)
    }
}
