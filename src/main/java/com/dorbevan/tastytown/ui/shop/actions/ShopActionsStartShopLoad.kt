package com.dorbevan.tastytown.ui.shop.actions

// Runs the load and clears the loading flags afterwards, unless a newer load has started meanwhile.
internal suspend fun ShopActions.runShopLoad(
    sequence: Long,
    block: suspend (Long) -> Unit,
) {
    try {
        block(sequence)
    } finally {
        // Only the newest load may clear the flags, or a newer load's spinner would vanish early.
        if (isCurrentLoad(sequence)) {
            vm.updateShop { it.copy(shopLoading = false, bazaarLoading = false) }
        }
    }
}
