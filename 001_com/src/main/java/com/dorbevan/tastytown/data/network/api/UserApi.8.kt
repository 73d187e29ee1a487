package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.UserAppearanceChangeOptionsDto
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdDto
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.request.setBody

/** 用户模块 API。 */
object UserApi {

    /** 拉取当前用户变更形象的选项。 */
    suspend fun getAppearanceChangeOptions(): Envelope<UserAppearanceChangeOptionsDto> =
        AppDI.http.getEnvelope("/api/v1/user/settings/appearance/change-options")

    /** 变更 TownID。 */
    suspend fun changeTownId(newTownId: String): Envelope<UserChangeTownIdDto> =
        AppDI.http.postEnvelope("/api/v1/user/settings/town-id") {
            // The map key "newTownId" is the request field name, so renaming it changes the body
            // sent. The value goes out exactly as passed, with no trimming or checks.
            setBody(mapOf("newTownId" to newTownId))
        }

}
