/*
 * Pairs a report view contract with a presenter contract. The presenter reads an Intent, records a
 * picture and a module id, loads all PatrolModelBean entries and generates a report.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.data.bean.PatrolModelBean
import com.ypx.envsteward.data.bean.PatrolPicBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PatrolReportActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun  setTitleName(titleName:String)
        fun showDataList(dataList: List<PatrolModelBean>)
        /**
         * Receives a FilesBean together with a patrol id and a patrol name, both as non-null
         * String.
         */
        fun openData(filesBean:FilesBean,patrolid:String,patrolname:String)
        fun  refreshData()
    }
    interface IPresenter : IPresenterContract {
        fun setIntentData(intent: Intent)
        fun setPic(picBean:PatrolPicBean)
        fun setModuleId(moduleid:String)
        fun getAllModel()
        fun getProjectId():String
        fun generateReport()
    }
}
