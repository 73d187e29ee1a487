/*
 * Sync status of a bar countdown: idle, syncing or failed.
 */
package com.dorbevan.tastytown.ui.bar.state

enum class BarCountdownSyncState {
    IDLE,
    SYNCING,
    FAILED,
}
