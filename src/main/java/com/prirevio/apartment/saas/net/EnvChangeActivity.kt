/*
 * Debug screen that shows the current base URL and switches both API hosts between test and
 * release. Each button stores the new hosts, refreshes the label and then logs the user out. In a
 * non-debug build getBaseUrl ignores the stored values, so the label always shows the release
 * host.
 */
package com.prirevio.apartment.saas.net

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.base.BaseActivity
import com.prirevio.apartment.saas.base.Initialization

class EnvChangeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_env_change_layout)
        initView()
    }

    private fun initView() {
        val envTV = findViewById<TextView>(R.id.tv_env)
        envTV.text = "当前环境：${BaseUrlUtil.getBaseUrl()}"

        findViewById<Button>(R.id.btn_change_test).setOnClickListener {
            BaseUrlUtil.changeToDebug()
            val envTV = findViewById<TextView>(R.id.tv_env)
            envTV.text = "当前环境：${BaseUrlUtil.getBaseUrl()}"
            gotoLogin()
        }
        findViewById<Button>(R.id.btn_change_online).setOnClickListener {
            BaseUrlUtil.changeToRelease()
            val envTV = findViewById<TextView>(R.id.tv_env)
            envTV.text = "当前环境：${BaseUrlUtil.getBaseUrl()}"
            gotoLogin()
        }
    }

    /**
     * A session belongs to the environment that issued it, so the user signs in again.
     */
    private fun gotoLogin() {
        Initialization.userLogout(this)
    }
}
