/*
 * Hosts the app's main screen. One shared Flutter fragment serves four bottom-navigation tabs,
 * each selected by an index, and a separately added IM fragment serves the fifth; tabs switch by
 * hide/show transactions. On creation the activity registers with EventBus and starts a version
 * check through AppUpdatePresenter. Update results come back as events, whose handlers show the
 * update dialog, a continue-download prompt, toasts and download progress. Progress and the
 * delayed exit pass through a main-looper Handler, and onDestroy undoes the registration and
 * dialogs.
 */
package com.prirevio.apartment.saas.view.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.base.ApartmentLifecycleCallback
import com.prirevio.apartment.saas.base.BaseActivity
import com.prirevio.apartment.saas.flutter.FlutterPageSharedFragment
import com.prirevio.apartment.saas.log.LogCollectUtil
import com.prirevio.apartment.saas.update.AppUpdateContract
import com.prirevio.apartment.saas.update.AppUpdatePresenter
import com.prirevio.apartment.saas.update.UpdateHelper
import com.prirevio.apartment.saas.update.dialog.AppUpdateDialog
import com.prirevio.apartment.saas.update.dialog.VersionProgressDialog
import com.prirevio.apartment.saas.update.event.DownloadProgressEvent
import com.prirevio.apartment.saas.update.event.DownloadStartEvent
import com.prirevio.apartment.saas.update.event.NetTypeEvent
import com.prirevio.apartment.saas.update.event.TipEvent
import com.prirevio.apartment.saas.update.event.VerInfoRequestCompleteEvent
import com.prirevio.apartment.saas.util.GsonUtils
import com.prirevio.apartment.saas.util.ToastUtil
import com.prirevio.apartment.saas.view.Fragment.IMFragment
import com.prirevio.apartment.saas.view.dialog.HouseCreateDialog
import com.prirevio.apartment.saas.view.dialog.HouseShareDialog
import com.prirevio.apartment.saas.view.dialog.HouseSyncAgreementDialog
import com.prirevio.apartment.saas.view.event.AddHouseDialogEvent
import com.prirevio.apartment.saas.view.event.ShareDialogEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torneza.ljpermission.LjPermissionUtil
import kotlin.system.exitProcess
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shell.com.performanceprofiler.coldStart.ColdStartMoniter
import shell.com.performanceprofiler.coldStart.ColdStartRecorder

class MainActivity : BaseActivity() {

    /**
     * Message codes for mHandler: UPDATE_PROGRESS carries a percentage in arg1, and EXIT_APP
     * carries nothing.
     */
    private val UPDATE_PROGRESS = 3000
    private val EXIT_APP = 3001
    /**
     * Taken from a restored fragment in initView or created on the first IM tab selection, so it
     * is checked with isInitialized before use.
     */
    private lateinit var imFragment: Fragment
    /**
     * Bound to the main looper, so progress updates and the exit are handled on the UI thread in
     * the order they were sent.
     */
    private val mHandler = object : android.os.Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (what == UPDATE_PROGRESS) {
                val info = resources.getString(R.string.ver_updating)
                // With arg1 = 42 the text reads the updating string plus "42%" and the bar is at
                // 42. A value of 0 or below shows the bare text with the bar full. The calls do
                // nothing while mProgressDialog is null.
                if (msg.arg1 > 0) {
                    mProgressDialog?.setProgressText("$info " + msg.arg1 + "%")
                    mProgressDialog?.setProgress(msg.arg1)
                } else {
                    mProgressDialog?.setProgressText(info)
                    mProgressDialog?.setProgress(100)
                }
            } else if (what == EXIT_APP) {
                exitProcess(0)
            }
        }
    }

    /**
     * Finishes first, then kills the process 1000 ms later through EXIT_APP, so the finish can
     * take effect before the exit.
     */
    private fun exit() {
        finish()
        mHandler.sendEmptyMessageDelayed(EXIT_APP, 1000)
    }

    private var mDialog: AppUpdateDialog? = null
    private var mProgressDialog: VersionProgressDialog? = null
    private var mPresenter: AppUpdatePresenter? = null
    /**
     * The presenter calls exitApp through this callback when the app has to close.
     */
    private val mCallBack = object : AppUpdateContract.IView {
        override fun exitApp() {
            exit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Recorded before super.onCreate so the mark comes as early as possible in creation.
        ColdStartRecorder.recordActivityOnCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The posted runnable runs after the first layout pass, so it marks the first frame and
        // then uploads the cold-start data.
        window.decorView.post(Runnable {
            ColdStartRecorder.recordActivityFirstFrame()
            ColdStartRecorder.recordActivityRerender()
            ColdStartMoniter.upload(this)
        })
        initView()
        // Registered before getVerInfo, so the version result event has a subscriber even if it is
        // posted right away.
        EventBus.getDefault().register(this)
        HouseSyncAgreementDialog.show(this)
        mPresenter = AppUpdatePresenter()
        // The presenter is attached with the callback before its first request.
        mPresenter?.attach(this, mCallBack)
        mPresenter?.getVerInfo()
        try {
            LogCollectUtil.msg("Crash Test", "current:MainActivity")
        } catch (e: Exception) {
        }
    }

    /**
     * Set in initView during onCreate; the tab handlers and onActivityResult rely on it.
     */
    private lateinit var mainFragment: FlutterPageSharedFragment

    private fun initView() {
        val transaction = supportFragmentManager.beginTransaction()
        // After recreation the fragment manager has already restored its fragments, so they are
        // reused rather than added into fl_container a second time.
        supportFragmentManager.fragments.filterIsInstance<IMFragment>().firstOrNull()?.let { imFragment = it }
        val restoredMain = supportFragmentManager.fragments.filterIsInstance<FlutterPageSharedFragment>().firstOrNull()
        mainFragment = restoredMain ?: FlutterPageSharedFragment()
        // 传入路由
        val b = Bundle()
        // The Flutter side is given its entry route here and the tab routes in params below.
        b.putString("flutter_url", "apartment://dartFragment")

        // The index of each entry is what the tab handlers pass to navigatorTo: 0 home, 1 housing,
        // 2 mine, 3 business table, which the customer tab uses.
        val arrayOf = arrayListOf(
            FlutterArgBean(0, "apartment://homePage"),
            FlutterArgBean(1, "apartment://housingPage"),
            FlutterArgBean(2, "apartment://mine"),
            FlutterArgBean(3, "apartment://businessTablePage"))
        val hashMap = HashMap<String, Any>()
        hashMap["args"] = arrayOf
        // Serialized as a JSON object whose "args" key holds the route list.
        b.putString("params", GsonUtils.toJsonString(hashMap))
        // Arguments are set, and the fragment added, only for a new fragment; a restored one
        // already has its arguments and is attached.
        if (restoredMain == null) {
            mainFragment.arguments = b
            transaction.add(R.id.fl_container, mainFragment)
        }
        // Committed at once so mainFragment is attached before any tab handler shows it, and
        // allowed even after state is saved.
        transaction.commitNowAllowingStateLoss()

        // A null tint keeps each icon's own colors.
        findViewById<BottomNavigationView>(R.id.main_bottom_navigation).itemIconTintList = null
        // Each selection builds one transaction that hides both fragments and shows the target.
        // The four Flutter tabs differ only by the navigatorTo index. Returning true marks the
        // item as selected.
        findViewById<BottomNavigationView>(R.id.main_bottom_navigation).setOnNavigationItemSelectedListener { item: MenuItem ->
            val transaction = supportFragmentManager.beginTransaction()
            when (item.itemId) {
                R.id.navigation_customer -> {
                    hideAllFragment(transaction)
                    transaction.show(mainFragment)
                    mainFragment.navigatorTo(3)
                }
                R.id.navigation_home -> {
                    hideAllFragment(transaction)
                    transaction.show(mainFragment)
                    mainFragment.navigatorTo(0)
                }
                R.id.navigation_house -> {
                    hideAllFragment(transaction)
                    transaction.show(mainFragment)
                    mainFragment.navigatorTo(1)
                }
                R.id.navigation_im -> {
                    hideAllFragment(transaction)
                    // The first IM selection adds the fragment, which makes it visible; later
                    // selections only show it.
                    if (!this::imFragment.isInitialized) {
                        imFragment = IMFragment()
                        transaction.add(R.id.fl_container, imFragment)
                    } else {
                        transaction.show(imFragment)
                    }
                }

                R.id.navigation_mine -> {
                    hideAllFragment(transaction)
                    transaction.show(mainFragment)
                    mainFragment.navigatorTo(2)
                }
            }
            transaction.commitNowAllowingStateLoss()
            true
        }


        // The explanation text is set before the storage permission request so the request can use
        // it.
        LjPermissionUtil.updatePermissionDesc(Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们访问您的相册权限，为便于您实现图片上传等操作。")
        LjPermissionUtil.with(this)
            .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onCallBack { _, permissionList -> permissionList?.size }
            .begin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the Flutter fragment; mainFragment is always set by then, since
        // initView runs in onCreate.
        mainFragment.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showUpdateDialog(event: VerInfoRequestCompleteEvent) {
        // Only a forced update gets a progress dialog; otherwise mProgressDialog stays as it was,
        // null unless set before.
        createProgressDialog(event.isForce)
        mDialog = AppUpdateDialog(this)

        mDialog?.setNewestVersion("V " + event.displayVersion)
        mDialog?.setUpdateContent(event.desc)
        mDialog?.setForceUpdate(event.isForce)
        // A forced update dialog cannot be dismissed by back or by touching outside.
        if (event.isForce) {
            mDialog?.setCancelable(false)
            mDialog?.setCanceledOnTouchOutside(false)
        }
        mDialog?.setUpdateListener {
            // If a package is already present locally, it installs and ends the process at once;
            // otherwise the presenter checks Wi-Fi and the dialog closes.
            if (event.hasLocal) {
                UpdateHelper.installApp()
                exitProcess(0)
            }
            mPresenter?.checkWifiAvail(this@MainActivity)
            mDialog?.dismiss()
        }
        mDialog?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDownloadProgress(event: DownloadProgressEvent) {
        // Progress goes through mHandler instead of straight to the dialog, so it is queued with
        // the handler's other messages.
        val m = Message()
        m.what = UPDATE_PROGRESS
        m.arg1 = event.progress
        mHandler.sendMessage(m)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showConfirmDialog(event: NetTypeEvent) {
        // For a forced update, cancel ends the process and the dialog cannot be dismissed any
        // other way. For an optional one, cancel only closes it; continue starts the download
        // through the presenter.
        val dialog: AlertDialog = AlertDialog.Builder(this)
            .setTitle(if (event.isForce) R.string.ver_update_continue_force else R.string.ver_update_continue)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setPositiveButton("继续下载") { dialog, _ ->
                dialog.dismiss()
                mPresenter?.downloadApp()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
                if (event.isForce) {
                    exitProcess(0)
                }
            }.create()
        if (event.isForce) {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showUpdateTip(event: TipEvent) {
        ToastUtil.toast(this, event.msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showProgressDialog(event: DownloadStartEvent) {
        // Does nothing when the update is not forced, since no progress dialog was created.
        mProgressDialog?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showShareDialog(event: ShareDialogEvent) {
        // Uses the top activity as host, so the dialog appears over whichever screen is in front.
        HouseShareDialog(ApartmentLifecycleCallback.getInstance().topActivity, event.rentUnitCode).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAddHouseDialog(event: AddHouseDialogEvent) {
        HouseCreateDialog(ApartmentLifecycleCallback.getInstance().topActivity).show()
    }

    /**
     * Builds a non-cancelable progress dialog, for forced updates only.
     */
    private fun createProgressDialog(isForce: Boolean) {
        if (!isForce) {
            return
        }
        mProgressDialog = VersionProgressDialog(this)
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }

    override fun onStop() {
        // Called on every stop, before super.onStop.
        ColdStartMoniter.dropData()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters first, so no later event reaches this activity, then detaches the presenter
        // and closes and clears both dialogs.
        EventBus.getDefault().unregister(this)
        mPresenter?.detach()
        mProgressDialog?.dismiss()
        mProgressDialog = null
        mDialog?.dismiss()
        mDialog = null
    }

    /**
     * Either fragment may not exist yet, so each one is hidden only once it is initialized.
     */
    private fun hideAllFragment(transaction: FragmentTransaction) {
        if (this::mainFragment.isInitialized) {
            transaction.hide(mainFragment)
        }
        if (this::imFragment.isInitialized) {
            transaction.hide(imFragment)
        }

    }

    /**
     * Back sends the user to the home screen and leaves this task running. If launching home
     * throws, the activity finishes and the process ends 200 ms later.
     */
    override fun onBackPressed() {
        try {
            val launchHome = Intent(Intent.ACTION_MAIN)
            launchHome.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            launchHome.addCategory(Intent.CATEGORY_HOME)
            startActivity(launchHome)
        } catch (e: Exception) {
            finish()
            Handler().postDelayed({
                exitProcess(0)
            }, 200)
        }
    }

    /**
     * arguments defaults to an empty map; each bean is serialized into the params JSON.
     */
    data class FlutterArgBean(val index: Int, val url: String, val arguments: HashMap<String, String> = HashMap())

}
