/*
 * Starts a classroom course for the recipe in the confirm dialog, then applies the server's reply
 * to the specialty state. It reads the session revision for the access token, calls the
 * repository, and ignores the reply if the revision changed in the meantime. On success it updates
 * stamina and the classroom overview, closes the dialog, returns to page 1 and reloads the
 * filtered list quietly. On failure it only clears the dialog's submitting flag and shows the
 * error toast.
 */
package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStartDialogUi

internal suspend fun SpecialtyActions.onConfirmStartClass(sessionAccess: String, dialog: SpecialtyClassroomStartDialogUi) {
    // If no revision is known for this access token, nothing is sent.
    val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
    val result = specialtyRepo.classroomStart(dialog.recipeId)
    // Drop the result if the session changed while the request was running
    if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
    when (result) {
                    is ApiResult.Ok -> {
                        // Any running overview load is cancelled before this reply's overview is
                        // applied below.
                        classroomOverviewLoadJob?.cancel()
                        val startedRecipeId = dialog.recipeId
                        vm.updateGlobal { it.copy(stamina = result.data.stamina) }
                        vm.updateSpecialty { old ->
                            recalc(old.applyClassroomOverview(result.data.overview).copy(
                                classroomStartDialog = null,
                                classroomCourseListError = null,
                                classroomCourseListLoading = false,
                                currentPage = 1,
                                allItems = old.allItems.map { item ->
                                    if (item.id == startedRecipeId) {
                                        // The started recipe's coupon count follows the server's owned count.
                                        item.copy(
                                            classroomCouponOwnedCount = result.data.fragmentOwnedCount,
                                        )
                                    } else {
                                        item
                                    }
                                },
                            ))
                        }
                        // The list is reloaded without a loading indicator, at page 1 to match the
                        // page reset above.
                        loadClassroomFilteredList(showLoading = false, page = 1)
                        // A fixed message is shown when the server's message is blank.
                        val msg = result.data.message.ifBlank { "课程已开设" }
                        AppEventBus.showSnack(msg)
                    }
                    is ApiResult.Err -> {
                        // The dialog stays open with submitting cleared, so it can be confirmed
                        // again; if it was already closed it stays null.
                        vm.updateSpecialty { it.copy(classroomStartDialog = it.classroomStartDialog?.copy(isSubmitting = false)) }
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
}
