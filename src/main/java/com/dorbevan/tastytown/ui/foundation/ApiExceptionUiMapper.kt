/*
 * Turns each ApiException case into a Chinese message for display. Several cases prefer the text
 * carried by the exception and fall back to fixed wording, while AccountUnavailable and
 * SessionReplaced fall back to an empty string. The Client case appends its status value, and
 * network failures are split further by their kind.
 */
package com.dorbevan.tastytown.ui.foundation

import com.dorbevan.tastytown.core.network.error.ApiException

/**
 * 将 [ApiException] 转为界面文案。
 */
fun ApiException.toUiMessage(): String =
    when (this) {
        is ApiException.UnauthorizedInvalidToken -> "登录状态已失效，请重新登录"
        is ApiException.AccountUnavailable -> message ?: ""
        is ApiException.BadRequest -> msg ?: "请求参数错误"
        is ApiException.Unauthorized -> "未授权或会话失效"
        is ApiException.Forbidden -> msg ?: "无权限执行该操作"
        is ApiException.IpRestricted -> msg
        is ApiException.SessionReplaced -> message ?: ""
        is ApiException.RefreshUnavailable -> msg
        is ApiException.NotFound -> "资源不存在或已被移除"
        is ApiException.Conflict -> "资源冲突，请刷新后重试"
        is ApiException.WeatherChanged -> msg ?: "天色已变，当前操作已取消，请重试"
        is ApiException.TooManyRequests -> "请求过于频繁，请稍后再试"
        is ApiException.Client -> "请求错误，请稍后再试（${status.value}）"
        is ApiException.Server -> msg ?: "服务器开小差了，请稍后再试"
        is ApiException.Deserialization -> "数据解析失败，请稍后再试"
        is ApiException.Network ->
            when (kind) {
                // Each network kind gets its own hint. Because the inner when is used as an
                // expression with no else branch, it must cover every kind.
                ApiException.Network.Kind.ConnectTimeout -> "连接超时，请检查网络"
                ApiException.Network.Kind.RequestTimeout -> "请求超时，请重试"
                ApiException.Network.Kind.SocketTimeout -> "网络不稳定，请稍后再试"
                ApiException.Network.Kind.DNS -> "无法解析服务器地址，请检查网络"
                ApiException.Network.Kind.Unknown -> "无法连接服务器，请检查网络后重试"
            }
    }
