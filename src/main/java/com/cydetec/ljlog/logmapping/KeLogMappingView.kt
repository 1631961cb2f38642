/*
 * Floating overlay that lists log records as they are printed. init inflates the layout, wires the
 * minimize and close buttons, attaches the adapter and registers this view as the KeLog listener.
 * Each keLogPrint call parses a URI-style string into a KeLogBean and appends it to keLogList, the
 * same list handed to the adapter, so row positions index it directly. setParams supplies the
 * window params that changeWindowSize edits in place and reapplies to this view. The listener is
 * cleared on close and on detach.
 */
package com.cydetec.ljlog.logmapping

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.cydetec.common.utils.json.JsonTools
import com.cydetec.ljlog.R
import com.cydetec.ljlog.protocol.KeLog

import org.json.JSONObject

open class KeLogMappingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), KeLogListener, KeLogItemAdapter.RecyclerViewOnItemClickListener {
    /**
     * True while the overlay is minimized; the click handler flips it only after changeWindowSize,
     * so that call receives the new state.
     */
    var mIsMine = false
    private var mScreenHeight: Int = 0
    var keLogList = mutableListOf<KeLogBean>()
    var mWindowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
    private var mWmParams: WindowManager.LayoutParams?
    private lateinit var rlLogList: androidx.recyclerview.widget.RecyclerView
    private lateinit var adapterLog: KeLogItemAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.kelog_mapping_list_activity, this)
        mWmParams = WindowManager.LayoutParams()
        val txtMin = findViewById<TextView>(R.id.txtMin)
        txtMin.setOnClickListener {
            changeWindowSize(!mIsMine)
            // The label is picked from the old state: minimizing shows the maximize label, and the
            // reverse.
            txtMin.text = if (!mIsMine) "最大化" else "最小化"
            mIsMine = !mIsMine
        }
        val txtClose = findViewById<TextView>(R.id.txtClose)
        txtClose.setOnClickListener {
            // The overlay is removed and the listener cleared, so later log prints no longer reach
            // this view.
            KeLogVisualWindow.getInstance().removeMapping()
            KeLog.setKeLogListener(null)
        }
        rlLogList = findViewById<View>(R.id.rlLogList) as androidx.recyclerview.widget.RecyclerView
        rlLogList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        adapterLog = KeLogItemAdapter()
        rlLogList.adapter = adapterLog
        adapterLog.setOnItemClickListener(this)
        KeLog.setKeLogListener(this)
    }

    open fun setParams(params: WindowManager.LayoutParams?, screenHeight: Int) {
        mWmParams = params
        mScreenHeight = screenHeight
    }

    open fun changeWindowSize(isMin: Boolean) {
        if (mWmParams == null) {
            return
        }
        // Width -1 is MATCH_PARENT; height is -2 (WRAP_CONTENT) when minimized and -1 when
        // expanded.
        mWmParams?.gravity = Gravity.START or Gravity.TOP
        mWmParams?.width = -1
        if (isMin) {
            rlLogList.visibility = View.GONE
            // While minimized, touches outside the bar go to windows behind it and the overlay
            // takes no key focus; the expand branch leaves these flags unchanged.
            mWmParams?.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            mWmParams?.height = -2
        } else {
            rlLogList.visibility = View.VISIBLE
            mWmParams?.height = -1
        }
        // Throws if the window service was unavailable when the view was built.
        mWindowManager!!.updateViewLayout(this, mWmParams)
    }

    /**
     * Reads the level, type, subType and value query parameters; for example a type parameter is
     * mapped through getTypeStr, while a missing type leaves keLogTypeStr null.
     */
    override fun keLogPrint(kelogStr: String) {
        var keLogBean = KeLogBean()
        var keLogUri = Uri.parse(kelogStr)

        keLogBean.keLogLevelColor = KeLogDataTransUtils.getLevelColor(keLogUri.getQueryParameter("level"))
        keLogBean.keLogLeveStr = KeLogDataTransUtils.getLevelStr(keLogUri.getQueryParameter("level"))
        keLogBean.keLogTypeStr = keLogUri.getQueryParameter("type")?.let {
            KeLogDataTransUtils.getTypeStr(it)
        }
        keLogBean.subType = keLogUri.getQueryParameter("subType")
        keLogBean.value = keLogUri.getQueryParameter("value")
        // Any failure while parsing value or params drops the record silently, because the bean is
        // added to the list only after parsing succeeds.
        try {
            val valueBean = JsonTools.fromJson(keLogBean.value, KeLogBean.ValueBean::class.java)
            // params is turned back into a string and parsed again, only to check for a logDesc
            // key.
            val jsonObject = JSONObject(valueBean.params.toString())
            if (jsonObject.has("logDesc")) {
                keLogBean.keLogDesc = jsonObject.optString("logDesc")
            }
            keLogBean.valueBean = valueBean

            keLogList.add(keLogBean)
            // The same list object is passed again and the whole list is redrawn on every record.
            adapterLog.setData(keLogList)
            adapterLog.notifyDataSetChanged()

        } catch (e: Exception) {
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the listener keeps the logger from calling into a view that has left the
        // window.
        KeLog.setKeLogListener(null)
    }

    override fun onItemClick(view: View?, position: Int) {
        // Open the detail page for the clicked log entry
        val keLogBean = keLogList[position]
        KeLogMappingDetailActivity.start(context, keLogBean)
    }

    /**
     * Appends a ready-made bean with no URI parsing, then refreshes the list the same way
     * keLogPrint does.
     */
    fun addData(keLogBean: KeLogBean) {
        keLogList.add(keLogBean)
        adapterLog.setData(keLogList)
        adapterLog.notifyDataSetChanged()
    }

    /**
     * Empties the shared list in place, so the adapter and row positions stay in step.
     */
    fun cleanData() {
        keLogList.clear()
        adapterLog.setData(keLogList)
        adapterLog.notifyDataSetChanged()
    }
}
