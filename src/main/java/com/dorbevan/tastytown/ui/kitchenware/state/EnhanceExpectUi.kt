package com.dorbevan.tastytown.ui.kitchenware.state

/** 强化预期区块 */
data class EnhanceExpectUi(
    val successRateText: String = "1%",
    val qualityFrom: String = "绝代",
    val qualityTo: String = "传世",
    val ratingFrom: String = "SSS",
    val ratingTo: String = "SSS"
)
