/*
 * Immutable value pairing a request key with an optional reward id.
 */
package com.dorbevan.tastytown.ui.home.state

data class ContestGiftPackDialogTarget(
    val requestKey: String,
    val rewardId: Long? = null,
)
