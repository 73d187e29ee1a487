/*
 * Decides whether the settings screen shows an update marker.
 */
package com.dorbevan.tastytown.ui.settings.state

import com.dorbevan.tastytown.getPlatform
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionUiState

/**
 * For example, with no client notice, latest "7" and last-read null give true.
 */
fun SettingsUiState.hasTownUpdate(clientVersion: ClientVersionUiState): Boolean =
    (!getPlatform().isWeb && clientVersion.notice != null) ||
        (latestUpdateEntryId.isNotBlank() && latestUpdateEntryId != lastReadUpdateEntryId)
