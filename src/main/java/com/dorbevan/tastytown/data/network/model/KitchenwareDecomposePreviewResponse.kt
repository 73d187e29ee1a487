package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 厨具分解预览：是否可分解、不可分解原因、高风险标记及所需确认文本与提示文案。
 */
@Serializable
data class KitchenwareDecomposePreviewResponse(
    val kitchenwareId: Long = 0,
    val name: String = "",
    val quality: String = "",
    val rating: String = "",
    val level: Int = 0,
    val canDecompose: Boolean = false,
    val cannotReason: String = "",
    val highRisk: Boolean = false,
    val requiredConfirmText: String = "",
    val title: String = "",
    val warningText: String = ""
)
