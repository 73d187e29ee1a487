/*
 * Bundles what the explanation dialog shows: its content, a loading flag, an error text and its
 * colour style.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.ExplanationContent

data class ExplanationDialogUiState(
    val content: ExplanationContent = ExplanationContent(),
    val loading: Boolean = false,
    val error: String = "",
    val style: ExplanationDialogStyle = ExplanationDialogStyle()
)
