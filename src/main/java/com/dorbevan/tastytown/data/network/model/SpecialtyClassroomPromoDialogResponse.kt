/*
 * Carries the upgrade dialog payload decoded by kotlinx.serialization; every field has a default,
 * so keys missing from the JSON fall back to these values.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * The counts are independent. With promotedCount 2 and the default maxPromoteCount 6,
 * remainingPromoteCount still stays 0 unless the response sends it.
 */
@Serializable
/**
 * 升级弹窗数据。
 *
 * @property promotedCount 当前已升级次数。
 * @property maxPromoteCount 最大升级次数。
 * @property remainingPromoteCount 剩余可升级次数。
 * @property canPromote 是否具备升级资格。
 * @property hintText 后端返回的规则提示或禁用说明。
 */
data class SpecialtyClassroomPromoDialogResponse(
    val courseId: Long = 0L,
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val goodsCode: String = "",
    val goodsName: String = "",
    val goodsIconUrl: String = "",
    val ownedCount: Int = 0,
    val requiredCount: Int = 1,
    val promoButtonText: String = "",
    val promoCostText: String = "",
    val promotedCount: Int = 0,
    val maxPromoteCount: Int = 6,
    val remainingPromoteCount: Int = 0,
    val effectiveEndAtMillis: Long = 0L,
    val canPromote: Boolean = false,
    val hintText: String = ""
)
