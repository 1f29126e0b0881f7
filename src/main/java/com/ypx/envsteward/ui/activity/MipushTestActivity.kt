/*
 * Receives Umeng notification clicks: on creation it shows a test layout and at once starts
 * MainActivity, and onMessage logs the pushed intent's body extra.
 */
package com.ypx.envsteward.ui.activity

import android.content.Intent
import android.os.Bundle

import com.umeng.message.UmengNotifyClickActivity
import com.ypx.envsteward.R

import timber.log.Timber

class MipushTestActivity : UmengNotifyClickActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_test)
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        Timber.e("友盟推送了哈友盟推送了哈友盟推送了哈=" + intent!!.getStringExtra("body"))
    }


}
