/*
 * Describes a client version notice as a serializable record: the running and minimum supported
 * builds, a target version, the update method and URL, prompt text and an optional group config.
 */
package com.dorbevan.tastytown.data.network.model.common

import com.dorbevan.tastytown.data.network.model.QqGroupConfigDto
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so decoding succeeds when keys are absent.
 */
@Serializable
data class ClientVersionNoticeDto(
    val code: String? = null,
    val reason: String? = null,
    val autoPromptEnabled: Boolean? = null,
    val currentVersion: String? = null,
    val currentBuild: Long? = null,
    val minSupportedBuild: Long? = null,
    val title: String? = null,
    val message: String? = null,
    val targetVersion: String? = null,
    val targetBuild: Long? = null,
    val updateMethod: String? = null,
    val updateUrl: String? = null,
    val qqGroup: QqGroupConfigDto? = null,
)
