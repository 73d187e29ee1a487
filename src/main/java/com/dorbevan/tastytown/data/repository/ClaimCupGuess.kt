/*
 * Wraps a game number in a claim request and sends it to BarApi, returning the enveloped cup-guess
 * page it answers with.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.BarApi
import com.dorbevan.tastytown.data.network.model.BarCupGuessClaimRequest
import com.dorbevan.tastytown.data.network.model.BarCupGuessPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

internal suspend fun claimCupGuess(gameNo: String): Envelope<BarCupGuessPageResponse> {
    return BarApi.claimCupGuess(BarCupGuessClaimRequest(gameNo = gameNo))
}
