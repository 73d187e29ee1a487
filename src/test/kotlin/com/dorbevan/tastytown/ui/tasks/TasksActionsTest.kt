/*
 * Tests that entering the task list loads it. A guest is registered, then TasksActions.onEnter
 * runs inside coroutineScope, which returns only after the loads it launched are done. The checks
 * then find loading off, an empty errorMessage, the counts initialized and at least one item.
 */
package com.dorbevan.tastytown.ui.tasks

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.TaskRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.tasks.actions.TasksActions
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** The task list on entry, through TasksActions and TaskRepository against the stand-in server. */
class TasksActionsTest {
    @Test
    fun enteringTheTasksLoadsTheCurrentCategory(): Unit = runBlocking {
        LocalServer.reply = LocalServer.standIn
        assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest())
        val vm = HomeViewModel()
        coroutineScope { TasksActions(vm, this, TaskRepository()).onEnter() }
        val tasks = vm.homeUiState.value.tasks
        assertEquals(false, tasks.loading)
        // errorMessage uses the empty string, not null, when there is no error.
        assertEquals("", tasks.errorMessage)
        assertTrue(tasks.countsInitialized)
        assertTrue(tasks.items.isNotEmpty())
    }
}
