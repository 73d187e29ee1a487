/*
 * Serializable label and value pair; either field missing from the input decodes as an empty
 * string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleSummaryTagResponse(
    val label: String = "",
    val value: String = ""
)
