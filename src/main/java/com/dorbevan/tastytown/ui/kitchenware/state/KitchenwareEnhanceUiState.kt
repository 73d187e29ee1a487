/*
 * Gathers everything the enhance screen shows: load and submit flags, an error text, the item, a
 * header preview, the wallet, and separate cost and expectation pairs for a single enhancement and
 * for a batch.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

import com.dorbevan.tastytown.ui.kitchenware.shared.KitchenwareHeaderUi

/**
 * The item, the header preview and selectedTimes start as null; every other field starts from a
 * default-built value.
 */
data class KitchenwareEnhanceUiState(
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val error: String = "",
    val kitchenwareId: Long = 0L,

    val kitchenware: KitchenwareEnhanceItemUi? = null,

    val headerPreview: KitchenwareHeaderUi? = null,

    val selectedTimes: EnhanceTimes? = null,

    val wallet: EnhanceWalletUi = EnhanceWalletUi(),

    val onceCost: EnhanceCostUi = EnhanceCostUi(),
    val onceExpect: EnhanceExpectUi = EnhanceExpectUi(),

    val batchCost: EnhanceCostUi = EnhanceCostUi(),
    val batchExpect: EnhanceExpectUi = EnhanceExpectUi(),

    val dialogs: EnhanceDialogsUi = EnhanceDialogsUi()
)
