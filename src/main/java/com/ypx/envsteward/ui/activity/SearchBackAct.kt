/*
 * A search-filter form: each filter row asks the presenter for its choice parameters, and
 * showChoiceParams turns the answer into a picker dialog. Picked values are held in two places.
 * River, rectification and status labels live as TextView text. The town list, outlet type code
 * and status list are handed to the presenter. The search button reads both places, writes six
 * extras onto the activity's own launching intent and returns it with RESULT_OK, so the caller
 * receives all filters in one result.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.dialog.BottomDialog
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.mvp.contract.SearchBackActC
import com.ypx.envsteward.mvp.present.SearchBackActP
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import timber.log.Timber

class SearchBackAct : BaseMvpActivity<SearchBackActC.IPresenter>(), SearchBackActC.IView {

    //滚轮dialog
    private var mDialog: BottomDialog? = null

    override fun registerPresenter(): Class<SearchBackActP> {
        return SearchBackActP::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.act_search_back
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Passing ll_asb_title as the title bar lets ImmersionBar pad that view below the status
        // bar instead of letting content slide under it.
        ImmersionBar.with(this)
            .titleBar(R.id.ll_asb_title)
            .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
            .init()
    }

    /**
     * Each filter has a TextView and a surrounding RelativeLayout wired to the same request, so a
     * tap anywhere on the row opens the same picker.
     */
    override fun initView() {

        //返回
        findViewById<ImageView>(R.id.tv_asb_back).setOnClickListener {
            // Back finishes without calling setResult, so the caller gets the default
            // RESULT_CANCELED and no filter extras.
            finish()
        }
        //滚轮combo
        mDialog = BottomDialog(this)

        //选择乡镇
        findViewById<TextView>(R.id.tv_asb_towns).setOnClickListener {
            // These flag literals are the same strings showChoiceParams switches on and shows as
            // dialog titles; renaming one here without the matching when branch leaves that filter
            // without a picker.
            presenter.getChoiceParams("乡镇2")
        }
        findViewById<RelativeLayout>(R.id.rl_asb_towns).setOnClickListener {
            presenter.getChoiceParams("乡镇2")
        }

        //选择排口类型
        findViewById<TextView>(R.id.tv_asb_outletTypes).setOnClickListener {
            presenter.getChoiceParams("排口类型")
        }
        findViewById<RelativeLayout>(R.id.rl_asb_outletTypes).setOnClickListener {
            presenter.getChoiceParams("排口类型")
        }

        //选择整改落实情况
        findViewById<TextView>(R.id.tv_asb_correctInfoes).setOnClickListener {
            presenter.getChoiceParams("整改落实情况")
        }
        findViewById<RelativeLayout>(R.id.rl_asb_correctInfoes).setOnClickListener {
            presenter.getChoiceParams("整改落实情况")
        }

        //选择排入河流名称
        findViewById<TextView>(R.id.tv_asb_rivers).setOnClickListener {
            presenter.getChoiceParams("排入河流名称")
        }
        findViewById<RelativeLayout>(R.id.rl_asb_rivers).setOnClickListener {
            presenter.getChoiceParams("排入河流名称")
        }

        //选择增城排污口审核状态
        findViewById<TextView>(R.id.tv_asb_status).setOnClickListener {
            presenter.getChoiceParams("增城排污口审核状态")
        }
        findViewById<RelativeLayout>(R.id.rl_asb_status).setOnClickListener {
            presenter.getChoiceParams("增城排污口审核状态")
        }

        //搜索
        findViewById<TextView>(R.id.tv_asb_search).setOnClickListener {
            //获取输入框的值
            //排口名称
            val tt1 = findViewById<EditText>(R.id.edt_asb_input).text.toString()
            // Extras go onto this.intent, the intent that started the activity, which is then
            // returned as the result; any extras the caller put in come back too.
            this.intent.putExtra("INPUT_SEARCH_CONDITION_name", tt1.trim())
            //所属乡镇
            this.intent.putExtra(
                "INPUT_SEARCH_CONDITION_towns",
                presenter.getSearchLocal().toString()
            )
            //排口类型
            this.intent.putExtra("INPUT_SEARCH_CONDITION_type", presenter.getTypeCode())
            //整改落实情况
            val tt4 = findViewById<TextView>(R.id.tv_asb_correctInfoes).text.toString()
            this.intent.putExtra("INPUT_SEARCH_CONDITION_correctInfoes", tt4.trim())
            //河流
            val tt5 = findViewById<TextView>(R.id.tv_asb_rivers).text.toString()
            this.intent.putExtra("INPUT_SEARCH_CONDITION_rivers", tt5.trim())
            //增城审核状态
            val tt6 = findViewById<TextView>(R.id.tv_asb_status).text.toString().trim()
            // Maps the shown status label back to its key. The loop does not stop at a match, so
            // if two statuses share a label the last one's key wins. If no status matches, for
            // example when nothing was picked, an empty string is sent.
            var toutStatusesBean = ""
            presenter.getStatueseList().forEach {
                if (tt6 == it.value) {
                    toutStatusesBean = it.key!!
                }
            }
            this.intent.putExtra("INPUT_SEARCH_CONDITION_status", toutStatusesBean)
            // Only this path sets RESULT_OK, and only after all six extras are written.
            setResult(Activity.RESULT_OK, this.intent)
            finish()
        }
    }

    /**
     * Maps the presenter's loading flag onto the base activity's loading indicator.
     */
    override fun loadingDialog(flag: Boolean) {
        if (flag) {
            showLoad()
        } else {
            cancelLoad()
        }
    }

    /**
     * Builds the picker for one filter. River, rectification and status options fill options and use
     * the shared string dialog. Town and outlet type open their own dialogs and leave options empty.
     */
    override fun showChoiceParams(typeFlag: String, choiceParamsBean: ChoiceParamsBean) {
        //选择的类型
        JsonUtil.initGson()
        // TypeToken keeps the generic MutableList<String> type at runtime, which Gson needs to
        // build a typed list despite erasure.
        val type = object : TypeToken<MutableList<String>>() {}.type
        var options: MutableList<String> = arrayListOf()

        //获取数据
        when (typeFlag) {
            "排入河流名称" -> {
                // The string form of rivers is parsed as a JSON array of strings; the same holds
                // for correctInfoes below.
                options = Gson().fromJson<MutableList<String>>(choiceParamsBean.rivers.toString(), type)
            }
            "整改落实情况" -> {

                options = Gson().fromJson<MutableList<String>>(choiceParamsBean.correctInfoes.toString(), type)
            }
            "增城排污口审核状态" -> {

                val choiceStatues = choiceParamsBean.statuses
                // The full status list is handed to the presenter so that the search button can
                // later turn the picked label back into a key; the options list gets only the
                // values, in the same order.
                presenter.setStatueseList(choiceStatues)
                choiceStatues.forEach {
                    options.add(it.value!!)
                }
            }
            "乡镇2" -> {
                // With an empty townsNew nothing opens and, since the toast is suppressed for this
                // flag, the tap shows nothing at all.
                if(choiceParamsBean.townsNew.size>0){
                    DialogUtils.multipleChoiceDialog1(
                        this,
                        "乡镇2",
                        choiceParamsBean.townsNew,
                        object : DialogUtils.OutletTypeChoice {
                            override fun choiceOutlet(
                                outletTypeCode: String,
                                outletTypeName: String
                            ) {
                            }

                            override fun choiceLocal(
                                province: Province?,
                                city: City?,
                                county: County?,
                                street: Street?
                            ) {
                                // Each level gives its name unless it is null or its fullName is
                                // "不限", in which case it gives an empty string. Example: province
                                // name P, city fullName 不限, county C, street null yields the list
                                // [P, "", C, ""] and the text PC. The list always has four entries
                                // in province, city, county, street order.
                                val t1 = if (province != null && province.fullName != "不限") province.name else ""
                                val t2 = if (city != null && city.fullName != "不限") city.name else ""
                                val t3 = if (county != null && county.fullName != "不限") county.name else ""
                                val t4 = if (street != null && street.fullName != "不限") street.name else ""
                                val localList = arrayListOf<String>()
                                localList.add(t1)
                                localList.add(t2)
                                localList.add(t3)
                                localList.add(t4)
                                findViewById<TextView>(R.id.tv_asb_towns).text = "" + t1 + t2 + t3 + t4
                                Timber.e("我的地址列表初始化=${Gson().toJson(localList)}")
                                // The presenter keeps the four-level list; the search button reads
                                // it back through getSearchLocal.
                                presenter.setSearchLocal(localList)
                            }
                        })
                }
            }
            "排口类型" -> {

                if (choiceParamsBean.outletTypes.size > 0) {
                    DialogUtils.multipleChoiceDialog1(
                        this,
                        "排口类型",
                        choiceParamsBean.outletTypes,
                        object : DialogUtils.OutletTypeChoice {
                            override fun choiceOutlet(
                                outletTypeCode: String,
                                outletTypeName: String
                            ) {
                                // Code and name are kept apart: the code goes to the presenter for
                                // the search result, the name only to the display.
                                presenter.setTypeCode(outletTypeCode)
                                findViewById<TextView>(R.id.tv_asb_outletTypes).text =
                                    outletTypeName
                            }

                            override fun choiceLocal(
                                province: Province?,
                                city: City?,
                                county: County?,
                                street: Street?
                            ) {}
                        })
                }
            }
            else -> {
            }
        }

        // Town and outlet type always reach here with options empty, so the "no data" message is
        // suppressed for them.
        if (options.size == 0) {
            if (typeFlag == "排口类型" || typeFlag == "乡镇2") {

            } else {
                StringUtils.show("暂无可选择数据")
            }
        } else {
            Timber.e("参数列表的大小=${options.size}")
            Timber.e("参数列表=${Gson().toJson(options)}")
            // filterNotNull drops null entries, which Gson yields for JSON nulls in the array, so
            // the dialog gets only real strings.
            val choices = options.filterNotNull().toMutableList()
            DialogUtils.showChoiceStringDialog(this, typeFlag, choices,object :DialogUtils.RiverChoice{
                override fun clickRiver(name: String) {
                    // The chosen text is written straight into the matching TextView, and the
                    // search button reads that text back. The shown label is therefore the value
                    // that gets sent, and for status it must equal a status value to map to a key.
                    when (typeFlag) {
                        "排入河流名称" -> {
                            //设置河流名
                            findViewById<TextView>(R.id.tv_asb_rivers).text = name
                        }
                        "整改落实情况" -> {
                            findViewById<TextView>(R.id.tv_asb_correctInfoes).text = name
                        }
                        "增城排污口审核状态" -> {
                            findViewById<TextView>(R.id.tv_asb_status).text = name
                        }
                        else -> {
                        }
                    }
                }
            })
        }
    }


}
