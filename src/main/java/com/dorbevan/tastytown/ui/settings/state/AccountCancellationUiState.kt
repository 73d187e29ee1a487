/*
 * Holds the immutable screen state for an account cancellation flow. It covers loading and submit
 * flags, displayed texts, the entered code and confirmation, dialog visibility, a code cooldown
 * counter, and a management token with its cancellation session.
 */
package com.dorbevan.tastytown.ui.settings.state

import com.dorbevan.tastytown.data.network.model.CancellationSessionDto

/**
 * As a data class it offers copy, so each change yields a new instance, and equality compares all
 * eighteen fields, including the nested session.
 */
data class AccountCancellationUiState(
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val initialized: Boolean = false,
    val error: String = "",
    val userType: Int = 0,
    val warningText: String = "",
    val descriptionText: String = "",
    val noticeText: String = "",
    val confirmationText: String = "",
    val verificationText: String = "",
    val code: String = "",
    val confirmation: String = "",
    val confirmVisible: Boolean = false,
    val cancelConfirmVisible: Boolean = false,
    val codeCooldown: Int = 0,
    val managementMode: Boolean = false,
    val managementToken: String = "",
    val session: CancellationSessionDto = CancellationSessionDto("", "", "", ""),
)
