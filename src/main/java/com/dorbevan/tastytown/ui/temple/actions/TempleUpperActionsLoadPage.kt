/*
 * Fetches the upper temple page from the repository and merges the outcome into the view model's
 * upper state. On success the response's fields are written into the current state and the loading
 * flag is cleared. On failure the state keeps its content and records the message, and a toast is
 * posted through the app event bus. Being a suspend extension, it runs in whatever coroutine the
 * caller provides.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

/**
 * This function never sets loading to true; it only clears it, so the caller is expected to raise
 * the flag.
 */
internal suspend fun TempleUpperActions.loadPage() {
    // Both branches write loading as false, so a raised flag is cleared whichever way the request
    // ends.
    when (val result = templeRepository.getUpperPage()) {
        is ApiResult.Ok -> {
            vm.updateTempleUpper {
                // Copies field by field, so state fields the response does not carry keep their
                // current values.
                it.copy(
                    initialized = result.data.initialized,
                    loading = false,
                    error = null,
                    npcUrl = result.data.npcUrl,
                    npcName = result.data.npcName,
                    identifyIconUrl = result.data.identifyIconUrl,
                    composeIconUrl = result.data.composeIconUrl,
                    decomposeIconUrl = result.data.decomposeIconUrl,
                    worshipIconUrl = result.data.worshipIconUrl,
                    npcMessage = result.data.npcMessage,
                    deepSectionSubtitle = result.data.deepSectionSubtitle,
                    middleEntranceSubtitle = result.data.middleEntranceSubtitle,
                    lowerEntranceSubtitle = result.data.lowerEntranceSubtitle,
                    exchangeSectionTitle = result.data.exchangeSectionTitle,
                    exchangeSectionSubtitle = result.data.exchangeSectionSubtitle,
                    exchangeEntries = result.data.exchangeEntries,
                    worshipedToday = result.data.worshipedToday,
                    currentStreakDays = result.data.currentStreakDays,
                )
            }
        }

        is ApiResult.Err -> {
            // Previously loaded content stays visible on error; only the flag and message change.
            vm.updateTempleUpper { it.copy(loading = false, error = result.message) }
            // Posted after the state update, with the same message that was just stored as the
            // error.
            AppEventBus.toast(
                text = result.toast,
                message = result.message,
            )
        }
    }
}
