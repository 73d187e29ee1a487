/*
 * Models a kitchenware enhance response; each property has a default, so kotlinx.serialization
 * decodes payloads missing any key.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * once and thirty share one plan type, decoded independently.
 */
@Serializable
data class KitchenwareEnhanceInfoResponse(
    val kitchenware: KitchenwareEnhanceItemDto = KitchenwareEnhanceItemDto(),
    val wallet: KitchenwareEnhanceWalletDto = KitchenwareEnhanceWalletDto(),
    val once: KitchenwareEnhancePlanDto = KitchenwareEnhancePlanDto(),
    val thirty: KitchenwareEnhancePlanDto = KitchenwareEnhancePlanDto(),
)
