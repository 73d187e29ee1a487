/*
 * Tests LoginViewModel against LocalServer, with LocalServer.reply set per test to decide what
 * each request returns. A missing password stops at the client, and a server error code shows its
 * toast. A register, logout and login round trip ends with a stored account session. The round
 * trip subscribes to AppEventBus before each action, then checks TokenManager and makes an
 * authenticated call through UserRepository. The class's view model is disposed after each test;
 * the ones built inside the round trip are disposed there.
 */
package com.dorbevan.tastytown.ui.login

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.core.auth.LogoutHelper
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class LoginViewModelTest {
    /**
     * An alias for the LocalServer object, so reply and seen set through it are shared with every
     * other test that uses LocalServer.
     */
    private val server = LocalServer
    /**
     * Disposed after each test by dispose.
     */
    private val vm = LoginViewModel()

    @AfterTest
    fun dispose() = vm.dispose()

    @Test
    fun emptyPasswordShowsTheClientsMessageAndSendsNothing() {
        // Cleared first so the check at the end sees only requests from this test.
        server.seen.clear()
        vm.onAccountChange("cook@qq.com")
        vm.submit()
        // The message comes from the view model itself, since the last assertion shows no login
        // request was sent.
        assertEquals("请输入密码", vm.uiState.value.passwordError)
        assertFalse(vm.uiState.value.isSubmitting)
        assertTrue(server.seen.none { it.path == "/api/v1/auth/login" })
    }

    @Test
    fun wrongPasswordShowsTheServersToast() = runBlocking {
        // HTTP status 200 with code 200001 and a toast in the envelope, so the failure is carried
        // in the body rather than the status.
        server.reply = { Reply(200, envelope("200001", toast = "账号或密码错误")) }
        vm.onAccountChange("cook@qq.com")
        vm.onPasswordChange("wrong-pass")
        vm.submit()
        // Waits for the first state that has stopped submitting and holds an error, so
        // intermediate states are skipped.
        val state = withTimeout(10_000) { vm.uiState.first { !it.isSubmitting && it.errorMessage != null } }
        assertEquals("账号或密码错误", state.errorMessage)
    }

    /**
     * Register, log out, log in again with the same account (remembering the password): each step enters the game with
     * a session the stand-in accepts, and the next Login screen starts filled in.
     */
    @Test
    fun registerThenLoginAgainstTheStandIn() = runBlocking {
        server.reply = server.standIn
        // The nanoTime suffix gives each run a distinct email address to register.
        val email = "cook${System.nanoTime()}@qq.com"
        suspend fun enters(action: () -> Unit) {
            // Started UNDISPATCHED so the collector is already subscribed to AppEventBus.events
            // before action runs, and an event emitted during action is not missed.
            val entered = async(start = CoroutineStart.UNDISPATCHED) {
                AppEventBus.events.first { it is AppEventBus.Event.NavigateToOnboarding || it is AppEventBus.Event.NavigateToHome }
            }
            action()
            // Either NavigateToOnboarding or NavigateToHome counts as entering the game.
            withTimeout(10_000) { entered.await() }
            assertNotNull(TokenManager.currentAccess())
            assertEquals(TokenManager.StoredSessionKind.Account, TokenManager.currentSessionKind())
            // A settings call that succeeds shows that the stored session is accepted by
            // LocalServer.
            assertIs<ApiResult.Ok<*>>(UserRepository().getUserSettings())
        }
        enters {
            vm.onRegisterEmailChange(email)
            vm.onRegisterPasswordChange("cook1234")
            vm.onRegisterConfirmPasswordChange("cook1234")
            vm.submitRegister()
        }
        // After logout no access token remains, which is checked before logging in again with the
        // same account.
        LogoutHelper.logout()
        assertNull(TokenManager.currentAccess())
        // Logged out, the app shows Login again with a new view model.
        val again = LoginViewModel()
        enters {
            again.onAccountChange(email)
            again.onPasswordChange("cook1234")
            // Turned on so the login keeps the account and password, which the next LoginViewModel
            // reads back.
            again.onRememberPasswordChange(true)
            again.submit()
        }
        again.dispose()
        // "Remember password" was on: the next Login screen starts filled in.
        val next = LoginViewModel()
        // The new view model fills itself in asynchronously, so the test waits for
        // rememberPassword rather than reading the first state.
        val filled = withTimeout(10_000) { next.uiState.first { it.rememberPassword } }
        assertEquals(email to "cook1234", filled.account to filled.password)
        next.dispose()
    }
}
