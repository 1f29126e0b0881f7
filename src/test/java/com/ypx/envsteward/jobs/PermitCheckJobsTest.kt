/*
 * Robolectric tests for the permit check screens of one fixed record of one fixed company, run
 * against the stub backend. Helper methods go from the company's patrol list to the module list or
 * a module's detail screen through Permit and AppDriver.follow. They also hand back a fake
 * PictureSelector result for the add-photo tile. Tests then check the backend rows: pwxkzResults
 * for items, pwxkzSummaries for the summary, and the record's selfDefined and reportItems arrays.
 * The store reads hold its lock and deepCopy the row, so the asserted values are a snapshot.
 */
package com.ypx.envsteward.jobs

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.CompanyCheckMultipleAdapter
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.screenshot
import com.ypx.envsteward.testsupport.settled
import com.ypx.envsteward.testsupport.waitFor
import com.ypx.envsteward.ui.activity.AddCpReportAct
import com.ypx.envsteward.ui.activity.AddSelfDefinedAct
import com.ypx.envsteward.ui.activity.CpPatrolAct
import com.ypx.envsteward.ui.activity.CpPatrolModuleAct
import com.ypx.envsteward.ui.activity.CpPatrolSummaryAct
import com.ypx.envsteward.ui.activity.ModuleDetailAct
import com.ypx.envsteward.ui.activity.WebTTAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A record's check modules, items, self-defined items, reports, leftover problems, summary. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PermitCheckJobsTest {
    /**
     * These names must match the stub's data; result(), rec1() and the summary lookup all assume
     * the record has patrolCheckRecordId 1.
     */
    private val company = "广州白云化工有限公司"
    private val record = "2024-04-18广州白云化工有限公司"

    /** From the start to the record's module list ([button] 模块 or 遗留问题). */
    private fun modules(button: Int): Pair<CpPatrolAct, CpPatrolModuleAct> {
        val patrols = Permit.patrols(company)
        Permit.rowWith(patrols.findViewById(R.id.rv_apt_list), record).findViewById<View>(button).performClick()
        return patrols to AppDriver.follow(patrols, CpPatrolModuleAct::class.java)
    }

    /**
     * Goes through the module button to the named module's detail screen.
     */
    private fun module(name: String): ModuleDetailAct {
        val act = modules(R.id.rl_ifcp_module).second
        Permit.rowWith(act.findViewById(R.id.rv_acm_module_list), name).findViewById<View>(R.id.rl_iacm_item).performClick()
        return AppDriver.follow(act, ModuleDetailAct::class.java)
    }

    private fun result(checkItemId: Int): JsonObject = synchronized(Backend.server.store()) {
        // first throws if record 1 has no result for checkItemId yet.
        Backend.server.store().rows("pwxkzResults").first { it.get("patrolCheckRecordId").asInt == 1 && it.get("checkItemId").asInt == checkItemId }.deepCopy()
    }

    private fun rec1(): JsonObject = Permit.records(1).first { it.get("patrolCheckRecordId").asInt == 1 }

    /** What PictureSelector hands back after a pick: one compressed picture. */
    private fun picked(act: Activity, name: String): android.content.Intent {
        val file = File(act.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia()
        media.path = file.path
        media.compressPath = file.path
        media.isCompressed = true
        return PictureSelector.putIntentResult(arrayListOf(media))
    }

    /** Taps the add-picture tile of the grid [grid] and hands back what PictureSelector would. */
    private fun addPhoto(act: Activity, grid: Int, requestCode: Int) {
        val rv = act.findViewById<RecyclerView>(grid)
        // The add tile is the last row of the grid, at index rows - 1. The file name carries the
        // request code, so different request codes get different files.
        Permit.row(rv, Permit.rows(rv) - 1).findViewById<View>(R.id.rl_iap_pic_add).performClick()
        Permit.deliver(act, requestCode, picked(act, "photo$requestCode.png"))
    }

    /**
     * Covers both ways of saving an item. The row's quick radio saves at once. The drawer refuses
     * a save without a choice, then saves conclusion, choice and one photo together and shows them
     * read-only when opened again.
     */
    @Test
    fun checksModuleItemsWithConclusionAndPhoto() {
        val (_, list) = modules(R.id.rl_ifcp_module)
        val rv = list.findViewById<RecyclerView>(R.id.rv_acm_module_list)
        val base = Permit.rowWith(rv, "排污单位基本信息")
        // Either status text passes.
        assertTrue(Permit.texts(base).any { it == "已完成" || it == "未处理" })
        // The result is unused; the call only finds the summary row in the list.
        Permit.rowWith(rv, "总结")
        screenshot(list, "permit_modules")
        base.findViewById<View>(R.id.rl_iacm_item).performClick()
        val detail = AppDriver.follow(list, ModuleDetailAct::class.java)
        val items = detail.findViewById<RecyclerView>(R.id.rv_acmd_list)

        // The quick radio of a row saves at once.
        Permit.rowWith(items, "统一社会信用代码").findViewById<View>(R.id.rb_iacmc1_no).performClick()
        // Item 103 is the row tapped above; its status must reach the store without any save
        // button.
        waitFor { result(103).get("status").asString == "不符合" }

        // The drawer: a choice is required; conclusion, choice and a photo are saved together.
        Permit.rowWith(items, "生产经营场所地址").findViewById<View>(R.id.tv_iacmc1_value).performClick()
        com.ypx.envsteward.testsupport.settled()   // the drawer's item has loaded
        val save = detail.findViewById<TextView>(R.id.tv_vdlm_edit_save)
        // The drawer can open read-only, showing 编辑; one tap switches it to editing.
        if (save.text == "编辑") save.performClick()
        // With no choice checked, the next save must stop at the toast that asks for one.
        detail.findViewById<android.widget.RadioGroup>(R.id.rgbtn_vdlm_is_no).clearCheck()
        save.performClick()
        assertEquals("请选择是否符合", lastToast())
        detail.findViewById<EditText>(R.id.edt_vdlm_input_explain).setText("地址与许可证一致")
        detail.findViewById<RadioButton>(R.id.rb_vdlm_is).isChecked = true
        addPhoto(detail, R.id.rcv_vdlm_check_pic, PictureConfig.CHOOSE_REQUEST)
        detail.findViewById<TextView>(R.id.tv_vdlm_edit_save).performClick()
        // Item 104 is the address row edited in the drawer.
        waitFor { result(104).get("status").asString == "符合" }
        val saved = result(104)
        assertEquals("地址与许可证一致", saved.get("conclusion").asString)
        assertEquals(1, saved.getAsJsonArray("pics").size())
        screenshot(detail, "permit_module_detail")

        // Opening it again shows what was saved, read-only.
        Permit.rowWith(items, "生产经营场所地址").findViewById<View>(R.id.tv_iacmc1_value).performClick()
        waitFor { detail.findViewById<EditText>(R.id.edt_vdlm_input_explain).text.toString() == "地址与许可证一致" }
        assertTrue(detail.findViewById<RadioButton>(R.id.rb_vdlm_is).isChecked)
        // The button label back at 编辑 shows the drawer reopened read-only.
        assertEquals("编辑", detail.findViewById<TextView>(R.id.tv_vdlm_edit_save).text.toString())
    }

    /**
     * The add screen checks the name first and the requirement second, and closes itself once both
     * are filled and saved. A left swipe on the new row then opens its menu, and tapping the menu
     * deletes the item from the store and from the list.
     */
    @Test
    fun addsAndDeletesASelfDefinedItem() {
        val detail = module("环境管理台账")
        detail.findViewById<View>(R.id.rv_acmd_add_selfdefined).performClick()
        val add = AppDriver.follow(detail, AddSelfDefinedAct::class.java)
        val confirm = add.findViewById<View>(R.id.btn_aasd_confrim_add)
        confirm.performClick()
        assertEquals("请输入监察项目", lastToast())
        add.findViewById<EditText>(R.id.edt_aasd_name).setText("J36雨污分流")
        confirm.performClick()
        assertEquals("请输入监察要求", lastToast())
        add.findViewById<EditText>(R.id.edt_aasd_value).setText("雨水口无污水排入")
        confirm.performClick()
        waitFor { add.isFinishing }
        assertTrue(rec1().getAsJsonArray("selfDefined").any { it.asJsonObject.get("name").asString == "J36雨污分流" })

        // Back on the module, the new item shows; a swipe and 删除 remove it.
        Permit.resume(detail)
        val self = detail.findViewById<RecyclerView>(R.id.rv_acmd_self_list)
        val row = Permit.rowWith(self, "J36雨污分流")
        // Half the row's height below its top gives the row's vertical middle in the list's
        // coordinates, used for every event.
        val y = row.top + row.height / 2f
        // Each event has equal down and event times, goes to the list rather than the row, and is
        // recycled after dispatch.
        fun touch(action: Int, x: Float) {
            val now = SystemClock.uptimeMillis()
            val e = MotionEvent.obtain(now, now, action, x, y, 0)
            self.dispatchTouchEvent(e)
            e.recycle()
        }
        // A left drag from x=1000 to x=100 opens the row's swipe menu.
        touch(MotionEvent.ACTION_DOWN, 1000f); touch(MotionEvent.ACTION_MOVE, 700f); touch(MotionEvent.ACTION_MOVE, 100f); touch(MotionEvent.ACTION_UP, 100f)
        // Taps the middle of an area dp80 wide at the row's right edge; with row.right 480 and 80
        // px, that is x = 440.
        val menuX = row.right - detail.resources.getDimensionPixelSize(R.dimen.dp80) / 2f
        touch(MotionEvent.ACTION_DOWN, menuX); touch(MotionEvent.ACTION_UP, menuX)
        waitFor { rec1().getAsJsonArray("selfDefined").none { it.asJsonObject.get("name").asString == "J36雨污分流" } }
        waitFor { (0 until Permit.rows(self)).none { Permit.texts(Permit.row(self, it)).contains("J36雨污分流") } }
        assertEquals("删除成功", lastToast())
    }

    @Test
    fun addsAQuarterlyExecutionReport() {
        val detail = module("执行报告")
        val items = detail.findViewById<RecyclerView>(R.id.rv_acmd_list)
        val group = Permit.rowWith(items, "季报")
        val nested = group.findViewById<RecyclerView>(R.id.rcv_iacmc9_list)
        // Picks the first nested row whose add-summary button is visible.
        val addRow = (0 until Permit.rows(nested)).map { Permit.row(nested, it) }.first { it.findViewById<View>(R.id.rl_iacmc34789i_use9_add_summary).visibility == View.VISIBLE }
        addRow.findViewById<View>(R.id.rl_iacmc34789i_use9_add_summary).performClick()
        val intent = shadowOf(detail).nextStartedActivityForResult
        assertEquals(4, intent.requestCode)
        // The captured intent is started by hand, since Robolectric only records the start.
        val add = org.robolectric.Robolectric.buildActivity(AddCpReportAct::class.java, intent.intent).setup().get()
        val quarter = add.findViewById<RecyclerView>(R.id.rcv_aacr_quarter)
        waitFor { Permit.rows(quarter) > 0 }
        add.findViewById<View>(R.id.btn_aacr_confrim_add).performClick()
        assertEquals("请选择巡检模块", lastToast())
        val row = Permit.rowWith(quarter, "2024年第二季度执行报告")
        row.findViewById<View>(R.id.cb_iacm_model).performClick()
        add.findViewById<View>(R.id.btn_aacr_confrim_add).performClick()
        waitFor { add.isFinishing }
        assertTrue(rec1().getAsJsonArray("reportItems").any { it.asInt == 1002 })
        // The result reloads module 10, which now lists the report.
        val result = shadowOf(add)
        // The add screen's result code and intent are passed back to the detail screen under
        // request code 4.
        Permit.deliver(detail, 4, result.resultIntent, result.resultCode)
        waitFor { (items.adapter as CompanyCheckMultipleAdapter).data.any { g -> g.items.any { it.name == "2024年第二季度执行报告" } } }
    }

    @Test
    fun showsLeftoverProblems() {
        val (_, list) = modules(R.id.rl_ifcp_write)
        val rv = list.findViewById<RecyclerView>(R.id.rv_acm_problem_list)
        val row = Permit.rowWith(rv, "环境管理台账")
        assertTrue(Permit.texts(row).any { it.startsWith("问题：") && it != "问题：0" })
        row.findViewById<View>(R.id.rl_iacqm_item).performClick()
        val detail = AppDriver.follow(list, ModuleDetailAct::class.java)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rv_acmd_add_selfdefined).visibility)
        Permit.rowWith(detail.findViewById(R.id.rv_acmd_list), "污染防治设施运行管理信息台账")
        screenshot(detail, "permit_left_problems")
    }

    @Test
    fun signsAndSavesTheSummary() {
        val (_, list) = modules(R.id.rl_ifcp_module)
        Permit.rowWith(list.findViewById(R.id.rv_acm_module_list), "总结").findViewById<View>(R.id.rl_iacm_item).performClick()
        val sum = AppDriver.follow(list, CpPatrolSummaryAct::class.java)
        val editSave = sum.findViewById<TextView>(R.id.tv_aec_edit_save)
        Permit.idle(sum)
        if (editSave.text == "编辑") editSave.performClick()
        // Tapping the inspector field before any signature gives the toast.
        sum.findViewById<View>(R.id.edt_acpse_inspector_sign).performClick()
        assertEquals("请先签字", lastToast())

        // Clicks button and returns the newest dialog, the sign dialog that click opened.
        fun open(button: Int): Dialog {
            sum.findViewById<View>(button).performClick()
            return ShadowDialog.getLatestDialog()
        }
        // When draw is set, feeds three events straight to the pad's onTouchEvent at (10,10),
        // (40,40) and (80,80); tv_ds_use then confirms.
        fun sign(dialog: Dialog, draw: Boolean) {
            if (draw) {
                val pad = dialog.findViewById<View>(R.id.cv_draw_sign)
                for ((a, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 80f)) {
                    val e = MotionEvent.obtain(0, 0, a, x, x, 0); pad.onTouchEvent(e); e.recycle()
                }
            }
            dialog.findViewById<View>(R.id.tv_ds_use).performClick()
        }
        val first = open(R.id.tv_acpse_review_sign1)
        sign(first, false)
        assertEquals("请先进行签字", lastToast())
        assertTrue(first.isShowing && ShadowDialog.getLatestDialog() === first)   // refused, the same dialog stays open to sign on
        sign(first, true)
        sign(open(R.id.tv_acpse_review_sign2), true)
        sum.findViewById<EditText>(R.id.edt_acpse_monitor_opinion).setText("J39监测意见")
        sum.findViewById<EditText>(R.id.edt_acpse_pwxkz_company_duty).setText("李明")
        addPhoto(sum, R.id.rv_acpse_pic_list, PictureConfig.CHOOSE_REQUEST)
        editSave.performClick()
        // Returns a snapshot of record 1's summary row, or null while none exists.
        val saved = { synchronized(Backend.server.store()) { Backend.server.store().rows("pwxkzSummaries").firstOrNull { it.get("patrolCheckRecordId").asInt == 1 }?.deepCopy() } }
        // Waits for pwxkzCompanySign, then checks the other saved fields.
        waitFor { saved()?.has("pwxkzCompanySign") == true }
        val s = saved()!!
        assertEquals("J39监测意见", s.get("monitorOpinion").asString)
        assertEquals("李明", s.get("pwxkzCompanyDuty").asString)
        assertTrue(s.has("inspectorSign"))
        assertEquals(1, s.getAsJsonArray("pics").size())
        // The summary reloads read-only; a signature now opens the picture.
        waitFor { editSave.text == "编辑" && sum.findViewById<EditText>(R.id.edt_acpse_monitor_opinion).text.toString() == "J39监测意见" }
        settled()                                                         // the save's reload has landed
        editSave.performClick()                                           // a second edit on the same screen is saved too
        sum.findViewById<EditText>(R.id.edt_acpse_monitor_opinion).setText("J39再次修改")
        editSave.performClick()
        // The wait also ends on a toast ending in 404, so a failed second save stops polling and
        // the assert below reports the wrong value.
        waitFor { saved()!!.get("monitorOpinion").asString == "J39再次修改" || lastToast()?.endsWith("404") == true }
        assertEquals("J39再次修改", saved()!!.get("monitorOpinion").asString)
        screenshot(sum, "permit_summary")
    }

    @Test
    fun opensTheIndustryClassificationDocument() {
        // Tapping the 行业类别 value opens WebTTAct. It must download the classification PDF into
        // YPX/Doc, and the file must start with the %PDF header.
        val detail = module("排污单位基本信息")
        Permit.rowWith(detail.findViewById(R.id.rv_acmd_list), "行业类别").findViewById<View>(R.id.tv_iacmc1_value).performClick()
        val doc = AppDriver.follow(detail, WebTTAct::class.java)
        val file = File(Environment.getExternalStorageDirectory().path + "/YPX/Doc", "国民经济行业分类.pdf")
        waitFor { file.exists() && file.length() > 0 }
        Permit.idle(doc)
        // copyOf(5) pads with zero bytes if the file is shorter, which still fails startsWith if
        // any of the four header bytes is missing.
        assertTrue(String(file.readBytes().copyOf(5)).startsWith("%PDF"))
        screenshot(doc, "permit_industry_doc")
    }
}
