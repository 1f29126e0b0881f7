/*
 * Specifies the contract for a summary screen: the presenter takes screen size and an Intent,
 * loads a nullable SummaryBean, edits six text fields, and manages pictures and two sign pictures.
 * A HashMap from Int to FloatArray is filled through putMap with a RecyclerView.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.SummaryBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract
import java.util.HashMap

interface CpPatrolSummaryActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        /**
         * SummaryBean is nullable, so the view must cope with no summary.
         */
        fun showSummaryData(summaryBean: SummaryBean?)
        fun setTitleName(titleName: String)
        fun setPicData(picList: List<PicFilesBean>)
        fun refreshAdapter()
    }

    interface IPresenter : IPresenterContract {
        /**
         * Takes width and height as two Ints.
         */
        fun setWH(screenWidth: Int, screenHeight: Int)
        fun setIntentData(intent: Intent)
        fun getSummary()
        fun clickSave()
        fun clickEdit()
        fun clickDelete(typeFlag: String, fileId: String, name: String)
        /**
         * picFilesBean is nullable, so a call may pass a flag alone.
         */
        fun changeAddPicButton(flag: String, picFilesBean: PicFilesBean?)
        fun getUrl(): List<PicFilesBean>
        fun upChangeData()
        /**
         * Takes six non-null Strings in a fixed order; swapping two arguments would store the
         * value under the wrong field.
         */
        fun setNewEditData(
            editDate: String,
            editComprehensivMonitor: String,
            editMonitorOpinion: String,
            editMonitorConclusion: String,
            editInspectorSerialNumber: String,
            editPwxkzCompanyDuty: String
        )
        /**
         * Keys are Ints and values are FloatArrays.
         */
        fun getMap(): HashMap<Int, FloatArray>
        /**
         * The value argument is an Int, not a FloatArray, and comes with a RecyclerView.
         */
        fun putMap(key: Int, value: Int, recyclerView: RecyclerView)
        /**
         * Takes a flag String and a PicFilesBean; getPic1 and getPic2 each return a non-null
         * PicFilesBean.
         */
        fun setSignPic(flagFile: String,docFilesBean: PicFilesBean)
        fun getPic1():PicFilesBean
        fun getPic2():PicFilesBean
    }
}
