package com.dorbevan.tastytown.ui.kitchenware.state

/** 厨具分解 - 二次确认 */
data class KitchenwareDecomposeDialogUi(
    val kitchenwareId: Long = 0,
    val name: String = "",
    val quality: String = "",
    val rating: String = "",
    val level: Int = 0,
    val canDecompose: Boolean = false,
    val cannotReason: String = "",
    val highRisk: Boolean = false,
    val requiredConfirmText: String = "",
    val title: String = "分解确认",
    val warningText: String = "",
    val confirmInput: String = "",
    val submitting: Boolean = false
)
