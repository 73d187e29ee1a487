package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnConfirmDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyOverviewDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyOverviewStage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeStatus
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState

// Private state-update helpers that build new SpecialtyUiState values for the specialty overview,
// learn, seek-match, cook, classroom start and last-class dialogs.
class SpecialtyActions : FeatureActions {

    private fun SpecialtyUiState.openOverviewDialogState(item: SpecialtyRecipeItem): SpecialtyUiState {
        // Status names map to differently named stages: Unlearned becomes Unowned, and Learnable
        // becomes Unlearned.
        val stage = when (item.status) {
            SpecialtyRecipeStatus.Unlearned -> SpecialtyOverviewStage.Unowned
            SpecialtyRecipeStatus.Learnable -> SpecialtyOverviewStage.Unlearned
            SpecialtyRecipeStatus.Learned -> SpecialtyOverviewStage.Learned
        }
        return copy(
            overviewDialog = SpecialtyOverviewDialogUi(
                recipeId = item.id,
                recipeName = item.name,
                level = item.level,
                learnCouponName = item.learnCouponName,
                couponIconUrl = item.iconUrl,
                stage = stage,
                briefIntro = item.overviewBriefIntro,
                isTopRecordHolder = item.isTopRecordHolder,
            ),
        )
    }

    private fun SpecialtyUiState.dismissOverviewDialogState(): SpecialtyUiState {
        return copy(overviewDialog = null)
    }

    /**
     * This and the next two helpers have the same effect as dismissOverviewDialogState.
     */
    private fun SpecialtyUiState.onOverviewPrimaryActionClearDialog(): SpecialtyUiState {
        return copy(overviewDialog = null)
    }

    private fun SpecialtyUiState.onOverviewPrimaryActionCloseDialog(): SpecialtyUiState {
        return copy(overviewDialog = null)
    }

    private fun SpecialtyUiState.onOverviewPrimaryActionHideDialog(): SpecialtyUiState {
        return copy(overviewDialog = null)
    }

    private fun SpecialtyUiState.openLearnConfirmDialogState(): SpecialtyUiState {
        return copy(overviewDialog = null, learnConfirmDialog = null)
    }

    private fun SpecialtyUiState.dismissLearnConfirmDialogState(): SpecialtyUiState {
        return copy(learnConfirmDialog = null)
    }

    /**
     * The passed dialog replaces the current learnConfirmDialog instead of being merged into it.
     */
    private fun SpecialtyUiState.confirmLearnFromDialogState(dialog: SpecialtyLearnConfirmDialogUi): SpecialtyUiState {
        val merged = dialog.copy(
            isCheckingStamina = true,
        )
        return copy(
            learnConfirmDialog = merged,
        )
    }

    private fun SpecialtyUiState.goTempleIdentifyCouponState(): SpecialtyUiState {
        return copy(
            learnConfirmDialog = null,
        )
    }

    private fun SpecialtyUiState.dismissSeekMatchDialogState(): SpecialtyUiState {
        return copy(seekMatchDialog = null)
    }

    private fun SpecialtyUiState.seekBroadcastState(): SpecialtyUiState {
        // Without an open seek-match dialog the state is returned unchanged, so broadcasting never
        // creates a dialog.
        val dialog = seekMatchDialog ?: return this
        return copy(
            seekMatchDialog = dialog.copy(
                isBroadcasting = true,
            ),
        )
    }

    /**
     * Page is at least 1, so 0 or -3 becomes 1. With showLoading set, the loaded flag, total and
     * visible items are reset. Otherwise they are kept, and courses are always cleared.
     */
    private fun SpecialtyUiState.loadClassroomStudyRequestListState(showLoading: Boolean, page: Int): SpecialtyUiState {
        return recalc(
            copy(
                classroomCourseLoading = showLoading,
                classroomCourseListLoaded = if (showLoading) false else classroomCourseListLoaded,
                classroomCourses = null,
                classRoomPage = page.coerceAtLeast(1),
                filteredTotal = if (showLoading) 0 else filteredTotal,
                visibleItems = if (showLoading) emptyList() else visibleItems,
            )
        )
    }

    /**
     * The replace-confirm dialog is cleared only when discardCurrent is true; otherwise it is kept
     * as it is.
     */
    private fun SpecialtyUiState.executeCookFromDetailState(recipeId: String, discardCurrent: Boolean): SpecialtyUiState {
        return copy(
            pendingCookRecipeId = recipeId,
            cookReplaceConfirmDialog = if (discardCurrent) null else cookReplaceConfirmDialog,
        )
    }

    private fun SpecialtyUiState.dismissCookResultDialogState(): SpecialtyUiState {
        return copy(cookResultDialog = null)
    }

    private fun SpecialtyUiState.dismissCookMethodDialogState(): SpecialtyUiState {
        return copy(cookMethodDialog = null)
    }

    private fun SpecialtyUiState.dismissCookReplaceConfirmDialogState(): SpecialtyUiState {
        return copy(cookReplaceConfirmDialog = null)
    }

    private fun SpecialtyUiState.dismissStartClassDialogState(): SpecialtyUiState {
        // Dismissal is ignored while a start-class submission is in flight, so the dialog stays
        // open until submitting is cleared.
        if (classroomStartDialog?.isSubmitting == true) return this
        return copy(classroomStartDialog = null)
    }

    private fun SpecialtyUiState.goGetStartClassCouponState(): SpecialtyUiState {
        return copy(classroomStartDialog = null)
    }

    /**
     * The safe call leaves the state unchanged when no start-class dialog is open, and it ends any
     * pending submission.
     */
    private fun SpecialtyUiState.confirmStartClassStaminaState(staminaOwned: Int): SpecialtyUiState {
        return copy(
            classroomStartDialog = classroomStartDialog?.copy(
                staminaOwned = staminaOwned,
                isSubmitting = false,
            ),
        )
    }

    /**
     * Owned count and stamina are replaced together, and submitting is cleared as in the
     * stamina-only update.
     */
    private fun SpecialtyUiState.confirmStartClassCountsState(ownedCount: Int, staminaOwned: Int): SpecialtyUiState {
        return copy(
            classroomStartDialog = classroomStartDialog?.copy(
                ownedCount = ownedCount,
                staminaOwned = staminaOwned,
                isSubmitting = false,
            ),
        )
    }

    /**
     * Setting isSubmitting blocks dismissStartClassDialogState until a later count or stamina
     * update resets it.
     */
    private fun SpecialtyUiState.confirmStartClassDoneState(): SpecialtyUiState {
        return copy(
            classroomStartDialog = classroomStartDialog?.copy(
                isSubmitting = true,
            ),
        )
    }

    private fun SpecialtyUiState.viewLastClassDetailState(): SpecialtyUiState {
        // Opening the level-up dialog also clears lastClassDetail, as dismissal does.
        return copy(showLevelUpDialog = true, lastClassDetail = null)
    }

    private fun SpecialtyUiState.dismissLastClassDetailState(): SpecialtyUiState {
        return copy(showLevelUpDialog = false, lastClassDetail = null)
    }

    private fun SpecialtyUiState.upgradeClassroomState(): SpecialtyUiState {
        return copy(showUpgradeConfirmDialog = true)
    }
}
