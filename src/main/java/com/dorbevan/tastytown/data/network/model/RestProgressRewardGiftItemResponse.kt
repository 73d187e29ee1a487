/*
 * One reward gift line, where missing JSON keys decode as blank text and a count of 0.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestProgressRewardGiftItemResponse(
    val name: String = "",
    val count: Int = 0,
    val countText: String = ""
)
