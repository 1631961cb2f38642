/*
 * Labelled descriptive entry with a unit, listed in HouseShareInfo2.metaInfo.
 */
package com.prirevio.apartment.saas.view.bean

import java.io.Serializable

data class MetaInfo(
    val key: String,
    val name: String,
    val desc: String,
    val descUnit: String
) : Serializable
