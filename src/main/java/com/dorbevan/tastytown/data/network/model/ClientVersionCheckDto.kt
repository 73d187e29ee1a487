/*
 * Holds a version check status and an optional notice that defaults to null when omitted.
 */
package com.dorbevan.tastytown.data.network.model

import com.dorbevan.tastytown.data.network.model.common.ClientVersionNoticeDto
import kotlinx.serialization.Serializable

@Serializable
data class ClientVersionCheckDto(
    val status: String,
    val notice: ClientVersionNoticeDto? = null,
)
