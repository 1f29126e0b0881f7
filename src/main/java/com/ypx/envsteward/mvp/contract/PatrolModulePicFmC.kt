/*
 * Defines the contract for a fragment whose presenter is given project, patrol and module ids as
 * Strings and loads PatrolPicBean data by a flag. The view shows that data with an Int type, a
 * no-data tip or a loading state.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.PatrolPicBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PatrolModulePicFmC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun noDataTip()
        /**
         * The Int type is passed together with the list.
         */
        fun showData(type: Int, pjData: List<PatrolPicBean>)
    }

    interface IPresenter : IPresenterContract {

        /**
         * Takes a list position as an Int.
         */
        fun changeClick(position: Int)
        fun getDateList(): List<PatrolPicBean>
        fun setProjectId(projectId: String)
        fun setPatrolId(patrolId: String)
        fun setModuleId(moduleId: String)
        /**
         * The flag is a non-null String.
         */
        fun getModulePic(strFlag: String)
    }
}
