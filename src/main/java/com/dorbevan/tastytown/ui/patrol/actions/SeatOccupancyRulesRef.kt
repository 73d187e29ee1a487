package com.dorbevan.tastytown.ui.patrol.actions

import com.dorbevan.tastytown.data.repository.SeatOccupancyRulesRepository

/**
 * 包装 [SeatOccupancyRulesRepository.getRules] 引用.
 */
internal fun seatOccupancyRulesRef(
    repo: SeatOccupancyRulesRepository
): suspend () -> Any? = repo::getRules
