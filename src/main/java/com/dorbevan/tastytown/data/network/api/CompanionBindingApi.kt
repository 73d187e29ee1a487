package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.CompanionBindingCodeDto
import com.dorbevan.tastytown.data.network.model.CompanionGameBindingDto
import com.dorbevan.tastytown.data.network.model.CompanionUnbindRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody

/**
 * 陪玩绑定接口：查询绑定、查询 / 生成配对码、解绑。
 *
 * 端点清单：
 * - `GET  /api/v1/companion/binding`            binding()
 * - `GET  /api/v1/companion/binding-code`       code()
 * - `POST /api/v1/companion/binding-code`       generate()
 * - `POST /api/v1/companion/binding/unbind`     unbind(request)
 */
object CompanionBindingApi {
    /** 当前陪玩绑定。 */
    suspend fun binding(): Envelope<CompanionGameBindingDto> =
        AppDI.http.getEnvelope<CompanionGameBindingDto>("/api/v1/companion/binding")

    /** 当前的配对码。 */
    suspend fun code(): Envelope<CompanionBindingCodeDto> =
        AppDI.http.getEnvelope<CompanionBindingCodeDto>("/api/v1/companion/binding-code")

    /** 生成新的配对码。 */
    suspend fun generate(): Envelope<CompanionBindingCodeDto> =
        AppDI.http.postEnvelope<CompanionBindingCodeDto>("/api/v1/companion/binding-code")

    /** 解绑（request 为空时以空 body 发送）。 */
    suspend fun unbind(request: CompanionUnbindRequest?): Envelope<CompanionGameBindingDto> =
        AppDI.http.postEnvelope<CompanionGameBindingDto>("/api/v1/companion/binding/unbind") { setBody(request) }
}
