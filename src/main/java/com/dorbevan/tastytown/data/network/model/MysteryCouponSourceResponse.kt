/*
 * Serializable model with one title field, which is empty when absent from input.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MysteryCouponSourceResponse(
    val title: String = ""
)
