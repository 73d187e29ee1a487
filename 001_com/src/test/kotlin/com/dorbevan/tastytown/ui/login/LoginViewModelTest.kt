package com.dorbevan.tastytown.ui.login

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LoginViewModelTest {
    private val server = LocalServer
    private val vm = LoginViewModel()

    @AfterTest
    fun dispose() = vm.dispose()

    @Test
    fun emptyPasswordShowsTheClientsMessageAndSendsNothing() {
        server.seen.clear()
        vm.onAccountChange("cook@qq.com")
        vm.submit()
        assertEquals("请输入密码", vm.uiState.value.passwordError)
        assertFalse(vm.uiState.value.isSubmitting)
        assertTrue(server.seen.none { it.path == "/api/v1/auth/login" })
    }

    @Test
    fun wrongPasswordShowsTheServersToast() = runBlocking {
        server.reply = { Reply(200, envelope("200001", toast = "账号或密码错误")) }
        vm.onAccountChange("cook@qq.com")
        vm.onPasswordChange("wrong-pass")
        vm.submit()
        val state = withTimeout(10_000) { vm.uiState.first { !it.isSubmitting && it.errorMessage != null } }
        assertEquals("账号或密码错误", state.errorMessage)
    }
}
