/*
 * Snapshot of the companion screen: loading and submit flags, binding status, code data with
 * expiry and remaining seconds, unbind confirmation, and benefits with separate loading and error
 * fields.
 */
package com.dorbevan.tastytown.ui.companion.state

/**
 * Defaults describe a blank, uninitialized screen; all fields are val, so changes need a new
 * instance, such as from copy.
 */
data class CompanionUiState(
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val initialized: Boolean = false,
    val restId: String = "",
    val companionId: String? = null,
    val lastBindAt: Long? = null,
    val canGenerateCode: Boolean = false,
    val miniProgramCodeUrl: String = "",
    val bindingCode: String = "",
    val expiresAt: Long? = null,
    val remainingSeconds: Long = 0,
    val confirmingUnbind: Boolean = false,
    val error: String? = null,
    val benefitsLoading: Boolean = false,
    val benefitsError: String? = null,
    val benefitsContent: CompanionBenefitsUi? = null
)
