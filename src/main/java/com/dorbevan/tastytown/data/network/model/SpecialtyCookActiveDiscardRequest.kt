/*
 * Carries a single cook result id, which has no default and is required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyCookActiveDiscardRequest(
    val cookResultId: Long
)
