/*
 * Returns true only on 401 when the code equals 200006 exactly, or when the challenge contains
 * Bearer and error="session_replaced", ignoring case.
 */
package com.dorbevan.tastytown.core.network.error

/**
 * 会话顶号检测：根据状态码、业务码与 WWW-Authenticate 头识别重复登录导致的会话失效。
 */
object SessionReplacement {
    @JvmStatic
    fun matches(status: Int, code: String?, challenge: String?): Boolean =
        (status == 401 && code == "200006") ||
            (status == 401 && !challenge.isNullOrBlank() &&
             challenge.contains("Bearer", ignoreCase = true) &&
             challenge.contains("error=\"session_replaced\"", ignoreCase = true))
}
