/*
 * Bundles a refine outcome: success flag, message, source and reward goods codes and names,
 * success rate, wallet and dialog.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemRefineExecuteUi(
    val success: Boolean,
    val message: String,
    val sourceGoodsCode: String,
    val sourceName: String,
    val rewardGoodsCode: String,
    val rewardName: String,
    val successRate: Int,
    val wallet: GemResourceWalletUi,
    val dialog: GemRefineDialogUi,
)
