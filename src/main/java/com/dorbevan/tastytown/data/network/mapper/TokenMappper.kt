/*
 * Converts the token response into the app's Tokens model, defaulting missing access token and
 * psid to empty strings and deriving a guest flag from the session type.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.Tokens
import com.dorbevan.tastytown.data.network.model.TokensResponse

fun TokensResponse.toTokens(): Tokens {
    val accessToken = this.accessToken ?: ""
    val psid = this.psid ?: ""
    // Trimmed and lower-cased first, so " Guest " counts as guest; a null or unlisted type yields
    // false.
    val isGuestSession = sessionType?.trim()?.lowercase()?.let {
        it in setOf(
            "guest",
            "visitor",
            "trial",
            "anonymous",
            "anon"
        )
    } ?: false
    val cancellation = cancellation?.requireValidExplanation()
    return Tokens(
        accessToken = accessToken,
        refreshToken = refreshToken,
        psid = psid,
        tutorial = tutorial?.toTutorialProgress(),
        guestSession = isGuestSession,
        cancellation = cancellation
    )
}
