/*
 * Bundles a wall revision string, a MedalWallSortOption and an ordered list of medal codes.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.medal.contract.MedalWallSortOption

data class MedalWallOrderData(
    val wallRevision: String,
    val sortMode: MedalWallSortOption,
    val orderedMedalCodes: List<String>,
)
