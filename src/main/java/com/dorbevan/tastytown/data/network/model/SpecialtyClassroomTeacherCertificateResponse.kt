/*
 * Holds certificate data decoded from a network response; every field has a default, so JSON that
 * lacks a key still decodes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyClassroomTeacherCertificateResponse(
    val targetLevel: Int = 1,
    private val targetLevelText: String = "I",
    val goodsCode: String = "",
    val goodsName: String = "",
    val ownedGoodsId: Long = 0,
    val ownedCount: Int = 0,
    private val requiredCount: Int = 1,
    private val purchasable: Boolean = false
)
