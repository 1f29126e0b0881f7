/*
 * Sets the contract for an editing screen holding an EditCheckBean with picture and document
 * lists. The presenter takes screen size and an Intent, handles save, edit, add and delete of
 * pictures and documents, and keeps an Int-to-FloatArray map filled with a RecyclerView.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.EditCheckBean
import com.ypx.envsteward.data.bean.PicFilesBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract
import java.util.HashMap

interface EditCheckActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun setTitleName(titleName: String)
        /**
         * Documents come as a MutableList, while setPicData takes a read-only List.
         */
        fun setDocData(docList: MutableList<DocFilesBean>)
        fun setPicData(picList: List<PicFilesBean>)
        /**
         * Takes a String, unlike the no-argument refreshAdapter in CpPatrolSummaryActC.
         */
        fun refreshAdapter(str: String)
        /**
         * The bean, pictures and documents arrive together in one call.
         */
        fun showEditCheckData(
            editCheckBean: EditCheckBean,
            picList: MutableList<PicFilesBean>,
            docList: MutableList<DocFilesBean>
        )
    }

    interface IPresenter : IPresenterContract {
        fun setWH(screenWidth: Int, screenHeight: Int)
        fun setIntentData(intent: Intent)
        fun getEditCheckData()
        fun clickSave()
        fun clickEdit()
        /**
         * picFilesBean is nullable, so a flag may be sent without a picture.
         */
        fun changeAddPicButton(flag: String, picFilesBean: PicFilesBean?)
        /**
         * Adds a single DocFilesBean per call.
         */
        fun addDocFile(docFilesBean: DocFilesBean)
        /**
         * Takes a fourth String beyond those in CpPatrolSummaryActC.clickDelete.
         */
        fun clickDelete(typeFlag: String, fileId: String, name: String, str: String)
        fun getUrl(): List<PicFilesBean>
        fun upChangeData()
        /**
         * Takes one String, where CpPatrolSummaryActC takes six.
         */
        fun setNewComment(editComprehensivMonitor: String)
        fun getMap(): HashMap<Int, FloatArray>
        /**
         * value is an Int while the map stores FloatArrays.
         */
        fun putMap(key: Int, value: Int, recyclerView: RecyclerView)
    }
}
