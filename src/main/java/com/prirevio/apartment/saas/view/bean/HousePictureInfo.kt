/*
 * Picture entry, carried in HouseShareInfo2.housePicture; Serializable so it can travel with its
 * parent.
 */
package com.prirevio.apartment.saas.view.bean

import java.io.Serializable

data class HousePictureInfo (
        val pictureType: String, // 图片类型
        val pictureName: String, // 图片名称
        val pictureGroup: String, // 图片分组
        val pictureUrl: String
) : Serializable
