/*
 * Robolectric tests that drive the permit inspection screens from login through a stub backend,
 * checking both what the screens show and the rows the backend store holds. The Permit object
 * collects the shared steps: it opens the companies screen from the home tile, taps bottom tabs,
 * lays out RecyclerView rows to read their texts, walks a dialog's ListView level by level, reads
 * private fields by reflection, and finds the listeners the app registered on AMap. Each
 * navigation step returns the activity the previous tap started, so tests chain the steps in
 * screen order. Backend rows are read under the store's lock and returned as deep copies, and the
 * list test removes the company it adds to the shared store.
 */
package com.ypx.envsteward.jobs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.google.gson.JsonObject
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.ChoiceCpModelAdapter
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.screenshot
import com.ypx.envsteward.testsupport.waitFor
import com.ypx.envsteward.ui.activity.AddCpPatrolAct
import com.ypx.envsteward.ui.activity.CompaniesAct
import com.ypx.envsteward.ui.activity.CpPatrolAct
import com.ypx.envsteward.ui.fragment.CompanyMapFm
import com.ypx.envsteward.util.map.ClusterOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.IdentityHashMap
import java.util.concurrent.TimeUnit

/** Shared steps of the permit (排污许可) jobs. */
object Permit {
    /** The latest toast, once the main looper has shown what the app posted. */

    /** From the start, logged in, the home tile 排污许可监管 → CompaniesAct. */
    fun companies(): CompaniesAct {
        val main = AppDriver.login()
        // waitFor repeats the check until the tile view exists, so the click below never runs on a
        // null view.
        waitFor { main.findViewById<View>(R.id.ll_fbh_permit_supervise) != null }
        main.findViewById<View>(R.id.ll_fbh_permit_supervise).performClick()
        return AppDriver.follow(main, CompaniesAct::class.java)
    }

    /** Taps the bottom tab labelled [label] of CompaniesAct (the list loads when it first shows). */
    fun tab(act: Activity, label: String) {
        val bar = act.findViewById<ViewGroup>(R.id.companty_tab)
        // Collects every BaseTabItem below the tab bar, depth first, by recursing through
        // ViewGroups; other leaf views give nothing.
        fun items(v: View): List<View> = if (v is me.majiajie.pagerbottomtabstrip.item.BaseTabItem) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { items(v.getChildAt(it)) } else emptyList()
        // The label must equal one of the tab's texts exactly, and first throws if no tab matches.
        items(bar).first { texts(it).contains(label) }.performClick()
    }

    /** Lays [rv] out and gives the view of row [pos]. */
    fun row(rv: RecyclerView, pos: Int): View {
        // Both dimensions are EXACTLY, so the list is laid out 1080 wide and 20000 tall and binds
        // every row that fits that height; for a row beyond it, findViewHolderForAdapterPosition
        // gives null and the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Gives 0 while no adapter is set, so waitFor conditions built on it stay false instead of
     * failing.
     */
    fun rows(rv: RecyclerView): Int = rv.adapter?.itemCount ?: 0

    /**
     * Depth-first list of every TextView's text under v, in child order; EditText is a TextView,
     * so typed input is included.
     */
    fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else if (v is TextView) listOf(v.text.toString()) else emptyList()

    /** Row of [rv] whose texts contain [text]. */
    fun rowWith(rv: RecyclerView, text: String): View {
        // Unlike tab, a row matches when any of its texts merely contains the given text; each
        // poll lays the list out again, so rows bound after a reload are seen.
        waitFor { (0 until rows(rv)).any { texts(row(rv, it)).any { t -> t.contains(text) } } }
        return (0 until rows(rv)).map { row(rv, it) }.first { texts(it).any { t -> t.contains(text) } }
    }

    /** Walks the 4-level BottomDialog, tapping the row whose text starts with each of [names]. */
    fun pickLevels(dialog: Dialog, vararg names: String) {
        // The first ListView in the dialog is reused for every name, so each level's entries are
        // expected in that same list.
        val list = find(dialog.window!!.decorView, ListView::class.java)!!
        for (name in names) {
            var pos = -1
            // The adapter is read afresh on each poll because it changes after the previous
            // level's click; each row is built with getView and must be a TextView, and pos stays
            // -1 until a row's text starts with the name.
            waitFor { pos = (0 until list.adapter.count).firstOrNull { list.adapter.getView(it, null, list).let { v -> (v as TextView).text.startsWith(name) } } ?: -1; pos >= 0 }
            // The item is clicked with no view, using its position as the id.
            list.performItemClick(null, pos, pos.toLong())
        }
    }

    /**
     * Depth-first search that checks v itself before its children and returns the first match, or
     * null when there is none.
     */
    fun <T> find(v: View, cls: Class<T>): T? {
        if (cls.isInstance(v)) return cls.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), cls)?.let { return it }
        return null
    }

    fun confirmTip() {
        // Uses whichever dialog was shown last, so it must be called right after the tap that
        // opens the tip dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ddwpt_confirm).performClick()
    }

    /**
     * Searches the runtime class first and then each superclass, so a field in a subclass hides a
     * same-named one above it; it throws NoSuchFieldException once the hierarchy is exhausted.
     */
    fun field(o: Any, name: String): Any? {
        var c: Class<*>? = o.javaClass
        while (c != null) {
            c.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(o) }
            c = c.superclass
        }
        throw NoSuchFieldException(name)
    }

    /** The listeners of type [cls] the app gave AMap, found in the map's own objects (AMap has no getter). */
    fun <T> mapListeners(map: AMap, cls: Class<T>): List<T> {
        // Visits objects by identity, so a shared or cyclic reference is walked once even when
        // equals would treat two objects as equal.
        val seen = IdentityHashMap<Any, Boolean>()
        val out = ArrayList<T>()
        fun walk(o: Any?, depth: Int) {
            // Stops more than six references below the map; a listener held at depth 7 is not
            // found.
            if (o == null || depth > 6 || seen.put(o, true) != null) return
            // A match outside the com.amap and com.autonavi packages is taken as the app's own
            // listener and is not walked further.
            if (cls.isInstance(o) && !o.javaClass.name.startsWith("com.amap") && !o.javaClass.name.startsWith("com.autonavi")) { out.add(cls.cast(o)); return }
            when {
                // Collections, map values and object arrays are walked element by element;
                // primitive arrays do not match Array<*> and are skipped.
                o is Collection<*> -> o.forEach { walk(it, depth + 1) }
                o is Map<*, *> -> o.values.forEach { walk(it, depth + 1) }
                o is Array<*> -> o.forEach { walk(it, depth + 1) }
                // Only objects from the map library's packages are opened field by field, which
                // keeps the walk out of the app's and the platform's object graphs.
                o.javaClass.name.startsWith("com.amap") || o.javaClass.name.startsWith("com.autonavi") -> {
                    var c: Class<*>? = o.javaClass
                    while (c != null && c != Any::class.java) {
                        for (f in c.declaredFields) {
                            // Static and primitive fields cannot hold a listener instance, so they
                            // are skipped; fields whose reflective access throws are ignored.
                            if (f.type.isPrimitive || java.lang.reflect.Modifier.isStatic(f.modifiers)) continue
                            try { f.isAccessible = true; walk(f.get(o), depth + 1) } catch (e: Exception) { }
                        }
                        c = c.superclass
                    }
                }
            }
        }
        walk(map, 0)
        return out
    }

    /** Runs the looper until [act]'s loading dialog is gone (its request answered). */
    fun idle(act: Activity) = waitFor { (field(act, "loadDialog") as Dialog?)?.isShowing != true }

    /** The screen comes back to the front (as when the one it opened closes). */
    fun resume(act: Activity) {
        val ins = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        // Pausing first lets the following resume run the activity's onResume path again, which
        // the tests use to reload lists after another screen saves.
        ins.callActivityOnPause(act)
        ins.callActivityOnResume(act)
    }

    /** Hands [act] the result of the screen it started with [requestCode] (picture picker, report screen). */
    fun deliver(act: Activity, requestCode: Int, data: android.content.Intent, resultCode: Int = Activity.RESULT_OK) {
        // The method is looked up on Activity but invoked on act, so normal dispatch runs the
        // subclass's override of onActivityResult.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, android.content.Intent::class.java)
            .apply { isAccessible = true }.invoke(act, requestCode, resultCode, data)
    }

    /**
     * The store is locked while reading, and the deep copy keeps later changes made by the app's
     * requests out of the returned object; !! throws when no company has that id.
     */
    fun company(id: Int): JsonObject = synchronized(Backend.server.store()) { Backend.server.store().find("companies", "pwxkzCompanyId", id)!!.deepCopy() }

    fun records(companyId: Int): List<JsonObject> = synchronized(Backend.server.store()) {
        // Only rows whose pwxkzCompanyId equals companyId are kept, each returned as a copy.
        Backend.server.store().rows("pwxkzRecords").filter { it.get("pwxkzCompanyId").asInt == companyId }.map { it.deepCopy() }
    }

    /** From the start to the inspection records of company [name], through the list mode. */
    fun patrols(name: String): CpPatrolAct {
        val companies = companies()
        tab(companies, "列表模式")
        val rv = companies.findViewById<RecyclerView>(R.id.rv_fbcd_pjlist)
        // The click goes to the row's rl_ifc_item child, not to the row view itself.
        rowWith(rv, name).findViewById<View>(R.id.rl_ifc_item).performClick()
        return AppDriver.follow(companies, CpPatrolAct::class.java)
    }
}

/** Company permit (排污许可) inspections. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PermitJobsTest {
    @Test
    fun findsCompaniesInTheListByNameAndIndustry() {
        val companies = Permit.companies()
        Permit.tab(companies, "列表模式")
        val rv = companies.findViewById<RecyclerView>(R.id.rv_fbcd_pjlist)
        // The list must have loaded before the empty search, so the toast comes from the empty
        // name and industry rather than from loading.
        waitFor { Permit.rows(rv) >= 3 }
        companies.findViewById<View>(R.id.rl_fbcd_search).performClick()
        assertEquals("请输入查询条件或选择行业类别", lastToast())

        companies.findViewById<EditText>(R.id.edt_fbcd_name).setText("增城")
        companies.findViewById<View>(R.id.rl_fbcd_search).performClick()
        // The name filter is expected to leave exactly two of the seeded companies.
        waitFor { Permit.rows(rv) == 2 }
        companies.findViewById<View>(R.id.rl_fbcd_clear).performClick()
        waitFor { Permit.rows(rv) >= 3 }
        // A name with '&' in it finds only that company.
        val store = Backend.server.store()
        // company(1) locks the same store again inside this block, which works because Java
        // monitors are reentrant; the copy gets the name and is added as a new company.
        val joint = synchronized(store) { store.add("companies", "pwxkzCompanyId", Permit.company(1).apply { addProperty("name", "广州增城&恒达化工有限公司") }) }
        companies.findViewById<EditText>(R.id.edt_fbcd_name).setText("广州增城&恒达化工有限公司")
        companies.findViewById<View>(R.id.rl_fbcd_search).performClick()
        waitFor { Permit.rows(rv) == 1 }
        Permit.rowWith(rv, "广州增城&恒达化工有限公司")
        // Removed before clearing, so the following wait for at least three rows, and later tests,
        // see only the seeded companies.
        synchronized(store) { store.remove("companies", joint) }
        companies.findViewById<View>(R.id.rl_fbcd_clear).performClick()
        waitFor { Permit.rows(rv) >= 3 }

        companies.findViewById<View>(R.id.tv_fbcd_industries).performClick()
        // One name per level of the industry dialog, from the top category down to the four-digit
        // code.
        Permit.pickLevels(ShadowDialog.getLatestDialog(), "制造业(C)", "金属制品业(33)", "金属表面处理及热处理加工(336)", "金属表面处理及热处理加工(3360)")
        waitFor { Permit.rows(rv) == 1 }
        assertEquals("金属表面处理及热处理加工(3360)", companies.findViewById<TextView>(R.id.tv_fbcd_industries).text.toString())
        screenshot(companies, "permit_list")
        // Row 0 is the only row left by the industry filter.
        Permit.row(rv, 0).findViewById<View>(R.id.rl_ifc_item).performClick()
        val patrols = AppDriver.follow(companies, CpPatrolAct::class.java)
        assertEquals("广州增城精工电镀有限公司", patrols.findViewById<TextView>(R.id.tv_apt_name).text.toString())
        assertEquals("黄伟", patrols.findViewById<TextView>(R.id.tv_apt_corporateRepresentative).text.toString())

        // Leaving while a search still loads: the loading dialog's timeout does not outlive the list.
        val again = Robolectric.buildActivity(CompaniesAct::class.java, companies.intent).setup()
        Permit.tab(again.get(), "列表模式")
        Backend.held {
            again.get().findViewById<EditText>(R.id.edt_fbcd_name).setText("增城")
            again.get().findViewById<View>(R.id.rl_fbcd_search).performClick()
            // Inside Backend.held's block, the search is clicked and the activity is paused,
            // stopped and destroyed right after.
            again.pause().stop().destroy()
        }
        // Runs every main-looper task due within the next 61 seconds, so delayed work posted by
        // the search runs after the destroy; there is no assertion, and the test fails only if
        // such a task throws.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
    }

    @Test
    fun findsACompanyOnTheMap() {
        val companies = Permit.companies()
        // Casts the first fragment that is a CompanyMapFm; first throws if none is attached.
        val fm = companies.supportFragmentManager.fragments.first { it is CompanyMapFm } as CompanyMapFm
        val map = Permit.field(fm, "aMap") as AMap
        // AMap reports the first camera stop; the app then zooms and draws the clustered companies.
        val camera = Permit.mapListeners(map, AMap.OnCameraChangeListener::class.java)
        assertTrue(camera.isNotEmpty())
        // Every camera listener the app registered gets the same finished position: latitude 23.2,
        // longitude 113.5, zoom 10.
        camera.forEach { it.onCameraChangeFinish(CameraPosition(LatLng(23.2, 113.5), 10f, 0f, 0f)) }
        var overlay: ClusterOverlay? = null
        // The overlay field and its markers are read again on every poll, because both are set
        // only after the camera callback has been handled.
        waitFor { overlay = Permit.field(fm, "mClusterOverlay") as ClusterOverlay?; overlay != null && (Permit.field(overlay!!, "markers") as List<*>).isNotEmpty() }
        val markers = Permit.field(overlay!!, "markers") as List<Marker>
        // A tap on the marker of one company shows its panel; the panel opens its records.
        val one = markers.first { (Permit.field(it.`object`!!, "items") as List<*>).size == 1 }
        assertTrue(overlay!!.onMarkerClick(one))
        assertEquals(View.VISIBLE, companies.findViewById<View>(R.id.rl_fbcm_bottom).visibility)
        val name = companies.findViewById<TextView>(R.id.tv_fbcm_river_outlet_name).text.toString()
        screenshot(companies, "permit_map")
        companies.findViewById<View>(R.id.rl_fbcm_bottom).performClick()
        val patrols = AppDriver.follow(companies, CpPatrolAct::class.java)
        assertEquals(name, patrols.findViewById<TextView>(R.id.tv_apt_name).text.toString())
        // A tap on empty map hides the panel; an empty search is refused.
        Permit.mapListeners(map, AMap.OnMapClickListener::class.java).forEach { it.onMapClick(LatLng(23.0, 113.0)) }
        assertEquals(View.GONE, companies.findViewById<View>(R.id.rl_fbcm_bottom).visibility)
        companies.findViewById<View>(R.id.rl_fbcm_search).performClick()
        assertEquals("请输入查询条件或选择行业类别", lastToast())
    }

    @Test
    fun addsEditsAndDeletesAnInspectionRecord() {
        val patrols = Permit.patrols("广州白云化工有限公司")
        val rv = patrols.findViewById<RecyclerView>(R.id.rv_apt_list)
        // Waits for a seeded record of company 1 before the count is taken, so before reflects the
        // loaded data.
        Permit.rowWith(rv, "2024-04-18广州白云化工有限公司")
        val before = Permit.records(1).size

        // Add, with its checks.
        patrols.findViewById<View>(R.id.img_apt_add_patrol).performClick()
        val add = AppDriver.follow(patrols, AddCpPatrolAct::class.java)
        val models = add.findViewById<RecyclerView>(R.id.rv_aacp_list)
        waitFor { Permit.rows(models) > 1 }
        val name = add.findViewById<EditText>(R.id.edt_aacp_name)
        // The name field is prefilled and ends with the company name.
        assertTrue(name.text.endsWith("广州白云化工有限公司"))
        name.setText("")
        add.findViewById<View>(R.id.btn_aacp_confrim_add).performClick()
        // The name is checked before the time, so with both valid only the emptied one gives its
        // toast.
        assertEquals("请输入巡检表名", lastToast())
        name.setText("J31巡检表")
        val time = add.findViewById<TextView>(R.id.tv_aacp_time)
        val today = time.text.toString()
        time.text = ""
        add.findViewById<View>(R.id.btn_aacp_confrim_add).performClick()
        assertEquals("请选择添加时间", lastToast())
        time.text = today
        add.findViewById<EditText>(R.id.edt_aacp_comment).setText("专项")
        add.findViewById<View>(R.id.btn_aacp_confrim_add).performClick()
        waitFor { add.isFinishing }
        val rec = Permit.records(1).first { it.get("name").asString == "J31巡检表" }
        assertEquals(before + 1, Permit.records(1).size)
        assertEquals("专项", rec.get("comment").asString)
        assertEquals(today, rec.get("dateTime").asString)
        // The record is saved with the modules selected by default, so at least one model id is
        // stored.
        assertTrue(rec.getAsJsonArray("modelIds").size() > 0)
        val store = Backend.server.store()                                 // as if it was saved on another day
        // Changes the stored date behind the app's back so the edit below can show it keeps the
        // saved date instead of writing today's.
        synchronized(store) { store.find("pwxkzRecords", "patrolCheckRecordId", rec.get("patrolCheckRecordId").asInt)!!.addProperty("dateTime", "2024-05-06") }

        // Back on the list, the new record shows.
        Permit.resume(patrols)
        val row = Permit.rowWith(rv, "J31巡检表")
        screenshot(patrols, "permit_patrols")

        // Edit its modules.
        row.findViewById<View>(R.id.rl_ifcp_change).performClick()
        // The change button opens a confirm tip first; only its confirm button starts the edit
        // screen.
        Permit.confirmTip()
        val edit = AppDriver.follow(patrols, AddCpPatrolAct::class.java)
        assertEquals("编辑巡检模块", edit.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        val erv = edit.findViewById<RecyclerView>(R.id.rv_aacp_list)
        waitFor { Permit.rows(erv) > 1 && edit.findViewById<EditText>(R.id.edt_aacp_name).text.toString() == "J31巡检表" }
        val all = edit.findViewById<android.widget.CheckBox>(R.id.cb_select)
        // Setting the state first makes the following click toggle it to unchecked.
        all.isChecked = true
        all.performClick() // un-select all: the entries checked by default stay, and are un-ticked one by one
        val data = (erv.adapter as ChoiceCpModelAdapter).data
        // Only entries still selected and having a modelId are unticked by hand, leaving nothing
        // selected, so saving should be refused.
        data.indices.filter { data[it].selected && data[it].modelId != null }.forEach { Permit.row(erv, it).findViewById<View>(R.id.cb_iacm_model).performClick() }
        edit.findViewById<View>(R.id.btn_aacp_confrim_add).performClick()
        assertTrue(lastToast()!!.startsWith("请选择非“"))
        all.performClick() // select all
        edit.findViewById<View>(R.id.btn_aacp_confrim_add).performClick()
        waitFor { edit.isFinishing }
        val edited = Permit.records(1).first { it.get("patrolCheckRecordId").asInt == rec.get("patrolCheckRecordId").asInt }
        // After select all, the record must list every row of pwxkzModels.
        assertEquals(synchronized(Backend.server.store()) { Backend.server.store().rows("pwxkzModels").size }, edited.getAsJsonArray("modelIds").size())
        assertEquals("2024-05-06", edited.get("dateTime").asString)      // the edit keeps the saved date

        // Delete it.
        Permit.resume(patrols)
        Permit.rowWith(rv, "J31巡检表").findViewById<View>(R.id.rl_ifcp_delete).performClick()
        Permit.confirmTip()
        waitFor { Permit.records(1).none { it.get("name").asString == "J31巡检表" } }
        waitFor { (0 until Permit.rows(rv)).none { Permit.texts(Permit.row(rv, it)).contains("J31巡检表") } }
        assertEquals("删除成功", lastToast())
    }

    @Test
    fun reportButtonsOnlySayTheyAreComing() {
        val patrols = Permit.patrols("广州白云化工有限公司")
        val row = Permit.rowWith(patrols.findViewById(R.id.rv_apt_list), "2024-04-18广州白云化工有限公司")
        // Drains the activities started so far, so the assertNull at the end only sees starts
        // caused by the two report buttons.
        while (org.robolectric.Shadows.shadowOf(patrols).nextStartedActivity != null) { } // the start-up permission request
        row.findViewById<View>(R.id.rl_ifcp_write_report).performClick()
        assertEquals("生成报告正在开发中...", lastToast())
        row.findViewById<View>(R.id.rl_ifcp_read_report).performClick()
        assertEquals("查看报告正在开发中...", lastToast())
        assertNull(org.robolectric.Shadows.shadowOf(patrols).nextStartedActivity)
    }
}
