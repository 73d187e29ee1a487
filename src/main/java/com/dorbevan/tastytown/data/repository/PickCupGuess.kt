/*
 * Submits the player's cup choice for one round of a cup-guess game and returns the enveloped page
 * BarApi sends back.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.BarApi
import com.dorbevan.tastytown.data.network.model.BarCupGuessPageResponse
import com.dorbevan.tastytown.data.network.model.BarCupGuessPickRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope

/**
 * Game, round and cup numbers are passed through unchanged.
 */
internal suspend fun pickCupGuess(gameNo: String, roundNo: Int, selectedCupNo: Int): Envelope<BarCupGuessPageResponse> {
    return BarApi.pickCupGuess(
        BarCupGuessPickRequest(
            gameNo = gameNo,
            roundNo = roundNo,
            selectedCupNo = selectedCupNo,
        ),
    )
}
