/*
 * Fetches three read-only settings-community configurations (QQ group, policy links, support
 * town), each by a parameterless GET through getEnvelope on the shared AppDI.http client, decoded
 * into its own DTO. No call depends on another's result.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.data.network.model.PolicyUrlsDto
import com.dorbevan.tastytown.data.network.model.QqGroupConfigDto
import com.dorbevan.tastytown.data.network.model.SupportTownConfigDto
import com.dorbevan.tastytown.data.network.model.common.Envelope

/**
 * 设置页社区接口：QQ 群配置、协议链接、支持小镇配置。
 *
 * Each call goes through [getEnvelope] / [postEnvelope]: the envelope is dispatched and then
 * returned, whatever its code.
 */
object SettingsCommunityApi {
    /**
     * Takes no arguments and adds no query, so every call reaches the same fixed path.
     */
    suspend fun getQqGroupConfig(): Envelope<QqGroupConfigDto> =
        AppDI.http.getEnvelope("/api/v1/settings-community/qq-group-config")

    suspend fun getPolicyUrls(): Envelope<PolicyUrlsDto> =
        AppDI.http.getEnvelope("/api/v1/settings-community/policy-urls")

    suspend fun getSupportTownConfig(): Envelope<SupportTownConfigDto> =
        AppDI.http.getEnvelope("/api/v1/settings-community/support-town-config")
}
