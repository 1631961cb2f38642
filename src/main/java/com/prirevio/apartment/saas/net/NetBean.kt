/*
 * An untyped response shape that adds a nullable success flag.
 */
package com.prirevio.apartment.saas.net

data class NetBean(
    val errorCode : Int?,
    val msg : String?,
    val data : Any?,
    val success : Boolean?
)
