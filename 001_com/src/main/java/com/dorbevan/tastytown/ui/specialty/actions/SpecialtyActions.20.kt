package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomStudentsPagingState
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookDishDetail
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookOccupiedDishUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookResultDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnSubTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState

class SpecialtyActions(
    private val vm: HomeViewModel,
) : FeatureActions {

    private data class IngredientShortage(val name: String, val lackCount: Int)

    companion object {
        private fun confirmStopTeachingState(old: SpecialtyUiState): SpecialtyUiState =
            old.copy(
                isSpecialtyClassroomStopping = true,
            )

        private fun markClassroomUpgradeSelected(s: GlobalDialogsState): GlobalDialogsState {
            val goodsDialog = s.goodsSelectDialog
            // Only a goods dialog opened for a classroom upgrade is marked selected. With any
            // other dialog, or none, the state is returned unchanged.
            if (goodsDialog != null && goodsDialog.itemAction == GoodsSelectItemAction.ClassroomUpgrade) {
                return s.copy(
                    goodsSelectDialog = goodsDialog.copy(
                        isSelected = true,
                    ),
                )
            }
            return s
        }

        private fun openStopConfirmState(it: SpecialtyUiState): SpecialtyUiState =
            it.copy(isSpecialtyClassroomStopConfirmVisible = true)

        private fun dismissStopConfirmState(it: SpecialtyUiState): SpecialtyUiState =
            it.copy(isSpecialtyClassroomStopConfirmVisible = false)

        /**
         * Closing also clears the list loading flag and resets paging to its default, so no stale
         * page state remains for the next course.
         */
        private fun dismissStudentsSheetState(it: SpecialtyUiState): SpecialtyUiState =
            it.copy(
                isClassroomStudentsSheetVisible = false,
                isClassroomStudentsListLoading = false,
                classroomStudentsSheetCourse = null,
                classroomStudentsPaging = ClassroomStudentsPagingState(),
            )

        private fun openStudentsSheetState(
            c: SpecialtyClassroomActiveCourse,
            it: SpecialtyUiState,
        ): SpecialtyUiState =
            it.copy(
                isClassroomStudentsSheetVisible = true,
                classroomStudentsSheetCourse = c,
            )

        private fun loadClassroomStudentsState(append: Boolean, it: SpecialtyUiState): SpecialtyUiState {
            // Appending keeps the loaded items and counts and only marks the next page as loading.
            // A fresh load clears items, counts and paging back to empty and zero.
            if (append) {
                return it.copy(
                    classroomStudentsPaging = it.classroomStudentsPaging.copy(
                        isLoading = true,
                        loadError = null,
                    ),
                )
            }
            return it.copy(
                isClassroomStudentsListLoading = true,
                isClassroomStudentsListLoaded = false,
                classroomStudentsListError = null,
                classroomStudentsSheetItems = emptyList(),
                classroomStudentsTotalCount = 0,
                classroomStudentsPaging = ClassroomStudentsPagingState(),
                classroomStudentsLearningCount = 0,
                classroomStudentsGraduatedCount = 0,
            )
        }

        private fun dismissPromoDialogState(old: SpecialtyUiState): SpecialtyUiState =
            if (old.classroomPromoDialog?.isSubmitting == true) old
            else old.copy(classroomPromoDialog = null)

        private fun confirmPromoDialogState(old: SpecialtyUiState): SpecialtyUiState =
            old.copy(
                classroomPromoDialog = old.classroomPromoDialog?.copy(isSubmitting = true),
            )

        private fun goLearnFromCookEmptyState(it: SpecialtyUiState): SpecialtyUiState =
            it.copy(specialtyLearnSubTab = SpecialtyLearnSubTab.Learnable)
    }

    private fun SpecialtyUiState.applyOverview(data: SpecialtyRepository.OverviewData): SpecialtyUiState =
        copy(
            isOverviewLoading = false,
            isOverviewLoaded = true,
            overviewError = null,
            cookTopPanel = cookTopPanel.copy(
                bestCookedDaoCount = data.cook.bestCookedDaoCount,
                recordIconUrl = data.cook.recordIconUrl,
            ),
        ).applyLearnProgress(data.learn.learnedCount, data.learn.totalCount)

    // Incoming details replace current ones with the same recipe id and are appended last.
    private fun mergeCookDishDetails(
        current: List<SpecialtyCookDishDetail>,
        incoming: List<SpecialtyCookDishDetail>,
    ): List<SpecialtyCookDishDetail> {
        if (incoming.isEmpty()) return current
        val incomingIds = incoming.map { it.recipeId }.toSet()
        // Survivors of current keep their order and incoming follows in its own order, e.g.
        // current [a, b, c] with incoming [b, d] gives [a, c, b, d]. Duplicate ids within incoming
        // are all kept.
        return current.filterNot { incomingIds.contains(it.recipeId) } + incoming
    }

    // Looks the recipe up among cook items first, then among all items; falls back to the id.
    private fun resolveTownHistoryDishTitle(recipeId: String): String {
        val specialty = vm.homeUiState.value.specialty
        val item = specialty.cookItems.firstOrNull { it.id == recipeId }
            ?: specialty.allItems.firstOrNull { it.id == recipeId }
        if (item != null) {
            // The title is the name with the level in parentheses, followed by a fixed suffix
            // after the level.
            return item.name + "(" + item.level + "\u7ea7)"
        }
        return recipeId
    }

    private fun resolveCurrentUserName(): String {
        val userName = vm.homeUiState.value.globalUiState.userName
        // A blank name, including whitespace only, is replaced by a fixed default label.
        return if (userName.isBlank()) "\u5c0f\u9547\u638c\u52fa\u4eba" else userName
    }

    private fun SpecialtyCookResultDialogUi.toOccupiedDishUi(): SpecialtyCookOccupiedDishUi =
        SpecialtyCookOccupiedDishUi(
            recipeId = recipeId,
            dishName = dishName,
            level = level,
            portionCount = result.portionCount,
            qualityText = result.qualityText,
            priceGold = result.priceGold,
            effectText = if (line2.isBlank()) {
                "\u6240\u6709\u6210\u529f\u6d88\u8d39\u7684\u6311\u5254\u5ba2\u4eba\uff0c\u5c06\u989d\u5916\u518d\u6d88\u8d391\u4efd\u672c\u7279\u8272\u83dc\uff01"
            } else {
                line2
            },
        )
}
