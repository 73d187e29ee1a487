package com.dorbevan.tastytown.ui.active

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.DailyActivityRepository
import com.dorbevan.tastytown.ui.active.actions.ActiveActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** The daily activity page on entry, through ActiveActions and DailyActivityRepository against the stand-in. */
class ActiveActionsTest {
    @Test
    fun enteringLoadsTodaysPointsTasksAndRewards(): Unit = runBlocking {
        LocalServer.reply = LocalServer.standIn
        assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest())
        val vm = HomeViewModel()
        // The page arms a timer for the day's end, so it runs in a scope of its own that is left after the load.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val actions = ActiveActions(vm, scope, DailyActivityRepository())
        actions.onEnter()
        withTimeout(10_000) { while (vm.homeUiState.value.active.loading) delay(20) }
        actions.onLeave()
        scope.cancel()
        val active = vm.homeUiState.value.active
        assertEquals("", active.errorMessage)
        assertTrue(active.initialized)
        assertTrue(active.tasks.isNotEmpty())
    }
}
