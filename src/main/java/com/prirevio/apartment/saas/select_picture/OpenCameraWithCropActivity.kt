/*
 * Hosts a camera fragment and hands the captured picture paths back to the calling activity as its
 * result. onCreate sets up the photo library helpers, then adds the fragment with this activity as
 * its callback. The fragment ends the flow in one of two ways: a list of paths gives RESULT_OK
 * with a serializable list, and backing out of the camera gives RESULT_CANCELED.
 */
package com.prirevio.apartment.saas.select_picture

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.base.BaseActivity
import com.prirevio.apartment.saas.select_picture.constant.SelectPictureConstant
import com.prirevio.apartment.saas.select_picture.fragment.SurveyTakePicturePhotoFragment
import com.cydetec.photocollection.ImageManager
import com.cydetec.photocollection.ReplaceFragmentHelper
import com.cydetec.photocollection.TakePicturePhotoFragment
import java.io.Serializable

class OpenCameraWithCropActivity : BaseActivity(),
    TakePicturePhotoFragment.OnPictureCallBack {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_camera_with_crop)
        ImageManager.init(this.applicationContext)
        ReplaceFragmentHelper.getInstance().init(this)
        val fragment = SurveyTakePicturePhotoFragment.newInstance(1)
        fragment.setImportPictureCallBack(this)
        fragment.setIsChangeCamera(false)
        supportFragmentManager
            .beginTransaction().add(R.id.activity_photo_main, fragment)
            .addToBackStack(fragment.javaClass.simpleName).commitAllowingStateLoss()
    }


    /**
     * A null list still gives RESULT_OK, with an empty list, because items starts empty and the
     * forEach is skipped.
     */
    override fun onPictureCallBack(pictureUrlList: MutableList<String>?) {
        val items = mutableListOf<String>()
        pictureUrlList?.forEach {
            items.add(it)
        }
        val intent = Intent().apply {
            putExtra(SelectPictureConstant.EXTRA_RESULT_ITEMS, items as Serializable)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackWithoutResultFromCamera() {
        val intent = Intent()
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * The camera fragment is the first back-stack entry, so when it is the only entry, back closes
     * the activity instead of popping to an empty container. setResult is not called on that path.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

}
