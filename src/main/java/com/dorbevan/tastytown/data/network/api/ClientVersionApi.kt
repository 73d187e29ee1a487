package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.data.network.model.ClientVersionCheckDto
import com.dorbevan.tastytown.data.network.model.common.Envelope

/**
 * 客户端版本检查接口。
 *
 * Each call goes through [getEnvelope] / [postEnvelope]: the envelope is dispatched and then
 * returned, whatever its code.
 */
object ClientVersionApi {
    suspend fun check(): Envelope<ClientVersionCheckDto> = AppDI.http.getEnvelope("/api/v1/client-version/check")
}
