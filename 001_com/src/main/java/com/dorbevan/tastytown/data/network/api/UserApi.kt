package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.UserHomeLayoutDto
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post

// Calls for the user settings endpoints.
object UserApi {
    suspend fun updateHomeLayout(homeLayout: String): Envelope<UserHomeLayoutDto> {
        val client = AppDI.http
        // The email requirement context is taken before the request and handed to the biz code dispatch.
        val emailContext = EmailRequirementContext.capture()
        val response = client.post("/api/v1/user/settings/home-layout") {
            updateHomeLayoutBlock(homeLayout, this)
        }
        val envelope = response.body<Envelope<UserHomeLayoutDto>>()
        // The envelope is dispatched before it is returned, so the caller receives it only after
        // dispatch has run.
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }

    suspend fun getSettings(): Envelope<UserSettingsDto> {
        val client = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val response = client.get("/api/v1/user/settings") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val envelope = response.body<Envelope<UserSettingsDto>>()
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }
}
