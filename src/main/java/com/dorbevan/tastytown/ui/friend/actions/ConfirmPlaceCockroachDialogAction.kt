/*
 * Places a cockroach on the seat picked in a friend's dialog, then merges the reply into the
 * friend detail state and shows a snack message. The session revision is read before and after the
 * suspending call, so a reply arriving under a changed session leaves state untouched.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.state.FriendPlaceCockroachDialogUi

internal class ConfirmPlaceCockroachDialogAction(
    private val sessionAccess: String?,
    private val actions: FriendDetailActions,
    private val dialog: FriendPlaceCockroachDialogUi,
) {
    suspend fun run() {
        // No revision for this access means no request is sent.
        val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
        val repository = actions.friendDetailRepository
        val result =
            repository.placeCockroach(
                dialog.targetRestId,
                dialog.floorNo,
                dialog.seatNo,
            )
        // Drop the result if the session changed while the request was in flight.
        if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
        when (result) {
            is ApiResult.Ok -> {
                val data = result.data
                // Only the returned seat is swapped into the floors; the daily limit is replaced
                // and the dialog closed.
                actions.vm.updateFriendDetail {
                    it.copy(
                        floorState = it.floorState.copy(floors = actions.replaceSeats(it.floorState.floors, listOf(data.seat))),
                        cockroachDailyLimit = data.dailyLimit,
                        placeCockroachDialog = null,
                    )
                }
                // A blank server toast falls back to text built from the dialog's floor and seat
                // numbers.
                AppEventBus.showSnack(
                    data.toast.ifBlank { "已把小强安顿在${dialog.floorNo}楼${dialog.seatNo}号座" },
                )
            }

            is ApiResult.Err -> {
                // The dialog closes on failure too; the server toast wins over the raw message.
                actions.vm.updateFriendDetail { it.copy(placeCockroachDialog = null) }
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }
}
