/*
 * Sets the contract for an editing screen around a PatrolGetEditBean with picture and document
 * lists. The presenter takes screen size and an Intent, loads, saves, edits and deletes data, adds
 * and removes files, sets four text fields and keeps an Int-to-FloatArray map filled with a
 * RecyclerView.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.PatrolGetEditBean
import com.ypx.envsteward.data.bean.PicFilesBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract
import java.util.HashMap

interface PatrolEditActC {
    interface IView : IViewContract {
        fun loadingDialog(b: Boolean)
        fun setPicData(picList: List<PicFilesBean>)
        /**
         * Takes a String argument.
         */
        fun refreshAdapter(str: String)
        fun setDocData(docList: MutableList<DocFilesBean>)
        /**
         * The bean, pictures and documents are delivered in one call.
         */
        fun showData(
            patrolGetEditBean: PatrolGetEditBean,
            picList: MutableList<PicFilesBean>,
            docList: MutableList<DocFilesBean>
        )
        fun setTitleName(titleName:String)
    }

    interface IPresenter : IPresenterContract {
        fun setWH(screenWidth: Int, screenHeight: Int)
        fun setIntentData(intent: Intent)
        fun getData()
        fun clickSave()
        fun clickEdit()
        /**
         * picFilesBean is nullable, so a flag may be sent without a picture.
         */
        fun changeAddPicButton(flag: String, picFilesBean: PicFilesBean?)
        fun addDocFile(docFilesBean: DocFilesBean)
        /**
         * Takes four Strings, as in EditCheckActC.
         */
        fun clickDelete(typeFlag: String, fileId: String, name: String, str: String)
        fun getUrl(): List<PicFilesBean>
        /**
         * Takes no id, so it acts on data the presenter already holds.
         */
        fun delData()
        fun upChangeData()
        /**
         * Four non-null Strings in a fixed order; swapping two would store a value under the wrong
         * field.
         */
        fun setNewEditData(
            editComment: String,
            editProblem: String,
            editAdvice: String,
            editResult: String
        )
        fun getMap(): HashMap<Int, FloatArray>
        /**
         * value is an Int while the map stores FloatArrays.
         */
        fun putMap(key: Int, value: Int, recyclerView: RecyclerView)

    }
}
