package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.ContestChefBattleRepository
import com.dorbevan.tastytown.ui.battle.actions.CookingContestHistoryActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** The cooking contest history: a page on entry, then paging, against the local server. */
class CookingContestHistoryActionsTest {
    @Test
    fun enteringLoadsTheFirstPageAndPagingLoadsTheNext() {
        // Answers the page asked for, of three, with one season on it.
        LocalServer.reply = { seen ->
            val page = Regex("page=(\\d+)").find(seen.query.orEmpty())!!.groupValues[1]
            Reply(200, envelope("0", data = """{"page":$page,"pageSize":10,"total":3,"totalPages":3,"items":[{"issueNo":$page,"issueName":"第${page}届"}]}"""))
        }
        val vm = HomeViewModel()
        // runBlocking returns once the load the actions launched in its scope is done.
        runBlocking { CookingContestHistoryActions(vm, this, ContestChefBattleRepository()).onEnter() }
        assertEquals(listOf("第1届"), vm.homeUiState.value.cookingContestHistory.items.map { it.issueName })
        runBlocking { CookingContestHistoryActions(vm, this, ContestChefBattleRepository()).nextPage() }
        val history = vm.homeUiState.value.cookingContestHistory
        assertEquals(2, history.page)
        assertEquals(listOf("第2届"), history.items.map { it.issueName })
        assertEquals(false, history.loading)
    }
}
