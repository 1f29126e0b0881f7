/*
 * Lists companies in a one-column RecyclerView and lets the user narrow the list by a name typed
 * in a text field and by an industry picked in a dialog. Loading is handed to the presenter, which
 * answers through showData, noDataTip and loadingDialog. The chosen industry code is kept in the
 * presenter through setUseSearchIndustryCode, not in this fragment. It must therefore be set
 * before the getCompanyList call that should use it. Tapping a row sends the company, serialized
 * to JSON, to the patrol screen.
 */
package com.ypx.envsteward.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.CompanyAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.CompanyBean
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.mvp.contract.CompanyDataFmC
import com.ypx.envsteward.mvp.present.CompanyDataFmP
import com.ypx.envsteward.ui.activity.CpPatrolAct
import com.ypx.envsteward.util.app.StringUtils
import com.ypx.envsteward.widget.SpaceItemDecoration
import kotlinx.android.synthetic.main.fm_bottom_company_data.*
import timber.log.Timber

class CompanyDataFm : BaseMvpFragment<CompanyDataFmC.IPresenter>(), CompanyDataFmC.IView {

    /**
     * Created in initView. showData dereferences it with !!, so results must not arrive before
     * initView has run.
     */
    private var companyAdapter: CompanyAdapter? = null

    override fun registerPresenter(): Class<out CompanyDataFmC.IPresenter> {
        return CompanyDataFmP::class.java
    }

    companion object {
        /**
         * Stores the title under the key "TITLE". initView reads it back through arguments!!, so
         * the fragment is meant to be built here rather than with the bare constructor.
         */
        fun getInstance(title_name: String): CompanyDataFm {
            val companyFm = CompanyDataFm()
            val bundle = Bundle()
            bundle.putString("TITLE", title_name)
            companyFm.arguments = bundle
            return companyFm
        }
    }

    /**
     * Pads the search toolbar so it sits below the status bar.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.setTitleBar(
            activity, rl_fbcd_toolbar_search
        )
    }

    /**
     * The first load passes an empty mode string, unlike the "search" mode used after a user
     * search or an industry choice. The name is trimmed, so a field holding only spaces is sent as
     * an empty string.
     */
    override fun initData() {
        super.initData()
        val companyName = edt_fbcd_name.text.toString()
        presenter.getCompanyList(
            "",
            companyName.trim()
        )
    }

    override fun initView() {
        rl_vtns_toolbar_back.visibility = View.GONE
        val title = arguments!!.getString("TITLE")
        tv_vtns_toolbar_title.text = title
        rl_vtns_search.visibility = View.GONE

        //设置RecyclerView的内容显示
        companyAdapter = CompanyAdapter(R.layout.itm_fm_company, null)
        rv_fbcd_pjlist.layoutManager =
            GridLayoutManager(activity, 1)
        rv_fbcd_pjlist.itemAnimator = null
        rv_fbcd_pjlist.addItemDecoration(
            SpaceItemDecoration(2)
        )
        rv_fbcd_pjlist.adapter = companyAdapter
        companyAdapter!!.addChildClickViewIds(R.id.rl_ifc_item)
        // Only rl_ifc_item is registered as a clickable child, so only that view reaches this
        // listener. The item at position is cast to CompanyBean, logged, and passed as JSON to
        // CpPatrolAct.
        companyAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.rl_ifc_item -> {
                        val bean = adapter.data[position] as CompanyBean
                        Timber.e("点击的企业为--列表：" + Gson().toJson(bean))
                        CpPatrolAct.startActivity(this@CompanyDataFm.activity!!,Gson().toJson(bean))
                    }
                }
            }
        })
        tv_fbcd_industries.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog drills down one level per callback. choiceItem1 to choiceItem4 each
                // ask the presenter for the next list, forwarding the parent id, the grade and
                // only the receiver for that level, with the other three receivers null.
                // choiceItem1 has no parent and sends an empty id.
                DialogUtils.multipleChoiceDialog2(
                    this@CompanyDataFm.activity!!,
                    object : DialogUtils.IndustriesChoice {
                        override fun choiceItem1(
                            grade: String,
                            addressReceiverProvince: AddressProvider.AddressReceiver<Province>?
                        ) {
                            presenter.getIndustries("", grade, addressReceiverProvince, null, null, null)
                        }

                        override fun choiceItem2(
                            provinceId: String?,
                            grade: String,
                            addressReceiverCity: AddressProvider.AddressReceiver<City>?
                        ) {
                            presenter.getIndustries(
                                provinceId,
                                grade,
                                null,
                                addressReceiverCity,
                                null,
                                null
                            )
                        }

                        override fun choiceItem3(
                            cityId: String?,
                            grade: String,
                            addressReceiverCounty: AddressProvider.AddressReceiver<County>?
                        ) {
                            presenter.getIndustries(
                                cityId,
                                grade,
                                null,
                                null,
                                addressReceiverCounty,
                                null
                            )
                        }

                        override fun choiceItem4(
                            countyId: String?,
                            grade: String,
                            addressReceiverStreet: AddressProvider.AddressReceiver<Street>?
                        ) {
                            presenter.getIndustries(
                                countyId,
                                grade,
                                null,
                                null,
                                null,
                                addressReceiverStreet
                            )
                        }

                        // This is the final step. The code is stored in the presenter first, so
                        // the following "search" request is filtered by the new industry together
                        // with the current name.
                        override fun choiceItem5(industriesCode: String, industriesName: String) {
                            presenter.setUseSearchIndustryCode(industriesCode)
                            tv_fbcd_industries.text = industriesName
                            val companyName = edt_fbcd_name.text.toString()
                            presenter.getCompanyList(
                                "search",
                                companyName.trim()
                            )
                        }
                    })
            }
        })
        rl_fbcd_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val companyName = edt_fbcd_name.text.toString()
                presenter.getCompanyList(
                    "search",
                    companyName.trim()
                )
            }
        })
        rl_fbcd_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Acts only when an industry or a non-blank name is set. It then empties both
                // fields, resets the stored code to "" and reloads with the same empty mode as
                // initData. Example: no industry and a name of "  " trims to "", so nothing is
                // reloaded.
                if (tv_fbcd_industries.text != "" || edt_fbcd_name.text.toString().trim() != "") {
                    tv_fbcd_industries.text = ""
                    edt_fbcd_name.setText("")
                    presenter.setUseSearchIndustryCode("")
                    presenter.getCompanyList("", "")
                } else {
                    return
                }
            }
        })
    }

    /**
     * Replaces the adapter's whole list with the result instead of appending to it.
     */
    override fun showData(companyList: List<CompanyBean>) {
        //设置栏目内容
        companyAdapter!!.setNewInstance(companyList)
    }

    override fun noDataTip() {
        //显示暂无企业
        StringUtils.show("当前无企业")
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_bottom_company_data
    }

    /**
     * Maps the presenter's flag to the base class's showLoad and cancelLoad.
     */
    override fun loadingDialog(ifShow: Boolean) {
        if (ifShow) {
            showLoad()
        } else {
            cancelLoad()
        }
    }
}
