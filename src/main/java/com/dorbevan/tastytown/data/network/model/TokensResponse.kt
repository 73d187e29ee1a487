/*
 * Holds a token response decoded with kotlinx.serialization; every field defaults to null, so keys
 * absent from the payload decode to null instead of failing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * The private expiry and restId properties are still encoded and decoded, but code outside this
 * class cannot read them.
 */
@Serializable
data class TokensResponse(
    var accessToken: String? = null,
    private var accessExpiresInSeconds: Long? = null,
    var refreshToken: String? = null,
    private var refreshExpiresInSeconds: Long? = null,
    var psid: String? = null,
    private var restId: Long? = null,
    var sessionType: String? = null,
    val tutorial: TutorialProgressResponse? = null,
    val cancellation: CancellationSessionDto? = null,
)
