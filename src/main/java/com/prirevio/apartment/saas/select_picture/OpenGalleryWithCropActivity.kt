/*
 * Lets the user pick one image from the ImagePicker grid and returns its path as the activity
 * result, optionally passing through an edit fragment first. onCreate configures the shared
 * ImagePicker for a single pick with no camera and no crop. It opens the grid only on first
 * creation, so a recreated activity does not launch it again. onActivityResult sends the first
 * path either to gotoEditPage, when picType is "1", or straight to onEditSuccess. The edit
 * fragment's finish callback also ends in onEditSuccess.
 */
package com.prirevio.apartment.saas.select_picture

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.base.BaseActivity
import com.prirevio.apartment.saas.base.PicassoImageLoader
import com.prirevio.apartment.saas.select_picture.constant.SelectPictureConstant
import com.prirevio.apartment.saas.select_picture.fragment.SurveyEditPicturePhotoFragment
import com.prirevio.apartment.saas.util.ToastUtil
import com.ke.imagepicker.ImagePicker
import com.ke.imagepicker.bean.ImageItem
import com.ke.imagepicker.ui.ImageGridActivity
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.photocollection.ImageManager
import com.cydetec.photocollection.ReplaceFragmentHelper
import java.io.Serializable

class OpenGalleryWithCropActivity : BaseActivity(),
    SurveyEditPicturePhotoFragment.OnEditFinishListener {
        
        companion object {
            private const val REQUEST_CODE_OPEN_GALLERY = 1000
        }
        
        /**
         * Only the value "1" routes to editing. Any other value, or a missing extra, behaves like
         * the default "2".
         */
        private var isHouse = "2"

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.activity_open_camera_with_crop)

            ImageManager.init(this.applicationContext)
            ReplaceFragmentHelper.getInstance().init(this)
            isHouse = intent?.extras?.get("picType")?.toString() ?: "2"
            ImagePicker.getInstance().apply {
                this.imageLoader = PicassoImageLoader()
                //不显示拍照按钮
                this.isShowCamera = false
                this.selectLimit = 1
                //不裁剪
                this.isCrop = false
            }
            if (savedInstanceState == null) {
                val intent = Intent(this.applicationContext, ImageGridActivity::class.java)
                startActivityForResult(
                    intent,
                    REQUEST_CODE_OPEN_GALLERY
                )
            }
        }

        /**
         * Any other request code, or any result code other than the picker's items result,
         * finishes without setting a result.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)

            // 1004: 图片选择器返回选中结果
            if (requestCode == REQUEST_CODE_OPEN_GALLERY && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                // A missing extra or a non-list value gives null, and getOrNull turns an empty
                // list into null. On the direct route, onEditSuccess then returns a list holding
                // one empty string.
                val images = data?.getSerializableExtra(SelectPictureConstant.EXTRA_RESULT_ITEMS)
                        as? ArrayList<*>

                if (isHouse == "1") {
                    gotoEditPage(images?.getOrNull(0)?.let { (it as ImageItem).path })
                } else {
                    onEditSuccess(images?.getOrNull(0)?.let { (it as ImageItem).path })
                }

            } else {
                finish()
            }
        }

        private fun gotoEditPage(url: String?) {
            if (url.isNullOrEmpty()) {
                finish()
                return
            }

            val curBitmap = BitmapFactory.decodeFile(url) //获取图片源
            //宽不足1440且小于屏幕宽，或高不足1080且小于3/4屏幕宽时，图片过小
            val screenWidth = DeviceUtil.getScreenWidth(this)
            val minHeight = screenWidth * 3 / 4

            // Because && binds tighter than ||, an image is rejected if it fails either the width
            // rule or the height rule. For example, on a 1080-wide screen minHeight is 810: a
            // 1000x900 image fails, since 1000 < 1440 and 1000 < 1080, while a 1200x900 image
            // passes both rules. A file that fails to decode counts as 0x0 and is rejected.
            if ((curBitmap?.width ?: 0) < 1440 && (curBitmap?.width
                    ?: 0) < screenWidth || (curBitmap?.height ?: 0) < 1080 && (curBitmap?.height?:0) < minHeight) {
                ToastUtil.toast(this,  getString(R.string.picture_is_too_small))
                finish()
                return
            }

            val fragment = SurveyEditPicturePhotoFragment.newInstance(
                curBitmap,
                SurveyEditPicturePhotoFragment.PictureState.Edit,
                false,
                true,
                true
            )
            fragment.setEditFinishListener(this)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.activity_photo_main, fragment)
                .addToBackStack(fragment.javaClass.simpleName)
                .commitAllowingStateLoss()
        }

        override fun onEditSuccess(url: String?) {
            val items = mutableListOf<String>()
            items.add(url ?: "")
            val intent = Intent().apply {
                putExtra(SelectPictureConstant.EXTRA_RESULT_ITEMS, items as Serializable)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        override fun onEditCancel() {
            finish()
        }

        override fun onBackPressed() {
            if (supportFragmentManager.backStackEntryCount > 1) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        }

    }
