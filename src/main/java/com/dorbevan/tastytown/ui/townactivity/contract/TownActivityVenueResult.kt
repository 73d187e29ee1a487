/*
 * Pairs the server time with an optional venue, so callers must handle a null venue.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

data class TownActivityVenueResult(
    val serverTime: String,
    val venue: TownActivityVenue?
)
