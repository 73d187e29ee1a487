/*
 * Lets callers fetch seat occupancy rules by invoking the object, which passes straight through to
 * the repository.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.repository.SeatOccupancyRulesRepository

internal class SeatOccupancyRulesFunction(private val repository: SeatOccupancyRulesRepository) {
    suspend operator fun invoke() = repository.getRules()
}
