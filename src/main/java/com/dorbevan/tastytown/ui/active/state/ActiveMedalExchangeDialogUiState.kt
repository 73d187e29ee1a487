/*
 * Dialog state that starts loading, not exchanging, with no selected exchange code and an empty
 * detail.
 */
package com.dorbevan.tastytown.ui.active.state

data class ActiveMedalExchangeDialogUiState(
    val loading: Boolean = true,
    val exchanging: Boolean = false,
    val errorMessage: String = "",
    val pendingTipMessage: String = "",
    val selectedExchangeCode: String? = null,
    val detail: ActiveMedalExchangeDetailUi = ActiveMedalExchangeDetailUi()
)
