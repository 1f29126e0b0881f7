/*
 * Shows the detail of one case, passed in as a JSON-serialized DemoBean intent extra: its name,
 * case type and text, plus a list of attached files. Tapping a file takes the text after its last
 * dot as the extension. Document types open in the web viewer, picture types in the picture
 * viewer, and anything else gets an error toast. Callers start the screen through startActivity,
 * which puts the JSON under DEMO_BEAN.
 */
package com.ypx.envsteward.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.DemoDetailAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.DemoBean
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.mvp.contract.DemoDetailActC
import com.ypx.envsteward.mvp.present.DemoDetailActP
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.StringUtils
import android.content.Intent
import timber.log.Timber

class DemoDetailAct : BaseMvpActivity<DemoDetailActC.IPresenter>(), DemoDetailActC.IView {

    /**
     * Lists the case's files. It is created in initView and filled at the end of it with
     * bean.files.
     */
    var demoDetailAdapter:DemoDetailAdapter?=null

    override fun registerPresenter(): Class<out DemoDetailActC.IPresenter> {
        return DemoDetailActP::class.java
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Expects the JSON string that startActivity stored under DEMO_BEAN, which Gson maps back
        // into a DemoBean.
        val bean: DemoBean = Gson().fromJson(intent.getStringExtra(DEMO_BEAN),DemoBean::class.java)
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener {
            finish()
        }
        Timber.e("选中案例为："+Gson().toJson(bean))
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = bean.name
        findViewById<TextView>(R.id.tv_tv_add_demo_type).text = bean.punishCaseType
        findViewById<TextView>(R.id.edt_aar_demo_detail).text = bean.detail
        demoDetailAdapter = DemoDetailAdapter(R.layout.itm_act_demo_detail, null)
        findViewById<RecyclerView>(R.id.rv_add_list).layoutManager = GridLayoutManager(this@DemoDetailAct, 1)
        findViewById<RecyclerView>(R.id.rv_add_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_add_list).adapter = demoDetailAdapter
        demoDetailAdapter!!.addChildClickViewIds(R.id.rl_iadd_item)
        demoDetailAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.rl_iadd_item ->{
                    // This item bean shadows the case bean read above and holds one attached file.
                    val bean = adapter.data[position] as DocFilesBean
                    Timber.e("案例数据="+Gson().toJson(bean))
                    // The extension is the text after the last dot, so "plan.v2.pdf" gives "pdf".
                    // With no dot, lastIndexOf returns -1, the substring starts at 0, and the
                    // whole name is used as the type.
                    val fileType = bean.name!!.substring(bean.name!!.lastIndexOf(".")+1)
                    // Document types are checked before picture types. A name matching neither
                    // only shows "文件类型错误".
                    when {
                        FileUtil.isDoc(fileType) -> {
                            WebTTAct.startWebActivity(this@DemoDetailAct,
                                "https://server.example",
                                bean.url!!,bean.name!!,bean.localPath)
                        }
                        FileUtil.isPic(fileType) -> {
                            ShowPicAct.startActivity(this@DemoDetailAct,bean.url!!,bean.localPath,bean.name!!)
                        }
                        else -> {
                            StringUtils.show("文件类型错误")
                        }
                    }
                }
            }
        }
        // Set after the listener is in place. This replaces the adapter's contents with the case's
        // file list.
        demoDetailAdapter!!.setNewInstance(bean.files)

    }

    @SuppressLint("NonConstantResourceId")
    override fun getLayoutId(): Int {
        return R.layout.act_demo_detail
    }

    companion object {

        /**
         * Intent extra key for the case JSON, shared by startActivity and initView.
         */
        var DEMO_BEAN: String ="DEMO_BEAN"

        /**
         * demo_bean must be a JSON string that Gson can map to DemoBean, because initView reads
         * the name, type, detail and files from it.
         */
        fun startActivity(
            context: Context,
            demo_bean:String
            ) {
            val intent = Intent(context, DemoDetailAct::class.java)
            intent.putExtra(DEMO_BEAN, demo_bean)
            context.startActivity(intent)
        }

    }
}
