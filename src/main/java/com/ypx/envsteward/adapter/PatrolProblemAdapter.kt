/*
 * Binds each patrol problem row: it shows the name and fills three EditTexts (comment, problems,
 * proposals) from the bean, then writes every edit straight back into that same bean. Each field
 * has a flag that is true only while the typed text differs from the bean's matching *Old value,
 * so code that reads the beans can tell edited fields from restored ones. Recycled holders reuse
 * the same EditTexts, so each bind must follow a fixed order: remove the old watchers, set the
 * text, attach new watchers, then store them in the tags. Setting text while an old watcher is
 * still attached would write this row's text into the previously bound bean.
 */
package com.ypx.envsteward.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PatrolProblemBean
import timber.log.Timber

class PatrolProblemAdapter (
    layoutResId: Int,
    data: MutableList<PatrolProblemBean>?
) : BaseQuickAdapter<PatrolProblemBean, BaseViewHolder>(layoutResId, data){

    override fun convert(holder: BaseViewHolder, item: PatrolProblemBean) {
        holder.setText(R.id.tv_iapp_name, item!!.name)
        // This position is captured once per bind, for the log below.
        var position=holder.layoutPosition
        Timber.e("展示position=$position----"+Gson().toJson(item!!))
        val editComment =  holder.getView<EditText>(R.id.edt_iapp_comment)
        val editProblems =  holder.getView<EditText>(R.id.edt_iapp_problems)
        val editProposals =  holder.getView<EditText>(R.id.edt_iapp_proposals)

        // Watchers from a previous bind are kept in the tag; detach them before resetting the text
        if(editComment.tag is TextWatcher){
            editComment.removeTextChangedListener(editComment.tag as TextWatcher)
        }
        if(editProblems.tag is TextWatcher){
            editProblems.removeTextChangedListener(editProblems.tag as TextWatcher)
        }
        if(editProposals.tag is TextWatcher){
            editProposals.removeTextChangedListener(editProposals.tag as TextWatcher)
        }
        // No watcher is attached at this point, so loading the bean's own text neither sets a flag
        // nor writes back to the bean.
        editComment.setText(item!!.comment)
        editProblems.setText(item!!.problems)
        editProposals.setText(item!!.proposals)


        // Each cursor goes to the end of its loaded text; a comment of "abc" puts the cursor at 3.
        // The !! means all three fields must be non-null when the row is bound.
        editComment.setSelection(item!!.comment!!.length)
        editProblems.setSelection(item!!.problems!!.length)
        editProposals.setSelection(item!!.proposals!!.length)


        // The watcher captures the item of this bind, so edits go to that bean. This holds only
        // because the next convert on this holder detaches the watcher through the tag.
        val commentWatcher=object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            @SuppressLint("NewApi")
            override fun afterTextChanged(s: Editable?) {
                Timber.e("评论s=$s")
                // A worked case: if commentOld is "ok" and the user types "okk", the flag becomes
                // true; deleting back to "ok" resets it to false. In both cases comment takes the
                // new text.
                if(s.toString()==item!!.commentOld){
                    Timber.e("评论--恢复了")
                    item!!.commentFlag=false
                }else{
                    Timber.e("评论--改变了")
                    item!!.commentFlag=true
                }
                item!!.comment=s.toString()
            }
        }

        val problemsWatcher=object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            @SuppressLint("NewApi")
            override fun afterTextChanged(s: Editable?) {
                Timber.e("问题s=$s")
                // This uses the same rule as the comment watcher, but compares against problemsOld
                // and updates problemsFlag and problems.
                if(s.toString()==item!!.problemsOld){
                    Timber.e("问题--恢复了")
                    item!!.problemsFlag=false
                }else{
                    Timber.e("问题--改变了")
                    item!!.problemsFlag=true
                }
                item!!.problems=s.toString()
            }
        }
        val proposalsWatcher=object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            @SuppressLint("NewApi")
            override fun afterTextChanged(s: Editable?) {
                Timber.e("建议s=$s")
                // This uses the same rule again, comparing against proposalsOld and updating
                // proposalsFlag and proposals.
                if(s.toString()==item!!.proposalsOld){
                    Timber.e("建议--恢复了")
                    item!!.proposalsFlag=false
                }else{
                    Timber.e("建议--改变了")
                    item!!.proposalsFlag=true
                }
                item!!.proposals=s.toString()
            }
        }

        // Watchers are attached only after setText and setSelection have run. Storing them in the
        // tags is what lets the removal at the top of the next bind find them.
        editComment.addTextChangedListener(commentWatcher)
        editProblems.addTextChangedListener(problemsWatcher)
        editProposals.addTextChangedListener(proposalsWatcher)
        editComment.tag=commentWatcher
        editProblems.tag=problemsWatcher
        editProposals.tag=proposalsWatcher
        // A view holds one focus listener, so each bind replaces the previous one rather than
        // adding another. On gaining focus the cursor moves to the trimmed length, so "ab  " puts
        // it at 2, before the trailing spaces. Losing focus only logs.
        editProposals.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            Timber.e("建停车时333="+hasFocus)
            if (hasFocus) {
                Timber.e("建停车时444")
                editProposals.requestFocus()
                editProposals.setSelection(editProposals.text.trim().length)
            }else{
                Timber.e("建停车时555")

            }
        })

    }

}
