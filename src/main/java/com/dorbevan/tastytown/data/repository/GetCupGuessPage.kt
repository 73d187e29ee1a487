/*
 * Fetches the current cup-guess page straight from BarApi with no request body and returns its
 * envelope unchanged.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.BarApi
import com.dorbevan.tastytown.data.network.model.BarCupGuessPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

internal suspend fun getCupGuessPage(): Envelope<BarCupGuessPageResponse> {
    return BarApi.getCupGuessPage()
}
