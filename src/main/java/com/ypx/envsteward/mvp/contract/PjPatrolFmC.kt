/*
 * Pairs a view contract for a CheckBean list, a loading flag and an add-succeeded callback with a
 * presenter contract that exposes mutable projectId and titleName properties.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.CheckBean
import com.ypx.envsteward.data.bean.DocFilesBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PjPatrolFmC {
    interface IView : IViewContract {
        fun showInfo(infoList: List<CheckBean>)
        fun loadingDialog(b: Boolean)
        fun addSucceed()
    }
    interface IPresenter : IPresenterContract {
        /** 数据列表  */
        fun getPjInfoData()
        var projectId: String
        var titleName: String
        /**
         * Takes a DocFilesBean, while setChoicePatrolId and deletePatrol each take a patrol id as
         * a String.
         */
        fun addFile(file: DocFilesBean)
        fun setChoicePatrolId(patrolId:String)
        fun  deletePatrol(patrolId:String)
    }
}
