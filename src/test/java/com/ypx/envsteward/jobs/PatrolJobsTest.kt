/*
 * Robolectric tests drive the patrol-table screens through the PatrolSteps and AppDriver helpers,
 * then check both what the screens show and what the Backend server stored. Rows are found by the
 * name field of each list's data beans, so names made here get a System.nanoTime() suffix to stay
 * unique across tests and runs. The module helpers share one rule: a tap on a module's check box
 * flips it, so callers read moduleTicked first. Row lookups in the server store lock the store
 * first, and screen or server changes that arrive later are waited for with waitFor or await.
 */
package com.ypx.envsteward.jobs

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.AddPjPatrolModelBean
import com.ypx.envsteward.data.bean.PatrolContentBean
import com.ypx.envsteward.data.bean.PatrolListBean
import com.ypx.envsteward.data.bean.PatrolModelBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.PatrolSteps
import com.ypx.envsteward.testsupport.PatrolSteps.action
import com.ypx.envsteward.testsupport.PatrolSteps.data
import com.ypx.envsteward.testsupport.AppDriver.open
import com.ypx.envsteward.testsupport.PatrolSteps.patrolRecord
import com.ypx.envsteward.testsupport.PatrolSteps.tap
import com.ypx.envsteward.testsupport.screenshot
import com.ypx.envsteward.testsupport.waitFor
import com.ypx.envsteward.testsupport.await
import com.ypx.envsteward.ui.activity.AddPatrolAct
import com.ypx.envsteward.ui.activity.PatrolContentAct
import com.ypx.envsteward.ui.activity.PatrolListAct
import com.ypx.envsteward.ui.activity.PatrolModelAct
import com.ypx.envsteward.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import android.graphics.BitmapFactory
import com.ypx.envsteward.testsupport.PatrolSteps.jpeg
import com.ypx.envsteward.testsupport.deliverPictures

/** A project's patrol tables (巡检表) — browse, add, edit, delete, and fill in results item by item. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PatrolJobsTest {
    /**
     * Name of a patrol row the browse test expects to be in the backend data already; no test here
     * creates it.
     */
    private val seedPatrol = "2024-05-10白云化工厂环保管家"


    private fun confirmTip() {
        // Confirms the tip dialog that both the edit and delete actions open; its confirm view is
        // tv_ddwpt_confirm.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_ddwpt_confirm).performClick()
        waitFor { true }
    }

    private fun modules(add: AddPatrolAct) = add.findViewById<RecyclerView>(R.id.rv_aap_list)

    /**
     * Looks up the row index by module name and taps its check box; if no module has that name,
     * indexOfFirst gives -1.
     */
    private fun tickModule(add: AddPatrolAct, name: String) =
        tap(modules(add), data(modules(add)).indexOfFirst { (it as AddPjPatrolModelBean).name == name }, R.id.cb_iacm_model)

    private fun moduleTicked(add: AddPatrolAct, name: String): Boolean {
        val pos = data(modules(add)).indexOfFirst { (it as AddPjPatrolModelBean).name == name }
        // Reads the check box of the bound row view at that position.
        return PatrolSteps.rowView(modules(add), pos).findViewById<CheckBox>(R.id.cb_iacm_model).isChecked
    }

    /**
     * The ids come back as a set, so the order the server keeps them in does not matter; the !!
     * fails the test if the record is gone.
     */
    private fun modelIds(id: Int) = patrolRecord(id)!!.getAsJsonArray("modelIds").map { it.asInt }.toSet()

    @Test
    fun browsePatrolTablesAndItemResultColours() {
        val (module, tab) = PatrolSteps.patrolTab()
        val list = PatrolSteps.patrolList(tab)
        val pos = PatrolSteps.row(tab, seedPatrol)
        tap(list, pos, R.id.ll_ifc_item)
        val row = PatrolSteps.rowView(list, pos)
        assertEquals("全厂", row.findViewById<TextView>(R.id.tv_ifc_scope).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ll_ifc_content).visibility)
        screenshot(module.get(), "patrol_tab")
        // 模块 → 废水 → 废水处理设施: results coloured by PatrolListAdapter
        tap(list, pos, R.id.rl_ifc_module)
        val models = open(module.get(), PatrolModelAct::class.java).get()
        PatrolSteps.tapWhere(models.findViewById(R.id.rv_apm_list), R.id.rl_iapmn_item) { (it as PatrolModelBean).name == "废水" }
        val contents = open(models, PatrolContentAct::class.java).get()
        PatrolSteps.tapWhere(contents.findViewById(R.id.rv_apc_list), R.id.rl_iapc_item) { (it as PatrolContentBean).name == "废水处理设施" }
        val items = open(contents, PatrolListAct::class.java).get()
        val rv = items.findViewById<RecyclerView>(R.id.rv_apl_list)
        // Waits for exactly two items, since the colour checks below index rows 0 and 1.
        waitFor { data(rv).size == 2 }
        val colour = { p: Int -> PatrolSteps.rowView(rv, p).findViewById<TextView>(R.id.tv_iapl_result).currentTextColor }
        assertEquals("不符合", (data(rv)[0] as PatrolListBean).result)
        // The 不符合 result in row 0 is shown in the red base colour.
        assertEquals(items.getColor(R.color.color_base_red), colour(0))
        assertEquals(items.getColor(R.color.color_base_purple), colour(1))
        screenshot(items, "patrol_items")
    }

    @Test
    fun addPatrolTable() {
        val (module, tab) = PatrolSteps.patrolTab()
        tab.requireView().findViewById<View>(R.id.img_fct_add_patrol).performClick()
        val add = open(module.get(), AddPatrolAct::class.java).get()
        assertEquals("添加巡检表", add.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        // Waits until at least three modules have loaded, because the test may tick 固体废物 further
        // down.
        waitFor { data(modules(add)).size >= 3 }
        val name = "J17巡检" + System.nanoTime()
        add.findViewById<EditText>(R.id.edt_aap_name).setText(name)
        add.findViewById<EditText>(R.id.edt_aap_scope).setText("污水站")
        // the date picker: open it and submit
        add.findViewById<TextView>(R.id.tv_aap_time).performClick()
        // The latest dialog is the date picker opened by the click above.
        val picker: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(picker.isShowing)
        clickText(picker.window!!.decorView, "确定")
        assertFalse(picker.isShowing)
        // Submitting the picker without changing it should leave today's date: the part of
        // DateUtils.time() before the first space.
        assertEquals(DateUtils.time().split(" ")[0], add.findViewById<TextView>(R.id.tv_aap_time).text.toString())
        // Ticks only when unticked, because a tap on a ticked box would untick it.
        if (!moduleTicked(add, "固体废物")) tickModule(add, "固体废物")
        screenshot(add, "patrol_add")
        add.findViewById<Button>(R.id.btn_aap_confrim_add).performClick()
        waitFor { add.isFinishing }
        assertEquals("添加成功", lastToast())
        // Finds the stored patrol by its unique name while holding the store's lock.
        val rec = Backend.server.store().let { st -> synchronized(st) { st.rows("patrols").first { it.get("name").asString == name } } }
        assertEquals("污水站", rec.get("scope").asString)
        // The test expects module id 3 among the saved modelIds once 固体废物 is ticked.
        assertTrue(3 in rec.getAsJsonArray("modelIds").map { it.asInt })
        module.pause().resume()   // back on the patrol tab, which reloads
        PatrolSteps.row(tab, name)
    }

    @Test
    fun addPatrolTableChecks() {
        val (module, tab) = PatrolSteps.patrolTab()
        tab.requireView().findViewById<View>(R.id.img_fct_add_patrol).performClick()
        val add = open(module.get(), AddPatrolAct::class.java).get()
        waitFor { data(modules(add)).size >= 3 }
        val confirm = add.findViewById<Button>(R.id.btn_aap_confrim_add)
        val name = add.findViewById<EditText>(R.id.edt_aap_name)
        // The name field starts filled with text ending in the project name, so it is cleared to
        // reach the first check.
        assertTrue(name.text.toString().endsWith(PatrolSteps.PROJECT))
        name.setText("")
        // Each check is met in turn: name, then time, then scope, then modules. Each step fixes
        // one field so the next message shows.
        confirm.performClick(); waitFor { true }
        assertEquals("请输入巡检表名", lastToast())
        name.setText("J17检查" + System.nanoTime())
        // Clears the time the form filled in by itself.
        add.findViewById<TextView>(R.id.tv_aap_time).text = ""
        confirm.performClick(); waitFor { true }
        assertEquals("请选择添加时间", lastToast())
        add.findViewById<TextView>(R.id.tv_aap_time).text = "2024-06-02"
        confirm.performClick(); waitFor { true }
        assertEquals("请输入巡检范围", lastToast())
        add.findViewById<EditText>(R.id.edt_aap_scope).setText("全厂")
        // Unticks every ticked module so that none are left.
        for (m in listOf("废水", "废气", "固体废物")) if (moduleTicked(add, m)) tickModule(add, m)
        confirm.performClick(); waitFor { true }
        assertEquals("请选择巡检模块", lastToast())
        // The form stays open because nothing was accepted.
        assertFalse(add.isFinishing)
    }

    @Test
    fun editPatrolTableModules() {
        val name = "J18巡检" + System.nanoTime()
        val id = PatrolSteps.newPatrol(name)
        val (module, tab) = PatrolSteps.patrolTab()
        // Taps the change action on the row with this name, which first shows a tip naming the
        // table.
        action(tab, name, R.id.rl_ifc_change)
        assertEquals("确定修改\"$name\"巡检表的相关模块数据吗？",
            ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tv_ddwpt_name_tip).text.toString())
        confirmTip()
        val edit = open(module.get(), AddPatrolAct::class.java).get()
        assertEquals("编辑巡检表", edit.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        assertEquals(name, edit.findViewById<EditText>(R.id.edt_aap_name).text.toString())
        assertEquals("2024-06-01", edit.findViewById<TextView>(R.id.tv_aap_time).text.toString())
        // Waits for both the rows and the saved selection, since the ticks from the record can
        // arrive after the rows.
        waitFor { data(modules(edit)).size >= 3 && moduleTicked(edit, "废水") }
        assertTrue(moduleTicked(edit, "废气"))
        assertFalse(moduleTicked(edit, "固体废物"))
        tickModule(edit, "废水")
        tickModule(edit, "固体废物")
        edit.findViewById<Button>(R.id.btn_aap_confrim_add).performClick()
        waitFor { edit.isFinishing }
        assertEquals("修改成功", lastToast())
        assertEquals(setOf(2, 3), modelIds(id))
    }

    @Test
    fun deletePatrolTable() {
        val name = "J19巡检" + System.nanoTime()
        val id = PatrolSteps.newPatrol(name)
        val (_, tab) = PatrolSteps.patrolTab()
        action(tab, name, R.id.rl_ifc_delete)
        assertEquals("确定删除\"$name\"巡检表吗？",
            ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tv_ddwpt_name_tip).text.toString())
        confirmTip()
        // Waits for the server record to go first, then for the reloaded tab list to drop the row.
        waitFor { patrolRecord(id) == null }
        waitFor { data(PatrolSteps.patrolList(tab)).none { (it as com.ypx.envsteward.data.bean.CheckBean).name == name } }
        assertEquals("删除成功", lastToast())
    }

    @Test
    fun fillInPatrolResultsItemByItem() {
        val name = "J20巡检" + System.nanoTime()
        val id = PatrolSteps.newPatrol(name)
        val (module, tab) = PatrolSteps.patrolTab()
        // Follows module, content and item names down to the edit screen and returns the item-list
        // controller with it.
        val (itemsCtl, editAct) = PatrolSteps.openItem(module.get(), tab, name, "废水", "废水处理设施", "调节池运行")
        val items = itemsCtl.get().findViewById<RecyclerView>(R.id.rv_apl_list)
        waitFor { editAct.findViewById<TextView>(R.id.tv_aple_contentDetail).text.toString() == "调节池液位、搅拌及运行记录" }
        val save = editAct.findViewById<TextView>(R.id.tv_aec_edit_save)
        assertEquals("编辑", save.text.toString())
        // The first press switches the label from 编辑 to 保存, entering edit mode.
        save.performClick()
        assertEquals("保存", save.text.toString())
        // Deleting is refused while editing, and the toast says so.
        editAct.findViewById<View>(R.id.tv_aple_delete).performClick(); waitFor { true }
        assertEquals("编辑状态不可删除，请先保存数据", lastToast())
        editAct.findViewById<RadioButton>(R.id.rb_aple_3).performClick()
        editAct.findViewById<EditText>(R.id.tv_aple_problem).setText("液位计读数漂移")
        editAct.findViewById<EditText>(R.id.tv_aple_advice).setText("校准液位计")
        // A picture over 200 KB is compressed again before upload
        val pics = editAct.findViewById<RecyclerView>(R.id.rv_aple_pic_list)
        tap(pics, data(pics).size - 1, R.id.rl_iap_pic_add)
        val big = jpeg("j20big" + System.nanoTime(), 1200, 1600)
        // 200 * 1024 = 204800 bytes; the 1200×1600 JPEG must exceed it so compression is
        // triggered.
        assertTrue(big.length() > 200 * 1024)
        deliverPictures(editAct, big)
        val picked = data(pics).first { !(it as PicFilesBean).addButtonFlag } as PicFilesBean
        // The picked file is the compressed copy, not the original.
        assertTrue(picked.localPath!!.contains("/YPX/Compress/"))
        save.performClick()
        val st = Backend.server.store()
        // await retries until the store holds this patrol's row for item 21.
        val rec = await { synchronized(st) { st.rows("patrolItems").firstOrNull { it.get("patrolId").asInt == id && it.get("itemId").asInt == 21 } } }
        // The picture list may be filled after the row first appears, so it is waited for.
        waitFor { rec.getAsJsonArray("picFiles").size() == 1 }
        assertEquals("不完善", rec.get("result").asString)
        assertEquals("液位计读数漂移", rec.get("problems").asString)
        val bytes = st.bytes(rec.getAsJsonArray("picFiles")[0].asInt)
        assertTrue(bytes.size < big.length())
        // inJustDecodeBounds reads only the image size without decoding the pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        // A lower bound of 1 also requires a successful decode, since a failed decode leaves
        // outWidth unset; both sides must be smaller than the source.
        assertTrue(opts.outWidth in 1 until 1200 && opts.outHeight < 1600)
        // the saved results come back into the form
        waitFor { data(pics).any { (it as PicFilesBean).typeFlag == "0" } }
        assertTrue(editAct.findViewById<RadioButton>(R.id.rb_aple_3).isChecked)
        assertEquals("校准液位计", editAct.findViewById<EditText>(R.id.tv_aple_advice).text.toString())
        screenshot(editAct, "patrol_edit")
        // Pausing and resuming the item list makes it reload the saved result.
        itemsCtl.pause().resume()
        waitFor { (data(items).first { (it as PatrolListBean).name == "调节池运行" } as PatrolListBean).result == "不完善" }
        // 不完善 is shown in blue, while 不符合 was red in the browse test.
        assertEquals(itemsCtl.get().getColor(R.color.color_base_blue),
            PatrolSteps.rowView(items, 0).findViewById<TextView>(R.id.tv_iapl_result).currentTextColor)
        // delete the item's data (not in edit mode now)
        assertEquals("编辑", save.text.toString())
        editAct.findViewById<View>(R.id.tv_aple_delete).performClick()
        // This delete dialog uses its own confirm view, tv_dddt_confirm, not the tip dialog's.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_dddt_confirm).performClick()
        waitFor { synchronized(st) { st.find("patrolItems", "id", rec.get("id").asInt) } == null }
        // Once the row is deleted the form clears, so the radio button is unchecked again.
        waitFor { !editAct.findViewById<RadioButton>(R.id.rb_aple_3).isChecked }
    }

    private fun clickText(root: View, text: String) {
        // A depth-first search in child order returns the first TextView whose text matches
        // exactly.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! fails the test if no view has that text.
        find(root)!!.performClick()
        waitFor { true }
    }
}
