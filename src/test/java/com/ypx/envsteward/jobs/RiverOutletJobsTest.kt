/*
 * Drives the river-outlet screens end to end under Robolectric. Each test seeds outlet rows into
 * the shared stub backend store, logs in through AppDriver and opens RiverAct, then works its map
 * mode or list mode. From there it follows the started activities into the outlet editor, the
 * search screen, the map choice screen or the map show screen. AMap events that a device would
 * deliver are fed in by hand: camera stops, marker clicks, district and reverse-geocode answers,
 * and location fixes. The listeners that receive them are found by walking the SDK's object graph.
 * Assertions read back the UI and the stored JSON records; names carry a System.nanoTime() suffix,
 * and store reads lock on the store object.
 */
package com.ypx.envsteward.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.district.DistrictItem
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearchQuery
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.google.gson.JsonObject
import com.ypx.envsteward.R
import com.ypx.envsteward.mvp.present.RiverOutletEditActP
import com.ypx.envsteward.testsupport.deliverPictures
import com.ypx.envsteward.testsupport.pngFile
import com.ypx.envsteward.testsupport.returnResult
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.screenshot
import com.ypx.envsteward.testsupport.waitFor
import com.ypx.envsteward.ui.activity.MapChoiceAct
import com.ypx.envsteward.ui.activity.MapShowAct
import com.ypx.envsteward.ui.activity.RiverAct
import com.ypx.envsteward.ui.activity.RiverOutletEditAct
import com.ypx.envsteward.ui.activity.SearchBackAct
import com.ypx.envsteward.ui.fragment.RiverDataFm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.Store
import java.lang.reflect.Modifier
import java.util.IdentityHashMap

/** River outlets of ordinary areas (RiverAct), with the AMap helpers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RiverOutletJobsTest {

    /**
     * Places one outlet far from the others so the clusterer gives it a marker of its own. It
     * checks that the edit button refuses with nothing selected, selects the outlet by marker
     * click, narrows the map by search, and opens the chosen outlet both from the panel and from
     * the edit button.
     */
    @Test
    fun mapShowsClusteredOutletsFiltersAndOpensOne() {
        val far = addOutlet("地图排口", "基本信息录入", "114.30", "23.90")     // far from the others: a cluster of its own
        addOutlet("远处排口", "基本信息录入", "112.80", "22.70")
        val river = openRiver()
        // With no marker selected yet, the edit button only raises a toast and no activity is
        // expected.
        river.findViewById<View>(R.id.rl_fbrm_edit).performClick()
        assertEquals("请选择要编辑的入河口", lastToast())
        val aMap = river.findViewById<MapView>(R.id.gd_fbrm_mapview).map
        // waitMarker polls until some marker holds exactly one cluster item whose JSON contains
        // the name, so the click below hits that outlet alone.
        val marker = waitMarker(aMap, far)
        // A tap is simulated by calling every OnMarkerClickListener found in the SDK directly with
        // the marker.
        listeners(aMap, AMap.OnMarkerClickListener::class.java).forEach { it.onMarkerClick(marker) }
        waitFor { river.findViewById<View>(R.id.rl_fbrm_bottom).visibility == View.VISIBLE }
        assertEquals(far, river.findViewById<TextView>(R.id.tv_fbrm_river_outlet_name).text.toString())
        assertEquals("流溪河", river.findViewById<TextView>(R.id.tv_fbrm_river_name).text.toString())
        screenshot(river, "river_map")

        // Search by name through SearchBackAct: only matching outlets are drawn.
        river.findViewById<View>(R.id.rl_vtns_search).performClick()
        // The request is peeked before the search screen is followed, so its intent is still at
        // hand for receiveResult below.
        val forResult = shadowOf(river).peekNextStartedActivityForResult()
        val search = AppDriver.follow(river, SearchBackAct::class.java)
        search.findViewById<EditText>(R.id.edt_asb_input).setText(far)
        search.findViewById<View>(R.id.tv_asb_search).performClick()
        // The search screen's result intent is handed back to RiverAct by hand; that is what
        // triggers the filtered redraw.
        shadowOf(river).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        // Passes only once the map holds a single cluster item and that item's JSON includes the
        // searched name.
        waitFor { clusterItems(aMap).size == 1 && far in clusterItems(aMap)[0] }

        // The panel opens the outlet read-only; the edit button opens it for editing.
        val chosen = waitMarker(aMap, far)
        // The marker is looked up again after the filtered redraw rather than reusing the one
        // clicked earlier.
        listeners(aMap, AMap.OnMarkerClickListener::class.java).forEach { it.onMarkerClick(chosen) }
        waitFor { river.findViewById<View>(R.id.rl_fbrm_bottom).visibility == View.VISIBLE }
        // Tapping the panel starts the editor with INTENT_TYPE 查看; the edit button then starts it
        // with a TITLE of 编辑： plus the selected name.
        river.findViewById<View>(R.id.rl_fbrm_bottom).performClick()
        assertEquals("查看", AppDriver.follow(river, RiverOutletEditAct::class.java).intent.getStringExtra(RiverOutletEditAct.INTENT_TYPE))
        river.findViewById<View>(R.id.rl_fbrm_edit).performClick()
        assertEquals("编辑：$far", AppDriver.follow(river, RiverOutletEditAct::class.java).intent.getStringExtra("TITLE"))
    }

    /**
     * Runs as the second account: it waits for the seeded row, checks the row's status text, and
     * enters edit mode from the row's edit button.
     */
    @Test
    fun listShowsOutletsAndEditsFromTheRow() {
        val name = addOutlet("列表排口", "基本信息录入")
        val river = openRiver("wangfang", "wf123456")
        val list = listOf(river)
        // The value is the row index, read once the adapter data holds the name; the adapter
        // reference itself is unused.
        val pos = list.adapter.let { waitFor { rowOf(list, name) >= 0 }; rowOf(list, name) }
        // row scrolls to the position and forces a layout, so the view holder exists before its
        // status child is read.
        assertEquals("基本信息录入", row(list, pos, R.id.tv_iaro_river_outlet_status).let { (it as TextView).text.toString() })
        screenshot(river, "river_list")
        row(list, pos, R.id.rl_iaro_edit).performClick()
        val edit = AppDriver.follow(river, RiverOutletEditAct::class.java)
        assertEquals("编辑：$name", edit.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        // The name field is filled only after the record loads, hence the wait.
        waitFor { edit.findViewById<EditText>(R.id.edt_aroe_outlet_name).text.toString() == name }
        // In edit mode the save button reads 保存; after a successful save it reads 编辑, as the edit
        // test checks.
        assertEquals("保存", edit.findViewById<TextView>(R.id.tv_aec_edit_save).text.toString())
    }

    /**
     * Uses the fixture outlet already in the store, so its location, river, drained flag, filler
     * and phone come from that record.
     */
    @Test
    fun viewShowsDetailsLocatesOnMapAndDialsTheFiller() {
        val river = openRiver()
        val list = listOf(river)
        waitFor { rowOf(list, "太和镇化工厂排口") >= 0 }
        row(list, rowOf(list, "太和镇化工厂排口"), R.id.rl_iaro_item).performClick()
        val view = AppDriver.follow(river, RiverOutletEditAct::class.java)
        waitFor { view.findViewById<EditText>(R.id.edt_aroe_outlet_name).text.toString() == "太和镇化工厂排口" }
        assertEquals("广东省广州市白云区太和镇", view.findViewById<TextView>(R.id.tv_aroe_outlet_location).text.toString())
        assertEquals("流溪河", view.findViewById<TextView>(R.id.tv_aroe_river_name).text.toString())
        assertTrue(view.findViewById<RadioButton>(R.id.rb_aroe_isdrained_true).isChecked)
        assertEquals("王芳", view.findViewById<TextView>(R.id.tv_aroe_filledby_name).text.toString())
        screenshot(view, "river_outlet_view")

        // The filler's phone opens an ACTION_DIAL intent with a tel: URI, which only opens the
        // dialer.
        view.findViewById<View>(R.id.tv_filledby_phone).performClick()
        val dial = shadowOf(view).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800138002", dial.data.toString())

        // MapShowAct gets the outlet's coordinates; the presenter's point is compared within 1e-4
        // degrees.
        view.findViewById<View>(R.id.tv_aroe_show_map).performClick()
        val show = AppDriver.follow(view, MapShowAct::class.java)
        val target = show.presenter.getLadling()!!   // the point the map is moved to and marked
        assertEquals(23.2871, target.latitude, 1e-4)
        assertEquals(113.3530, target.longitude, 1e-4)
    }

    /**
     * Walks one edit through the empty-name check, the river picker, the five-level address
     * dialog, the map choice screen and a photo pick. It then checks that each changed field
     * landed in the stored record.
     */
    @Test
    fun editWithPickersAddressMapPickAndPhotoSavesTheOutlet() {
        val name = addOutlet("编辑排口", "基本信息录入")
        val id = idOf(name)
        val river = openRiver()
        val list = listOf(river)
        waitFor { rowOf(list, name) >= 0 }
        row(list, rowOf(list, name), R.id.rl_iaro_edit).performClick()
        val edit = AppDriver.follow(river, RiverOutletEditAct::class.java)
        val nameBox = edit.findViewById<EditText>(R.id.edt_aroe_outlet_name)
        waitFor { nameBox.text.toString() == name }

        // An empty name makes save stop at the 请输入完整数据 toast; the name is then restored with a
        // suffix.
        nameBox.setText("")
        edit.findViewById<View>(R.id.tv_aec_edit_save).performClick()
        assertEquals("请输入完整数据", lastToast())
        nameBox.setText("$name-改")

        // Picker: the river, from the params.
        edit.findViewById<View>(R.id.tv_aroe_river_name).performClick()
        // The picker dialog is recognised by its RecyclerView, and row 1, the second entry, is
        // chosen; the next line shows that this is 西福河.
        clickRowChild(find(waitDialog(RecyclerView::class.java).window!!.decorView, RecyclerView::class.java), 1, R.id.rl_ifd_item)
        assertEquals("西福河", edit.findViewById<TextView>(R.id.tv_aroe_river_name).text.toString())

        // Address: the bottom dialog, each level answered the way AMap's district search answers.
        val presenter = edit.presenter as RiverOutletEditActP
        // District searches are not sent to the service; instead the presenter's
        // onDistrictSearched callback is fed directly.
        edit.findViewById<View>(R.id.tv_aroe_outlet_location).performClick()
        val addressDialog = ShadowDialog.getLatestDialog()
        // Five levels give four parent-to-child steps, and each answer lists one child, so the
        // dialog's list always has exactly one row to click.
        val levels = listOf("中国" to "100000", "广东省" to "440000", "广州市" to "440100", "白云区" to "440111", "人和镇" to "440111102")
        for (i in 0 until 4) {
            // For example, i = 0 answers 中国 (100000) with the single child 广东省 (440000); i = 3
            // answers 白云区 with 人和镇, the last pick.
            presenter.onDistrictSearched(district(levels[i], levels[i + 1]))
            val lv = find(addressDialog.window!!.decorView, ListView::class.java)
            waitFor { lv.adapter.count == 1 }
            lv.performItemClick(null, 0, 0)
        }
        // The shown location joins the four names picked below country level.
        waitFor { edit.findViewById<TextView>(R.id.tv_aroe_outlet_location).text.toString() == "广东省广州市白云区人和镇" }

        // Map pick: nothing picked yet, then a drag reverse-geocoded the way GeocodeSearch answers.
        edit.findViewById<View>(R.id.rl_aroe_outlet_map_siting).performClick()
        // Pressing use before any camera stop has had a successful lookup only raises a toast.
        val choice = AppDriver.follow(edit, MapChoiceAct::class.java)
        choice.findViewById<View>(R.id.btn_amc_use).performClick()
        assertEquals("请滑动地图，选择合理的精确地址", lastToast())
        val choiceMap = choice.findViewById<MapView>(R.id.gd_amc_mapview).map
        // Three stops are reported, each at the map's current target with zoom 12 and no tilt or
        // bearing.
        cameraStops(choiceMap, 3)
        val regeo = RegeocodeAddress().apply {
            formatAddress = "广东省广州市白云区人和镇鹤龙街道人和大道1号"; province = "广东省"; city = "广州市"; district = "白云区"
            township = "人和镇"; neighborhood = "人和村"; building = ""; roads = emptyList()
        }
        // A reverse-geocode answer built the way GeocodeSearch delivers one, for point 23.34,
        // 113.31 with radius 200 and the AMAP coordinate type.
        val answer = RegeocodeResult(RegeocodeQuery(LatLonPoint(23.34, 113.31), 200f, GeocodeSearch.AMAP), regeo)
        choice.onRegeocodeSearched(answer, AMapException.CODE_AMAP_SUCCESS)
        // After a successful lookup the shown address ends in 附近.
        assertTrue(choice.findViewById<TextView>(R.id.tv_amc_address).text.endsWith("附近"))
        // A further drag whose lookup fails leaves no old address to use with the new point.
        cameraStops(choiceMap)
        // The new stop has no answer yet, so use is refused and the screen stays open.
        choice.findViewById<View>(R.id.btn_amc_use).performClick()
        assertEquals("请滑动地图，选择合理的精确地址", lastToast())
        assertFalse(choice.isFinishing)
        // Answering the pending lookup lets use succeed: the screen finishes and hands the pick
        // back to the editor.
        choice.onRegeocodeSearched(answer, AMapException.CODE_AMAP_SUCCESS)
        choice.findViewById<View>(R.id.btn_amc_use).performClick()
        assertTrue(choice.isFinishing)
        // The detail field takes the neighborhood value 人和村 from the answer, and is then
        // overwritten with a fuller street.
        waitFor { edit.findViewById<TextView>(R.id.edt_aroe_local_detail).text.toString() == "人和村" }
        edit.findViewById<EditText>(R.id.edt_aroe_local_detail).setText("人和村东街3号")
        // The longitude shown after the map pick is kept, to compare later with the stored
        // longitudeGao.
        val lng = edit.findViewById<TextView>(R.id.tv_aroe_longitude).text.toString()

        // Photo: a picked, compressed picture for the close view.
        val closePics = edit.findViewById<RecyclerView>(R.id.rv_aroe_close_pic_list)
        // The add tile is the last item of the close-picture list.
        clickRowChild(closePics, closePics.adapter!!.itemCount - 1, R.id.rl_iap_pic_add)
        assertEquals(5, shadowOf(edit).peekNextStartedActivityForResult().requestCode)
        // deliverPictures returns a red PNG to the pending request; after save, closePics must
        // hold exactly one entry.
        deliverPictures(edit, pngFile("close.png", Color.RED))

        edit.findViewById<View>(R.id.tv_aec_edit_save).performClick()
        // The save completes asynchronously, so both the stored name and the presenter flag 刷新
        // must appear before the record is read.
        waitFor { Store.s(outlet(id), "name") == "$name-改" && edit.presenter.getFlag() == "刷新" }
        val o = outlet(id)
        assertEquals("西福河", Store.s(o, "dischargedRiverName"))
        assertEquals("白云区", Store.s(o, "county"))
        assertEquals("人和镇", Store.s(o, "town"))
        assertEquals("人和村东街3号", Store.s(o, "street"))
        assertEquals(lng, Store.s(o, "longitudeGao"))
        assertEquals(1, o.getAsJsonArray("closePics").size())
        // After a successful save the button flips back to 编辑.
        assertEquals("编辑", edit.findViewById<TextView>(R.id.tv_aec_edit_save).text.toString())
        edit.findViewById<View>(R.id.rl_vtb_toolbar_back).performClick()
        // Leaving through the toolbar back button puts the 刷新 flag into the result intent for the
        // caller.
        assertEquals("刷新", shadowOf(edit).resultIntent.getStringExtra("ADD_OUTLET_OF_RIVER_REFRESH_FLAG"))
    }

    /**
     * Adds an outlet from the list toolbar, fills its location from a hand-built fix, and picks
     * type, river and position before saving. It then checks the reloaded record, a second save,
     * the return to the list, and a failed fix.
     */
    @Test
    fun registerNewOutletWithTheCurrentLocation() {
        val river = openRiver()
        val rows = listOf(river)
        // Here list is the RiverDataFm fragment, while rows is its RecyclerView.
        val list = river.supportFragmentManager.fragments.filterIsInstance<RiverDataFm>().single()
        list.requireView().findViewById<View>(R.id.rl_frd_add).performClick()   // the list toolbar's 新增
        val add = AppDriver.follow(river, RiverOutletEditAct::class.java)
        assertEquals("新增入河口", add.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        // onLocationChanged is called directly with a fix built by hand, in place of the location
        // client.
        add.onLocationChanged(AMapLocation("gps").apply {
            latitude = 23.3001; longitude = 113.2702; province = "广东省"; city = "广州市"; district = "白云区"; street = "人和大道"; setNumber("18号")
        })
        // The location text joins province, city, district and street; the number 18号 is left out
        // here but is the value stored as street.
        assertEquals("广东省广州市白云区人和大道", add.findViewById<TextView>(R.id.tv_aroe_outlet_location).text.toString())
        val name = "新增排口-" + System.nanoTime()
        add.findViewById<EditText>(R.id.edt_aroe_outlet_name).setText(name)
        add.findViewById<EditText>(R.id.edt_aroe_outlet_code).setText("BY-N1")
        add.findViewById<EditText>(R.id.edt_aroe_outlet_size).setText("DN200")
        add.findViewById<RadioButton>(R.id.rb_aroe_isdrained_false).isChecked = true
        add.findViewById<View>(R.id.tv_aroe_outlettype).performClick()
        val types = find(waitDialog(ListView::class.java).window!!.decorView, ListView::class.java)
        types.performItemClick(null, 0, 0)      // 工业排口
        types.performItemClick(null, 0, 0)      // 工矿企业排污口 (no lower level)
        assertEquals("工矿企业排污口", add.findViewById<TextView>(R.id.tv_aroe_outlettype).text.toString())
        add.findViewById<View>(R.id.tv_aroe_river_name).performClick()
        // The river picker and the position picker each take their first row.
        clickFirstChoice(waitDialog(RecyclerView::class.java))
        add.findViewById<View>(R.id.tv_aroe_outlet_position).performClick()
        clickFirstChoice(waitDialog(RecyclerView::class.java))
        add.findViewById<View>(R.id.tv_aec_edit_save).performClick()
        // All three must hold at once: the record exists in the store, the code field has been
        // refilled, and the button is back to 编辑.
        waitFor { idOrNull(name) != null && add.findViewById<EditText>(R.id.edt_aroe_outlet_code).text.toString() == "BY-N1" && add.findViewById<TextView>(R.id.tv_aec_edit_save).text.toString() == "编辑" }
        val o = outlet(idOrNull(name)!!)
        // The type picked by name is stored with code 0101.
        assertEquals("0101", Store.s(o, "outletTypeCode"))
        assertEquals("18号", Store.s(o, "street"))
        assertEquals("113.2702", Store.s(o, "longitudeGao"))
        // A newly added record starts at 基本信息待审核, unlike the seeded ones at 基本信息录入.
        assertEquals("基本信息待审核", Store.s(o, "status"))
        screenshot(add, "river_outlet_added")

        // Reloaded from the server, the record shows its type and saves again unchanged.
        waitFor { add.findViewById<TextView>(R.id.tv_aroe_filledby_name).text.toString() == "张伟" }
        // After reloading, the type still shows by name, so the stored code maps back to the same
        // label.
        assertEquals("工矿企业排污口", add.findViewById<TextView>(R.id.tv_aroe_outlettype).text.toString())
        add.findViewById<View>(R.id.tv_aec_edit_save).performClick()   // 编辑
        add.findViewById<View>(R.id.tv_aec_edit_save).performClick()   // 保存
        // Saving with no changes still returns the button to 编辑.
        assertEquals("编辑", add.findViewById<TextView>(R.id.tv_aec_edit_save).text.toString())
        add.findViewById<View>(R.id.rl_vtb_toolbar_back).performClick()
        // returnResult hands the editor's result back to RiverAct, and the wait below passes once
        // the new name is in the list data.
        returnResult(river, add)
        waitFor { rowOf(rows, name) >= 0 }

        // A failed fix is shown with its code and reason.
        list.requireView().findViewById<View>(R.id.rl_frd_add).performClick()
        val again = AppDriver.follow(river, RiverOutletEditAct::class.java)
        // A fix with errorCode 12 must produce a toast that starts with the code followed directly
        // by the reason.
        again.onLocationChanged(AMapLocation("gps").apply { errorCode = 12; errorInfo = "缺少定位权限" })
        assertTrue(lastToast()!!.startsWith("12缺少定位权限"))
    }

    /**
     * Deletes a seeded outlet from its row's delete button; the row leaves the adapter data and
     * the store no longer finds its id.
     */
    @Test
    fun deleteFromTheList() {
        val name = addOutlet("删除排口", "基本信息录入")
        val id = idOf(name)
        val river = openRiver()
        val list = listOf(river)
        waitFor { rowOf(list, name) >= 0 }
        row(list, rowOf(list, name), R.id.rl_iaro_delete).performClick()
        waitFor { rowOf(list, name) < 0 }
        assertEquals("删除成功", lastToast())
        // Locks on the store object, as the other store readers here do, before looking up the
        // deleted id.
        synchronized(Backend.server.store()) { assertEquals(null, Backend.server.store().find("outlets", "outletOfRiverId", id)) }
    }

    /**
     * Two outlets awaiting review are seeded: one is passed, and the other is rejected only after
     * an empty advice is refused.
     */
    @Test
    fun approverPassesOrRejectsAnOutlet() {
        val passed = addOutlet("待审排口A", "基本信息待审核")
        val rejected = addOutlet("待审排口B", "基本信息待审核")
        val river = openRiver()
        val list = listOf(river)
        val pass = openFromList(river, list, passed)
        // The review box is visible for the default account used here.
        assertEquals(View.VISIBLE, pass.findViewById<View>(R.id.ll_aroe_check).visibility)
        pass.findViewById<View>(R.id.tv_aroe_pass).performClick()
        waitFor { lastToast() == "审核通过" }
        assertEquals("审核通过", Store.s(outlet(idOf(passed)), "status"))
        pass.findViewById<View>(R.id.rl_vtb_toolbar_back).performClick()
        // Passing also sets the 刷新 flag that is returned on back.
        assertEquals("刷新", shadowOf(pass).resultIntent.getStringExtra("ADD_OUTLET_OF_RIVER_REFRESH_FLAG"))

        val reject = openFromList(river, list, rejected)
        reject.findViewById<View>(R.id.tv_aroe_refuse).performClick()
        // The rejection dialog is taken as the latest dialog once refuse has been tapped.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_dro_confirm_refuse).performClick()
        assertEquals("请输入驳回意见", lastToast())
        dialog.findViewById<EditText>(R.id.edt_dro_advice).setText("位置不准")
        dialog.findViewById<View>(R.id.tv_dro_confirm_refuse).performClick()
        waitFor { lastToast() == "已驳回" }
        assertEquals("基本信息驳回", Store.s(outlet(idOf(rejected)), "status"))
    }

    @Test
    fun reviewBoxIsOnlyForApprovers() {   // userSource "0" gets no review buttons
        // The second account opens the fixture outlet, and the review box must be GONE.
        val river = openRiver("wangfang", "wf123456")
        val view = openFromList(river, listOf(river), "太和镇化工厂排口")
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_aroe_check).visibility)
    }

    // ---- steps ----

    /** From the start: log in, tap the home tile 河湖巡查 and open RiverAct. */
    private fun openRiver(name: String = "zhangwei", pwd: String = "zw123456"): RiverAct {
        // AppDriver.login returns the main activity; the water tile may not exist yet, so the
        // click waits for it.
        val main = AppDriver.login(name, pwd)
        waitFor { main.findViewById<View>(R.id.ll_fbh_water) != null }
        main.findViewById<View>(R.id.ll_fbh_water).performClick()
        val river = AppDriver.follow(main, RiverAct::class.java)
        cameraStops(river.findViewById<MapView>(R.id.gd_fbrm_mapview).map)   // the map's first camera stop, as a device reports it
        return river
    }

    /** Taps the bottom tab 列表模式 and returns the list it shows. */
    private fun listOf(river: RiverAct): RecyclerView {
        // Tabs are collected depth-first, so index 1 is the second tab in layout order, the list
        // mode.
        val tabs = ArrayList<View>()
        // The search stops at a tab item and does not look into its children.
        fun collect(v: View) { if (v is me.majiajie.pagerbottomtabstrip.item.BaseTabItem) tabs.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) }
        collect(river.findViewById(R.id.river_tab))
        tabs[1].performClick()
        // single() fails unless exactly one RiverDataFm is attached.
        return river.supportFragmentManager.fragments.filterIsInstance<RiverDataFm>().single().requireView().findViewById(R.id.rv_frd_list)
    }

    /**
     * Opens the named outlet by tapping its row body rather than the edit button, then waits until
     * the editor's name field shows the name.
     */
    private fun openFromList(river: RiverAct, list: RecyclerView, name: String): RiverOutletEditAct {
        waitFor { rowOf(list, name) >= 0 }
        row(list, rowOf(list, name), R.id.rl_iaro_item).performClick()
        val act = AppDriver.follow(river, RiverOutletEditAct::class.java)
        waitFor { act.findViewById<EditText>(R.id.edt_aroe_outlet_name).text.toString() == name }
        return act
    }

    /**
     * Returns -1 when the name is absent, so callers test for >= 0; the cast fails if the adapter
     * is not a RiverOutletAdapter.
     */
    private fun rowOf(list: RecyclerView, name: String): Int =
        (list.adapter as com.ypx.envsteward.adapter.RiverOutletAdapter).data.indexOfFirst { it.name == name }

    private fun row(list: RecyclerView, pos: Int, id: Int): View {
        // After the scroll, each poll forces measure and a 1080 by 1800 layout, so the scrolled
        // position gets a view holder.
        list.scrollToPosition(pos)
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1800); list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(id)
    }

    private fun clickRowChild(list: RecyclerView, pos: Int, id: Int) = row(list, pos, id).performClick()

    /**
     * Clicks the first row's item view in the RecyclerView inside the dialog's window.
     */
    private fun clickFirstChoice(dialog: Dialog) {
        val rv = find(dialog.window!!.decorView, RecyclerView::class.java)
        clickRowChild(rv, 0, R.id.rl_ifd_item)
    }

    /** The dialog that opens next and holds a [cls] (the loading dialog in between is passed over). */
    private fun waitDialog(cls: Class<out View>): Dialog {
        // The latest dialog before the action is remembered, so only a newer one counts. A loading
        // dialog shown in between holds no view of the class and is skipped.
        val before = ShadowDialog.getLatestDialog()
        // runCatching turns find's AssertionError into false, so a dialog without the view keeps
        // the wait going.
        waitFor { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing && runCatching { find(it.window!!.decorView, cls) }.isSuccess } }
        return ShadowDialog.getLatestDialog()
    }


    /** Hands every camera listener on [map] the stops a user's map would report. */
    private fun cameraStops(map: AMap, times: Int = 1) = repeat(times) {
        // Each stop reports the map's current camera target, so repeated stops do not move the
        // point.
        listeners(map, AMap.OnCameraChangeListener::class.java).forEach { it.onCameraChangeFinish(CameraPosition(map.cameraPosition.target, 12f, 0f, 0f)) }
        waitFor { true }
    }

    /**
     * Each marker's object holds an items list; each item's object is turned into JSON, so outlet
     * names can be matched as substrings.
     */
    private fun clusterItems(map: AMap): List<String> = markers(map).flatMap { m ->
        (field(m.`object`, "items") as List<*>).map { Store.GSON.toJson((it as com.ypx.envsteward.util.map.ClusterItem).`object`) }
    }

    /**
     * Markers are read from the markers field of the click listeners; distinct drops a marker that
     * several listeners hold.
     */
    private fun markers(map: AMap): List<Marker> = listeners(map, AMap.OnMarkerClickListener::class.java)
        .flatMap { (field(it, "markers") as? List<*>)?.filterIsInstance<Marker>() ?: emptyList() }.distinct()

    private fun waitMarker(map: AMap, name: String): Marker {
        var found: Marker? = null
        // A timeout is rethrown with diagnostics: the count of camera listeners, the size of each
        // cluster, and the map's scale per pixel.
        try {
            waitFor {
                found = markers(map).firstOrNull { m -> (field(m.`object`, "items") as List<*>).let { it.size == 1 && name in Store.GSON.toJson((it[0] as com.ypx.envsteward.util.map.ClusterItem).`object`) } }
                found != null
            }
        } catch (e: AssertionError) {
            throw AssertionError("no single marker for $name: camera listeners ${listeners(map, AMap.OnCameraChangeListener::class.java).size}, " +
                "clusters ${markers(map).map { (field(it.`object`, "items") as List<*>).size }}, scale ${map.scalePerPixel}")
        }
        return found!!
    }

    /**
     * Looks for the declared field up the superclass chain, first match wins. It returns null when
     * no class declares the name, and also when the field's value is null.
     */
    private fun field(o: Any, name: String): Any? {
        var c: Class<*>? = o.javaClass
        while (c != null) {
            c.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(o) }
            c = c.superclass
        }
        return null
    }

    /** The listeners of type [type] that the AMap SDK holds for [map] (found through its object graph). */
    private fun <T> listeners(map: AMap, type: Class<T>): List<T> {
        // Breadth-first walk from the map. The seen set compares objects by identity, so cycles
        // end and equal but distinct objects are still visited.
        val seen = IdentityHashMap<Any, Boolean>()
        val out = ArrayList<T>()
        val queue = ArrayDeque<Pair<Any, Int>>().apply { add(map to 0) }
        // An object is queued only if it is non-null, at most 7 steps from the map, and seen for
        // the first time (put returns null on first sight).
        fun offer(o: Any?, depth: Int) { if (o != null && depth <= 7 && seen.put(o, true) == null) queue.add(o to depth) }
        // The walk also stops once 200000 distinct objects have been seen.
        while (queue.isNotEmpty() && seen.size < 200000) {
            val (o, depth) = queue.removeFirst()
            // Matches are collected and not expanded further; the map itself is excluded, so it is
            // never returned even if it matches the type.
            if (type.isInstance(o) && o !is AMap) { out.add(type.cast(o)); continue }
            val c = o.javaClass
            // These kinds are not expanded, which keeps the walk out of the view tree, contexts
            // and pixel data.
            if (o is String || o is Number || o is View || o is android.content.Context || o is Bitmap) continue
            // For collections and arrays every element is offered; for maps only the values are
            // offered. All three are copied first so the iteration runs over a snapshot.
            when (o) {
                is Collection<*> -> { o.toList().forEach { offer(it, depth + 1) }; continue }
                is Map<*, *> -> { o.values.toList().forEach { offer(it, depth + 1) }; continue }
                is Array<*> -> { o.forEach { offer(it, depth + 1) }; continue }
            }
            // Primitive arrays and classes under java., android. or kotlin. are not expanded.
            if (c.isArray || c.name.startsWith("java.") || c.name.startsWith("android.") || c.name.startsWith("kotlin.")) continue
            var k: Class<*>? = c
            while (k != null && k != Any::class.java) {
                for (f in k.declaredFields) {
                    // Static and primitive fields are skipped, and any field that fails to read is
                    // ignored.
                    if (Modifier.isStatic(f.modifiers) || f.type.isPrimitive) continue
                    try { f.isAccessible = true; offer(f.get(o), depth + 1) } catch (e: Exception) { }
                }
                k = k.superclass
            }
        }
        return out
    }

    /**
     * Depth-first search in child order that returns the first match; runCatching swallows the
     * AssertionError from branches without one.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) runCatching { return find(root.getChildAt(i), cls) }
        throw AssertionError("no ${cls.simpleName}")
    }

    /** AMap's DistrictSearch answer for [parent]: the district with one sub-district [child]. */
    private fun district(parent: Pair<String, String>, child: Pair<String, String>): DistrictResult {
        // The single child carries a fixed citycode along with its name and adcode.
        val sub = DistrictItem().apply { name = child.first; adcode = child.second; citycode = "020" }
        val item = DistrictItem().apply { name = parent.first; adcode = parent.second; setSubDistrict(arrayListOf(sub)) }
        // The query's keywords are the parent's adcode, and the result carries a
        // default-constructed AMapException.
        return DistrictResult(DistrictSearchQuery().apply { keywords = parent.second }, arrayListOf(item)).apply { aMapException = com.amap.api.services.core.AMapException() }
    }

    // ---- backend records (unique names; the store is shared) ----

    private fun addOutlet(prefix: String, status: String, lng: String = "113.36", lat: String = "23.29"): String {
        // The nanoTime suffix keeps each test's records apart in the shared store.
        val name = "$prefix-" + System.nanoTime()
        // The code is built from the name's hash, so each seeded record gets its own code.
        val o = Store.GSON.fromJson(
            """{"name":"$name","code":"T-${name.hashCode()}","province":"广东省","city":"广州市","county":"白云区","town":"太和镇","street":"测试路1号",
            "longitudeGao":"$lng","latitudeGao":"$lat","outletType":"工矿企业排污口","outletTypeCode":"0101","outletSize":"DN300","outletPosition":"左岸",
            "isDrained":true,"drainType":"连续排放","dischargedRiverName":"流溪河","status":"$status","filledBy":"王芳","filledByPhone":"13800138002",
            "closePics":[],"remotePics":[],"correctedClosePics":[],"correctedRemotePics":[],"proveMaterials":[]}""", JsonObject::class.java)
        // The key named here, outletOfRiverId, is the one idOrNull and outlet read back later.
        Backend.server.store().add("outlets", "outletOfRiverId", o)
        return name
    }

    /**
     * Returns the id of the first stored row with this name, or null when there is none.
     */
    private fun idOrNull(name: String): Int? = synchronized(Backend.server.store()) {
        Backend.server.store().rows("outlets").firstOrNull { Store.s(it, "name") == name }?.let { Store.i(it, "outletOfRiverId") }
    }

    private fun idOf(name: String): Int = idOrNull(name)!!

    /**
     * Returns a new JsonObject made by a JSON round trip under the lock, so assertions read a
     * separate object rather than the stored row.
     */
    private fun outlet(id: Int): JsonObject = synchronized(Backend.server.store()) {
        Store.GSON.fromJson(Store.GSON.toJson(Backend.server.store().find("outlets", "outletOfRiverId", id)), JsonObject::class.java)
    }
}
