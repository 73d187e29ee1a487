/*
 * Generic serializable response wrapper: success and code are required, while the payload,
 * message, toast and meta default to null when absent.
 */
package com.dorbevan.tastytown.data.network.model.common

import kotlinx.serialization.Serializable

@Serializable
data class Envelope<T>(
    val success: Boolean,
    val code: String,
    val data: T? = null,
    val message: String? = null,
    val toast: String? = null,
    val meta: ResponseMeta? = null,
)
