/*
 * Installs a client hook that lets a suspend handler replace each outgoing request body just
 * before sending, then continues the send pipeline with whatever content the handler returns.
 */
package com.dorbevan.tastytown.core.network.security

import io.ktor.client.HttpClient
import io.ktor.client.plugins.api.ClientHook
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpSendPipeline
import io.ktor.http.content.OutgoingContent

/**
 * 请求体拦截钩子
 *
 * 在 sendPipeline 的 State 阶段调用 handler，用其返回的内容替换原请求体后继续发送。
 */
internal object SigningRequest : ClientHook<suspend (HttpRequestBuilder, OutgoingContent) -> OutgoingContent> {

    override fun install(
        client: HttpClient,
        handler: suspend (HttpRequestBuilder, OutgoingContent) -> OutgoingContent
    ) {
        client.sendPipeline.intercept(HttpSendPipeline.State) { originalContent ->
            val newContent = handler(context, originalContent as OutgoingContent)
            proceedWith(newContent)
        }
    }
}
