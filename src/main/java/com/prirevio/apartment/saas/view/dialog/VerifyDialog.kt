/*
 * Shows a centered, full-width agreement dialog that cannot be cancelled. Its introduction text
 * holds two underlined, colored, tappable ranges, and each range is an AgreementClickableSpan
 * built with its own path. The cancel button, close icon and agree button report the choice to the
 * optional VerifyCallback and then dismiss the dialog, so the caller hears the result before the
 * dialog closes. When the callback is null, the controls simply dismiss.
 */
package com.prirevio.apartment.saas.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.prirevio.apartment.saas.R

class VerifyDialog(context: Context, var callback:VerifyCallback?) : Dialog(context) {
    /**
     * This runs at construction, before onCreate. The transparent drawable replaces the default
     * window background, and the bottom gravity set here is replaced by the center gravity set in
     * onCreate.
     */
    init {
        if (window != null) {
            window?.setGravity(Gravity.BOTTOM)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }

    }
    private var tvSubmit: TextView?=null
    private var tvCancel: TextView?=null
    private lateinit var imgCancel: ImageView
    private lateinit var btnCancle: Button
    private lateinit var btnAgree: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside taps and the back key are disabled, so the callback fires only from the three
        // controls wired in initView.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.dialog_agreement)
        initView()

        // 设置窗口展示的位置
        window?.setGravity(Gravity.CENTER)

        // 设置窗口显示的大小
        val d =  window?.windowManager?.defaultDisplay // 获取屏幕宽、高用
        val p = window?.attributes // 获取对话框当前的参值
        p?.width = d!!.width   // 宽度设置为屏幕宽度
        window?.attributes = p // 设置生效
    }

    private fun initView() {
        val tvContent =  findViewById<TextView>(R.id.tv_introduction)!!
        val introduction = context.resources.getString(R.string.str_app_agreement_introduction)
        val string = SpannableString(introduction)
        val spanUnderline = UnderlineSpan()
        val color = context.resources.getColor(R.color.color_5472E3)
        val colorSpan =  ForegroundColorSpan(color)
        val agreementSpan2 =  AgreementClickableSpan(context,
            "/channel_page_v2/privacy/document?key=information"
        )
        val agreementSpan3 =  AgreementClickableSpan(context,
            "/channel_page_v2/privacy/document?key=service"
        )

        // The offsets are character indices into the string resource with an exclusive end: 21 to
        // 35 covers 14 characters and 36 to 48 covers 12. If the resource text changes, these
        // ranges must be updated with it, and an end past the text length makes setSpan throw.
        string.setSpan(spanUnderline, 21, 35, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(colorSpan, 21, 35, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(agreementSpan2, 21, 35, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // 每段需要独立的 span 对象，重复 setSpan 同一对象会移动它的位置
        string.setSpan(UnderlineSpan(), 36, 48, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(color), 36, 48, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(agreementSpan3, 36, 48, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod routes taps on the text to the clickable spans; without it the links
        // do not respond.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.text = string

        imgCancel =  findViewById(R.id.img_close)!!
        imgCancel.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }

        btnCancle=findViewById(R.id.btn_cancel)!!
        // The cancel button behaves exactly like the close icon: it reports onCancel, then
        // dismisses.
        btnCancle.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }

         btnAgree = findViewById(R.id.btn_agree)!!
         btnAgree.setOnClickListener {
             // Agreement is reported through onComplate before the dialog is dismissed.
             callback?.onComplate()
             dismiss()
        }
    }
}
