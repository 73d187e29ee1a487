/*
 * Serializable request body naming a companion to unbind, with a nullable last-bind time.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CompanionUnbindRequest(
    private val companionId: String,
    private val restId: String,
    private val lastBindAt: Long?,
)
