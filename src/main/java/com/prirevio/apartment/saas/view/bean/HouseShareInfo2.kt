/*
 * Share data for one rental unit as returned by getHouseUnitShare. It nests picture entries,
 * MetaInfo entries and a QR code, and is Serializable so it can be passed as a whole.
 */
package com.prirevio.apartment.saas.view.bean

import java.io.Serializable
import java.util.ArrayList

data class HouseShareInfo2(
        val brandName: String,
        val apartmentName: String,
        val houseTitle: String,
        val location: String,
        val metaInfo: ArrayList<MetaInfo>,
        val houseTags: String,
        val housePicture: List<HousePictureInfo>,
        val qrCodeUrl: QrCodeUrl,
        val logoUrl: String,
        val backgroundUrl: String,
        val appGhId: String
) : Serializable
