/*
 * Form screen for adding or editing a project's name, introduction, comment and one picture,
 * backed by an AddProjectActC presenter. initView gives the launch Intent to the presenter first.
 * The view callbacks setTitle, setOldData and addSucceed then change the labels, fill in existing
 * data and finish the screen. A picture chosen through FileUtil.picSingleChooser comes back in
 * onActivityResult, where it is previewed and stored in the presenter with setPic; tapping the
 * preview opens the presenter's picture in ShowPicAct.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.squareup.picasso.Picasso
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.ProjectBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.AddProjectActC
import com.ypx.envsteward.mvp.present.AddProjectActP
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.glideUtil.MyGlideUrl
import timber.log.Timber
import java.io.File

class AddProjectAct : BaseMvpActivity<AddProjectActC.IPresenter>(), AddProjectActC.IView {

    override fun getLayoutId(): Int {
        return R.layout.act_add_project
    }

    //注册P层
    override fun registerPresenter(): Class<AddProjectActP> {
        return AddProjectActP::class.java
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false).init()
    }

    /**
     * 设置标题，projetid为0时添加，新增
     */
    override fun setTitle(projectid: String) {
        // Only the exact string "0" selects the add labels; any other id, including an empty one,
        // gets the edit labels.
        when (projectid) {
            "0" -> {
                //添加一个新项目
                findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = "增加项目"
                findViewById<Button>(R.id.btn_aap_confrim_add).text = "确定添加"
            }
            else -> {
                //编辑已有项目
                findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = "编辑项目"
                findViewById<Button>(R.id.btn_aap_confrim_add).text = "确定编辑"
            }
        }
    }

    override fun initView() {
        //拿到项目ID
        presenter.setPj_id(intent)

        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_aap_confrim_add).setOnClickListener {
            val name = findViewById<EditText>(R.id.edt_aap_name).text.toString().trim()
            val introduction =
                findViewById<EditText>(R.id.edt_aap_introduction).text.toString().trim()
            val comment = findViewById<EditText>(R.id.edt_aap_comment).text.toString().trim()
            // The text values are trimmed before sending; the picture is not passed here but goes
            // to the presenter separately through setPic.
            presenter.addProject(name, introduction, comment)
        }
        findViewById<TextView>(R.id.tv_aap_choice_pic).setOnClickListener {
            FileUtil.picSingleChooser(this)
        }
        findViewById<ImageView>(R.id.img_aap_pic).setOnClickListener {
            // The viewer receives the url, localPath and name of whatever picture the presenter
            // currently holds.
            ShowPicAct.startActivity(
                this, presenter.getPic().url, presenter.getPic().localPath,
                presenter.getPic().name
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.e(
            " \n选择图片的返回路径参数：requestCode=" + requestCode + " \nresultCode=" + resultCode + " \ndata=" + data + "\n "
        )
        // Only CHOOSE_REQUEST with RESULT_OK is handled; a cancelled pick or any other request
        // code leaves the current picture unchanged.
        when (requestCode) {
            //图片选择器的请求码
            PictureConfig.CHOOSE_REQUEST -> when (resultCode) {
                Activity.RESULT_OK -> {
                    //用于显示选择的图片路径
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data!!)
                    Timber.e("图片路径为：${Gson().toJson(selectList)}")
                    Picasso.with(this)
                        .load("file://" + selectList[0].compressPath).error(R.drawable.img_pic_loaderror_default)
                        .into(findViewById<ImageView>(R.id.img_aap_pic))
                    var picFilesBean: PicFilesBean = PicFilesBean()
                    picFilesBean.localPath = selectList[0].compressPath
                    // The name is the last path segment: a compressPath of /a/b/c.jpg gives c.jpg.
                    picFilesBean.name = File(selectList[0].compressPath).name
                    presenter.setPic(picFilesBean)
                }
            }
        }
    }


    /**
     * 设置原来的文字和图片
     */
    override fun setOldData(project: ProjectBean) {
        findViewById<EditText>(R.id.edt_aap_name).setText(project.name)
        findViewById<EditText>(R.id.edt_aap_introduction).setText(project.introduction)
        findViewById<EditText>(R.id.edt_aap_comment).setText(project.comment)
        Timber.e("传入的图片URL="+(ApiManager.fileHost() + project.pic))

        // The URL is fileHost() joined directly to the stored pic path and wrapped by
        // MyGlideUrl.tokenPicUrl. Memory and disk caching are both off, so each call downloads the
        // image again instead of showing a cached copy.
        Glide.with(this)
            .load(MyGlideUrl.tokenPicUrl(ApiManager.fileHost() + project.pic))
            .skipMemoryCache(true).diskCacheStrategy(
                DiskCacheStrategy.NONE
            ).into(findViewById<ImageView>(R.id.img_aap_pic))
    }


    override fun addSucceed() {
        // The flags are added to this activity's own launch Intent, so the caller gets the
        // original extras plus REFRESHFLAG and EDIT_FLAG, together with RESULT_OK.
        intent.putExtra("REFRESHFLAG", presenter.getFlag())
        intent.putExtra("EDIT_FLAG", presenter.getEditPj())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun loadingDialog(b: Boolean) {
        if (b) {
            showLoad()
        } else {
            cancelLoad()
        }
    }

}
