/*
 * Builds its whole layout in code and keeps each of the four levels' state in the parallel arrays
 * lists and selected, with level marking the one on screen. Every data request stamps a new
 * requestSeq value, and its answer is applied on the main thread only while that value is still
 * current, so a tab click or a newer request discards older answers. refresh redraws tabs and list
 * after each change. initDate must run first, since it builds listView and progress, which request
 * touches.
 */
package com.ypx.envsteward.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street
import com.ypx.envsteward.listen.AddressProvider
import com.ypx.envsteward.listen.OnAddressSelectedListener

/**
 * 底部弹出的四级选择框（省 → 市 → 区县 → 乡镇街道）。
 * 每选中一项就向 AddressProvider 要下一级；下一级为空或已选到第四级时回调 OnAddressSelectedListener。
 * 上方的标签显示已选的各级，点击可回到该级重新选择。
 */
class BottomDialog(context: Context) : Dialog(context) {
    /**
     * The Long literal is narrowed with toInt, keeping its ARGB bits; it marks the current tab and
     * the picked row.
     */
    private val accent = 0xFF009688.toInt()
    private val density = context.resources.displayMetrics.density
    /**
     * Posts provider answers that arrive on other threads onto the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /** 各级已加载的数据，null 表示未加载 */
    private val lists = arrayOfNulls<List<Any?>>(LEVELS)
    /** 各级选中的位置，-1 表示未选 */
    private val selected = IntArray(LEVELS) { -1 }
    /** 当前显示的级别 */
    private var level = 0
    /** 最近一次请求的序号；过时请求的回应不再处理 */
    private var requestSeq = 0
    /**
     * Null until initDate; request does nothing without it.
     */
    private var provider: AddressProvider? = null
    private var listener: OnAddressSelectedListener? = null
    private val tabs = ArrayList<TextView>()
    private lateinit var listView: ListView
    private lateinit var progress: ProgressBar

    /**
     * Always shows lists[level]; a level not yet loaded counts as zero rows.
     */
    private val adapter = object : BaseAdapter() {
        override fun getCount() = lists[level]?.size ?: 0
        override fun getItem(position: Int): Any? = lists[level]?.get(position)
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val tv = convertView as? TextView ?: TextView(context).apply {
                setPadding(dp(15), dp(12), dp(15), dp(12))
                textSize = 14f
            }
            tv.text = nameOf(getItem(position))
            tv.setTextColor(if (position == selected[level]) accent else Color.DKGRAY)
            return tv
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Both the back key and the 取消 text go through cancel, so each reaches onCancel.
        setOnCancelListener { listener?.onCancel() }
    }

    /**
     * 搭建界面并请求第一级数据
     * @param heightPx 对话框高度（像素）
     */
    fun initDate(addressProvider: AddressProvider, heightPx: Int) {
        provider = addressProvider
        // The views must exist before request(0), which shows the progress bar.
        setContentView(buildView())
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(MATCH_PARENT, heightPx)
        }
        request(0)
    }

    fun setOnAddressSelectedListener(listener: OnAddressSelectedListener) {
        this.listener = listener
    }

    /**
     * Rounds to the nearest pixel, e.g. 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, truncated
     * to 41.
     */
    private fun dp(value: Int) = (value * density + 0.5f).toInt()

    private fun buildView(): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        header.addView(TextView(context).apply {
            text = "请选择"
            textSize = 16f
            setTextColor(Color.BLACK)
            setPadding(dp(15), dp(12), dp(15), dp(12))
        }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        header.addView(TextView(context).apply {
            text = "取消"
            textSize = 14f
            setTextColor(Color.GRAY)
            setPadding(dp(15), dp(12), dp(15), dp(12))
            setOnClickListener { cancel() }
        })
        root.addView(header)
        val tabRow = LinearLayout(context)
        for (i in 0 until LEVELS) {
            val tab = TextView(context).apply {
                textSize = 14f
                setSingleLine()
                setPadding(dp(15), dp(8), dp(5), dp(8))
                // Each tab keeps its own index i; clicks on a level not loaded are ignored in
                // showLevel.
                setOnClickListener { showLevel(i) }
            }
            tabs.add(tab)
            tabRow.addView(tab)
        }
        root.addView(tabRow)
        root.addView(View(context).apply { setBackgroundColor(Color.LTGRAY) }, LinearLayout.LayoutParams(MATCH_PARENT, 1))
        val content = FrameLayout(context)
        listView = ListView(context).apply {
            adapter = this@BottomDialog.adapter
            setOnItemClickListener { _, _, position, _ -> onItemClick(position) }
        }
        content.addView(listView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        progress = ProgressBar(context).apply { visibility = View.GONE }
        content.addView(progress, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        // Height 0 with weight 1 gives the list all the height left under the header and tabs.
        root.addView(content, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        refresh()
        return root
    }

    /** 点击标签：回到已加载的某一级，放弃进行中的请求 */
    private fun showLevel(target: Int) {
        if (lists[target] == null) return
        // Invalidates any pending answer, e.g. streets still loading after the user taps back to
        // the city tab.
        requestSeq++
        progress.visibility = View.GONE
        level = target
        refresh()
    }

    private fun onItemClick(position: Int) {
        selected[level] = position
        // A new pick makes deeper levels stale, e.g. choosing another city clears county and
        // street, so their tabs disappear.
        for (i in level + 1 until LEVELS) {
            selected[i] = -1
            lists[i] = null
        }
        // A pick on the last level ends the choice; otherwise the next level is fetched, and level
        // changes only when it arrives.
        if (level == LEVELS - 1) finish() else request(level + 1)
        refresh()
    }

    /** 向调用方要第 next 级的数据（上一级选中项的 id） */
    private fun request(next: Int) {
        val p = provider ?: return
        // getOrNull guards the -1 of an unpicked level, giving a null parent id.
        val parentId = if (next == 0) null else idOf(lists[next - 1]?.getOrNull(selected[next - 1]))
        val seq = ++requestSeq
        progress.visibility = View.VISIBLE
        when (next) {
            // Level 0 has no parent; the else branch serves level 3.
            0 -> p.provideProvinces(receiver(0, seq))
            1 -> p.provideCitiesWith(parentId, receiver(1, seq))
            2 -> p.provideCountiesWith(parentId, receiver(2, seq))
            else -> p.provideStreetsWith(parentId, receiver(3, seq))
        }
    }

    /**
     * The provider may answer on any thread; the answer is run or posted on the main thread,
     * checked against requestSeq there, and null data counts as an empty list.
     */
    private fun <T> receiver(target: Int, seq: Int) = AddressProvider.AddressReceiver<T> { data ->
        val received = Runnable { if (seq == requestSeq) onReceived(target, data ?: emptyList()) }
        if (Looper.myLooper() == Looper.getMainLooper()) received.run() else handler.post(received)
    }

    private fun onReceived(target: Int, data: List<Any?>) {
        progress.visibility = View.GONE
        // For example, a county without streets reports street as null, since lists[3] was cleared
        // when the county was picked.
        if (data.isEmpty()) {
            // 没有下一级：以已选的各级结束
            finish()
            return
        }
        // Copied, so later changes to the provider's list do not touch the dialog.
        lists[target] = ArrayList(data)
        level = target
        refresh()
        listView.setSelection(0)
    }

    private fun finish() {
        // One entry per level, null where nothing is loaded or picked.
        val picked = (0 until LEVELS).map { lists[it]?.getOrNull(selected[it]) }
        // A null passes each cast; an item of another type at a level would throw
        // ClassCastException.
        listener?.onAddressSelected(picked[0] as Province?, picked[1] as City?, picked[2] as County?, picked[3] as Street?)
    }

    /** 按当前状态刷新标签和列表 */
    private fun refresh() {
        tabs.forEachIndexed { i, tab ->
            tab.visibility = if (lists[i] != null) View.VISIBLE else View.GONE
            // A loaded level with nothing picked yet shows 请选择.
            tab.text = nameOf(lists[i]?.getOrNull(selected[i])) ?: "请选择"
            tab.setTextColor(if (i == level) accent else Color.BLACK)
        }
        adapter.notifyDataSetChanged()
    }

    private fun idOf(item: Any?): String? = when (item) {
        is Province -> item.id
        is City -> item.id
        is County -> item.id
        is Street -> item.id
        else -> null
    }

    private fun nameOf(item: Any?): String? = when (item) {
        is Province -> item.name
        is City -> item.name
        is County -> item.name
        is Street -> item.name
        else -> null
    }

    companion object {
        private const val LEVELS = 4
    }
}
