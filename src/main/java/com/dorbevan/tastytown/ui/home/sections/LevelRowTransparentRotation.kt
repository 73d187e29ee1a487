/*
 * Advances the current level-notice index every five seconds while notices are enabled and the row
 * stays visible; it stops on cancellation or when the row hides.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.runtime.MutableState
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.rotateLevelNotices(
    notices: List<HomeGrowthNoticeUi>,
    showNotices: Boolean,
    isRowVisible: MutableState<Boolean>,
    current: MutableState<Int>
) {
    if (notices.isEmpty()) return
    if (!isRowVisible.value || !showNotices) return
    while (isActive) {
        if (notices.size <= 1) return
        if (!isRowVisible.value) return
        delay(5000)
        // The index wraps with modulo, so with three notices index 2 becomes 0.
        current.value = (current.value + 1) % notices.size
    }
}
