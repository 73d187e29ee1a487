/*
 * Pairs a list of UI claim results with a single wallet response, so one batch returns both.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.model.GiftRedeemWalletResponse
import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftClaimResultUi

data class SystemGiftClaimBatch(
    val results: List<SystemGiftClaimResultUi>,
    val wallet: GiftRedeemWalletResponse,
)
