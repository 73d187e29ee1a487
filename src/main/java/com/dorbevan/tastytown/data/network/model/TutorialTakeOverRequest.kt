package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 教程接管请求。
 */
@Serializable
data class TutorialTakeOverRequest(
    val userName: String
)
