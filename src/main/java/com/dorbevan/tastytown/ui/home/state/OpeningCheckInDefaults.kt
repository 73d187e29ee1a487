/*
 * Supplies an opening check-in UI state built entirely from constructor defaults.
 */
package com.dorbevan.tastytown.ui.home.state

fun defaultOpeningCheckInUiState(): OpeningCheckInUiState = OpeningCheckInUiState()
