package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomFilterType
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomLevelTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookMultiplier
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnSubTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTownHistoryUiState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

class SpecialtyActions : FeatureActions {

    private companion object {
        /**
         * Starts a classroom course fetch. With showLoading the old items and total are cleared so
         * a stale list isn't shown under the spinner, and loaded drops to false; a silent refresh
         * keeps them. The error is cleared either way, and page is held at 1 or more, so 0 or -3
         * becomes 1.
         */
        private fun loadClassroomCourseListReducer(
            actions: SpecialtyActions,
            showLoading: Boolean,
            page: Int,
            old: SpecialtyUiState
        ): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    classroomCourseListLoading = showLoading,
                    classroomCourseListLoaded = if (showLoading) false else old.classroomCourseListLoaded,
                    classroomCourseListError = null,
                    visibleItems = if (showLoading) emptyList() else old.visibleItems,
                    filteredTotal = if (showLoading) 0 else old.filteredTotal,
                    currentPage = page.coerceAtLeast(1),
                )
            )
        }

        /**
         * Only the chosen tab's list is put into loading, with loaded false and error null; the
         * other tabs keep their flags. On Seek a Learnable sub tab falls back to One, and Seek
         * items are emptied only when Seek is chosen. Paging restarts at 1.
         */
        fun selectMainTabReducer(
            tab: SpecialtyMainTab,
            actions: SpecialtyActions,
            old: SpecialtyUiState
        ): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    mainTab = tab,
                    learnSubTab = if (tab == SpecialtyMainTab.Seek && old.learnSubTab == SpecialtyLearnSubTab.Learnable) {
                        SpecialtyLearnSubTab.One
                    } else {
                        old.learnSubTab
                    },
                    learnListLoading = if (tab == SpecialtyMainTab.Learn) {
                        true
                    } else {
                        old.learnListLoading
                    },
                    learnListLoaded = if (tab == SpecialtyMainTab.Learn) false else old.learnListLoaded,
                    learnListError = if (tab == SpecialtyMainTab.Learn) {
                        null
                    } else {
                        old.learnListError
                    },
                    cookListLoading = if (tab == SpecialtyMainTab.Cook) true else old.cookListLoading,
                    cookListLoaded = if (tab == SpecialtyMainTab.Cook) false else old.cookListLoaded,
                    cookListError = if (tab == SpecialtyMainTab.Cook) {
                        null
                    } else {
                        old.cookListError
                    },
                    seekItems = if (tab == SpecialtyMainTab.Seek) {
                        emptyList()
                    } else {
                        old.seekItems
                    },
                    seekListLoading = if (tab == SpecialtyMainTab.Seek) true else old.seekListLoading,
                    seekListLoaded = if (tab == SpecialtyMainTab.Seek) false else old.seekListLoaded,
                    seekListError = if (tab == SpecialtyMainTab.Seek) {
                        null
                    } else {
                        old.seekListError
                    },
                    errorMessage = null,
                    seekPreviewResult = null,
                    currentPage = 1,
                )
            )
        }

        /**
         * Hides the message center, moves the specialty screen to Seek with the same
         * Learnable-to-One fallback as selectMainTabReducer, and shows the replies panel. Unlike
         * that reducer, it leaves the Seek list's items and loading flags as they are.
         */
        fun openSeekRepliesFromHomeReducer(actions: SpecialtyActions, old: HomeUiState): HomeUiState {
            return old.copy(
                dialogs = old.dialogs.copy(
                    messageCenterVisible = false,
                ),
                specialty = actions.recalc(
                    old.specialty.copy(
                        mainTab = SpecialtyMainTab.Seek,
                        learnSubTab = if (old.specialty.learnSubTab == SpecialtyLearnSubTab.Learnable) {
                            SpecialtyLearnSubTab.One
                        } else {
                            old.specialty.learnSubTab
                        },
                        errorMessage = null,
                        seekPreviewResult = null,
                        currentPage = 1,
                    )
                ),
                specialtySeekReplies = old.specialtySeekReplies.copy(
                    visible = true,
                ),
            )
        }

        fun openClassroomTabFromHomeReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    mainTab = SpecialtyMainTab.Classroom,
                    errorMessage = null,
                    seekPreviewResult = null,
                    currentPage = 1,
                )
            )
        }

        fun openLearnTabReducer(actions: SpecialtyActions, learnSubTab: SpecialtyLearnSubTab, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    mainTab = SpecialtyMainTab.Learn,
                    learnSubTab = learnSubTab,
                    errorMessage = null,
                    seekPreviewResult = null,
                    currentPage = 1,
                )
            )
        }

        fun openCookTabReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    mainTab = SpecialtyMainTab.Cook,
                    errorMessage = null,
                    cookDetailError = null,
                    cookSelectedCardError = null,
                    seekPreviewResult = null,
                    currentPage = 1,
                )
            )
        }

        fun dismissActiveCookDialogReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            return dialogs.copy(activeSpecialtyCookDialog = null)
        }

        fun requestDiscardActiveCookReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            // With no active cook dialog the same dialogs instance is returned unchanged; the
            // cancel and confirm reducers below do the same.
            val activeDlg = dialogs.activeSpecialtyCookDialog ?: return dialogs
            return dialogs.copy(
                activeSpecialtyCookDialog = activeDlg.copy(
                    exitConfirmVisible = true,
                )
            )
        }

        fun cancelDiscardActiveCookConfirmReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            val activeDlg = dialogs.activeSpecialtyCookDialog ?: return dialogs
            return dialogs.copy(
                activeSpecialtyCookDialog = activeDlg.copy(
                    exitConfirmVisible = false,
                )
            )
        }

        /**
         * Closes the dialog outright, whatever confirm flags are showing, just as
         * dismissActiveCookDialogReducer does.
         */
        fun openCookTabFromActiveCookDialogReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            return dialogs.copy(activeSpecialtyCookDialog = null)
        }

        fun confirmDiscardActiveCookReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            val current = dialogs.activeSpecialtyCookDialog ?: return dialogs
            return dialogs.copy(
                activeSpecialtyCookDialog = current.copy(
                    discardConfirmVisible = true,
                )
            )
        }

        /**
         * Each cook detail starts from the Try multiplier with no recipe and no errors, so nothing
         * from a previously opened recipe carries over.
         */
        fun openCookDetailReducer(it: SpecialtyUiState): SpecialtyUiState {
            return it.copy(
                cookMultiplier = SpecialtyCookMultiplier.Try,
                cookRecipe = null,
                cookDetailError = null,
                cookSelectedCardError = null,
            )
        }

        /**
         * Only the loading flag is dropped. Loaded pages stay, so loadTownHistoryPageReducer can
         * reuse them when the same recipe is opened again.
         */
        fun onTownHistoryLeaveReducer(old: SpecialtyUiState): SpecialtyUiState {
            return old.copy(
                townHistory = old.townHistory.copy(
                    loading = false,
                ),
            )
        }

        fun loadTownHistoryPageReducer(recipeId: String, showLoading: Boolean, old: SpecialtyUiState): SpecialtyUiState {
            val prev = old.townHistory
            return old.copy(
                // Keep the loaded history of the same recipe; otherwise start a fresh one.
                townHistory = if (prev.recipeId != recipeId || !prev.loaded) {
                    // A fresh history always starts loading, whatever showLoading says. It keeps
                    // only the previous page size, held at 1 or more.
                    SpecialtyTownHistoryUiState(
                        recipeId = recipeId,
                        pageSize = prev.pageSize.coerceAtLeast(1),
                        loading = true,
                    )
                } else {
                    // The same recipe is already loaded, so its pages are kept and the spinner
                    // shows only when showLoading asks for it.
                    prev.copy(
                        loading = showLoading,
                    )
                },
            )
        }

        fun selectCookMultiplierReducer(multiplier: SpecialtyCookMultiplier, old: SpecialtyUiState): SpecialtyUiState {
            return old.copy(
                cookMultiplier = multiplier,
            )
        }

        /**
         * A new filter changes the filtered set, so the old page number may not exist; paging
         * restarts at 1, as the level tab reducer below also does.
         */
        fun selectClassroomFilterReducer(actions: SpecialtyActions, type: SpecialtyClassroomFilterType, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    selectedClassroomFilter = type,
                    currentPage = 1,
                )
            )
        }

        fun selectClassroomLevelTabReducer(actions: SpecialtyActions, tab: SpecialtyClassroomLevelTab, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    classroomLevelTab = tab,
                    currentPage = 1,
                )
            )
        }

        fun firstPageReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    currentPage = 1,
                )
            )
        }

        fun prevPageReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            // Floored at 1, so from page 1 it stays on page 1.
            val target = (old.currentPage - 1).coerceAtLeast(1)
            return actions.recalc(
                old.copy(
                    currentPage = target,
                )
            )
        }

        fun nextPageReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            val totalPages = resolveTotalPages(old.filteredTotal, old.pageSize)
            // Capped at the page count from resolveTotalPages; with 3 pages, page 3 stays on 3.
            val target = (old.currentPage + 1).coerceAtMost(totalPages)
            return actions.recalc(
                old.copy(
                    currentPage = target,
                )
            )
        }

        fun lastPageReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            val totalPages = resolveTotalPages(old.filteredTotal, old.pageSize)
            return actions.recalc(
                old.copy(
                    currentPage = totalPages,
                )
            )
        }
    }
}
