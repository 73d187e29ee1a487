/*
 * Holds the home layout choice and a saving flag, which default to Clean and not saving.
 */
package com.dorbevan.tastytown.ui.cleanhome.state

data class CleanHomeUiState(
    val layout: HomeLayout = HomeLayout.Clean,
    val isSaving: Boolean = false,
)
