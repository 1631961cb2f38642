/*
 * Holds update information with every field as a string. isForce is true only when is_force is
 * exactly "1".
 */
package com.prirevio.apartment.saas.update

data class UpdateInfo(
    val id: String,
    val content: String,
    val display_version: String,
    val inner_version: String,
    val url: String,
    val is_force: String,
    val status: String
) {
    fun isForce(): Boolean {
        return "1".equals(is_force)
    }
}
