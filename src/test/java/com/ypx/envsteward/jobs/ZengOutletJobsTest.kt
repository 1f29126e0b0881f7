/*
 * Robolectric tests for the river outlet screens: the list mode, the view and edit screen
 * ZengOutletEditAct, the next-operation dialog (save, submit, pass, refuse, other save) and the
 * map fragment with its marker clustering. Records seeded into the stub server's store carry a
 * unique name. Each test logs in, opens the outlet screen from the home tile, and finds rows by
 * name through the list presenter's data. Screens started for a result (picture selector, document
 * picker, search, edit) are answered by hand through Robolectric shadows. The map's listeners are
 * found by reflection and called directly. Outcomes are checked against store rows, view text and
 * toasts.
 */
package com.ypx.envsteward.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ypx.envsteward.R
import com.ypx.envsteward.testsupport.returnResult
import com.ypx.envsteward.testsupport.pngFile
import com.ypx.envsteward.testsupport.pictureResult
import com.ypx.envsteward.testsupport.answer
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.screenshot
import com.ypx.envsteward.testsupport.waitFor
import com.ypx.envsteward.ui.activity.ZengOutletAct
import com.ypx.envsteward.ui.activity.ZengOutletEditAct
import com.ypx.envsteward.ui.fragment.ZengOutletDataFm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import android.graphics.Color
import android.net.Uri
import android.widget.ListView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.tools.DoubleUtils
import com.ypx.envsteward.dialog.BottomDialog
import com.ypx.envsteward.ui.fragment.ZengOutletMapFm
import com.ypx.envsteward.util.map.ClusterOverlay
import java.io.File

/** Zengcheng river outlets. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZengOutletJobsTest {
    /**
     * A getter: each access fetches the store from Backend.server again.
     */
    private val store get() = Backend.server.store()

    /** A Zengcheng outlet in the store with every field the save check needs. */
    private fun outlet(name: String, status: String): JsonObject = synchronized(store) {
        // Fills every field the save check asks for, so a seeded record can be saved or submitted
        // without further input.
        val o = JsonObject()
        for ((k, v) in listOf("name" to name, "code" to "T-$name", "newName" to name, "province" to "广东省", "city" to "广州市",
                "county" to "增城区", "town" to "新塘镇", "street" to "测试路1号", "longitudeGao" to "113.61", "latitudeGao" to "23.13",
                "outletType" to "雨洪排口", "outletTypeCode" to "0401", "dischargedRiverName" to "增江", "correctInfo" to "未开展整改", "status" to status))
            o.addProperty(k, v)
        // Added on its own because the loop only adds string values, and this field is a boolean.
        o.addProperty("correctionIsNeeded", false)
        // The value of the synchronized block, and so of outlet, is what store.add returns; tests
        // keep it to compare outletOfRiverId values.
        store.add("outlets", "outletOfRiverId", o)
    }

    /**
     * Returns null when no row has that name, which is how a deletion is checked. A row without a
     * name field is skipped rather than throwing.
     */
    private fun rec(name: String): JsonObject? = synchronized(store) { store.rows("outlets").firstOrNull { it.get("name")?.asString == name } }

    /** From the start: login, home tile 河湖巡查 → ZengOutletAct. */
    private fun zeng(user: String, pwd: String): ZengOutletAct {
        val main = AppDriver.login(user, pwd)
        // Waits because the home tile may not exist yet right after login.
        waitFor { main.findViewById<View>(R.id.ll_fbh_water) != null }
        main.findViewById<View>(R.id.ll_fbh_water).performClick()
        return AppDriver.follow(main, ZengOutletAct::class.java)
    }

    /**
     * Throws NoSuchElementException if the pager has not created the list fragment.
     */
    private fun listFm(act: ZengOutletAct) = act.supportFragmentManager.fragments.first { it is ZengOutletDataFm } as ZengOutletDataFm

    /**
     * Reads the presenter's data rather than the RecyclerView, so rows still off screen can be
     * found.
     */
    private fun rows(fm: Fragment) = (fm as ZengOutletDataFm).presenter.dateList

    /** Taps the child [id] of the list row showing [name]. */
    private fun tapRow(act: ZengOutletAct, name: String, id: Int) {
        act.findViewById<androidx.viewpager.widget.ViewPager>(R.id.company_viewpager).currentItem = 1   // the "列表模式" tab
        val fm = listFm(act)
        val list = fm.requireView().findViewById<RecyclerView>(R.id.rv_fzod_list)
        // First waits for the record to reach the presenter's data, then for the list to lay out.
        waitFor { rows(fm).any { it.name == name } }
        waitFor { list.childCount > 0 }
        val pos = rows(fm).indexOfFirst { it.name == name }
        // A row off screen has no view holder until the list scrolls to it. For example, at
        // position 12 findViewHolderForAdapterPosition returns null until this scroll is laid out.
        list.scrollToPosition(pos)
        waitFor { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(id).performClick()
    }

    /** Opens the ZengOutletEditAct that [from] started for a result. */
    private fun openEdit(from: Activity): ZengOutletEditAct {
        // Takes the next started-for-result entry from the shadow, so each call uses up one
        // started screen.
        val started = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("no screen started")
        assertEquals(ZengOutletEditAct::class.java.name, started.intent.component?.className)
        // The started intent is built into a real activity and run through setup(), so the edit
        // screen loads as it would on the device.
        return Robolectric.buildActivity(ZengOutletEditAct::class.java, started.intent).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** "下一步" and the next-operation dialog it opens. */
    private fun next(edit: ZengOutletEditAct): Dialog {
        // Tapping "下一步" runs the save check and opens the operation dialog, which may appear
        // asynchronously.
        edit.findViewById<View>(R.id.tv_aec_edit_save).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.button(id: Int): View = findViewById(id)


    /** Picks [index] at each level of the BottomDialog tree picker until it closes. */
    private fun pickTree(index: Int = 0) {
        // The cast fails if the latest dialog is not the tree picker.
        val dialog = ShadowDialog.getLatestDialog() as BottomDialog
        // Allows at most four levels; the loop stops early once a pick closes the dialog.
        repeat(4) {
            if (!dialog.isShowing) return
            val list = find(dialog.window!!.decorView, ListView::class.java)!!
            // Waits until the level's items have loaded; otherwise the click position would not
            // exist yet.
            waitFor { list.adapter.count > index }
            list.performItemClick(list, index, index.toLong())
            // Runs the queued main-thread work, so the next level is shown or the dialog closes
            // before the next check.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }

    /**
     * A depth-first search that returns the first view of the class, the given view included. It
     * returns null when nothing matches.
     */
    private fun <T : View> find(v: View, cls: Class<T>): T? {
        if (cls.isInstance(v)) return cls.cast(v)
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), cls)?.let { return it }
        return null
    }

    /** Taps a picker field and chooses [value] in the list dialog the params reply opens. */
    private fun choose(edit: ZengOutletEditAct, field: Int, value: String) {
        // The dialog open before the tap, kept so the wait below can tell when a new one has
        // appeared.
        val before = ShadowDialog.getLatestDialog()
        edit.findViewById<View>(field).performClick()
        // Waits for a new dialog that holds the river_list view; the list dialog only opens once
        // the params reply arrives.
        waitFor { ShadowDialog.getLatestDialog() !== before && ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.river_list) != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.river_list)
        val items = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
        // If value is missing, pos is -1 and the wait below times out instead of clicking.
        val pos = items.indexOf(value)
        waitFor { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.rl_ifd_item).performClick()
        // The picked value has to show in the tapped field.
        assertEquals(value, text(edit, field))
    }

    /** Taps the add cell of the picture grid [grid] and hands back what PictureSelector would deliver. */
    private fun addPic(edit: ZengOutletEditAct, grid: Int, file: File) {
        val list = edit.findViewById<RecyclerView>(grid)
        // The add cell is the one whose rl_iap_pic_add is visible. For example, with one photo in
        // the grid, the add cell is at position 1.
        waitFor { (0 until list.adapter!!.itemCount).any { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<View>(R.id.rl_iap_pic_add)?.visibility == View.VISIBLE } }
        val add = (0 until list.adapter!!.itemCount).first { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.rl_iap_pic_add).visibility == View.VISIBLE }
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)   // PictureSelector ignores a tap within 800 ms of the last one
        list.findViewHolderForAdapterPosition(add)!!.itemView.findViewById<View>(R.id.rl_iap_pic_add).performClick()
        val started = shadowOf(edit).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, started.intent.component!!.className)
        // by its request code: the four photo grids start equal chooser intents, which receiveResult can't tell apart
        answer(edit, started.requestCode, Activity.RESULT_OK, pictureResult(file))
    }

    /** Taps the document add button and hands back the chosen file, as the system picker would. */
    private fun addDoc(edit: ZengOutletEditAct, file: File) {
        file.writeText("证明材料")
        edit.findViewById<View>(R.id.img_varoez5_doc_add).performClick()
        val started = shadowOf(edit).nextStartedActivityForResult
        // Simulates the system picker answering with the file's URI; the file's extension decides
        // whether the screen accepts it.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The address MapChoiceAct posts when the user picks the outlet's place on the map (AMap reverse geocode). */
    private fun locate() = org.greenrobot.eventbus.EventBus.getDefault().post(com.ypx.envsteward.data.bus.MapChoiceAddress(
        com.amap.api.services.geocoder.RegeocodeAddress().apply {
            // The screen shows province, city, district and township joined together
            // (广东省广州市增城区荔城街道). The neighborhood does not appear in the location text.
            setProvince("广东省"); setCity("广州市"); setDistrict("增城区"); setTownship("荔城街道"); setNeighborhood("西门路1号")
        }, LatLng(23.2905, 113.8231)))

    /** Waits for [cond], naming the last toast when it does not come. */
    private fun waitSaved(cond: () -> Boolean) = try { waitFor(cond = cond) } catch (e: AssertionError) { throw AssertionError("not saved; toast=" + lastToast(), e) }

    /**
     * Opens the operation dialog and presses its save button. If the form check fails, a toast is
     * shown instead.
     */
    private fun save(edit: ZengOutletEditAct) = next(edit).button(R.id.btn_dno_save).performClick()

    /**
     * getDeclaredField only looks at the object's own class, so inherited fields are not found
     * here.
     */
    private fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /** Listeners of type [cls] the SDK object [root] holds (the map has no GL to call them itself). */
    private fun <T> listeners(root: Any, cls: Class<T>): List<T> {
        // Identity-based, so objects that are equal but distinct are each visited once, and
        // reference cycles end.
        val seen = java.util.IdentityHashMap<Any, Boolean>()
        val out = ArrayList<T>()
        fun walk(o: Any?, depth: Int) {
            // Stops past depth 6, on null, and on any object already seen.
            if (o == null || depth > 6 || seen.put(o, true) != null) return
            // A match is collected once and not searched further. The root itself is never
            // collected, even if it is an instance of cls.
            if (cls.isInstance(o) && o !== root) { if (!out.contains(cls.cast(o))) out.add(cls.cast(o)); return }
            when (o) {
                is Collection<*> -> o.toList().forEach { walk(it, depth + 1) }
                is Map<*, *> -> o.values.toList().forEach { walk(it, depth + 1) }
                is Array<*> -> o.forEach { walk(it, depth + 1) }
                else -> {
                    val n = o.javaClass.name
                    // Only SDK objects have their fields walked. Collections, maps and arrays are
                    // entered whatever their contents, but app and JDK objects stop here.
                    if (!(n.startsWith("com.amap") || n.startsWith("com.autonavi"))) return
                    var c: Class<*>? = o.javaClass
                    while (c != null && c != Any::class.java) {
                        // Primitive and static fields are skipped. Superclass fields are reached
                        // through the loop over c.superclass.
                        for (f in c.declaredFields) if (!f.type.isPrimitive && !java.lang.reflect.Modifier.isStatic(f.modifiers))
                            // Fields that cannot be read are ignored, so one inaccessible field
                            // does not end the search.
                            try { walk(f.apply { isAccessible = true }.get(o), depth + 1) } catch (e: Exception) {}
                        c = c.superclass
                    }
                }
            }
        }
        walk(root, 0)
        return out
    }

    @Test
    fun browseListOpenAndDeleteWithConfirmation() {
        // The nanoTime suffix keeps the name unique, so rows left by other tests cannot match.
        val name = "J50删排口" + System.nanoTime()
        outlet(name, "基本信息录入")
        val act = zeng("liuyang", "ly123456")
        tapRow(act, "新塘工业园排口", R.id.rl_iaroz_item)
        val view = openEdit(act)
        // The row tap opens the screen in view mode, showing the seeded outlet's new name.
        waitFor { text(view, R.id.edt_varoez_1_outlet_newname) == "新塘工业园区雨污排口" }
        screenshot(act, "zeng_list")
        tapRow(act, name, R.id.rl_iaroz_delete)
        val dialog = ShadowDialog.getLatestDialog()
        // Cancelling the confirmation must leave the record in the store.
        dialog.findViewById<View>(R.id.tv_dddt_cancle).performClick()
        assertTrue(rec(name) != null)
        tapRow(act, name, R.id.rl_iaroz_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dddt_confirm).performClick()
        // The list drops the row and the store loses the record only after the confirm is pressed.
        waitFor { rows(listFm(act)).none { it.name == name } }
        assertNull(rec(name))
        assertEquals("删除成功", lastToast())
    }

    @Test
    fun viewShowsFiveSectionsPhotosAndDocuments() {
        val act = zeng("liuyang", "ly123456")
        tapRow(act, "新塘工业园排口", R.id.rl_iaroz_item)
        val view = openEdit(act)
        waitFor { text(view, R.id.tv_varoez_2_river_discharged_rivername) == "增江" }
        assertEquals("新塘工业园排口", text(view, R.id.tv_varoez_1_outlet_name))
        assertEquals("工业园区污水处理厂排污口", text(view, R.id.tv_varoez_1_outlettype))
        assertEquals("规范整治", text(view, R.id.tv_varoez_4_correction_measures))
        assertEquals("正在整改", text(view, R.id.tv_varoez_5_correct_info))
        // In view mode the text fields take no input.
        assertFalse(view.findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).isFocusable)
        screenshot(view, "zeng_view")
        val pics = view.findViewById<RecyclerView>(R.id.rv_aroez1_close_pic_list)
        waitFor { pics.findViewHolderForAdapterPosition(0) != null }
        pics.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_iap_pic).performClick()
        // Tapping a photo starts the slide viewer, checked by the class name of the started
        // component.
        assertEquals("com.ypx.envsteward.ui.activity.ShowPicSlideAct", shadowOf(view).nextStartedActivity.component?.className)
        val docs = view.findViewById<RecyclerView>(R.id.rv_varoez_5_doc_list)
        waitFor { docs.findViewHolderForAdapterPosition(0) != null }
        // Tapping a document's read button starts the document screen.
        docs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_iad_read).performClick()
        assertEquals("com.ypx.envsteward.ui.activity.WebTTAct", shadowOf(view).nextStartedActivity.component?.className)
    }

    @Test
    fun editSaveThenListAndViewerShowTheRecord() {
        val name = "J53排口" + System.nanoTime()
        outlet(name, "基本信息录入")
        val act = zeng("liuyang", "ly123456")
        tapRow(act, name, R.id.rl_iaroz_edit)
        val edit = openEdit(act)
        waitFor { text(edit, R.id.tv_varoez_1_outlet_name) == name }
        // Opened through the edit button, the same screen accepts input.
        assertTrue(edit.findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).isFocusable)
        edit.findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).setText("$name-新")
        val dialog = next(edit)
        assertEquals(View.VISIBLE, dialog.button(R.id.btn_dno_submit).visibility)   // liuyang's department is EpaBU
        assertEquals(View.GONE, dialog.button(R.id.btn_dno_edit).visibility)
        assertEquals(View.VISIBLE, dialog.button(R.id.btn_dno_save).visibility)
        dialog.button(R.id.btn_dno_save).performClick()
        // A plain save changes the field but keeps the status at 基本信息录入, as the next line checks.
        waitSaved { rec(name)?.get("newName")?.asString == "$name-新" }
        assertEquals("基本信息录入", rec(name)!!.get("status").asString)
        waitFor { edit.presenter.getFlag() == "刷新" }   // the reply has come back and the record is reloaded
        // Back ends the edit screen; returnResult then hands its result to the outlet screen,
        // which reloads its list.
        edit.findViewById<View>(R.id.rl_vtb_toolbar_back).performClick()
        returnResult(act, edit)
        waitFor { rows(listFm(act)).any { it.name == name && it.newName == "$name-新" } }
        tapRow(act, name, R.id.rl_iaroz_item)
        val view = openEdit(act)
        waitFor { text(view, R.id.edt_varoez_1_outlet_newname) == "$name-新" }
    }

    @Test
    fun submitThenApproveAndRejectNeedsAReason() {
        val name = "J54排口" + System.nanoTime()
        outlet(name, "基本信息录入")
        // This account sees the review buttons once the record is awaiting review.
        val act = zeng("chenjing", "cj123456")
        tapRow(act, name, R.id.rl_iaroz_edit)
        val edit = openEdit(act)
        waitFor { text(edit, R.id.tv_varoez_1_outlet_name) == name }
        next(edit).button(R.id.btn_dno_submit).performClick()
        // Submitting moves the record from 基本信息录入 to 基本信息待审核.
        waitFor { rec(name)!!.get("status").asString == "基本信息待审核" }
        // The screen's own view of the status has to change before the dialog shows the review
        // buttons.
        waitFor { edit.presenter.getOutletStatus() == "基本信息待审核" }
        var dialog = next(edit)
        assertEquals(View.VISIBLE, dialog.button(R.id.btn_dno_refuse).visibility)
        dialog.button(R.id.btn_dno_refuse).performClick()
        val refuse = ShadowDialog.getLatestDialog()
        // Confirming without a reason is refused with a toast, and the status stays unchanged.
        refuse.findViewById<View>(R.id.tv_dro_confirm_refuse).performClick()
        assertEquals("请输入驳回意见", lastToast())
        assertEquals("基本信息待审核", rec(name)!!.get("status").asString)
        refuse.findViewById<View>(R.id.tv_dro_cancle).performClick()
        dialog = next(edit)
        // Passing the review sets the status to 审核通过.
        dialog.button(R.id.btn_dno_pass).performClick()
        waitFor { rec(name)!!.get("status").asString == "审核通过" }
    }

    @Test
    fun surveyAndRegisterANewOutletWithPhotosAndDocuments() {
        val name = "J52新排口" + System.nanoTime()
        val act = zeng("liuyang", "ly123456")
        act.findViewById<androidx.viewpager.widget.ViewPager>(R.id.company_viewpager).currentItem = 1   // the "列表模式" tab
        listFm(act).requireView().findViewById<View>(R.id.rl_fzod_add).performClick()   // its toolbar's 新增
        val edit = openEdit(act)
        assertEquals("新增排污口", text(edit, R.id.tv_vtb_toolbar_title))
        edit.findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).setText(name)
        // Each save is stopped by the first empty required field, in this order: outlet type,
        // area, river.
        save(edit)
        assertEquals("请选择排口类型", lastToast())
        edit.findViewById<View>(R.id.tv_varoez_1_outlettype).performClick()
        waitFor { ShadowDialog.getLatestDialog() is BottomDialog }
        // Picking the first item at each level yields 工矿企业排污口, which is saved with outletTypeCode
        // 0101.
        pickTree()
        assertEquals("工矿企业排污口", text(edit, R.id.tv_varoez_1_outlettype))
        save(edit)
        assertEquals("请输入所在区域", lastToast())
        locate()
        assertEquals("广东省广州市增城区荔城街道", text(edit, R.id.tv_varoez_1_location))
        save(edit)
        assertEquals("请选择排入河流名称", lastToast())
        // Chosen from the list dialogs that open once the params reply has arrived.
        choose(edit, R.id.tv_varoez_2_river_discharged_rivername, "西福河")
        choose(edit, R.id.tv_varoez_1_scale, "规模以下")
        // Each photo grid gets one picture, giving one closePics entry and one remotePics entry.
        addPic(edit, R.id.rv_aroez1_close_pic_list, pngFile("j52close.png", Color.BLUE))
        addPic(edit, R.id.rv_aroez1_remote_pic_list, pngFile("j52remote.png", Color.GREEN))
        val pics = edit.findViewById<RecyclerView>(R.id.rv_aroez1_close_pic_list)
        waitFor { pics.findViewHolderForAdapterPosition(0) != null }
        // Tapping a photo's name opens the remark dialog; adding an empty remark is refused.
        pics.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_iap_pic_name).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_acpn_add).performClick()
        assertEquals("请输入图片备注", lastToast())
        ShadowDialog.getLatestDialog().dismiss()
        addDoc(edit, File(edit.cacheDir, "j52说明.txt"))
        // A .txt file is refused; only Word documents are taken.
        assertEquals("请选择文本文档", lastToast())
        addDoc(edit, File(edit.cacheDir, "j52证明.docx"))
        addDoc(edit, File(edit.cacheDir, "j52作废.docx"))   // added and deleted before saving: not uploaded
        val docs = edit.findViewById<RecyclerView>(R.id.rv_varoez_5_doc_list)
        waitFor { docs.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is j52作废.docx, so only one proveMaterials entry is saved.
        docs.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rl_iad_delete).performClick()
        edit.findViewById<RadioButton>(R.id.rb_varoez_2_outletShape_squary).performClick()   // a square outlet asks for length, not diameter
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.ll_varoez_2_length).visibility)
        assertEquals(View.GONE, edit.findViewById<View>(R.id.ll_varoez_2_diameter).visibility)
        edit.findViewById<RadioButton>(R.id.rb_varoez_4_correctionIsNeeded_no).performClick()   // no correction asks for the reason
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.ll_varoez_4_reasonForCorrectionNotNeeded).visibility)
        screenshot(edit, "zeng_new")
        save(edit)
        // The new record is found by its new name, because the store assigns it an id the test
        // does not know.
        waitSaved { synchronized(store) { store.rows("outlets").any { it.get("newName")?.asString == name } } }
        val o = synchronized(store) { store.rows("outlets").first { it.get("newName")?.asString == name } }
        assertEquals("西福河", o.get("dischargedRiverName").asString)
        assertEquals("0101", o.get("outletTypeCode").asString)
        assertEquals("增城区", o.get("county").asString)
        assertEquals(1, o.getAsJsonArray("closePics").size())
        assertEquals(1, o.getAsJsonArray("remotePics").size())
        assertEquals(1, o.getAsJsonArray("proveMaterials").size())

        // Reloaded from the server, the record shows its type and saves again unchanged (保存并提交).
        waitFor { edit.presenter.getEditStatus() == "可显示编辑" && edit.presenter.getFlag() == "刷新" }
        assertEquals("工矿企业排污口", text(edit, R.id.tv_varoez_1_outlettype))
        next(edit).button(R.id.btn_dno_submit).performClick()
        waitSaved { synchronized(store) { o.get("status").asString == "基本信息待审核" } }
        edit.findViewById<View>(R.id.rl_vtb_toolbar_back).performClick()
        returnResult(act, edit)
        // After returning, the list shows the new record.
        waitFor { rows(listFm(act)).any { it.newName == name } }
    }

    @Test
    fun otherSaveMakesANewRecordFromTheForm() {
        val name = "J55排口" + System.nanoTime()
        // The original is seeded as awaiting review, so its form opens read-only.
        val orig = outlet(name, "基本信息待审核")
        val act = zeng("liuyang", "ly123456")
        tapRow(act, name, R.id.rl_iaroz_item)
        val view = openEdit(act)
        waitFor { text(view, R.id.tv_varoez_1_outlet_name) == name }
        // Other save makes the form editable again, as the next line checks.
        next(view).button(R.id.btn_dno_othersave).performClick()
        assertTrue(view.findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).isFocusable)
        view.findViewById<EditText>(R.id.edt_varoez_1_outlet_newname).setText("$name-另存")
        // Sets the area through the map event before the copy is saved.
        locate()
        save(view)
        waitSaved { synchronized(store) { store.rows("outlets").any { it.get("newName")?.asString == "$name-另存" } } }
        val copy = synchronized(store) { store.rows("outlets").first { it.get("newName")?.asString == "$name-另存" } }
        // The copy gets its own id, starts again at 基本信息录入, and leaves the original's new name
        // untouched.
        assertTrue(copy.get("outletOfRiverId").asInt != orig.get("outletOfRiverId").asInt)
        assertEquals("基本信息录入", copy.get("status").asString)
        assertEquals(name, rec(name)!!.get("newName").asString)
    }

    @Test
    fun findOutletsOnTheMapWithFilters() {
        val act = zeng("liuyang", "ly123456")
        val map = act.supportFragmentManager.fragments.first { it is ZengOutletMapFm } as ZengOutletMapFm
        val root = map.requireView()
        assertEquals("排污口调查", root.findViewById<TextView>(R.id.tv_vtns_toolbar_title).text.toString())
        // Editing with no outlet chosen on the map only gives a toast.
        root.findViewById<View>(R.id.rl_frzm_edit).performClick()
        assertEquals("请选择要编辑的入河口", lastToast())
        // The map is read from a private field, because the fragment does not expose it.
        val aMap = field(map, "aMap") as AMap
        val cameras = listeners(aMap, AMap.OnCameraChangeListener::class.java)
        assertTrue(cameras.isNotEmpty())
        // Without GL the map never reports camera moves, so each listener is told a move to this
        // spot at zoom 12 has finished. This starts the outlet load.
        cameras.forEach { it.onCameraChangeFinish(CameraPosition(LatLng(23.26, 113.81), 12f, 0f, 0f)) }
        waitFor { field(map, "mClusterOverlay") != null }
        // filter by name through SearchBackAct's reply
        root.findViewById<View>(R.id.rl_vtns_search).performClick()
        val search = shadowOf(act).nextStartedActivityForResult
        // The search screen's reply carries a name condition. The map reloads and keeps only the
        // outlets that match.
        shadowOf(act).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("INPUT_SEARCH_CONDITION_name", "荔城街道"))
        var overlay: Any? = null
        // Reads the overlay field again on each try, so an overlay created by the new search is
        // seen, and waits until it holds one item.
        waitFor { field(map, "mClusterOverlay").also { overlay = it } != null && (field(overlay!!, "items") as List<*>).size == 1 }
        val markers = field(overlay!!, "markers") as List<Marker>
        // Waits on the overlay's own markers list until its marker has been added.
        waitFor { markers.isNotEmpty() }
        (overlay as ClusterOverlay).onMarkerClick(markers[0])
        // A marker tap fills the bottom panel with that outlet's name and status.
        assertEquals("荔城街道生活排口", root.findViewById<TextView>(R.id.tv_fbrzm_outlet_name).text.toString())
        assertEquals("基本信息录入", root.findViewById<TextView>(R.id.tv_fbrzm_outlet_status).text.toString())
        // Tapping the panel opens that outlet in ZengOutletEditAct.
        root.findViewById<View>(R.id.rl_fbrzm_bottom).performClick()
        val view = openEdit(act)
        waitFor { text(view, R.id.tv_varoez_1_outlet_name) == "荔城街道生活排口" }
        root.findViewById<View>(R.id.rl_vtns_search).performClick()
        // A name that matches nothing ends in the "当前无排污口" toast.
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("INPUT_SEARCH_CONDITION_name", "没有这个排口"))
        waitFor { lastToast() == "当前无排污口" }
    }
}
