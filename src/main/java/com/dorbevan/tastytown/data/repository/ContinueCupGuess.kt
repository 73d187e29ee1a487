/*
 * Sends a continue request for a cup-guess game to BarApi and returns the enveloped page.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.BarApi
import com.dorbevan.tastytown.data.network.model.BarCupGuessContinueRequest
import com.dorbevan.tastytown.data.network.model.BarCupGuessPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

/**
 * Both arguments go into the request unchanged, with no validation here.
 */
internal suspend fun continueCupGuess(gameNo: String, passedRoundNo: Int): Envelope<BarCupGuessPageResponse> {
    return BarApi.continueCupGuess(
        BarCupGuessContinueRequest(
            gameNo = gameNo,
            passedRoundNo = passedRoundNo,
        ),
    )
}
