/*
 * Runs a signature screen that is opened with a sign type and a patrol id as extras, which
 * initView hands to the presenter. Type "1" or "2" picks the tip and toolbar titles, and any other
 * value leaves the layout's own text. Clear wipes the drawing pad; submit checks the pad's flag,
 * turns the drawing into a bitmap, compresses it to a file and passes that file to
 * presenter.upSign. initView first fills the preview with the signature already on record, and
 * when success comes back through upSucceed the new drawing becomes the preview and the pad is
 * wiped.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.SignPicActC
import com.ypx.envsteward.mvp.present.SignPicActP
import com.ypx.envsteward.util.FileCompressUtil
import com.ypx.envsteward.util.app.StringUtils
import com.ypx.envsteward.util.glideUtil.MyGlideUrl
import kotlinx.android.synthetic.main.act_sign.*
import timber.log.Timber

class SignAct : BaseMvpActivity<SignPicActC.IPresenter>(), SignPicActC.IView {
    /**
     * 跳转Act
     */
    companion object {
        fun startActivity(context: Context, signType: String, patrolid: String) {
            val intent = Intent(context, SignAct::class.java)
            intent.putExtra("SIGN_TYPE", signType)
            intent.putExtra("PATROL_ID", patrolid)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_sign
    }

    override fun registerPresenter(): Class<SignPicActP> {
        return SignPicActP::class.java
    }

    /**
     * 初始化状态栏
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * 界面初始化
     */
    override fun initView() {
        super.initView()
        presenter.setIntentData(intent)
        /**@setEvent 返回事件*/
        rl_vtb_toolbar_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        when (presenter.getSignType()) {
            "1" -> {
                tv_as_tip_sign.text = "签字板"
                tv_vtb_toolbar_title.text = "甲方签字"
            }
            "2" -> {
                tv_as_tip_sign.text = "签字版"
                tv_vtb_toolbar_title.text = "乙方签字"
            }
        }
        /**@setEvent 清除事件*/
        tv_as_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                img_edt_sign.clean()
            }
        })
        /**@setEvent 提交事件*/
        tv_as_up.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // signFlg returns one of two marker strings, and any other value does nothing. If
                // compression returns null, the handler shows a failure toast and returns without
                // uploading.
                when (img_edt_sign.signFlg()) {
                    "空" -> {
                        StringUtils.show("请先进行签字")
                    }
                    "非空" -> {
                        /**@setData 活得批注画笔，并转换成Bitmap*/
                        val bitmap: Bitmap = img_edt_sign.createBitmap(img_edt_sign)
                        /**压缩进行*/
                        val mFile = FileCompressUtil.compressImage(bitmap) ?: return StringUtils.show("签名保存失败")
                        /**打印文件路径*/
                        Timber.e("文件路径为=" + mFile.path)
                        /**打印文件全称*/
                        Timber.e("文件名称为=" + mFile.name)
                        /**执行上传方法*/
                        presenter.upSign(mFile)
                    }
                }
            }
        })
        /**@setData 初次进入后填写数据*/
        Timber.e("初次签名为=" + presenter.getSignUrl())
        // Loads the recorded signature through MyGlideUrl.tokenPicUrl with both memory and disk
        // caching off, so each visit fetches the current image instead of a stale copy; getSignUrl
        // must be non-null, or !! throws.
        Glide.with(this)
            .load(MyGlideUrl.tokenPicUrl(presenter.getSignUrl()!!))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(img_as_showsign)
    }

    /**
     * 签名提交成功
     */
    override fun upSucceed() {
        /**@setData 把图片放在能见图片的画笔上*/
        /**@setData 活得批注画笔，并转换成Bitmap*/
        val bitmap: Bitmap = img_edt_sign.createBitmap(img_edt_sign)
        // The bitmap is taken from the pad before clean runs, because cleaning first would leave
        // only a blank drawing to show.
        img_as_showsign.setImageBitmap(bitmap)
        /**清楚留存*/
        img_edt_sign.clean()
    }

    /**
     * 加载框显示控制
     */
    override fun loadingDialog(boolean: Boolean) {
        // True shows the loading box and false hides it, through the base activity's showLoad and
        // cancelLoad.
        if (boolean) {
            showLoad()
        } else {
            cancelLoad()
        }
    }
}
