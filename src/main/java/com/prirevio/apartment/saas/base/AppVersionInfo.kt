package com.prirevio.apartment.saas.base

/**
 * 更新信息
 */

data class AppVersionInfo(
    var id: String?,
    var content: String?,
    var display_version: String?,
    var inner_version: String?,
    var url: String?,
    var is_force: String?,
    var status: String?
)
