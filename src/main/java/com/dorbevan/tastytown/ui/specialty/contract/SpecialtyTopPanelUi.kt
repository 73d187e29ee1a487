package com.dorbevan.tastytown.ui.specialty.contract

/**
 * 特产页顶栏展示模型。
 */
data class SpecialtyTopPanelUi(
    val title: String = "",
    val hintLine1: String = "",
    val hintLine2: String = "",
    val centerType: SpecialtyTopCenterType = SpecialtyTopCenterType.Progress,
    val progressLabel: String = "",
    val learnedCount: Int = 0,
    val totalCount: Int = 0,
    val recordLabel: String = "",
    val recordCount: Int = 0,
    val recordIconUrl: String = "",
    val recordUnit: String = "道",
    val recordTipLine: String = "",
    val recordSuccessCookCount: Int = 0,
    val recordJustUpdated: Boolean = false,
    val recordUpdateDelta: Int = 0
)
