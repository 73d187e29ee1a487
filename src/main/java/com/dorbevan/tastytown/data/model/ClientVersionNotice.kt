/*
 * Carries a version notice for the client: message, auto-prompt flag, update target, method and
 * URL, plus an optional QQ group config.
 */
package com.dorbevan.tastytown.data.model

import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig

/**
 * Private fields stay unreadable outside the class but still count in equals, hashCode and
 * toString.
 */
data class ClientVersionNotice(
    val code: String,
    private val reason: String?,
    val autoPromptEnabled: Boolean,
    private val currentVersion: String,
    private val currentBuild: Long,
    private val minSupportedBuild: Long?,
    val title: String?,
    val message: String,
    val targetVersion: String?,
    val targetBuild: Long?,
    val updateMethod: String,
    val updateUrl: String?,
    val qqGroup: QqGroupJoinConfig?,
)
