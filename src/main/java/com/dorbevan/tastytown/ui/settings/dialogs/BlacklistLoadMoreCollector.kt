/*
 * Collects a Boolean stream and calls onLoadMore only when a load is requested and the captured
 * state allows it.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.state.SettingsBlacklistDialogUiState

internal class BlacklistLoadMoreCollector(
    private val state: SettingsBlacklistDialogUiState,
    private val onLoadMore: () -> Unit
) : kotlinx.coroutines.flow.FlowCollector<Boolean> {

    override suspend fun emit(shouldLoad: Boolean) {
        if (!shouldLoad) return
        // Stops when no more items remain or any load is already running.
        if (!state.hasMore || state.isLoading || state.isLoadingMore) return
        onLoadMore()
    }
}
