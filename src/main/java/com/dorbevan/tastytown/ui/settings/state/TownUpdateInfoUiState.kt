/*
 * State for an update-info screen: loading is false, latestEntry is null, and details start
 * expanded by default.
 */
package com.dorbevan.tastytown.ui.settings.state

import com.dorbevan.tastytown.ui.settings.contract.TownUpdateEntry

data class TownUpdateInfoUiState(
    val loading: Boolean = false,
    val latestEntry: TownUpdateEntry? = null,
    val detailsExpanded: Boolean = true,
    val explanationTitle: String = "",
    val explanationBody: String = "",
)
