/*
 * Refine dialog reply; refineOption is required, and wallet falls back to a default
 * GemShopWalletDto.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemShopRefineDialogResponse(
    val refineOption: GemRefineDialogOptionDto,
    val wallet: GemShopWalletDto = GemShopWalletDto(),
)
