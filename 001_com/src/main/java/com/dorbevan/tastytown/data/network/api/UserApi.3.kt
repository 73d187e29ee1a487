package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.UserBlacklistPageDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateReadDto
import com.dorbevan.tastytown.data.network.model.common.Envelope

object UserApi {
    /**
     * The request carries no body or id, so the server decides which town update counts as the
     * latest.
     */
    suspend fun markLatestTownUpdateAsRead(): Envelope<UserTownUpdateReadDto> {
        return AppDI.http.postEnvelope<UserTownUpdateReadDto>("/api/v1/user/settings/town-update-info/read-latest")
    }

    // getEnvelope adds the no-cache headers; the block only adds the paging query.
    suspend fun getBlacklist(page: Int, pageSize: Int): Envelope<UserBlacklistPageDto> {
        return AppDI.http.getEnvelope<UserBlacklistPageDto>("/api/v1/user/settings/blacklist") {
            url {
                // No range check here, so a zero or negative page or pageSize reaches the server
                // unchanged.
                parameters.append("page", page.toString())
                parameters.append("pageSize", pageSize.toString())
            }
        }
    }
}
