package com.prirevio.apartment.saas.update.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows the download of a forced update: a bar and a line of text.
 */
class VersionProgressDialog(context: Context) : Dialog(context) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    private val progressText = TextView(context).apply { gravity = Gravity.CENTER }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(progressText)
            addView(progressBar)
        })
    }

    fun setProgressText(text: String) {
        progressText.text = text
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }
}
