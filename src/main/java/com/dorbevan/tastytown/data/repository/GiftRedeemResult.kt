package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemItemRenderMode
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemReward

/** 领取礼包的结果 */
data class GiftRedeemResult(
    val successContent: TownTextContentDto?,
    val message: String,
    val rewards: List<GiftRedeemReward>,
    val renderMode: GiftRedeemItemRenderMode,
    val wallet: GiftRedeemWallet,
)
