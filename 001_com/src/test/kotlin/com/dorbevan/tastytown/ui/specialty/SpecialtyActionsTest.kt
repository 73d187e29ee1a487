package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.data.repository.SpecialtyTownHistoryRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

/** Switching the specialty page to the Cook tab loads that tab's list through the actions and repository against the stand-in. */
class SpecialtyActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.reply = LocalServer.standIn
        runBlocking { assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest()) }
    }

    @Test
    fun theCookTabLoadsItsList(): Unit = runBlocking {
        val vm = HomeViewModel()
        coroutineScope {
            SpecialtyActions(vm, this, SpecialtyRepository(), SpecialtyTownHistoryRepository()).selectMainTab(SpecialtyMainTab.Cook)
        }
        val specialty = vm.homeUiState.value.specialty
        assertEquals(SpecialtyMainTab.Cook, specialty.mainTab)
        assertEquals(true, specialty.cookListLoaded)
        assertEquals(false, specialty.cookListLoading)
        assertNull(specialty.cookListError)
        // Server-paged: the page shown is the page the server sent, and its total is the server's.
        assertEquals(specialty.cookItems, specialty.visibleItems)
    }
}
