/*
 * Holds a user's profile, role, department, data-permission scope, business, brand and several
 * tokens as one immutable value; every field is nullable, so readers must handle absent values.
 */
package com.prirevio.apartment.saas.base

/**
 * As a data class, equality covers every field, so two instances match only when their tokens and
 * permission lists match too.
 */
data class UserInfo(
    val id: Long?,
    val userId: String?,
    val ucId: String?,
    val userName: String?,
    val displayName: String?,
    val phone: String?,
    val state: Int?,
    val userCode: String?,
    val role: String?,
    val roleName: String?,
    val desc: String?,
    val avatar: String?,
    val departmentId: Int?,
    val departmentName: String?,
    val idCardNo: String?,
    val dataPermType: Int?,
    val dataPermDepartmentIds: List<Int>?,
    val csrfToken: String?,
    val businessCode: String?,
    val businessName: String?,
    val businessType: Int?,
    val brandCode: Long?,
    val brandName: String?,
    val token: String?,
    val imToken: String?,
    val connectionType: Int?,
)
