/*
 * Bottom-anchored, full-width dialog offering three house-creation entries and a cancel button;
 * each entry opens a page in a Flutter container through Router. Before routing, it asks a cached
 * Flutter engine over the apartment_base_plugin channel for the permission list, and the whole and
 * joint entries first ask for the current pattern type. The replies arrive asynchronously, so
 * navigating and dismissing happen only inside the success callbacks. A pattern query made during
 * setup hides the whole and joint entries, and failed or malformed replies end in a toast.
 */
package com.prirevio.apartment.saas.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.util.ToastUtil
import com.cydetec.router2.Router
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

class HouseCreateDialog(
  context: Context,
) : Dialog(context) {
  /**
   * Matched against each item's "key" in the permission list; JZ_EDIT gates the central entry and
   * FS_LURU gates both the whole and joint entries.
   */
  val JZ_EDIT = "FRONT_FYGL_JZ_FY_EDIT"
  val FS_LURU = "FRONT_FYGL_LU_RU"
  private lateinit var rlDialog: RelativeLayout
  private lateinit var tvAddCentralHouse: TextView
  private lateinit var tvCancel: TextView
  private lateinit var tvAddWholeHouse: TextView
  private lateinit var tvAddJointHouse: TextView

  init {
    if (window != null) {
      window!!.setGravity(Gravity.BOTTOM)
      // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
      // the content.
      window!!.setBackgroundDrawable(ColorDrawable(0))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_create_room_layout)
    initView()
    window?.setGravity(Gravity.BOTTOM)
    val m: WindowManager? = window?.windowManager
    val d = m?.defaultDisplay
    val p: WindowManager.LayoutParams? = window?.attributes
    // Stretches the window to the display width after the content is set; with bottom gravity, it
    // sits along the bottom edge.
    p?.width = d?.width!!
    window?.attributes = p
  }

  private fun initView() {
    tvAddCentralHouse = findViewById(R.id.tv_add_central_rent_unit)
    tvAddCentralHouse.setOnClickListener {
      checkPermissions(JZ_EDIT) {
        Router.create("apartment://flutter/container").with("flutter_url", "apartment://central/house/detail")
          .navigate(context)
        dismiss()
      }

    }
    tvAddWholeHouse = findViewById(R.id.tv_add_whole_rent_unit)
    tvAddWholeHouse.setOnClickListener {
      // Only an explicit false blocks the action; a null isBusiness is treated like true and still
      // goes on to the permission check.
      getCurrentPatternType{ isBusiness: Boolean?, toastStr:String? ->
        if (isBusiness != false){
          checkPermissions(FS_LURU) {
            Router.create("apartment://flutter/container").with("flutter_url", "apartment://create/whole/house")
              .navigate(context)
            dismiss()
          }
        }else{
          ToastUtil.toast(context, toastStr?:"请先切换模式再进行添加")
        }
      }
    }
    tvAddJointHouse = findViewById(R.id.tv_add_joint_rent_unit)
    tvAddJointHouse.setOnClickListener {
      getCurrentPatternType{ isBusiness: Boolean?, toastStr:String? ->
        if (isBusiness != false){
          checkPermissions(FS_LURU) {
            Router.create("apartment://flutter/container").with("flutter_url", "apartment://create/joint/house")
              .navigate(context)
            dismiss()
          }
        }else{
          ToastUtil.toast(context, toastStr?:"请先切换模式再进行添加")
        }
      }
    }

    // Outside business mode the whole and joint house entries are hidden
    getCurrentPatternType{ isBusiness: Boolean?, toastStr:String? ->
      if (isBusiness == false){
        // Runs when the channel replies rather than during initView; a null isBusiness leaves both
        // entries visible.
        tvAddJointHouse.visibility = View.GONE
        tvAddWholeHouse.visibility = View.GONE
      }
    }

    rlDialog = findViewById(R.id.rl_dialog)
    // A tap anywhere on rl_dialog closes the dialog without routing.
    rlDialog.setOnClickListener {
      dismiss()
    }
    tvCancel = findViewById(R.id.cancel)
    tvCancel.setOnClickListener {
      dismiss()
    }
  }

  /**
   * Invokes successCallBack only when the reply is a map containing both the isBusiness and
   * toastStr keys. Any other reply, an error or notImplemented shows one shared failure toast, and
   * the callback is never called. A new MethodChannel is built on every call.
   */
  internal fun getCurrentPatternType( successCallBack: (Boolean?, String?) -> Unit){
    val engine = FlutterEngineCache.getInstance().get("default_cached_engine_id_2")
    val channel = MethodChannel(engine?.dartExecutor, "apartment_base_plugin")
    channel.invokeMethod("getCurrentPatternType",null,object : MethodChannel.Result{
      override fun success(result: Any?) {
        if (result is Map<*, *>){
          if (result.containsKey("isBusiness") && result.containsKey("toastStr")){
            // Example: a reply of {isBusiness: false, toastStr: null} calls back with (false,
            // null), so the click handler shows its default message.
            successCallBack.invoke(result["isBusiness"] as Boolean?,result["toastStr"] as String?)
            return
          }
        }
        ToastUtil.toast(this@HouseCreateDialog.context,"获取当前模式失败")
      }

      override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        ToastUtil.toast(this@HouseCreateDialog.context,"获取当前模式失败")
      }

      override fun notImplemented() {
        ToastUtil.toast(this@HouseCreateDialog.context,"获取当前模式失败")
      }

    })
  }

  /**
   * Fetches the whole permission list on every call and runs successCallBack once if any item's
   * "key" equals permission. A null list or no match shows the no-permission toast instead, and
   * duplicate entries change nothing.
   */
  internal fun checkPermissions(permission: String, successCallBack: () -> Unit) {
    val engine = FlutterEngineCache.getInstance().get("default_cached_engine_id_2")
    val channel = MethodChannel(engine?.dartExecutor, "apartment_base_plugin")
    channel.invokeMethod("getPermissionList",null,object : MethodChannel.Result{
      override fun success(result: Any?) {
        result as ArrayList<*>?
        var isHasJZPermission = false
        if (result != null) for (item in result) {
          item as HashMap<*, *>
          if (item["key"] as String? == permission) {
            // The loop keeps going after a match, but the flag only ever goes from false to true,
            // so the outcome is the same.
            isHasJZPermission = true
          }
        }
        if (isHasJZPermission) {
          successCallBack.invoke()
        } else {
          ToastUtil.toast(this@HouseCreateDialog.context, "暂无录入权限")
        }
      }

      override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        ToastUtil.toast(this@HouseCreateDialog.context, "获取权限失败")
      }

      override fun notImplemented() {
        ToastUtil.toast(this@HouseCreateDialog.context, "获取权限失败")
      }
    })
  }
}
