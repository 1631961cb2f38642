/*
 * Holds the shared extra key under which both picture activities return their result list.
 */
package com.prirevio.apartment.saas.select_picture.constant

object SelectPictureConstant {
    const val EXTRA_RESULT_ITEMS = "extra_result_items"
}
