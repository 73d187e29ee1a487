/*
 * Carries an activity's explanation, a title plus a list of sections, decoded from JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityExplanationResponse(
    val activityCode: String,
    val title: String,
    val sections: List<TownActivityExplanationSectionResponse>
)
