/*
 * Holds a card's code, display texts, icon URL and batch status as immutable strings.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardEntryData(
    val cardCode: String,
    val cardName: String,
    val subtitle: String,
    val entryIconUrl: String,
    val batchStatus: String
)
