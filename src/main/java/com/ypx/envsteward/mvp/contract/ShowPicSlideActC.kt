/*
 * Pairs an empty view contract with a presenter contract. The presenter reads an Intent and holds
 * a PicFilesBean list, a start index, an x and y Float pair, a nullable host and a map from Int to
 * FloatArray.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import com.ypx.envsteward.data.bean.PicFilesBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface ShowPicSlideActC {
    interface IView : IViewContract {

    }
    interface IPresenter : IPresenterContract {
        fun getPicIndex():Int
        fun getPic():List<PicFilesBean>
        fun setIntentData(intent: Intent)
        fun getX():Float
        fun getY():Float
        fun getHost():String?
        fun setXY(x:Float,y:Float)
        fun getPicMap():HashMap<Int,FloatArray>
        /**
         * Takes a list position and the PicFilesBean for that position.
         */
        fun changePicList(changePosition:Int,picFilesBean: PicFilesBean)
        fun getPicMapSize():Int
    }
}
