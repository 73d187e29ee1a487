/*
 * Counts the patrol round down once per second through vm.updatePatrol while the scope is active.
 * When the value reaches zero it shows a snack, calls loadPage(false) and returns, which ends the
 * loop.
 */
package com.dorbevan.tastytown.ui.patrol.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 后台协程: 每秒 -1, 归 0 snack + loadPage(false) 后结束.
 */
internal suspend fun PatrolActions.runRestartTimer(
    scope: CoroutineScope,
    loadPage: (refresh: Boolean) -> Unit,
) {
    while (scope.isActive) {
        delay(1000)
        // The flag is set inside the update lambda and read after it. A start value of 0 or less
        // still ends after one tick, because next is clamped to 0.
        var hitZero = false
        vm.updatePatrol { s ->
            val next = (s.remainingSec - 1).coerceAtLeast(0)
            hitZero = next == 0
            s.copy(remainingSec = next)
        }
        if (hitZero) {
            AppEventBus.showSnack("本轮巡店结束")
            // 归 0 触发重拉
            loadPage(false)
            return
        }
    }
}
