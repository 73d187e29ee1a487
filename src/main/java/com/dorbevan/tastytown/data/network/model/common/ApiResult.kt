/*
 * Represents a network call's outcome as either a successful payload or an error with a message
 * and optional details.
 */
package com.dorbevan.tastytown.data.network.model.common

import kotlinx.serialization.Serializable

@Serializable
sealed class ApiResult<out T> {
    @Serializable
    data class Ok<out T>(val data: T): ApiResult<T>()
    /**
     * Extending ApiResult<Nothing> with covariant T lets one Err serve as any ApiResult<T>; only
     * message is required.
     */
    @Serializable
    data class Err(
        val message: String,
        val raw: String? = null,
        val toast: String? = null,
        val code: String? = null,
        val httpStatus: Int? = null
    ): ApiResult<Nothing>()
}
