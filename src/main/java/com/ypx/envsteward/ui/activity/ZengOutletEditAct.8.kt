package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.RadioGroup
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC
import com.ypx.envsteward.util.FileCompressUtil
import com.ypx.envsteward.util.FileSizeUtil
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.StringUtils
import timber.log.Timber
import java.io.File

class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>(),
    ZengOutletEditActC.IView, RadioGroup.OnCheckedChangeListener,
    LocationSource, AMapLocationListener {

    /**
     * Request codes 8, 7, 6 and 5 handle picked images the same way and differ only in the tag
     * passed to changeAddPicButton ("remote_Correct", "close_Correct", "remote", "close"). Code 2
     * handles a picked document. Any other code, or a result that is not RESULT_OK, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.e(" \n选择文件或图片的返回路径参数：requestCode=$requestCode \nresultCode=$resultCode \ndata=$data\n ")
        when (requestCode) {
            // The Intent is asserted non-null with !!, so an OK result must carry the
            // PictureSelector extras.
            8 -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data!!)
                Timber.e("图片路/径为：" + Gson().toJson(selectList))
                for (media: LocalMedia in selectList) {
                    Timber.e("压缩路径=" + media.compressPath)
                    Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                    // 测试压缩处理
                    if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                        // Only files whose size, as reported by getAutoFileOrFilesSizeDouble, is
                        // above 200 are compressed again. The !! turns a null result from
                        // compressorTest into an exception, so no bean is added for that image.
                        val newFile: File = FileCompressUtil.compressorTest(this, File(media.compressPath))!!
                        Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(newFile.path))
                        // 添加图片
                        val picFilesBean = PicFilesBean()
                        // The url stays empty and the file is reached only through localPath. Name
                        // and foreverName both take the file name of the compressed copy.
                        picFilesBean.url = ""
                        picFilesBean.isShowCloseFlag = true
                        picFilesBean.localPath = newFile.path
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = newFile.name
                        picFilesBean.foreverName = newFile.name
                        // The "remote_Correct" tag is what sets request code 8 apart from the
                        // other image branches.
                        presenter.changeAddPicButton("新增", picFilesBean, "remote_Correct")
                    } else {
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.isShowCloseFlag = true
                        // At or below the threshold, the picker's own compressed file is used as
                        // it is, with no second pass.
                        picFilesBean.localPath = media.compressPath
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = File(media.compressPath).name
                        picFilesBean.foreverName = File(media.compressPath).name
                        presenter.changeAddPicButton("新增", picFilesBean, "remote_Correct")
                    }
                }
            }
            7 -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data!!)
                Timber.e("图片路/径为：" + Gson().toJson(selectList))
                for (media: LocalMedia in selectList) {
                    Timber.e("压缩路径=" + media.compressPath)
                    Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                    // 测试压缩处理
                    if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                        val newFile: File = FileCompressUtil.compressorTest(this, File(media.compressPath))!!
                        Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(newFile.path))
                        // 添加图片
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.isShowCloseFlag = true
                        picFilesBean.localPath = newFile.path
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = newFile.name
                        picFilesBean.foreverName = newFile.name
                        // The "close_Correct" tag is what sets request code 7 apart.
                        presenter.changeAddPicButton("新增", picFilesBean, "close_Correct")
                    } else {
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.isShowCloseFlag = true
                        picFilesBean.localPath = media.compressPath
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = File(media.compressPath).name
                        picFilesBean.foreverName = File(media.compressPath).name
                        presenter.changeAddPicButton("新增", picFilesBean, "close_Correct")
                    }
                }
            }
            //新增-出口
            6 -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data!!)
                Timber.e("图片路/径为：" + Gson().toJson(selectList))
                for (media: LocalMedia in selectList) {
                    Timber.e("压缩路径=" + media.compressPath)
                    Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                    // 测试压缩处理
                    if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                        val newFile: File = FileCompressUtil.compressorTest(this, File(media.compressPath))!!
                        Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(newFile.path))
                        // 添加图片
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.isShowCloseFlag = true
                        picFilesBean.localPath = newFile.path
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = newFile.name
                        picFilesBean.foreverName = newFile.name
                        // The "remote" tag is what sets request code 6 apart.
                        presenter.changeAddPicButton("新增", picFilesBean, "remote")
                    } else {
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.isShowCloseFlag = true
                        picFilesBean.localPath = media.compressPath
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = File(media.compressPath).name
                        picFilesBean.foreverName = File(media.compressPath).name
                        presenter.changeAddPicButton("新增", picFilesBean, "remote")
                    }
                }
            }
            //新增-图片回显
            5 -> if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data!!)
                Timber.e("图片路/径为：" + Gson().toJson(selectList))
                for (media: LocalMedia in selectList) {
                    Timber.e("压缩路径=" + media.compressPath)
                    Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(media.compressPath))
                    // 测试压缩处理
                    if (FileSizeUtil.getAutoFileOrFilesSizeDouble(media.compressPath) > 200) {
                        val newFile: File = FileCompressUtil.compressorTest(this, File(media.compressPath))!!
                        Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(newFile.path))
                        // 添加图片
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.isShowCloseFlag = true
                        picFilesBean.localPath = newFile.path
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = newFile.name
                        picFilesBean.foreverName = newFile.name
                        Timber.e("新增图查看=" + Gson().toJson(picFilesBean))
                        // The "close" tag is what sets request code 5 apart.
                        presenter.changeAddPicButton("新增", picFilesBean, "close")
                    } else {
                        val picFilesBean = PicFilesBean()
                        picFilesBean.url = ""
                        picFilesBean.isShowCloseFlag = true
                        picFilesBean.localPath = media.compressPath
                        picFilesBean.typeFlag = "1"
                        picFilesBean.name = File(media.compressPath).name
                        picFilesBean.foreverName = File(media.compressPath).name
                        presenter.changeAddPicButton("新增", picFilesBean, "close")
                    }
                }
            }
            //新增-文档
            2 -> if (resultCode == Activity.RESULT_OK) {
                // 根据用户选择的文件路径获取文件
                // 选择结果回调
                val uri: Uri? = data!!.data
                Timber.e("文件路径为0：$uri")
                // The Intent, its uri and the resolved local path are each asserted non-null with
                // !!.
                val path = FileUtil.getLocalPath(this, uri!!)
                Timber.e("文件路径为1：$path")
                // The suffix is the text after the last dot, so "/sdcard/a.docx" gives "docx".
                // With no dot, lastIndexOf returns -1 and the whole path becomes the suffix.
                val suffix: String = path!!.substring(path.lastIndexOf(".") + 1)
                if (FileUtil.isDoc(suffix)) {
                    val docFile = DocFilesBean()
                    docFile.url = ""
                    docFile.isShowCloseFlag = true
                    docFile.typeFlag = "1"
                    docFile.localPath = path
                    docFile.name = File(path).name
                    presenter.addDocFile(docFile)
                } else {
                    // A file that is not a document only shows a message and adds nothing.
                    StringUtils.show("请选择文本文档")
                }
            }
            else -> {}
        }
    }

    /**
     * The listener is replaced on every call, but the client is built only once. Later activations
     * reuse the existing client and start no new request.
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        mListener = onLocationChangedListener
        if (mLocationClient == null) {
            // 初始化定位
            mLocationClient = AMapLocationClient(this)
            // 初始化定位参数
            mLocationOption = AMapLocationClientOption()
            // 设置定位回调监听
            mLocationClient!!.setLocationListener(this)
            // 设置为高精度定位模式
            mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // 设置定位参数
            mLocationOption!!.isOnceLocation = true
            // The options, including high accuracy and a single fix, must be applied before
            // startLocation so the first request uses them.
            mLocationClient!!.setLocationOption(mLocationOption)
            // 启动定位
            mLocationClient!!.startLocation()
        }
    }

    /**
     * Holds the map's callback from activate. The client and options are created lazily there and
     * stay null until the first activation.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
}
