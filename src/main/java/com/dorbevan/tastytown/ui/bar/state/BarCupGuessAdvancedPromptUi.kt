/*
 * Title and description text of an advanced cup-guess prompt.
 */
package com.dorbevan.tastytown.ui.bar.state

data class BarCupGuessAdvancedPromptUi(
    val title: String,
    val description: String,
)
