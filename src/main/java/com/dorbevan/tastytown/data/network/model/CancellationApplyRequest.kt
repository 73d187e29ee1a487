/*
 * Serializable body holding one code string, set only through the constructor because the property
 * is private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CancellationApplyRequest(
    private val code: String
)
