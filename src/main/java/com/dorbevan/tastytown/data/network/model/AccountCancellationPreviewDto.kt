/*
 * Serializable snapshot shown before cancelling an account: the account's type, name, town, level
 * and yuanbao balance, plus display texts. maskedEmail falls back to an empty string when the
 * payload omits it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class AccountCancellationPreviewDto(
    val userType: Int,
    val username: String,
    val townId: String,
    val level: Int,
    val yuanbao: Long,
    val warningText: String,
    val descriptionText: String,
    val noticeText: String,
    val confirmationText: String,
    val verificationText: String,
    val maskedEmail: String = "",
)
