/*
 * Asks BarApi to start a cup-guess game without arguments and returns the enveloped page it
 * answers with.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.BarApi
import com.dorbevan.tastytown.data.network.model.BarCupGuessPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

internal suspend fun startCupGuess(): Envelope<BarCupGuessPageResponse> {
    return BarApi.startCupGuess()
}
