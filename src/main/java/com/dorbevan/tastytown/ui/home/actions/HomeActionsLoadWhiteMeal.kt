/*
 * Loads the white meal into home state; errors are silently ignored, leaving the current state
 * untouched.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult

suspend fun HomeActions.loadWhiteMeal() {
    when (val result = homeRepo.getWhiteMeal()) {
        is ApiResult.Ok -> vm.updateHomeMain { it.copy(whiteMeal = result.data) }
        is ApiResult.Err -> { }
    }
}
