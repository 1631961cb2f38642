/*
 * Asks the server whether an agreement prompt should appear and, if it should, shows a full-width
 * dialog that cannot be cancelled and lists the agreement paragraphs. The static show entry point
 * fetches an AgreementBean and builds the dialog only when showCcbWindow is true, passing the
 * paragraph list and URL in through the constructor. Inside the dialog, the paragraphs feed a
 * RecyclerView adapter, and a text link opens the URL in an external viewer. The agree,
 * think-again and close controls each report the choice through the nested Retrofit Api interface.
 * Agreeing waits for the server's success before dismissing, while declining dismisses at once.
 */
package com.prirevio.apartment.saas.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.log.LogCollectUtil
import com.prirevio.apartment.saas.net.ApiService
import com.prirevio.apartment.saas.net.BaseDataResponse
import com.prirevio.apartment.saas.net.CallbackWrapper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.http.GET

class HouseSyncAgreementDialog(
    context: Context,
    private val agreementContents: ArrayList<String>,
    private val agreementUrl: String
) : Dialog(context) {

    /**
     * Log tag used only when the agreement URL cannot be opened.
     */
    private val TAG = "tag_houseSyncAgreementDialog"

    companion object {
        fun show(context: Context) {
            // The request runs on the IO scheduler and the callback runs on the main thread, which
            // building and showing a dialog requires. The context passed in is held until the
            // response arrives and is then used to create the dialog.
            ApiService.createService(Api::class.java).getAgreementWindowInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<AgreementBean>>() {
                    // Only success is handled here; on any other outcome this code shows no
                    // dialog.
                    override fun onSuccess(result: BaseDataResponse<AgreementBean>) {
                        val agreementBean = result.data
                        val showCcbWindow = agreementBean.showCcbWindow
                        if (showCcbWindow) {
                            // A null content list becomes an empty one, so the adapter then shows
                            // zero rows instead of failing.
                            val dialog = HouseSyncAgreementDialog(
                                context,
                                agreementBean.agreementContentList ?: ArrayList(),
                                agreementBean.agreementUrl
                            )
                            // The back key and outside taps are both disabled, so the dialog
                            // closes only through its own controls.
                            dialog.setCancelable(false)
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        }
                    }
                })
        }
    }

    /**
     * These views are bound in initViews, so these lateinit fields must not be touched before
     * onCreate has run.
     */
    private lateinit var rlAgreementContent: RecyclerView
    private lateinit var tvReadAgreement: TextView
    private lateinit var btThinkAgain: Button
    private lateinit var btAgree: Button
    private lateinit var imgClose: ImageView
    private lateinit var agreementAdapter: AgreementContentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before content is set; requesting it after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sync_house_layout)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val display = window?.windowManager?.defaultDisplay
        val lp = window?.attributes
        // The width becomes the display's full width in pixels, and the height is left as it was.
        lp?.width =
            display!!.width
        window?.attributes = lp
        initViews()
    }

    private fun initViews() {
        rlAgreementContent = findViewById(R.id.recycler_agreement_content)
        tvReadAgreement = findViewById(R.id.tv_read_agreement_content)
        btThinkAgain = findViewById(R.id.btn_need_think_again)
        btAgree = findViewById(R.id.btn_agree)
        imgClose = findViewById(R.id.img_close)
        agreementAdapter = AgreementContentAdapter(agreementContents)
        rlAgreementContent.layoutManager = LinearLayoutManager(context)
        rlAgreementContent.adapter = agreementAdapter

        tvReadAgreement.setOnClickListener {
            gotoReadAgreement()
        }
        btAgree.setOnClickListener {
            postAgree()
        }
        btThinkAgain.setOnClickListener {
            postNotAgree()
        }
        // The close icon is handled the same as the think-again button: both report a decline.
        imgClose.setOnClickListener {
            postNotAgree()
        }
    }

    /**
     * 去查看协议
     */
    private fun gotoReadAgreement() {
        // Any failure to parse or open the URL, such as no app handling ACTION_VIEW, is caught and
        // only logged, and the dialog stays open.
        try {
            val uri = Uri.parse(agreementUrl)
            val it = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(it)
        } catch (e: java.lang.Exception) {
            LogCollectUtil.msg(TAG, "agreementUrl = $agreementUrl")
        }
    }

    /**
     * 确认同意协议
     */
    private fun postAgree() {
        // The dialog stays open until the server confirms. If the call does not succeed, nothing
        // here dismisses it.
        ApiService.createService(Api::class.java).agree()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>() {
                override fun onSuccess(result: BaseDataResponse<Any>) {
                    dismiss()
                }
            })
    }

    /**
     * 暂不同意协议
     */
    private fun postNotAgree() {
        // The decline is sent without waiting for a result. Dismiss runs right after subscribing,
        // so the dialog closes whatever the server answers.
        ApiService.createService(Api::class.java).notAgree()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>() {
                override fun onSuccess(result: BaseDataResponse<Any>) {
                }
            })
            dismiss()
    }

    /**
     * This is an inner class so it can use the dialog's context to inflate each row.
     */
    inner class AgreementContentAdapter(private val contents: List<String>) :
        RecyclerView.Adapter<AgreementContentVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgreementContentVH {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_agreement_content_item, parent, false)
            return AgreementContentVH(view)
        }

        override fun onBindViewHolder(holder: AgreementContentVH, position: Int) {
            // Each paragraph gets a trailing newline, which adds an empty line below its text
            // within the row.
            holder.tvContent.text = "${contents.get(position)}\n"
        }

        override fun getItemCount(): Int = contents.size

    }

    inner class AgreementContentVH(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
    }

    /**
     * Retrofit service created through ApiService.createService, with each call returning an
     * Observable of the wrapped response. notAgree calls the read endpoint and agree calls the
     * authorization endpoint.
     */
    interface Api {
        //获取协议弹窗的展示状态
        @GET("/zulin-saas-house/agreement/ccb/judgeShowWindow")
        fun getAgreementWindowInfo(): Observable<BaseDataResponse<AgreementBean>>

        //已阅读
        @GET("/zulin-saas-house/agreement/ccb/read")
        fun notAgree(): Observable<BaseDataResponse<Any>>

        //已授权authorization
        @GET("/zulin-saas-house/agreement/ccb/authorization")
        fun agree(): Observable<BaseDataResponse<Any>>
    }

    /**
     * Payload of the display check. A null agreementContentList is allowed, and show replaces it
     * with an empty list.
     */
    data class AgreementBean(
        val agreementUrl: String,
        val showCcbWindow: Boolean,
        val agreementContentList: ArrayList<String>?
    )

}
