/*
 * Request body carrying one activity code; kotlinx still serializes the private field.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodDayClaimBody(
    private val activityCode: String
)
