package com.prirevio.apartment.saas.view.dialog

import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

import com.prirevio.apartment.saas.net.BaseUrlUtil
import com.prirevio.apartment.saas.web.WebViewActivity

/**
 * A link in the consent text: opens the agreement page, a path on the H5 site, in the app's web
 * page.
 */
class AgreementClickableSpan(private val context: Context, private val path: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        WebViewActivity.startActivity(context, (if (BaseUrlUtil.isDebug) H5_TEST else H5_ONLINE) + path)
    }

    companion object {
        private const val H5_TEST = "http://test-m.homes.example"
        private const val H5_ONLINE = "https://m.homes.example"
    }
}
