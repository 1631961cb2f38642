/*
 * Opens the image picker's grid screen with a selection limit and camera option taken from the
 * launching intent, then passes the outcome back to its own caller and finishes. The picker is a
 * shared singleton, so its settings must be applied before the grid screen is started. A result
 * carrying picked items is returned with result code 99; any other result is returned as
 * cancelled.
 */
package com.prirevio.apartment.saas.im.view

import android.content.Intent
import android.os.Bundle

import com.prirevio.apartment.saas.base.BaseActivity
import com.prirevio.apartment.saas.base.PicassoImageLoader
import com.prirevio.apartment.saas.util.GsonUtils
import com.ke.imagepicker.ImagePicker
import com.ke.imagepicker.ui.ImageGridActivity

class OpenGalleryBridgeActivity : BaseActivity() {

    private var maxSelectCount: Int = 0

    private var isShowCamera = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxSelectCount =  intent.getIntExtra("maxSelectCount",0)
        isShowCamera = intent.getBooleanExtra("isShowCamera",true)
        openGallery()
    }

    private fun openGallery() {
        // A limit of 0, which is also the default when the extra is absent, closes the bridge
        // without setting a result, so the caller sees it as cancelled.
        if (maxSelectCount == 0) {
            finish()
            return
        }
        ImagePicker.getInstance().apply {
            imageLoader = PicassoImageLoader()
            // Inside apply the bare name refers to the picker's property, so the activity's field
            // must be qualified.
            isShowCamera = this@OpenGalleryBridgeActivity.isShowCamera
            selectLimit = maxSelectCount
            isCrop = false
        }
        startActivityForResult(
            Intent(applicationContext, ImageGridActivity::class.java),
            100
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            val intent = Intent()
            // The serialized item list is re-sent as a JSON string under the same key.
            intent.putExtra("extra_result_items",GsonUtils.toJsonString(data?.getSerializableExtra("extra_result_items")))
            setResult(99,intent)
        } else {
            setResult(RESULT_CANCELED, data)
        }
        finish()
    }

}
