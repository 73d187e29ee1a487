/*
 * Checks toUiMessage: a BadRequest's server text is shown as is, and each exception kind without
 * text gets its own fixed fallback, the generic client error quoting its HTTP status.
 */
package com.dorbevan.tastytown.ui.foundation

import com.dorbevan.tastytown.core.network.error.ApiException
import io.ktor.http.HttpStatusCode
import kotlin.test.Test
import kotlin.test.assertEquals

class ApiExceptionUiMapperTest {

    @Test
    fun serverTextWinsAndEachFailureHasItsOwnFallback() {
        assertEquals("背包已满", ApiException.BadRequest("背包已满").toUiMessage())
        assertEquals("请求参数错误", ApiException.BadRequest(null).toUiMessage())
        assertEquals("登录状态已失效，请重新登录", ApiException.UnauthorizedInvalidToken.toUiMessage())
        assertEquals("未授权或会话失效", ApiException.Unauthorized().toUiMessage())
        // The status code, 418, is put in parentheses at the end of the message.
        assertEquals("请求错误，请稍后再试（418）", ApiException.Client(HttpStatusCode(418, "teapot")).toUiMessage())
        assertEquals(
            "无法解析服务器地址，请检查网络",
            ApiException.Network(ApiException.Network.Kind.DNS, null, null).toUiMessage(),
        )
    }
}
