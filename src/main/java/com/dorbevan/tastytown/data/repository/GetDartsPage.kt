/*
 * Fetches the darts page from BarApi without arguments and returns the enveloped response as
 * received.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.BarApi
import com.dorbevan.tastytown.data.network.model.BarDartsPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

internal suspend fun getDartsPage(): Envelope<BarDartsPageResponse> {
    return BarApi.getDartsPage()
}
