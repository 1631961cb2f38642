/*
 * Hosts a web page inside a title-bar WebView fragment. The URL comes from the fragment arguments,
 * or else from a VIEW intent whose link is on the app domain. Each load carries device and token
 * headers, a token cookie and an extended user agent. A custom chrome client handles JS alerts,
 * fullscreen video and file inputs; file inputs open either the system chooser or an image picker,
 * and the result comes back through onActivityResult via the two stored ValueCallbacks.
 * LinkJsBridgeCallBack serves cached device data to the page and sends action URLs to native
 * routes, the wallet, sharing or closing. After each successful load, the URL decides whether a
 * Send button appears, which posts a card for that page into the current chat conversation.
 */
package com.prirevio.apartment.saas.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.prirevio.apartment.saas.LjApplication
import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.base.PicassoImageLoader
import com.prirevio.apartment.saas.base.UserInfoUtil
import com.prirevio.apartment.saas.im.ChatStatics
import com.prirevio.apartment.saas.log.LogCollectUtil
import com.prirevio.apartment.saas.net.BaseUrlUtil
import com.prirevio.apartment.saas.util.GsonUtils
import com.prirevio.apartment.saas.util.JsonUtil
import com.prirevio.apartment.saas.util.MatrixInfoUtil
import com.prirevio.apartment.saas.wallet.WalletActivity
import com.prirevio.apartment.saas.wxapi.WxShareUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ke.imagepicker.ImagePicker
import com.ke.imagepicker.bean.ImageItem
import com.ke.imagepicker.ui.ImageGridActivity
import com.cydetec.common.browser.BaseJsBridgeCallBack
import com.cydetec.common.browser.WithTitleBarWebViewFragment
import com.cydetec.common.browser.model.BaseRightButtonBean
import com.cydetec.common.browser.model.BaseShareEntity
import com.cydetec.common.log.Logg
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.common.utils.base.NetworkUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.common.utils.system.AppUtil
import com.cydetec.common.utils.system.SysUtil
import com.cydetec.router2.Router
import com.cydetec.sdk.chatui.conv.chat.ChatActivity
import com.cydetec.sdk.chatui.conv.chat.ChatFragment

import java.io.File
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

/**
 * Supplies the base fragment's hooks (initUrl, initHeader, initPostParams, initWebChromeClient,
 * initCommonJsCallback) and the page-to-native glue around them.
 */
class WebViewFragment : WithTitleBarWebViewFragment() {

    /**
     * Empty when no URL argument was given, in which case initUrl falls back to the activity
     * intent. isRoomDetailUrl overwrites it with every non-empty finished URL, so
     * sendDetailInfoToIm works from the last loaded page.
     */
    private var mUrl = ""
    private var mTitle: String? = null
    /**
     * The parameter map from the arguments with the START_WEB_FROM_IM marker removed;
     * initPostParams returns it as the post parameters.
     */
    private  var mParams: HashMap<String, String>? = null

    private  var mBtnSend: View? = null

    /**
     * When true, the header and the bridge static data carry the user's imToken instead of the
     * regular token.
     */
    private  var isFromIM = false
    /**
     * Decoded im_summary value taken from a bridge action URL; it becomes push_content in the chat
     * card. It stays empty until such an action arrives.
     */
    private var mPushContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mUrl = it.getString(KEY_URL) ?: ""
            mTitle = it.getString(KEY_TITLE)
            // The cast is unchecked. Any exception here leaves mParams null and isFromIM false,
            // and the URL and title read above still apply.
            try {
                (it.getSerializable(KEY_PARAMS) as HashMap<String, String>?)?.let { paramsMap ->
                    mParams = paramsMap
                    paramsMap.run {
                        // Only the key's presence matters; its value is ignored. Removing it keeps
                        // the marker out of the posted parameters.
                        if (containsKey("START_WEB_FROM_IM")) {
                            isFromIM = true
                            remove("START_WEB_FROM_IM")
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        LogCollectUtil.msg(TAG, "mUrl = $mUrl")

    }

    /**
     * Created in onCreateView and used by onPageFinished to show load failures, so a page event
     * must not reach onPageFinished before the view exists.
     */
    private lateinit var mProgressLayout: ProgressLayout


    override fun initView(view: View) {
        super.initView(view)

        // The title bar text is replaced only by a non-empty argument title.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.text = mTitle
        }

    }


    override fun onSetUpWebView() {
        super.onSetUpWebView()
        // Keeps the WebView's own agent and appends the app marker and version.
        mWebView.settings.let { settings ->
            settings.userAgentString = getH5UserAgent(settings.userAgentString, context)
        }
    }

    private fun getH5UserAgent(commonUserAgent: String, context: Context?): String {
        // No separator is inserted: with version 3.2.0 the agent ends in "...kejinzu3.2.0;Link".
        return commonUserAgent + "kejinzu" + AppUtil.getVersionName(context) + ";Link"
    }

    override fun initPostParams(): HashMap<String, String>? {
        return mParams
    }

    /**
     * An explicit URL argument wins. Otherwise an ACTION_VIEW intent link is used only if it
     * passes isAppDomainUri. In all other cases the result is the empty string.
     */
    override fun initUrl(): String? {
        var url = ""

        if (!TextUtils.isEmpty(mUrl)) {
            url = mUrl
        } else {
            activity?.intent?.let { intent ->
                if (TextUtils.equals(intent.action, Intent.ACTION_VIEW)) {
                    val data = intent.data
                    if (data != null && isAppDomainUri(data)) {
                        url = data.toString()
                    }
                }
            }
        }

        return url
    }

    /**
     * The scheme must be http or https, ignoring case. The host is lowercased and must equal the
     * bare domain or end with the dotted DOMAIN. Examples: "homes.example" and "M.Homes.Example"
     * pass, "xhomes.example" fails because the suffix includes the leading dot, and an ftp link or
     * a URI without a host fails.
     */
    private fun isAppDomainUri(uri: Uri): Boolean {
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("http", true) && !scheme.equals("https", true)) {
            return false
        }
        val host = uri.host?.lowercase() ?: return false
        return host == DOMAIN.removePrefix(".") || host.endsWith(DOMAIN)
    }

    /**
     * Builds a new map on each call, so the token reflects the user info current at load time.
     */
    override fun initHeader(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("Cydetec-Device-Id", DeviceUtil.getDeviceID(LjApplication.instance))
            put("Cydetec-Device-Type", MatrixInfoUtil.getDeviceType())
            put("Web-Type", MatrixInfoUtil.getWebType())
            put("App-Version", MatrixInfoUtil.getAppVersion())

            // A missing user info or token sends an empty string rather than omitting the header.
            put("Cydetec-Access-Token", if (isFromIM) UserInfoUtil.getUserInfo()?.imToken
                    ?: "" else UserInfoUtil.getUserInfo()?.token
                    ?: "")
            put("User-Agent", MatrixInfoUtil.getUserAgent())
            put("channel", "12")

            put("referer", BaseUrlUtil.getBaseUrl())
        }
    }

    override fun loadWithHeader(url: String?, header: Map<String, String>?) {
        super.loadWithHeader(url, header)
    }

    override fun load(url: String) {
        super.load(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null && url.startsWith("weixin://wap/pay?")) {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
            }
            try {
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(context, "未安装微信， 请安装微信！", Toast.LENGTH_LONG).show()
            }
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Lateinit: onBackPress reads it, so initWebChromeClient must have run before back is handled.
     */
    private lateinit var mWebChromeClient: VideoEnabledWebChromeClient

    override fun initWebChromeClient(): WebChromeClient {
        // The loading layout is inflated without a parent and passed with mWebView to the
        // video-capable client.
        val inflater = LayoutInflater.from(this@WebViewFragment.context)
        val view = inflater.inflate(R.layout.progresslayout_loading, null)
        mWebChromeClient = object : VideoEnabledWebChromeClient(view, mWebView) {

            // Kept on the client and overwritten on every onShowFileChooser call.
            var isAcceptOtherFiles = false

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mProgressBar.progress = newProgress
            }

            // The dialog cannot be cancelled, so the page's blocked alert call resumes only
            // through confirm. Returning true tells the WebView the app shows the alert itself.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                val builder = AlertDialog.Builder(view!!.context)
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定") { _, _ -> result!!.confirm() }
                        .setCancelable(false)
                        .create()
                        .show()
                return true
            }

            override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
            ): Boolean {
                for (acceptType in fileChooserParams.acceptTypes) {
                    isAcceptOtherFiles = acceptOtherFiles(acceptType)
                    if (isAcceptOtherFiles) {
                        break
                    }
                }
                if (isAcceptOtherFiles) {
                    // The callback is stored before launching so onActivityResult can answer it.
                    mValueCallback5 = filePathCallback
                    val intent = fileChooserParams.createIntent()
                    try {
                        startActivityForResult(intent, REQUEST_CODE_OPEN_FILE_CHOOSER)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, "打开文件浏览器失败！", Toast.LENGTH_LONG).show()
                        return false
                    }

                    return true
                } else {
                    mValueCallback5 = filePathCallback
                    openGSGallery()
                    return true
                }
            }

            // Single-Uri file input path. The accept type is used directly as the GET_CONTENT MIME
            // type; image types go to the gallery instead.
            override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
                mValueCallback = uploadFile
                if (acceptOtherFiles(acceptType)) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = acceptType
                    startActivityForResult(intent, REQUEST_CODE_OPEN_FILE_CHOOSER)
                } else {
                    openGSGallery()
                }
            }

        }
            .apply {
            setOnToggledFullscreen(object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {

                override fun toggledFullscreen(fullscreen: Boolean) {
                    var params: WindowManager.LayoutParams? = null
                    activity?.run {
                        // Entering fullscreen forces landscape and ORs in FULLSCREEN and
                        // KEEP_SCREEN_ON. Leaving it clears both flags with AND of the inverse and
                        // forces portrait, whatever the orientation was before. The attributes are
                        // written back to the window so the flag changes apply.
                        if (fullscreen) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            params = window?.attributes
                            params?.let { it.flags = it.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN }
                            params?.let { it.flags = it.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON }
                            window?.attributes = params
                            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        } else {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            params = window?.attributes
                            params?.let { it.flags = it.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() }
                            params?.let { it.flags = it.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv() }
                            window?.attributes = params
                            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                        }
                    }

                }

            })
            }
        return mWebChromeClient
    }

    /**
     * A new instance per call, so the static-data cache lives only as long as the instance the
     * base keeps.
     */
    override fun initCommonJsCallback(): BaseJsBridgeCallBack {
        return LinkJsBridgeCallBack()
    }

    /**
     * Lays a full-size white ProgressLayout into the state layout for failure screens, then themes
     * the title bar. context!! requires the fragment to be attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        mProgressLayout = ProgressLayout(context)
        mProgressLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        mProgressLayout.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        mStateLayout.addView(mProgressLayout)

        // Any non-empty download URL is offered to an external VIEW handler. With no handler, the
        // exception is only printed and nothing is downloaded.
        mWebView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (!TextUtils.isEmpty(url)) {
                val intent = Intent("android.intent.action.VIEW")
                intent.setData(Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        mTitleBar.setBackgroundColor(ContextCompat.getColor(context!!, R.color.mainColor))
        mBtnBack.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.icon_back))
        mBtnClose.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.icon_close_new))
        mTvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.black))

        mBtnClose.visibility = View.VISIBLE

        // The default Send button is added hidden. Only onPageFinished makes it visible, on a
        // detail URL with a conversation set.
        clearRightButton(true)
        setDefaultShareButton()

        setAppInfoCookies()

        return view

    }

    private fun setDefaultShareButton() {
        val baseRightButtonBean = BaseRightButtonBean().apply {
            name = "发送"
            textSize = 14
            textHexColor = "#222222"
            marginRight = 20
            bold = false
            action = Runnable { shareData }
        }

        mBtnSend = addRightButton(baseRightButtonBean, true)
        mBtnSend?.visibility = View.GONE

        // This listener replaces the button's click handling with sending the card to chat.
        mBtnSend?.setOnClickListener {
           sendDetailInfoToIm()
        }
    }

    private fun sendDetailInfoToIm() {
        val id = mUrl.split(File.separator).last().split(".")[0]
        var scheme = "lianjiaim://rentplat/httpreq?cardID=2&id=$id&idType=rent_plat_c&ucid=${UserInfoUtil.getUserInfo()?.ucId}"
        // Order matters: a layout URL also contains "apartment", so the layout check must come
        // first. A URL matching none of the three gets no cardType.
        when {
            mUrl.contains("apartment/layout") -> scheme += "&cardType=layout"
            mUrl.contains("apartment") -> scheme += "&cardType=shop"
            mUrl.contains("zufang") -> scheme += "&cardType=house"
        }
        val convId = ChatStatics.sConvId

        val card = ImUniversalCard(scheme, "您收到一条消息，请升级APP版本后查看", mPushContent)

        val businessType = 330
        val imUserInfo = ChatFragment.buildIntentExtras().convId(convId)
                .msg(businessType, JsonUtil.toJsonStr(card)).get()

        // Opens the chat with the card as its pending message, then finishes the hosting activity.
        startActivity(Intent(activity, ChatActivity::class.java).apply { putExtras(imUserInfo) })
        activity?.finish()
    }

    private fun setAppInfoCookies() {
        val cookieList: ArrayList<String> = ArrayList<String>().apply {
            add("cydetec_token=${UserInfoUtil.getUserInfo()?.token}")
        }
        syncCookie(DOMAIN, cookieList)
    }

    private fun syncCookie(url: String?, cookieList: ArrayList<String>?) {

        val mCookieManager = CookieManager.getInstance()
        mCookieManager.setAcceptCookie(true)

        val cookieUrl = "https://" + url?.removePrefix(".")
        cookieList?.let {
            for (i in cookieList) {
                //Cookie 添加domain
                mCookieManager.setCookie(cookieUrl, "$i; Domain=$url; Path=/")
            }
        }

        mCookieManager.flush()
    }

    /**
     * Releases the WebView after the base has torn down its views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mWebView?.destroy()

    }

    /**
     * After a successful load, the Send button shows only for a room-detail URL while
     * ChatStatics.sConvId is non-zero, and is hidden otherwise. After a failure, the button is
     * left as it was, and the progress layout shows the generic failure when a network is
     * connected or the network error otherwise.
     */
    override fun onPageFinished(view: WebView?, url: String?, isSuccess: Boolean) {
        super.onPageFinished(view, url, isSuccess)

        LogUtil.d("url-change:", url)


        if (isSuccess) {
            if (isRoomDetailUrl(url)) {
                if (ChatStatics.sConvId != 0L) showSendButton() else mBtnSend?.visibility = View.GONE
            } else {
                mBtnSend?.visibility = View.GONE
            }
        }

        if (!isSuccess) {
            if (NetworkUtil.isConnected(context)) {
                mProgressLayout.showFailed()
            } else {
                mProgressLayout.showNetError()
            }
        }
    }

    private fun showSendButton() {
        mBtnSend?.visibility = View.VISIBLE
    }

    private fun isRoomDetailUrl(url: String?): Boolean {
        if (!url.isNullOrEmpty()) {
            val regex = if (BaseUrlUtil.isDebug) {
                if (url.contains(REGEX_TEST)) {
                    REGEX_TEST1
                } else {
                    REGEX_TEST2
                }
            } else {
                REGEX_ONLINE
            }
            val isMatch = Pattern.matches(regex, url)

            // Side effect: every non-empty finished URL, matching or not, becomes mUrl.
            mUrl = url

            return isMatch
        }

        return false
    }

    /**
     * An action URL containing neither "openWeb" nor "closeWeb" is mined for push content; any
     * other is read as an ActionBean.
     */
    private fun doActionWithUrlInNative(url: String) {
        if (!url.contains("openWeb") && !url.contains("closeWeb")) {
            setPushContent(url)
        } else{
            openOrCloseWebAction(url)
        }
    }

    private fun openOrCloseWebAction(url: String) {
        // The whole action string is parsed as a JSON object. {"closeWeb":true} finishes the
        // activity; openWeb has no handling here.
        val actionBean = Gson().fromJson(url, ActionBean::class.java)

        if(actionBean.closeWeb) {
            activity?.finish()
        }
    }

    /**
     * getQueryParameter already decodes once, and URLUtil.decode decodes again: "a%2520b" becomes
     * "a%20b" and then "a b". A missing parameter yields empty bytes, so mPushContent becomes "".
     */
    private fun setPushContent(url: String) {
        if (url.isEmpty()) return
        (Uri.parse(url)
                .getQueryParameter(PUSH_CONTENT_QUERY_KEY)?.toByteArray() ?: ByteArray(0)).run {
            mPushContent =  String(URLUtil.decode(this))
        }
    }

    /**
     * The page must use exactly these query keys; a missing key passes null. Any parse or share
     * exception is only printed.
     */
    fun shareWeChat(url: String) {
        try {
            val uri = Uri.parse(url)
            var title = uri.getQueryParameter("articleTitle")
            var description = uri.getQueryParameter("articleDiscription")
            var iconUrl = uri.getQueryParameter("headImageUrl")
            var miniProgramId = uri.getQueryParameter("miniProgramId")
            var miniProgramPath = uri.getQueryParameter("miniProgramPath")
            var requestUrl = uri.getQueryParameter("requestUrl")
            WxShareUtil.shareWebPage(requestUrl, title, description, iconUrl, false,miniProgramId , miniProgramPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    inner class LinkJsBridgeCallBack : BaseJsBridgeCallBack {

        private var mStaticData: String? = null

        override fun getStaticData(): String? {
            Logg.d(TAG, "getStaticData")

            // Built once per callback instance; later calls return the same JSON even if the token
            // or network has changed since.
            if (mStaticData != null) {
                return mStaticData
            }

            var staticDataBean = StaticDataBean().apply {
                deviceId = context?.let { DeviceUtil.getDeviceID(it) }
                appVersion = AppUtil.getVersionName(context)
                sysModel = SysUtil.getModel()
                sysVersion = context?.let { SysUtil.getSysVersion(it) }
                // Reports only "WIFI" or an empty string, never the mobile network type.
                network = if (NetworkUtil.isWifiConnected(context)) {
                    "WIFI"
                } else {
                    ""
                }
                accessToken =  if (isFromIM) UserInfoUtil.getUserInfo()?.imToken
                        ?: "" else UserInfoUtil.getUserInfo()?.token
                        ?: ""
                scheme = SCHEME
                businessCode = UserInfoUtil.getUserInfo()?.businessCode ?: ""
            }


            // Default Gson omits null fields, so cityCode and cityName are absent, and userInfo
            // and extraData serialize as empty objects.
            mStaticData = Gson().toJson(staticDataBean)

            return mStaticData
        }

        override fun actionWithUrlInNative(actionUrl: String) {

            LogCollectUtil.msg("CommonWebViewFragment", "actionWithUrlInNative = $actionUrl")

            when {
                TextUtils.equals(actionUrl, "lianjialink://web/sharetoim") -> {
                    var data = shareData
                    var json = JSONObject()
                    try {
                        json.put("title", data.title)
                        json.put("content", data.articleDescription)
                        json.put("coverUrl", data.imageUrl)
                        json.put("url", data.webUrl)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                TextUtils.equals("apartment://common/metro/helicopter", actionUrl) -> {
                    Router.create("apartment://flutter/container")
                            .with("flutter_url", "apartment://common/metro/helicopter")
                            .navigate(activity)
                }
                // Returns result code 99 with isPearOrderSuccess=true to the caller, then closes
                // the activity.
                TextUtils.equals("apartment://pear/order/success", actionUrl) -> {
                    val intent= Intent()
                    intent.putExtra("isPearOrderSuccess", true)
                    activity?.setResult(99,intent)
                    activity?.finish()
                }
                actionUrl.startsWith("apartment://web_share_path") -> {
                    shareWeChat(actionUrl)
                }
                actionUrl.startsWith("apartment://") -> {
                    try {
                        val uri = Uri.parse(actionUrl)
                        // flutter_url and every entry of the JSON params query value become string
                        // extras. Example: params={"a":"1"} adds a="1" beside flutter_url.
                        if(actionUrl.startsWith("apartment://flutter/container")){
                            val bundle: Bundle = Bundle()
                            bundle.putString("flutter_url", uri.getQueryParameter("flutter_url"))
                            if(uri.getQueryParameter(KEY_PARAMS)!=null){
                                // A number or true/false value is read as its own text.
                                val map = GsonUtils.getGsonInstance().fromJson<Map<String, String?>>(uri.getQueryParameter(KEY_PARAMS), object : TypeToken<Map<String, String?>>() {}.type)
                                if (map!=null){
                                    for (mutableEntry in map.entries) {
                                        val key = mutableEntry.key
                                        val value = mutableEntry.value
                                        bundle.putString(key, value)
                                    }
                                }
                            }
                            Router
                                .create("apartment://flutter/container")
                                .with(bundle)
                                .navigate(activity)

                        }else {
                            val bundle = Bundle()
                            uri.queryParameterNames?.forEach { key -> bundle.putString(key, uri.getQueryParameter(key)) }
                            Router
                                    .create(uri.scheme + "://" + uri.host + uri.path)
                                    .with(bundle)
                                    .navigate(context)
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
                // The wallet screen receives the whole pay URL under "url".
                actionUrl.startsWith("bksdk://pay?") ->{
                    val intent = Intent(context, WalletActivity::class.java)
                    intent.putExtra("url",actionUrl)
                    startActivity(intent)
                }
                else -> {
                    doActionWithUrlInNative(actionUrl)
                }
            }
        }

        override fun actionShareInNative(sharePublicEntity: BaseShareEntity?) {

        }

        /**
         * Finishes the activity regardless of msg.
         */
        override fun closeWebInNative(msg: String) {
            activity?.finish()
        }

        override fun callAndBackInNative(actionUrl: String, functionName: String) {

        }

    }

    override fun onClickRightButton(bean: BaseRightButtonBean) {


    }

    /**
     * Reconfigures the shared ImagePicker instance on every call (Picasso loader, camera tile, up
     * to 20 images, no crop), then waits for REQUEST_CODE_IMAGE_CHOOSE.
     */
    internal fun openGSGallery() {
        val imagePicker: ImagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(PicassoImageLoader())
        imagePicker.setShowCamera(true)
        imagePicker.setSelectLimit(20)
        imagePicker.setCrop(false)
        startActivityForResult(Intent(context, ImageGridActivity::class.java), REQUEST_CODE_IMAGE_CHOOSE)
    }

    /**
     * The single-Uri callback from openFileChooser; it is cleared once answered with a result or a
     * cancel.
     */
    var mValueCallback: ValueCallback<Uri>? = null
    /**
     * The array callback from onShowFileChooser; onActivityResult prefers it over mValueCallback
     * when both are set.
     */
    var mValueCallback5: ValueCallback<Array<Uri>>? = null

    companion object {
        const val TAG = "CommonWebViewFragment"

        const val KEY_URL = "url"

        const val KEY_TITLE = "title"
        const val KEY_PARAMS = "params"

        const val SCHEME = "apartment"

        const val DOMAIN = ".homes.example"

        /**
         * Request codes let onActivityResult tell gallery results from system-chooser results.
         */
        const val REQUEST_CODE_IMAGE_CHOOSE = 200

        const val REQUEST_CODE_TAKE_PHOTO = 201

        const val REQUEST_CODE_OPEN_FILE_CHOOSER = 203

        /**
         * After "/chuzu/" comes a 2–3 letter lowercase segment, optional zufang, apartment and
         * /layout parts, then an alphanumeric id and anything after it.
         */
        const val REGEX_TEST1 = "^http(s)?://test-m.zu.homes.example/chuzu/[a-z]{2,3}/(zufang)?(apartment)?(/layout)?/[a-zA-Z0-9]*.*"
        const val REGEX_TEST2 = "^http(s)?://test-m.homes.example/chuzu/[a-z]{2,3}/(zufang)?(apartment)?(/layout)?/[a-zA-Z0-9]*.*"
        /**
         * Used as a plain substring with contains, not as a pattern.
         */
        const val REGEX_TEST = "http://test-m.zu.homes.example"
        const val REGEX_ONLINE = "^http(s)?://m.homes.example/chuzu/[a-z]{2,3}/(zufang)?(apartment)?(/layout)?/[a-zA-Z0-9]*.*"


        //IM获取

        const val PUSH_CONTENT_QUERY_KEY = "im_summary"

    }

    /**
     * Filled by Gson from the action JSON. Absent booleans read as false and absent strings as
     * null.
     */
    class ActionBean( val type: String?, val param: String?, val openWeb:Boolean, val closeWeb:Boolean)


    internal fun acceptOtherFiles(acceptType: String): Boolean {
        return !acceptType.startsWith("image")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On success with data, the array callback gets parseResult's Uris; otherwise the legacy
        // callback gets data.data. On cancel or missing data, both pending callbacks get null and
        // are cleared, so the page's file input gets an answer.
        if (requestCode == REQUEST_CODE_OPEN_FILE_CHOOSER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val mCallback5 = mValueCallback5
                if (mCallback5 != null) {
                    val result = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                    mCallback5.onReceiveValue(result)
                    mValueCallback5 = null
                    return
                } else {
                    val mCallback = mValueCallback
                    if (mCallback != null) {
                        val result = data.data
                        mCallback.onReceiveValue(result)
                        mValueCallback = null
                        return
                    }
                }
            } else {
                mValueCallback5?.let {
                    it.onReceiveValue(null)
                    mValueCallback5 = null
                }

                mValueCallback?.let {
                    it.onReceiveValue(null)
                    mValueCallback = null
                }
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_CHOOSE) {
            if ((resultCode == ImagePicker.RESULT_CODE_ITEMS || resultCode == 1005)) {
                val images = data?.getSerializableExtra("extra_result_items")
                val image = images as List<ImageItem>
                if (image.isNotEmpty()) {
                    val uris = ArrayList<Uri>()

                    for (i in image.indices) {
                        val item = image[i]

                        if (!TextUtils.isEmpty(item.path)) {
                            val uri = Uri.fromFile(File(item.path))
                            uris.add(uri)

                            mValueCallback?.let {
                                it.onReceiveValue(uri)
                                mValueCallback = null
                                return
                            }
                        }
                    }

                    mValueCallback5?.let {
                        it.onReceiveValue(uris.toTypedArray())
                        mValueCallback5 = null
                        return
                    }
                }
            }
        }

        // Reached by any path that did not return: other request codes, a cancelled gallery or an
        // empty list. Whichever callback is still set gets null here but is not cleared.
        mValueCallback?.let {
            it.onReceiveValue(null)
        }

        mValueCallback5?.let {
            it.onReceiveValue(null)
        }
    }

    /**
     * The chrome client gets the first chance to handle back, then WebView history. false means
     * the page has no history, so the activity should handle back itself.
     */
    fun onBackPress(): Boolean {
        var ret = mWebChromeClient.onBackPressed()
        if (!ret) {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                return false
            }
        }

        return true
    }

    /**
     * Serialized by JsonUtil.toJsonStr as the chat message body; desc is the fallback text and
     * push_content the decoded summary.
     */
    data class ImUniversalCard(val scheme: String, val desc: String, val push_content: String?)

    /**
     * Shape of the JSON returned by getStaticData; only the fields set there carry values.
     */
    class StaticDataBean {

        var deviceId: String? = null
        var appVersion: String? = null
        var sysModel: String? = null
        var sysVersion: String? = null
        var network: String? = null
        var accessToken: String? = null
        var scheme: String? = null
        var cityCode :String?=null
        var cityName :String?=null
        var businessCode :String?=null

        var userInfo: UserInfoBean = UserInfoBean()
        var extraData: ExtraDataBean = ExtraDataBean()

        class UserInfoBean {
            var phoneNumber: String? = null
            var nickName: String? = null
            var userId: String? = null
            var userName: String? = null
            var agentId: String? = null

        }

        class ExtraDataBean {
            var cityId: String? = null
            var cityName: String? = null
            var cityAbbr: String? = null
        }
    }
}
