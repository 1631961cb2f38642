/*
 * Builds a shareable house card by filling a layout from a HouseShareInfo2 and the current user's
 * info, then tells a listener when the card can be captured as a bitmap. Set the listener first,
 * then call setShareInfo, which stores the info and calls refresh. refresh passes each image it
 * starts through GSImageLoader with an ImageLoadListener that shares one AtomicInteger counter.
 * Whichever side brings the counter to zero posts onBitmapReady, after which getBitmap renders the
 * container.
 */
package com.prirevio.apartment.saas.view.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.base.GSImageLoader
import com.prirevio.apartment.saas.base.UserInfoUtil
import com.prirevio.apartment.saas.util.UIUtils
import com.prirevio.apartment.saas.view.bean.HouseShareInfo2
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cydetec.common.utils.base.LogUtil
import java.util.concurrent.atomic.AtomicInteger

/**
 * Only the inner container is captured by getBitmap, not this FrameLayout itself.
 */
class HouseShareCard2 : FrameLayout {

    private lateinit var mContext: Context

    private lateinit var container: FrameLayout

    private lateinit var imgUserHeader: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserBrand: TextView
    private lateinit var imgPrirevioIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvLocation: TextView
    private lateinit var tvPriceName: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvAreaName: TextView
    private lateinit var tvArea: TextView
    private lateinit var tvRoomNumName: TextView
    private lateinit var tvRoomNum: TextView
    private lateinit var tvHouseTags: TextView
    private lateinit var imgHouseOne: ImageView
    private lateinit var imgHouseTwo: ImageView
    private lateinit var imgHouseThree: ImageView
    private lateinit var imgQrCode: ImageView
    private lateinit var tvQrCodeDesc: TextView
    private lateinit var imgBackground: ImageView

    /**
     * Handler() binds to the Looper of the thread that builds the view; it is used only to post
     * the ready callback at the end of refresh.
     */
    @SuppressLint("HandlerLeak")
    private var handler = object: Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
        }
    }

    /**
     * Stays null until setShareInfo; refresh reads it only through safe calls, so missing fields
     * leave views empty instead of throwing.
     */
    private var info: HouseShareInfo2? = null
    /**
     * refresh reads this when it builds each ImageLoadListener.
     */
    private var onReadyListener: OnReadyListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    fun init() {
        // attachToRoot is true, so the inflated children belong to this card and later lookups
        // search them.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_weixin_share_card, this, true)

        container = view.findViewById(R.id.container)

        tvTitle = view.findViewById(R.id.tv_title)
        tvLocation = view.findViewById(R.id.tv_location)
        tvPrice = view.findViewById(R.id.tv_price)
        tvPriceName = view.findViewById(R.id.tv_price_name)
        tvArea = view.findViewById(R.id.tv_area)
        tvAreaName = view.findViewById(R.id.tv_area_name)
        tvRoomNum = view.findViewById(R.id.tv_room_num)
        tvRoomNumName = view.findViewById(R.id.tv_room_num_name)

        tvUserName = view.findViewById(R.id.tv_user_name)
        tvUserBrand = view.findViewById(R.id.tv_user_brand)
        tvHouseTags = view.findViewById(R.id.tv_house_tags)
        imgHouseOne = view.findViewById(R.id.img_house_one)
        imgHouseTwo = view.findViewById(R.id.img_house_two)
        imgHouseThree = view.findViewById(R.id.img_house_three)

        tvQrCodeDesc = view.findViewById(R.id.tv_qrcode_desc)
        imgQrCode = view.findViewById(R.id.img_qrcode)

        imgPrirevioIcon = view.findViewById(R.id.img_prirevio_icon)
        imgUserHeader = view.findViewById(R.id.img_user_header)

        imgBackground = view.findViewById(R.id.img_background)
    }

    /**
     * Set the ready listener before this call. Each ImageLoadListener copies onReadyListener when
     * it is created, so a listener set later never hears about failures, nor that the card is ready.
     */
    fun setShareInfo(info: HouseShareInfo2) {
        this.info = info
        refresh()
    }

    /**
     * May be called again; it rebinds every view and restarts the image loads with a fresh
     * counter.
     */
    fun refresh() {
        // Supplies the avatar and display name; when it is null, those views get no content.
        val userInfo = UserInfoUtil.getUserInfo()
        // The image loads of this refresh still running, plus one held by refresh itself until all
        // have started, so loads that end at once cannot report ready early.
        val loads = AtomicInteger(1)

        // Each ImageLoadListener constructor increments loads, so every load is counted before it
        // can end.
        GSImageLoader.display(context, info?.logoUrl, imgPrirevioIcon, ImageLoadListener(onReadyListener, imgPrirevioIcon, loads))
        GSImageLoader.displayRoundWithListener(context, userInfo?.avatar, imgUserHeader, ImageLoadListener(onReadyListener, imgUserHeader, loads))
        GSImageLoader.display(context, info?.backgroundUrl, imgBackground, ImageLoadListener(onReadyListener, imgBackground, loads))

        tvTitle.text = info?.houseTitle
        tvLocation.text = info?.location
        // metaInfo is read by position: 0 for price, 1 for area and 2 for room count; getOrNull
        // gives null when the list is shorter.
        tvPriceName.text = info?.metaInfo?.getOrNull(0)?.name

        val priceStr = SpannableString((info?.metaInfo?.getOrNull(0)?.desc ?: "") + (info?.metaInfo?.getOrNull(0)?.descUnit ?: ""))
        val sizeSpan = AbsoluteSizeSpan(11, true)
        // The 11dp span runs from the end of desc to the end of the string, so only the unit
        // shrinks. For example, desc "3500" and unit "/month" give "3500/month", spanned from 4 to
        // 10. When desc is null, the start is 0 and the whole string shrinks.
        priceStr.setSpan(sizeSpan, info?.metaInfo?.getOrNull(0)?.desc?.length ?: 0, priceStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvPrice.text = priceStr

        tvAreaName.text = info?.metaInfo?.getOrNull(1)?.name
        tvArea.text = (info?.metaInfo?.getOrNull(1)?.desc ?: "") + (info?.metaInfo?.getOrNull(1)?.descUnit ?: "")
        tvRoomNumName.text = info?.metaInfo?.getOrNull(2)?.name
        tvRoomNum.text = info?.metaInfo?.getOrNull(2)?.desc

        tvUserName.text = userInfo?.displayName + "为您推荐"
        // Brand "A" with apartment "B" gives "A | B". With an empty apartment name it gives "A"
        // followed by two spaces.
        tvUserBrand.text = (info?.brandName ?: "") + " " + (if(info?.apartmentName.isNullOrEmpty()) "" else "|") + " " + (info?.apartmentName ?: "")

        tvHouseTags.text = info?.houseTags

        // Only a non-null empty list shows the placeholder, with no load counted. A null list goes
        // to the else branch and loads a null URL into the first picture.
        if (info?.housePicture?.isEmpty() == true) {
            imgHouseOne.visibility = View.VISIBLE
            imgHouseOne.setImageResource(R.drawable.waitting_picture)
        } else {
            // One or two pictures show only the first. Three or more show the first three. In the
            // first case the other two views keep the visibility they already had.
            if (info?.housePicture?.size ?: 0 < 3) {
                imgHouseOne.visibility = View.VISIBLE
                GSImageLoader.display(context, info?.housePicture?.getOrNull(0)?.pictureUrl, imgHouseOne, ImageLoadListener(onReadyListener, imgHouseOne, loads))
            } else {
                imgHouseOne.visibility = View.VISIBLE
                imgHouseTwo.visibility = View.VISIBLE
                imgHouseThree.visibility = View.VISIBLE

                GSImageLoader.display(context, info?.housePicture?.getOrNull(0)?.pictureUrl, imgHouseOne, ImageLoadListener(onReadyListener, imgHouseOne, loads))
                GSImageLoader.display(context, info?.housePicture?.getOrNull(1)?.pictureUrl, imgHouseTwo, ImageLoadListener(onReadyListener, imgHouseTwo, loads))
                GSImageLoader.display(context, info?.housePicture?.getOrNull(2)?.pictureUrl, imgHouseThree, ImageLoadListener(onReadyListener, imgHouseThree, loads))
            }
        }

        tvQrCodeDesc.text = info?.qrCodeUrl?.moment?.wechatAppletDesc
        // The base64 QR code is decoded in place and adds nothing to the count. Only the URL
        // fallback is counted.
        if (info?.qrCodeUrl?.moment?.wechatAppletUrlBase64?.isNotEmpty() == true) {
            val bitmap = UIUtils.getBitmapFromBase64(info?.qrCodeUrl?.moment?.wechatAppletUrlBase64)
            imgQrCode.setImageBitmap(bitmap)
        } else {
            GSImageLoader.display(context, info?.qrCodeUrl?.moment?.wechatAppletUrl, imgQrCode, ImageLoadListener(onReadyListener,imgQrCode, loads))
        }

        //所有图片加载结束后，通知生成图片
        // The ready callback fires once every image load of this refresh has ended, loaded or
        // failed. It is posted, so it runs after the views have taken the new content. Each
        // refresh counts its own loads, so two refreshes may give two callbacks.
        if (loads.decrementAndGet() == 0) {
            handler.post {
                onReadyListener?.onBitmapReady()
            }
        }
    }

    /**
     * Call this after onBitmapReady, so the loaded images are part of the rendered bitmap.
     */
    fun getBitmap(): Bitmap {
        return UIUtils.loadBitmapFromView(container)
    }

    fun setOnReadyListener(onReadyListener: OnReadyListener) {
        this.onReadyListener = onReadyListener
    }

    /**
     * onBitmapLoadFail can arrive once for each failed image. onBitmapReady still follows, because
     * a failed load counts as ended.
     */
    interface OnReadyListener {
        fun onBitmapReady()
        fun onBitmapLoadFail()
    }

    class ImageLoadListener: RequestListener<Drawable> {

        /**
         * Copied once in the constructor and never refreshed from the card.
         */
        var onReadyListener: OnReadyListener? = null
        var targetImageView: ImageView? = null
        /**
         * Shared with every other listener of the same refresh. It becomes null after this load's
         * first end.
         */
        var loads: AtomicInteger? = null

        companion object {
            /**
             * Shared by all instances and used only in log lines. Nothing decrements it.
             */
            private var LoadingPicNum = 0
        }

        /**
         * This instance has no counter, so its loads never take part in the ready count.
         */
        constructor()

        constructor(onReadyListener: OnReadyListener?, targetImageView: ImageView, loads: AtomicInteger) {
            this.onReadyListener = onReadyListener
            this.targetImageView = targetImageView
            this.loads = loads
            // The increment happens here, before the caller hands this listener to GSImageLoader.
            loads.incrementAndGet()

            LogUtil.d("ztc", "<<<<<<<<<<<<" + LoadingPicNum)
            LoadingPicNum ++;
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            LogUtil.d("ztc", "fail >>>>> " + LoadingPicNum)
            onReadyListener?.onBitmapLoadFail()
            loadEnded()
            // Returning true tells Glide the failure is handled, so Glide does not apply its own
            // failure handling to the target.
            return true
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            LogUtil.d("ztc", ">>>>>>>>>>>" + LoadingPicNum)
            // Sets the drawable directly. Returning false then lets Glide also deliver it to the
            // target as usual.
            targetImageView?.setImageDrawable(resource)
            loadEnded()
            return false
        }

        /**
         * After the last load of its refresh the card is ready; posted, so Glide first finishes
         * with its target. Glide may run a failed request again and report it again, so only the
         * first end of each load is counted.
         */
        private fun loadEnded() {
            if (loads?.decrementAndGet() == 0) {
                targetImageView?.post {
                    onReadyListener?.onBitmapReady()
                }
            }
            loads = null
        }
    }
}
