/*
 * Immutable state of a gift-code redeem dialog: typed code, loading flag, result message and
 * outcome (both null until set), granted rewards and their render mode.
 */
package com.dorbevan.tastytown.ui.association.contract

import com.dorbevan.tastytown.data.network.model.TownTextContentDto

data class GiftRedeemDialogState(
    val successContent: TownTextContentDto? = null,
    val codeInput: String = "",
    val loading: Boolean = false,
    val resultMessage: String? = null,
    val resultOk: Boolean? = null,
    val rewards: List<GiftRedeemReward> = emptyList(),
    val renderMode: GiftRedeemItemRenderMode = GiftRedeemItemRenderMode.SmallIcon,
)
