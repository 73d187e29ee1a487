package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding still fills every field despite the private constructor, and missing keys fall back to
 * these defaults.
 */
@Serializable
data class MysteryCouponDialogResponse private constructor(
    val title: String = "",
    val subtitle: String = "",
    val items: List<MysteryCouponSourceResponse> = emptyList(),
    val closeButtonText: String = "",
    val primaryButtonText: String = "",
    val primaryActionGoodsCode: String? = null
) {
    // Public entry point: an instance with every field at its default value
    constructor() : this("", "", emptyList(), "", "", null)
}
