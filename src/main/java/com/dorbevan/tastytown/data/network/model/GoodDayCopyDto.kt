/*
 * Holds four serializable display strings: guide text and subtitle, result title and subtitle.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodDayCopyDto(
    val guideText: String,
    val guideSubtitleText: String,
    val resultTitleText: String,
    val resultSubtitleText: String
)
