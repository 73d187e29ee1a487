/*
 * Serializable holder of display text, a list of condition progress entries and an optional page
 * jump target; each field falls back to its default when absent from input.
 */
package com.dorbevan.tastytown.data.network.model

import com.dorbevan.tastytown.data.network.model.common.PageJumpTargetResponse
import kotlinx.serialization.Serializable

@Serializable
data class MedalDetailAcquireRouteResponse(
    val displayText: String = "",
    val progressItems: List<MedalDetailConditionProgressResponse> = emptyList(),
    val jumpTarget: PageJumpTargetResponse? = null
)
