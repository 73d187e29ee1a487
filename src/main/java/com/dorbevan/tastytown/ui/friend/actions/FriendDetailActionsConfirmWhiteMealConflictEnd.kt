/*
 * Resolves a white-meal conflict by ending the meal at the restaurant named in the conflict and
 * then starting one at the current restaurant. invoke just runs invokeSuspend, which first marks
 * the dialog as submitting and then calls the repository's end and start in that order. After each
 * call it compares the session revision for the access string with the one read at the start, and
 * it drops the result if they differ. Home stamina follows each successful response. A failed
 * start restores the ended meal, and every failure shows a snack through AppEventBus.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendDetailWhiteMealActionData
import com.dorbevan.tastytown.ui.friend.state.FriendDetailUiState
import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealConflictUi
import com.dorbevan.tastytown.ui.home.HomeUiState
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the access string whose revision gates every state write, the conflict being resolved, and
 * the restaurant id and name where the new meal should start.
 */
internal class FriendDetailActionsConfirmWhiteMealConflictEnd(
  private val sessionAccess: String,
  private val actions: FriendDetailActions,
  private val conflict: FriendWhiteMealConflictUi,
  private val targetRestId: Long,
  private val currentRestaurantName: String
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    invokeSuspend()
  }

  public suspend fun invokeSuspend() {
    // With no revision for this access, the action stops before marking the dialog, so nothing is
    // left stuck in a submitting state.
    val sessionRevision: Long = TokenManager.revisionForAccess(sessionAccess) ?: return
    actions.vm.updateFriendDetail { markConflictSubmitting(it) }
    val endResult: ApiResult<FriendDetailWhiteMealActionData> = actions.friendDetailRepository.endWhiteMeal(conflict.targetRestId, conflict.restaurantName)
    // Drop the result if the session changed while the request was running.
    if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
    when (endResult) {
      is ApiResult.Ok -> {
        val ended: FriendDetailWhiteMealActionData = endResult.data
        // Stamina from the end response is written right away, so it stays at the post-end values
        // even if the start then fails.
        actions.vm.updateHome { applyEndedEnergy(ended, it) }
        val startResult: ApiResult<FriendDetailWhiteMealActionData> = actions.friendDetailRepository.startWhiteMeal(targetRestId, currentRestaurantName)
        // The start call is a second suspension point, so the session check is repeated against
        // the same baseline revision.
        if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
        when (startResult) {
          is ApiResult.Ok -> {
            val data: FriendDetailWhiteMealActionData = startResult.data
            // A non-null conflict means the start hit another conflict: the new dialog replaces
            // the old one and no seat changes.
            if (data.conflict != null) {
              actions.vm.updateHome { applyStartConflict(data, it) }
              return
            } else {
              actions.vm.updateHome { applyStartSuccess(data, it) }
              val toast: String = data.toast
              // A blank server toast falls back to the fixed message.
              AppEventBus.showSnack(if (toast.isBlank()) "已结束原白食，并在当前餐厅坐下吃饭" else toast)
            }
          }
          is ApiResult.Err -> {
            // Stamina keeps the ended values; only the detail screen's meal and dialog are rolled
            // back.
            actions.vm.updateFriendDetail { restoreEndedWhiteMeal(ended, it) }
            AppEventBus.showSnack(startResult.toast ?: startResult.message)
          }
        }
      }
      is ApiResult.Err -> {
        // Only the submitting flag is reset, so the dialog stays open for a retry.
        actions.vm.updateFriendDetail { clearConflictSubmitting(it) }
        AppEventBus.showSnack(endResult.toast ?: endResult.message)
        return
      }
    }
  }

  /**
   * Copies the constructor's conflict rather than the current dialog, so any newer dialog content
   * is overwritten.
   */
  private fun markConflictSubmitting(current: FriendDetailUiState): FriendDetailUiState = current.copy(whiteMealConflictDialog = conflict.copy(submitting = true))

  /**
   * Clamping keeps Long values in Int range: energy -5 becomes 0, and 3000000000 becomes
   * 2147483647.
   */
  private fun applyEndedEnergy(ended: FriendDetailWhiteMealActionData, home: HomeUiState): HomeUiState {
    return home.copy(
      globalUiState = home.globalUiState.copy(
        stamina = ended.energy.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
        staminaMax = ended.energyLimit.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
      )
    )
  }

  private fun applyStartConflict(data: FriendDetailWhiteMealActionData, home: HomeUiState): HomeUiState {
    // The dialog takes the server's conflict as sent, including its submitting flag.
    val friendDetail: FriendDetailUiState = home.friendDetail.copy(whiteMeal = data.whiteMeal, whiteMealConflictDialog = data.conflict)
    return home.copy(
      globalUiState = home.globalUiState.copy(
        stamina = data.energy.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
        staminaMax = data.energyLimit.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
      ),
      friendDetail = friendDetail
    )
  }

  private fun applyStartSuccess(data: FriendDetailWhiteMealActionData, home: HomeUiState): HomeUiState {
    // Only the returned seat is replaced through replaceSeats, and the conflict dialog is closed.
    val friendDetail: FriendDetailUiState = home.friendDetail.copy(
      floorState = home.friendDetail.floorState.copy(floors = actions.replaceSeats(home.friendDetail.floorState.floors, listOf(data.seat))),
      whiteMeal = data.whiteMeal,
      whiteMealConflictDialog = null
    )
    return home.copy(
      globalUiState = home.globalUiState.copy(
        stamina = data.energy.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
        staminaMax = data.energyLimit.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
      ),
      friendDetail = friendDetail
    )
  }

  // Only touches the detail screen if it still shows the restaurant the start was aimed at.
  private fun restoreEndedWhiteMeal(ended: FriendDetailWhiteMealActionData, current: FriendDetailUiState): FriendDetailUiState {
    return if (current.targetRestId == targetRestId) current.copy(whiteMeal = ended.whiteMeal, whiteMealConflictDialog = null) else current
  }

  /**
   * Puts back the original conflict with submitting off, replacing whatever dialog is shown then.
   */
  private fun clearConflictSubmitting(current: FriendDetailUiState): FriendDetailUiState = current.copy(whiteMealConflictDialog = conflict.copy(submitting = false))
}
