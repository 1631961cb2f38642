/*
 * Shows a full-screen, bottom-anchored dialog that fetches share data for one house unit, renders
 * it into a card, turns the card into a preview bitmap and offers WeChat mini-program, WeChat
 * image and save-to-gallery sharing. onCreate binds the views and shows the loading dialog, sizes
 * the window and then starts the request. On success the request stores the info and hands it to
 * the card, and the card's ready callback captures the bitmap and swaps the card for the scaled
 * preview. mNetState gates every share button, so until it reaches SUCCESS a tap only shows an
 * in-progress toast.
 */
package com.prirevio.apartment.saas.view.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirevio.apartment.saas.LjApplication
import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.net.ApiService
import com.prirevio.apartment.saas.net.BaseDataResponse
import com.prirevio.apartment.saas.net.CallbackWrapper
import com.prirevio.apartment.saas.util.ToastUtil
import com.prirevio.apartment.saas.util.UIUtils
import com.prirevio.apartment.saas.view.api.HouseApiService
import com.prirevio.apartment.saas.view.bean.HouseShareInfo2
import com.prirevio.apartment.saas.view.card.HouseShareCard2
import com.prirevio.apartment.saas.wxapi.WxShareUtil
import com.torneza.ljpermission.LjPermissionUtil
import com.cydetec.sdk.chatui.util.LoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 分享房源dialog弹窗
 */
class HouseShareDialog (var activity: Activity, var houseUnitCode: String?) : Dialog(
    activity
) {
    /**
     * Set only in the card's ready callback and read through previewBitmap. While it is null, the
     * friend share does nothing.
     */
    private var mBitmap: Bitmap?=null
    private lateinit var mShareWeixin: View
    private lateinit var mShareFriend: View
    private lateinit var mSharePics: View
    private lateinit var mCancel: View

    private lateinit var mPreviewTip: TextView
    private lateinit var mPreviewPic: ImageView
    private lateinit var mCard2: HouseShareCard2

    private lateinit var mPanel: View

    private lateinit var loadingDialog: LoadingDialog

    /**
     * Holds a RequestStatus value and starts at 0, which equals IDLE. Only obResponse writes it.
     */
    private var mNetState = 0

    private var mShareInfo : HouseShareInfo2 ?= null

    /**
     * Runs before onCreate. The CENTER gravity set here is replaced by BOTTOM in onCreate, while
     * the transparent background stays.
     */
    init {
        if (window != null) {
            window!!.setGravity(Gravity.CENTER)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_room_layout)

        loadingDialog=LoadingDialog(context)

        initView()

        // Width and height are both set to the display size, so the window covers the screen and
        // the layout decides where the panel sits.
        window?.setGravity(Gravity.BOTTOM)
        val wm = window?.windowManager
        val d = wm?.defaultDisplay // 获取屏幕宽、高用
        val p = window?.attributes // 设置mDialog的属性
        if (p != null && d != null) {
            p.width = d.width // 宽度设置为屏幕


            p.height = d.height
        }
        window?.attributes = p

        // Started after initView so that mCard2, mPreviewTip and loadingDialog are bound before
        // any callback uses them.
        requestShareInfo()
    }

    private fun initView() {
        // The loading dialog stays up until the card reports ready or failed, the request fails,
        // or dismiss runs.
        loadingDialog.show()

        mPanel = findViewById(R.id.panel)

        mShareWeixin = findViewById(R.id.weixin)
        mShareFriend = findViewById(R.id.friend)
        mSharePics = findViewById(R.id.pics)
        mCancel = findViewById(R.id.cancel)
        mPreviewTip = findViewById(R.id.preview_tip)
        mPreviewPic = findViewById(R.id.bitmap)
        mCard2 = findViewById(R.id.room_card)

        mShareWeixin.setOnClickListener(mListener)
        mShareFriend.setOnClickListener(mListener)
        mSharePics.setOnClickListener(mListener)
        mCancel.setOnClickListener(mListener)

        // After the info arrives, the card builds its bitmap asynchronously and reports the
        // outcome here.
        mCard2.setOnReadyListener(object : HouseShareCard2.OnReadyListener {
            override fun onBitmapReady() {
                mPreviewTip.visibility=View.GONE
                loadingDialog.dismiss()

                // The bitmap is taken before the card is hidden. adjustPreviewBitmap runs after
                // layout, so mPanel.height is already measured.
                mBitmap=mCard2.getBitmap()
                mPreviewPic.setImageBitmap(mBitmap)
                adjustPreviewBitmap()
                mPreviewPic.visibility= View.VISIBLE

                mCard2.visibility= View.GONE
            }

            override fun onBitmapLoadFail() {
                mCard2.visibility= View.GONE
                mPreviewTip.text=context.getString(R.string.share_get_info_fail)
                mPreviewTip.visibility= View.VISIBLE

                loadingDialog.dismiss()
            }

        })
    }

    private val mListener: View.OnClickListener = View.OnClickListener { view ->
        when (view?.id) {
            R.id.weixin -> {
                // SUCCESS only means the info arrived. The bitmap may still be null if the card
                // has not finished.
                if (requestStatus != RequestStatus.SUCCESS) {
                    ToastUtil.toast(UIUtils.getContext(), activity!!.getString(R.string.share_house_info_ongoing))
                } else {
                    // The dialog closes right away without waiting for a share result.
                    share2wxProgram(shareInfo, context)
                    dismiss()
                }
            }
            R.id.friend -> {
                if (requestStatus != RequestStatus.SUCCESS) {
                    ToastUtil.toast(
                        UIUtils.getContext(),
                        activity!!.getString(R.string.share_house_info_ongoing)
                    )
                } else {
                    previewBitmap?.let {
                        // The dialog closes only when the callback reports success. On failure it
                        // stays open with no message.
                        WxShareUtil.shareImageToWeChat(activity, it,true,object : WxShareUtil.ShareCallback{
                            override fun onResult(isSuccess: Boolean) {
                                if (isSuccess) {
                                    ToastUtil.toast(
                                        UIUtils.getContext(),
                                        activity!!.getString(R.string.share_wx_success)
                                    )
                                    dismiss()
                                }
                            }
                        })
                    }
                }
            }
            R.id.pics -> {
                if (requestStatus != RequestStatus.SUCCESS) {
                    ToastUtil.toast(UIUtils.getContext(), activity!!.getString(R.string.share_house_info_ongoing))
                } else {
                    // The rationale text is registered before the request so the permission helper
                    // can show it.
                    LjPermissionUtil.updatePermissionDesc(Manifest.permission.WRITE_EXTERNAL_STORAGE,"我们访问您的相册权限，为便于您实现图片上传等操作。")
                    LjPermissionUtil.with(activity!!)
                            .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onCallBack(object : LjPermissionUtil.PermissionCallBack {
                                override fun onPermissionResult(
                                        successPermissions: List<String>?,
                                        denyPermissions: List<String>?
                                ) {
                                    // Only the first denied permission is checked for a permanent
                                    // denial, which leads to a toast and the settings page without
                                    // saving. Any other result, including an ordinary denial,
                                    // falls through to sharePics.
                                    if (denyPermissions != null && denyPermissions.isNotEmpty()) { //权限申请被拒绝
                                        if(LjPermissionUtil.isAlwaysDeniedPermission(activity!!, denyPermissions[0])){
                                            ToastUtil.toast(activity!!, activity!!.getString(R.string.permission_no_sdcard)+"，请打开权限")
                                            LjPermissionUtil.openSettingPage(activity!!)
                                            return
                                        }

                                    }

                                    sharePics()
                                }
                            }).begin()
                }
            }
            R.id.cancel -> {
                cancel()
                dismiss()
            }
            else -> {
                dismiss()
            }
        }
    }

    internal fun sharePics() {
        createShareImage()
    }

    private fun createShareImage() {
        // The current epoch milliseconds serve as the file name, so each save gets a new name. The
        // dialog closes only if the save returns true.
        if(UIUtils.saveBitmapToSdCard(UIUtils.getContext(), previewBitmap, System.currentTimeMillis().toString())){
            dismiss()
        }
    }

    /**
     * Every field is read null-safely, so a missing value reaches shareWebPage as null. The
     * thumbnail comes from the first house picture, or null if the list is empty.
     */
    internal fun share2wxProgram(shareInfo: HouseShareInfo2?, context: Context){
        val mWxUrl = shareInfo?.qrCodeUrl?.wechat?.wechatAppletUrl
        val mWxTitle = shareInfo?.houseTitle
        val mDecription = ""
        val mWxThumbUrl = shareInfo?.housePicture?.getOrNull(0)?.pictureUrl
        val id = shareInfo?.appGhId
        val path = shareInfo?.qrCodeUrl?.wechat?.path
        WxShareUtil.shareWebPage(mWxUrl, mWxTitle, mDecription, mWxThumbUrl,false, id,path)
    }

    internal val shareInfo: HouseShareInfo2?
        get() = mShareInfo

    /**
     * Integer codes stored in mNetState. Only SUCCESS, NOT_OK and ERROR are assigned in this
     * class.
     */
    object RequestStatus {
        const val IDLE = 0
        const val REQUESTING = 1
        const val SUCCESS = 2
        const val NOT_OK = 3
        const val ERROR = 4
    }

    /**
     * Declared nullable but always returns the current mNetState.
     */
    internal val requestStatus: Int?
        get() {
            return mNetState
        }
    internal val previewBitmap: Bitmap?
        get() {
            return mBitmap
        }

    /**
     * The network call runs on the io scheduler, and callbacks come back on the main thread
     * because they touch views. Each call subscribes the same obResponse again.
     */
    fun requestShareInfo(){
        ApiService.createService(HouseApiService::class.java)
            .getHouseUnitShare(houseUnitCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(obResponse)
    }


    private val obResponse: CallbackWrapper<BaseDataResponse<HouseShareInfo2>> = object : CallbackWrapper<BaseDataResponse<HouseShareInfo2>>() {
        override fun onSuccess(result: BaseDataResponse<HouseShareInfo2>) {
            // The non-null casts require result.data to be present. The same object is both stored
            // for the mini-program share and passed to the card for rendering.
            mShareInfo = result.data as HouseShareInfo2
            mCard2.setShareInfo(result.data as HouseShareInfo2)
            // SUCCESS is set here, but the loading dialog stays up until the card's bitmap
            // callback.
            mNetState = RequestStatus.SUCCESS
        }

        override fun onStatusNotOk(result: BaseDataResponse<HouseShareInfo2>) {
            super.onStatusNotOk(result)
            // Leaves the status at a value other than SUCCESS, so every share button keeps showing
            // the in-progress toast.
            mNetState = RequestStatus.NOT_OK

            mPreviewTip.text=activity?.getString(R.string.share_get_info_fail)
            mPreviewTip.visibility= View.VISIBLE
            loadingDialog.dismiss()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // Handled the same way as a not-OK status: the buttons stay gated and the failure tip
            // replaces the preview.
            mNetState = RequestStatus.ERROR

            mPreviewTip.text=activity?.getString(R.string.share_get_info_fail)
            mPreviewTip.visibility= View.VISIBLE
            loadingDialog.dismiss()
        }
    }

    /**
     * Every close path goes through here, including the share buttons and cancel, so the loading
     * dialog never outlives this one.
     */
    override fun dismiss() {
        loadingDialog.dismiss()
        super.dismiss()
    }

    /**
     * 预览区域留20%图片不动，自适应缩小至80%
     */
    private fun adjustPreviewBitmap() {
        //获取屏幕的宽高
        val dm: DisplayMetrics = LjApplication.Instance.getInstance().resources.displayMetrics
        // The space for the preview is the screen height minus the bottom panel's measured height.
        val screenHeight: Int = dm.heightPixels
        val mPanelLpHeight = mPanel.height

        //根据宽高计算，预览图片应该显示的高度
        val mHeight=(screenHeight-mPanelLpHeight).toDouble()*0.8

        //预览图片区域留出10%的空白
        val mTopMargin=(screenHeight-mPanelLpHeight).toDouble()*0.1

        // New params replace the ones from the layout, with width wrapping the image. For example,
        // a screen of 2000 and a panel of 600 leave 1400, giving a height of 1120 and a top margin
        // of 140.
        val layoutParams= RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,mHeight.toInt())
        layoutParams.topMargin=mTopMargin.toInt()

        mPreviewPic.layoutParams=layoutParams
    }

}
