/*
 * Shows one log record on its own page. start() puts a KeLogBean into the intent under KELOGBEAN,
 * and onCreate reads it back with getSerializableExtra. The bean is then held in keLogBean, and
 * initView copies its fields into the layout's text views. If the extra is absent, initView never
 * runs and the views keep whatever the layout gives them.
 */
package com.cydetec.ljlog.logmapping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cydetec.common.utils.json.JsonTools
import com.cydetec.ljlog.R

class KeLogMappingDetailActivity : FragmentActivity() {

    /**
     * Set only in onCreate and read only by initView, so initView must run after it is assigned.
     */
    private var keLogBean: KeLogBean?=null

    companion object {
        const val KELOGBEAN = "KELOGBEAN"
        fun start(context: Context, keLogBean: KeLogBean) {
            val intent = Intent(context, KeLogMappingDetailActivity::class.java)
            intent.putExtra(KELOGBEAN, keLogBean)
            // The overlay list has no activity of its own, so the page starts a task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kelog_mapping_detail_activity)
        (intent.getSerializableExtra(KELOGBEAN) as KeLogBean?)?.let {
            keLogBean=it
            initView()
            }
        }

    private fun initView() {
        // Only the level gets an explicit empty fallback; the other fields below pass null
        // straight to setText, which shows nothing.
        findViewById<TextView>(R.id.txtKelogLevelInfo).text = keLogBean?.keLogLeveStr?:""

        // The time view is written only when a time exists; otherwise it keeps its layout text.
        keLogBean?.valueBean?.time?.let {
            findViewById<TextView>(R.id.txtKelogTimeInfo).text = KeLogDataTransUtils.getLogTimeFormatStr(it)
        }
        findViewById<TextView>(R.id.txtKelogTypeInfo).text = keLogBean?.keLogTypeStr
        findViewById<TextView>(R.id.txtKelogSubtypeInfo).text = keLogBean?.subType
        findViewById<TextView>(R.id.txtKelogThreadInfo).text= keLogBean?.valueBean?.threadName
        findViewById<TextView>(R.id.txtKelogDescInfo).text= keLogBean?.keLogDesc
        findViewById<TextView>(R.id.txtKelogClassNameInfo).text= keLogBean?.valueBean?.className
        findViewById<TextView>(R.id.txtKelogMethodInfo).text= keLogBean?.valueBean?.method
        // The whole value object is shown as indented JSON, so fields without their own row are
        // still visible here.
        findViewById<TextView>(R.id.txtKelogDetailInfo).text= JsonTools.toPrettyJsonString(keLogBean?.valueBean)
    }

}
