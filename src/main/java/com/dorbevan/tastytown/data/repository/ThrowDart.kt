/*
 * Sends a dart throw for one round to BarApi and returns the enveloped darts page.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.BarApi
import com.dorbevan.tastytown.data.network.model.BarDartsPageResponse
import com.dorbevan.tastytown.data.network.model.BarDartsThrowRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.bar.state.BarDartsUiState

/**
 * Only the game number is read from previous; any round other than 1, even 0 or a negative number,
 * reuses previous.gameNo.
 */
internal suspend fun throwDart(roundNo: Int, previous: BarDartsUiState, playerAimArea: String): Envelope<BarDartsPageResponse> {
    return BarApi.throwDart(
        BarDartsThrowRequest(
            // The first round starts a new game, so no game number is sent.
            gameNo = if (roundNo == 1) null else previous.gameNo,
            roundNo = roundNo,
            playerAimArea = playerAimArea,
        ),
    )
}
