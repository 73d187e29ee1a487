/*
 * Drives the specialty-dish screens: tab selection, the paged learn, seek, cook and classroom
 * lists, the learn, seek, cook, classroom and active-cook dialogs, and the town history pages. An
 * action reads the current specialty snapshot, applies a reducer that raises loading or submitting
 * flags, and launches a coroutine on vmScope kept in a Job field for that concern. Loaders compare
 * the state at return with their request and drop stale answers; lists merge into allItems and
 * pass through recalc, which picks the visible page. onEnter registers the page, loads data and
 * starts 60-second refresh loops; onLeave cancels most jobs and clears in-flight flags.
 */
package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.data.repository.SpecialtyTownHistoryRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnSubTab
import kotlinx.coroutines.ensureActive
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookLevelTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookPrimaryTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomFilterType
import kotlin.ranges.coerceAtLeast
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.state.ActiveSpecialtyCookDialogUiState
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookOccupiedDishUi
import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeStatus
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomLevelTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookMultiplier
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTownHistoryRecordUi
import kotlin.time.Clock
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyOverviewStage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogMode
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookReplaceConfirmDialogUi
import com.dorbevan.tastytown.core.auth.TokenManager
import kotlinx.coroutines.currentCoroutineContext
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomStudentsPagingState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomTeachState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTownHistoryUiState
import kotlin.ranges.coerceAtMost
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnConfirmDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyOverviewDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookDishDetail
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookResultDialogUi

/**
 * 特色菜 Actions 载体。
 */
class SpecialtyActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val specialtyRepo: SpecialtyRepository,
    private val townHistoryRepo: SpecialtyTownHistoryRepository,
) : FeatureActions {
    /**
     * Pure reducers that take a state and return an altered copy; those that change the tab or the
     * page pass the result through actions.recalc so visibleItems, filteredTotal and currentPage
     * stay consistent with the chosen tab.
     */
    private companion object {
        /**
         * With showLoading true it blanks the visible rows, the total and the loaded flag, so the
         * course list shows an empty loading page; with false it leaves the current rows on screen
         * during a silent refresh. The page is raised to at least 1 (0 becomes 1), and because
         * classroomCourseListLoading is set, recalc treats the list as server-paged.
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
         * For the tab being entered it raises that list's loading flag and clears its loaded flag
         * and error, leaving the other tabs' flags as they were, then resets the page to 1 and the
         * shared error. Because the entered list is now loading, recalc takes filteredTotal from
         * the server rather than counting local items.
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
                        // Seek sends Learnable and One as the same request tab, so a Learnable
                        // selection is normalised to One when entering Seek; other sub tabs pass
                        // through unchanged.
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
                        // Only the Seek rows are emptied here; learn and cook rows stay in state
                        // and recalc shows them until the new response replaces them.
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
                    currentPage = 1,
                )
            )
        }

        /**
         * Moves the specialty screen to Seek with the same Learnable-to-One fallback as
         * selectMainTabReducer, and shows the replies panel. Unlike
         * that reducer, it leaves the Seek list's items and loading flags as they are.
         */
        fun openSeekRepliesFromHomeReducer(actions: SpecialtyActions, old: HomeUiState): HomeUiState {
            return old.copy(
                specialty = actions.recalc(
                    old.specialty.copy(
                        mainTab = SpecialtyMainTab.Seek,
                        learnSubTab = if (old.specialty.learnSubTab == SpecialtyLearnSubTab.Learnable) {
                            SpecialtyLearnSubTab.One
                        } else {
                            old.specialty.learnSubTab
                        },
                        errorMessage = null,
                        currentPage = 1,
                    )
                ),
                specialtySeekReplies = old.specialtySeekReplies.copy(
                    openOnSeekEnter = true,
                ),
            )
        }

        /**
         * Switches to Classroom without touching the course-list flags, so recalc's pick of
         * classroom rows depends on whether a course list is already loaded or loading; the page
         * returns to 1 and the error is cleared.
         */
        fun openClassroomTabFromHomeReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    mainTab = SpecialtyMainTab.Classroom,
                    errorMessage = null,
                    currentPage = 1,
                )
            )
        }

        /**
         * Enters Learn on the given sub tab at page 1 with the error cleared; unlike
         * selectMainTabReducer it raises no loading flag, so recalc uses whatever learn list flags
         * are already set.
         */
        fun openLearnTabReducer(actions: SpecialtyActions, learnSubTab: SpecialtyLearnSubTab, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    mainTab = SpecialtyMainTab.Learn,
                    learnSubTab = learnSubTab,
                    errorMessage = null,
                    currentPage = 1,
                )
            )
        }

        /**
         * Besides entering Cook on page 1, it clears the cook detail and selected-card errors so
         * an earlier failure does not show on the fresh tab.
         */
        fun openCookTabReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    mainTab = SpecialtyMainTab.Cook,
                    errorMessage = null,
                    cookDetailError = null,
                    cookSelectedCardError = null,
                    currentPage = 1,
                )
            )
        }

        /**
         * Removes the active-cook dialog entirely; its confirmingDiscard and submitting flags go
         * with it.
         */
        fun dismissActiveCookDialogReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            return dialogs.copy(activeSpecialtyCookDialog = null)
        }

        /**
         * Raises the discard confirmation on the open dialog; with no dialog open the state is
         * returned unchanged.
         */
        fun requestDiscardActiveCookReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            val activeDlg = dialogs.activeSpecialtyCookDialog ?: return dialogs
            return dialogs.copy(
                activeSpecialtyCookDialog = activeDlg.copy(
                    confirmingDiscard = true,
                )
            )
        }

        /**
         * Lowers the discard confirmation again, the inverse of requestDiscardActiveCookReducer,
         * and likewise leaves a closed dialog alone.
         */
        fun cancelDiscardActiveCookConfirmReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            val activeDlg = dialogs.activeSpecialtyCookDialog ?: return dialogs
            return dialogs.copy(
                activeSpecialtyCookDialog = activeDlg.copy(
                    confirmingDiscard = false,
                )
            )
        }

        /**
         * Closes the active-cook dialog before the cook tab is opened, the same result as
         * dismissActiveCookDialogReducer.
         */
        fun openCookTabFromActiveCookDialogReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            return dialogs.copy(activeSpecialtyCookDialog = null)
        }

        /**
         * Keeps confirmingDiscard raised and leaves submitting untouched; a missing dialog is
         * returned as is. The member reducer reduceConfirmDiscard instead lowers the confirmation
         * and sets submitting.
         */
        fun confirmDiscardActiveCookReducer(dialogs: GlobalDialogsState): GlobalDialogsState {
            val current = dialogs.activeSpecialtyCookDialog ?: return dialogs
            return dialogs.copy(
                activeSpecialtyCookDialog = current.copy(
                    confirmingDiscard = true,
                )
            )
        }

        /**
         * Starts every cook detail at the Try multiplier and clears both cook errors, so a
         * multiplier picked for an earlier recipe does not carry over.
         */
        fun openCookDetailReducer(it: SpecialtyUiState): SpecialtyUiState {
            return it.copy(
                cookSelectedMultiplier = SpecialtyCookMultiplier.Try,
                cookDetailError = null,
                cookSelectedCardError = null,
            )
        }

        /**
         * Lowers only the loading flag; recipe, rows and page stay, so returning to the same
         * recipe can show the old page while it reloads.
         */
        fun onTownHistoryLeaveReducer(old: SpecialtyUiState): SpecialtyUiState {
            return old.copy(
                townHistory = old.townHistory.copy(
                    loading = false,
                ),
            )
        }

        /**
         * Example: history for recipe "A" already loaded and "A" requested keeps the rows and sets
         * loading to showLoading; requesting "B", or "A" before anything loaded, starts a fresh
         * history for the requested recipe with loading true whatever showLoading says. The page
         * size is carried over, raised to at least 1.
         */
        fun loadTownHistoryPageReducer(recipeId: String, showLoading: Boolean, old: SpecialtyUiState): SpecialtyUiState {
            val prev = old.townHistory
            return old.copy(
                // Keep the loaded history of the same recipe; otherwise start a fresh one.
                townHistory = if (prev.recipeId != recipeId || !prev.loaded) {
                    SpecialtyTownHistoryUiState(
                        recipeId = recipeId,
                        pageSize = prev.pageSize.coerceAtLeast(1),
                        loading = true,
                    )
                } else {
                    prev.copy(
                        loading = showLoading,
                    )
                },
            )
        }

        /**
         * Only stores the multiplier; required counts and shortages are worked out from it later
         * in startCookFromDetail.
         */
        fun selectCookMultiplierReducer(multiplier: SpecialtyCookMultiplier, old: SpecialtyUiState): SpecialtyUiState {
            return old.copy(
                cookSelectedMultiplier = multiplier,
            )
        }

        /**
         * A new filter starts on page 1 instead of keeping a page number that belonged to the
         * previous filter; recalc then rebuilds visibleItems for it.
         */
        fun selectClassroomFilterReducer(actions: SpecialtyActions, type: SpecialtyClassroomFilterType, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    classroomFilterType = type,
                    currentPage = 1,
                )
            )
        }

        /**
         * Same as the filter reducer, for the recipe-level tab: page 1, then recalc.
         */
        fun selectClassroomLevelTabReducer(actions: SpecialtyActions, tab: SpecialtyClassroomLevelTab, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    classroomLevelTab = tab,
                    currentPage = 1,
                )
            )
        }

        /**
         * Returns to page 1; recalc then slices the rows or keeps them as they are, depending on
         * whether the tab's list is server-paged.
         */
        fun firstPageReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            return actions.recalc(
                old.copy(
                    currentPage = 1,
                )
            )
        }

        /**
         * Steps back one page, never below 1, so calling it on page 1 stays on page 1.
         */
        fun prevPageReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            val target = (old.currentPage - 1).coerceAtLeast(1)
            return actions.recalc(
                old.copy(
                    currentPage = target,
                )
            )
        }

        /**
         * Steps forward one page, capped at the last page: with filteredTotal 25 and pageSize 10
         * there are 3 pages, so page 2 becomes 3 and page 3 stays 3.
         */
        fun nextPageReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            val totalPages = actions.resolveTotalPages(old.filteredTotal, old.pageSize)
            val target = (old.currentPage + 1).coerceAtMost(totalPages)
            return actions.recalc(
                old.copy(
                    currentPage = target,
                )
            )
        }

        /**
         * Jumps to the last page from resolveTotalPages; an empty list (filteredTotal 0) gives
         * page 1.
         */
        fun lastPageReducer(actions: SpecialtyActions, old: SpecialtyUiState): SpecialtyUiState {
            val totalPages = actions.resolveTotalPages(old.filteredTotal, old.pageSize)
            return actions.recalc(
                old.copy(
                    currentPage = totalPages,
                )
            )
        }

        /**
         * Marks a stop request as in flight; onConfirmStopTeaching's result handlers lower
         * classroomStopping again.
         */
        private fun confirmStopTeachingState(old: SpecialtyUiState): SpecialtyUiState =
            old.copy(
                classroomStopping = true,
            )

        /**
         * Marks the goods selection dialog as submitting only when it was opened for a classroom
         * upgrade; any other goods dialog, or none, leaves the state unchanged.
         */
        private fun markClassroomUpgradeSelected(s: GlobalDialogsState): GlobalDialogsState {
            val goodsDialog = s.goodsSelectDialog
            if (goodsDialog != null && goodsDialog.itemAction == GoodsSelectItemAction.ClassroomUpgrade) {
                return s.copy(
                    goodsSelectDialog = goodsDialog.copy(
                        submitting = true,
                    ),
                )
            }
            return s
        }

        private fun openStopConfirmState(it: SpecialtyUiState): SpecialtyUiState =
            it.copy(classroomStopConfirmVisible = true)

        private fun dismissStopConfirmState(it: SpecialtyUiState): SpecialtyUiState =
            it.copy(classroomStopConfirmVisible = false)

        /**
         * Besides hiding the sheet it forgets the course and resets paging to its defaults, so the
         * next opening starts over from the first page.
         */
        private fun dismissStudentsSheetState(it: SpecialtyUiState): SpecialtyUiState =
            it.copy(
                classroomStudentsSheetVisible = false,
                classroomStudentsLoading = false,
                classroomStudentsCourse = null,
                classroomStudentsPaging = ClassroomStudentsPagingState(),
            )

        /**
         * Only shows the sheet for the course; the student rows are reset and fetched by
         * loadClassroomStudents, which openStudentsSheet calls next.
         */
        private fun openStudentsSheetState(
            c: SpecialtyClassroomActiveCourse,
            it: SpecialtyUiState,
        ): SpecialtyUiState =
            it.copy(
                classroomStudentsSheetVisible = true,
                classroomStudentsCourse = c,
            )

        /**
         * A follow-on page (append) keeps the rows and only raises paging.loadingMore with its
         * error cleared; a first page empties rows, totals, paging and both student counts before
         * the request.
         */
        private fun loadClassroomStudentsState(append: Boolean, it: SpecialtyUiState): SpecialtyUiState {
            if (append) {
                return it.copy(
                    classroomStudentsPaging = it.classroomStudentsPaging.copy(
                        loadingMore = true,
                        error = null,
                    ),
                )
            }
            return it.copy(
                classroomStudentsLoading = true,
                classroomStudentsLoaded = false,
                classroomStudentsError = null,
                classroomStudents = emptyList(),
                classroomStudentsTotalCount = 0,
                classroomStudentsPaging = ClassroomStudentsPagingState(),
                classroomNormalStudentCount = 0,
                classroomStealStudentCount = 0,
            )
        }

        /**
         * A dialog with a promote request in flight cannot be closed: the state is returned
         * unchanged until isSubmitting is lowered.
         */
        private fun dismissPromoDialogState(old: SpecialtyUiState): SpecialtyUiState =
            if (old.classroomPromoDialog?.isSubmitting == true) old
            else old.copy(classroomPromoDialog = null)

        /**
         * Marks the open promo dialog as submitting; when no dialog is open it stays null.
         */
        private fun confirmPromoDialogState(old: SpecialtyUiState): SpecialtyUiState =
            old.copy(
                classroomPromoDialog = old.classroomPromoDialog?.copy(isSubmitting = true),
            )

        /**
         * Only chooses the Learnable sub tab; goLearnFromCookEmpty sets it before switching tabs
         * so the learn list loads that sub tab.
         */
        private fun goLearnFromCookEmptyState(it: SpecialtyUiState): SpecialtyUiState =
            it.copy(learnSubTab = SpecialtyLearnSubTab.Learnable)
    }
    /**
     * Each Job field holds the latest coroutine for one concern. Launchers either cancel the old
     * job before storing a new one or refuse while it is active, so only the newest request of a
     * kind writes its result back.
     */
    private var overviewLoadJob: Job? = null
    private var townHistoryLoadJob: Job? = null
    private var townHistoryRefreshJob: Job? = null

    private var learnListLoadJob: Job? = null

    private var seekListLoadJob: Job? = null
    private var seekStatusRefreshJob: Job? = null
    private var cookListLoadJob: Job? = null
    private var cookDetailLoadJob: Job? = null
    private var cookMethodDetailLoadJob: Job? = null
    private var learnDialogLoadJob: Job? = null
    private var learnExecuteJob: Job? = null
    private var seekDialogLoadJob: Job? = null
    private var seekRequestJob: Job? = null

    /**
     * Start, stop, promote and upgrade cancel this job when they begin, and stop, promote and
     * upgrade cancel it again on success, so an overview fetched earlier cannot overwrite the
     * state their response writes.
     */
    internal var classroomOverviewLoadJob: Job? = null
    private var classroomCycleRefreshJob: Job? = null
    private var classroomCourseListLoadJob: Job? = null

    /**
     * upgradeClassroomWithTeacherCert refuses a second upgrade while this job is active;
     * onSessionCleared cancels it, onLeave does not.
     */
    internal var classroomUpgradeJob: Job? = null
    private var classroomStartDialogJob: Job? = null
    internal var classroomStartJob: Job? = null

    /**
     * onConfirmStopTeaching refuses a new stop while this job is active.
     */
    internal var classroomStopJob: Job? = null
    private var classroomStudentsJob: Job? = null
    private var classroomLastCourseJob: Job? = null
    private var classroomPromoDialogJob: Job? = null

    internal var classroomPromoteJob: Job? = null
    private var cookExecuteJob: Job? = null

    private var activeCookDialogJob: Job? = null
    private var activeCookDiscardJob: Job? = null

    /**
     * Registers this object as the current page before any load, because the refresh loops and
     * several result handlers only act while currentPageActions is this instance.
     */
    override fun onEnter() {
        vm.seekReplyActions.onEnter()
        vm.currentPageActions = this
        prepareSpecialtyIfNeeded()
        vm.seekReplyActions.openPendingOnSeekEnter()
        // 课室页停留期间定时刷新课室状态
        classroomCycleRefreshJob?.cancel()
        classroomCycleRefreshJob =
            vmScope.launch {
                // collectLatest restarts the inner loop on every distinct specialty snapshot, so
                // the 60-second wait is reset by any change to the specialty state and only
                // completes after a full minute without changes.
                vm.homeUiState
                    .map { it.specialty }
                    .distinctUntilChanged()
                    .collectLatest { snapshot ->
                        val page = vm.currentPageActions as? SpecialtyActions ?: return@collectLatest
                        if (snapshot.mainTab != SpecialtyMainTab.Classroom) {
                            return@collectLatest
                        }
                        // cycle 倒计时每 60s 重刷
                        while (isActive && page.vm.currentPageActions == page && snapshot.mainTab == SpecialtyMainTab.Classroom) {
                            delay(60_000L)
                            if (page.vm.currentPageActions != page || snapshot.mainTab != SpecialtyMainTab.Classroom) break
                            // Silent refresh: no loading indicator and no toast on failure; the
                            // course list is included because the tab is Classroom when the call
                            // is made.
                            page.loadClassroomOverview(showLoading = false, showError = false)
                        }
                    }
            }
        // 停留在 Seek 标签页时每 60s 静默刷新列表
        seekStatusRefreshJob?.cancel()
        // The guards skip a tick when another page is current, the tab is not Seek, or a seek load
        // is running; the last matters because loadSpecialtySeekList cancels the running job,
        // which would drop a user-started load.
        seekStatusRefreshJob =
            vmScope.launch {
                while (isActive) {
                    delay(60_000L)
                    if (vm.currentPageActions != this@SpecialtyActions) continue
                    if (vm.homeUiState.value.specialty.mainTab != SpecialtyMainTab.Seek) continue
                    if (seekListLoadJob?.isActive == true) continue
                    // Keeps the rows on screen; showError keeps its default of true, so a failed
                    // refresh still toasts.
                    loadSpecialtySeekList(showLoading = false)
                }
            }
    }

    /**
     * classroomUpgradeJob is cancelled here because onLeave leaves it running, and the town
     * history is reset to its defaults so the next session does not show this one's rows. onLeave
     * then does the rest.
     */
    override fun onSessionCleared() {
        classroomUpgradeJob?.cancel()
        classroomUpgradeJob = null
        vm.updateSpecialty { it.copy(townHistory = SpecialtyTownHistoryUiState()) }
        onLeave()
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * Cancels the page's jobs and nulls their fields; the active-cook dialog and discard jobs and
     * the upgrade job are not cancelled here. onTownHistoryLeave runs first so the history load
     * and refresh loop stop as well.
     */
    override fun onLeave() {
        onTownHistoryLeave()
        classroomCycleRefreshJob?.cancel()
        classroomCycleRefreshJob = null
        seekStatusRefreshJob?.cancel()
        seekStatusRefreshJob = null
        vm.seekReplyActions.onLeave()
        vm.explanationActions.closeFor(this)
        overviewLoadJob?.cancel()
        overviewLoadJob = null
        learnListLoadJob?.cancel()
        learnListLoadJob = null
        seekListLoadJob?.cancel()
        seekListLoadJob = null
        cookListLoadJob?.cancel()
        cookListLoadJob = null
        cookDetailLoadJob?.cancel()
        cookDetailLoadJob = null
        cookMethodDetailLoadJob?.cancel()
        cookMethodDetailLoadJob = null
        learnDialogLoadJob?.cancel()
        learnDialogLoadJob = null
        learnExecuteJob?.cancel()
        learnExecuteJob = null
        seekDialogLoadJob?.cancel()
        seekDialogLoadJob = null
        seekRequestJob?.cancel()
        seekRequestJob = null
        classroomOverviewLoadJob?.cancel()
        classroomOverviewLoadJob = null
        classroomCourseListLoadJob?.cancel()
        classroomCourseListLoadJob = null
        // Only a goods selection opened for ClassroomUpgrade is closed here.
        vm.goodsActions.closeGoodsSelectFor(GoodsSelectItemAction.ClassroomUpgrade)
        classroomStartDialogJob?.cancel()
        classroomStartDialogJob = null
        classroomStartJob?.cancel()
        classroomStartJob = null
        classroomStopJob?.cancel()
        classroomStopJob = null
        classroomStudentsJob?.cancel()
        classroomStudentsJob = null
        classroomLastCourseJob?.cancel()
        classroomLastCourseJob = null
        classroomPromoDialogJob?.cancel()
        classroomPromoDialogJob = null
        classroomPromoteJob?.cancel()
        classroomPromoteJob = null
        cookExecuteJob?.cancel()
        cookExecuteJob = null
        // The jobs that would lower these flags were just cancelled, so they are lowered here;
        // otherwise loaders and submitting guards such as cookSubmittingRecipeId would still be
        // set on return.
        vm.updateSpecialty {
            it.copy(
                learnDialogOpen = false,
                learnDialogLoading = false,
                seekDialogOpen = false,
                seekDialogLoading = false,
                seekRequestLoading = false,
                learnExecuting = false,
                cookMethodDialogOpen = false,
                cookActionLoading = false,
                classroomEnterLoadingId = null,
                classroomLastCourseLoading = false,
                cookSubmittingRecipeId = null,
                cookDetailLoading = false,
            )
        }
        // Identity check: another page may already have registered itself as current, and it must
        // not be unregistered.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    /**
     * On first use it marks the state initialized and loads everything with loading indicators; on
     * later entries it reloads over the kept state, showing a loader only for an empty list, and
     * refetches dialogs left open. The Classroom tab needs no separate list load because
     * loadClassroomOverview brings its course list along when that tab is selected.
     */
    private fun prepareSpecialtyIfNeeded() {
        val cur = vm.homeUiState.value.specialty
        if (cur.initialized) {
            loadSpecialtyOverview()
            loadClassroomOverview(showLoading = false, showError = true)
            when (cur.mainTab) {
                // Example: returning to Seek with 8 rows kept gives showLoading false, so the rows
                // stay on screen while they refresh; with no rows a loader shows.
                SpecialtyMainTab.Seek -> loadSpecialtySeekList(showLoading = cur.seekItems.isEmpty())
                SpecialtyMainTab.Cook -> loadSpecialtyCookList(showLoading = cur.cookItems.isEmpty())
                SpecialtyMainTab.Classroom -> Unit
                else -> loadSpecialtyLearnList(showLoading = cur.learnItems.isEmpty())
            }
            // Runs after the loads so dialogs left open in the kept state are refetched with
            // current server data.
            refreshOpenSpecialtyDialogs(cur)
            return
        }
        // initialized is set before the loads, so a second call while they run takes the re-entry
        // branch instead of starting over with loaders.
        vm.updateSpecialty {
            it.copy(initialized = true)
        }
        loadSpecialtyOverview()
        // First entry shows the classroom loader; the re-entry branch passes false.
        loadClassroomOverview(showLoading = true, showError = true)
        when (vm.homeUiState.value.specialty.mainTab) {
            SpecialtyMainTab.Seek -> loadSpecialtySeekList(showLoading = true)
            SpecialtyMainTab.Cook -> loadSpecialtyCookList(showLoading = true)
            SpecialtyMainTab.Classroom -> Unit
            else -> loadSpecialtyLearnList(showLoading = true)
        }
    }

// Loads the specialty overview and the learn list, with their state updates and error toasts.

    private fun loadSpecialtyOverview() {
        overviewLoadJob?.cancel()
        vm.updateSpecialty { old -> old.copy(isOverviewLoading = true, errorMessage = null) }
        overviewLoadJob = vmScope.launch {
            // The result is applied without comparing tab or page, since the overview fields are
            // tied to neither; applyOverview lowers the loader and fills the cook panel and learn
            // progress before recalc.
            when (val result = specialtyRepo.getOverview()) {
                is ApiResult.Ok -> vm.updateSpecialty { old -> recalc(old.applyOverview(result.data)) }
                is ApiResult.Err -> {
                    // On failure both overview loaders drop and the message is kept in
                    // errorMessage as well as toasted.
                    vm.updateSpecialty {
                        it.copy(
                            isOverviewLoading = false,
                            isOverviewRefreshing = false,
                            errorMessage = result.message,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * page and subTab default to the values in state at call time. Callers pass page 1 on tab or
     * sub-tab changes and neighbouring pages for paging.
     */
    private fun loadSpecialtyLearnList(
        showLoading: Boolean,
        page: Int = vm.homeUiState.value.specialty.currentPage,
        subTab: SpecialtyLearnSubTab = vm.homeUiState.value.specialty.learnSubTab,
    ) {
        // The previous job is cancelled before the tab check, so a call made from another tab
        // still stops a learn request that is running.
        learnListLoadJob?.cancel()
        val snapshot = vm.homeUiState.value.specialty
        if (snapshot.mainTab != SpecialtyMainTab.Learn) return
        // The sub tab decides the category text sent to getLearnList; Learnable has its own
        // category here, unlike the seek list.
        val category = when (subTab) {
            SpecialtyLearnSubTab.Learnable -> "learnable"
            SpecialtyLearnSubTab.One -> "dao1"
            SpecialtyLearnSubTab.Two -> "dao2"
            SpecialtyLearnSubTab.Three -> "dao3"
            SpecialtyLearnSubTab.Four -> "dao4"
            SpecialtyLearnSubTab.Five -> "dao5"
            SpecialtyLearnSubTab.Six -> "dao6"
        }
        // Page and page size are raised to at least 1, e.g. page 0 requests page 1 and a pageSize
        // of 0 requests 1 per page.
        val requestPage = page.coerceAtLeast(1)
        val requestPageSize = snapshot.pageSize.coerceAtLeast(1)
        // The sub tab and page are stored before the request, so the check after the response
        // compares against what was asked for; a later sub-tab change makes the answer stale.
        vm.updateSpecialty { old ->
            recalc(
                old.copy(
                    learnSubTab = subTab,
                    currentPage = requestPage,
                    learnListLoading = showLoading,
                    learnListError = null,
                )
            )
        }
        learnListLoadJob = vmScope.launch {
            val result = specialtyRepo.getLearnList(category, requestPage, requestPageSize)
            // Throws CancellationException when a newer call cancelled this job while getLearnList
            // was suspended, so its result is never written.
            ensureActive()
            // Drop the response if the user has left the learn tab or switched sub tab meanwhile.
            val current = vm.homeUiState.value.specialty
            if (current.mainTab != SpecialtyMainTab.Learn || current.learnSubTab != subTab) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    // Merging into allItems keeps these rows findable by findSpecialtyItem after
                    // the tab's own list is replaced. The server's page and page size replace the
                    // requested ones, and learnedCount and totalCount update both progress panels.
                    vm.updateSpecialty { old ->
                        val mergedItems = mergeSpecialtyItems(old.allItems, result.data.items)
                        recalc(
                            old.copy(
                                allItems = mergedItems,
                                learnItems = result.data.items,
                                emptyIconUrl = result.data.emptyIconUrl,
                                learnEmptyMode = result.data.learnEmptyMode,
                                filteredTotal = result.data.filteredTotal,
                                pageSize = result.data.pageSize,
                                currentPage = result.data.page,
                                learnListLoading = false,
                                learnListLoaded = true,
                                learnListError = null,
                            ).applyLearnProgress(result.data.learnedCount, result.data.totalCount)
                        )
                    }
                }

                is ApiResult.Err -> {
                    // loaded stays true with the error set, so recalc keeps treating the tab as
                    // server-paged and the view can show the failure.
                    vm.updateSpecialty {
                        recalc(
                            it.copy(
                                learnListLoading = false,
                                learnListLoaded = true,
                                learnListError = result.message,
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Same flow as the learn loader, against the seek list; showError decides only whether a
     * failure toasts.
     */
    private fun loadSpecialtySeekList(
        showLoading: Boolean,
        page: Int = vm.homeUiState.value.specialty.currentPage,
        subTab: SpecialtyLearnSubTab = vm.homeUiState.value.specialty.learnSubTab,
        showError: Boolean = true,
    ) {
        seekListLoadJob?.cancel()

        val snapshot = vm.homeUiState.value.specialty
        if (snapshot.mainTab != SpecialtyMainTab.Seek) return

        // Seek has no Learnable category: Learnable and One both request the first tab.
        val requestTab = when (subTab) {
            SpecialtyLearnSubTab.Learnable, SpecialtyLearnSubTab.One -> "dao1"
            SpecialtyLearnSubTab.Two -> "dao2"
            SpecialtyLearnSubTab.Three -> "dao3"
            SpecialtyLearnSubTab.Four -> "dao4"
            SpecialtyLearnSubTab.Five -> "dao5"
            SpecialtyLearnSubTab.Six -> "dao6"
        }

        val requestPage = page.coerceAtLeast(1)
        val requestPageSize = snapshot.pageSize.coerceAtLeast(1)
        // Besides the sub tab and page it clears the shared error and empty icon, so the previous
        // tab's empty state does not show while loading.
        vm.updateSpecialty { old ->
            recalc(
                old.copy(
                    learnSubTab = subTab,
                    currentPage = requestPage,
                    seekListLoading = showLoading,
                    seekListError = null,
                    errorMessage = null,
                    emptyIconUrl = null,
                )
            )
        }

        seekListLoadJob = vmScope.launch {
            val result = specialtyRepo.getSeekList(requestTab, requestPage, requestPageSize)
            ensureActive()

            // Drop the response if the user left the seek tab or switched sub tab meanwhile.
            val current = vm.homeUiState.value.specialty
            if (current.mainTab != SpecialtyMainTab.Seek || current.learnSubTab != subTab) return@launch

            // On success the seek empty mode and icon come from the response; on failure the
            // message goes into both seekListError and errorMessage.
            when (result) {
                is ApiResult.Ok -> vm.updateSpecialty { old ->
                    recalc(
                        old.copy(
                            pageSize = result.data.pageSize,
                            currentPage = result.data.page,
                            allItems = mergeSpecialtyItems(old.allItems, result.data.items),
                            seekItems = result.data.items,
                            seekListLoading = false,
                            seekListLoaded = true,
                            errorMessage = null,
                            filteredTotal = result.data.filteredTotal,
                            seekEmptyMode = result.data.seekEmptyMode,
                            emptyIconUrl = result.data.seekEmptyIconUrl,
                        ).applyLearnProgress(
                            learnedCount = result.data.learnedCount,
                            totalCount = result.data.totalCount,
                        )
                    )
                }
                is ApiResult.Err -> {
                    vm.updateSpecialty { old ->
                        recalc(
                            old.copy(
                                seekListLoading = false,
                                seekListLoaded = true,
                                seekListError = result.message,
                                errorMessage = result.message,
                            )
                        )
                    }
                    // Only the toast depends on showError; the error state is written either way.
                    if (showError) AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Re-requests each dialog the kept state still shows: the learn confirmation, the seek dialog
     * at its current page (at least 1), the class-start dialog and the promo dialog. Entries with
     * a blank recipe id are skipped, and onOpenPromoDialog shows a snack instead when the active
     * course cannot be promoted.
     */
    private fun refreshOpenSpecialtyDialogs(snapshot: SpecialtyUiState) {
        snapshot.learnConfirmDialog?.recipeId?.takeIf { it.isNotBlank() }?.let { openLearnConfirmDialog(it) }
        snapshot.seekMatchDialog?.takeIf { it.recipeId.isNotBlank() }?.let { dialog ->
            loadSeekDialog(dialog.recipeId, dialog.currentPage.coerceAtLeast(1))
        }
        snapshot.classroomStartDialog?.recipeId?.takeIf { it.isNotBlank() }?.let { onStartClass(it) }
        snapshot.classroomPromoDialog?.let { onOpenPromoDialog() }
    }

    /**
     * Same flow as the learn loader with two filters, a primary tab and a level tab; the response
     * is dropped unless the tab is still Cook and both filters still match.
     */
    private fun loadSpecialtyCookList(
        showLoading: Boolean,
        page: Int = vm.homeUiState.value.specialty.currentPage,
        primaryTab: SpecialtyCookPrimaryTab = vm.homeUiState.value.specialty.cookPrimaryTab,
        levelTab: SpecialtyCookLevelTab = vm.homeUiState.value.specialty.cookLevelTab,
    ) {
        cookListLoadJob?.cancel()
        // Maps the primary tab to the request's tab text; Cookable has its own value.
        fun mapPrimaryTabToDaoParam(tab: SpecialtyCookPrimaryTab): String = when (tab) {
            SpecialtyCookPrimaryTab.Cookable -> "cookable"
            SpecialtyCookPrimaryTab.One -> "dao1"
            SpecialtyCookPrimaryTab.Two -> "dao2"
            SpecialtyCookPrimaryTab.Three -> "dao3"
            SpecialtyCookPrimaryTab.Four -> "dao4"
            SpecialtyCookPrimaryTab.Five -> "dao5"
            SpecialtyCookPrimaryTab.Six -> "dao6"
        }

        // All maps to 0 and each Lv tab to its number, e.g. Lv3 sends level 3.
        fun mapLevelTabToParam(level: SpecialtyCookLevelTab): Int = when (level) {
            SpecialtyCookLevelTab.All -> 0
            SpecialtyCookLevelTab.Lv1 -> 1
            SpecialtyCookLevelTab.Lv2 -> 2
            SpecialtyCookLevelTab.Lv3 -> 3
            SpecialtyCookLevelTab.Lv4 -> 4
            SpecialtyCookLevelTab.Lv5 -> 5
            SpecialtyCookLevelTab.Lv6 -> 6
        }

        val stateNow = vm.homeUiState.value.specialty
        // The tab check comes after cancelling, so leaving Cook still stops a cook request in
        // flight.
        if (stateNow.mainTab != SpecialtyMainTab.Cook) return

        val dao = mapPrimaryTabToDaoParam(primaryTab)
        val lv = mapLevelTabToParam(levelTab)
        val requestPage = page.coerceAtLeast(1)
        val requestPageSize = stateNow.pageSize.coerceAtLeast(1)

        vm.updateSpecialty { old ->
            recalc(
                old.copy(
                    cookPrimaryTab = primaryTab,
                    cookLevelTab = levelTab,
                    currentPage = requestPage,
                    cookListLoading = showLoading,
                    cookListError = null,
                )
            )
        }

        // 3) 真正请求：挂到 Job 上，并在结果返回时做三重校验
        cookListLoadJob = vmScope.launch {
            val r = specialtyRepo.getCookList(
                tab = dao,
                level = lv,
                page = requestPage,
                pageSize = requestPageSize
            )

            // 查询已取消则不回写
            ensureActive()

            val stateAtReturn = vm.homeUiState.value.specialty
            // A response is written only if the tab is still Cook and neither filter changed while
            // the request ran; a page change alone does not drop it.
            val stillSameContext =
                stateAtReturn.mainTab == SpecialtyMainTab.Cook &&
                        stateAtReturn.cookPrimaryTab == primaryTab &&
                        stateAtReturn.cookLevelTab == levelTab

            if (!stillSameContext) return@launch

            when (r) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { old ->
                        val specialty = r.data
                        val merged =
                            mergeSpecialtyItems(old.allItems, specialty.items)

                        // Cook responses store their learned count in cookLearnedCount only and
                        // leave the learn and seek progress panels as they are.
                        val next = old.copy(
                            pageSize = specialty.pageSize,
                            currentPage = specialty.page,
                            allItems = merged,
                            cookListLoading = false,
                            cookListLoaded = true,
                            cookListError = null,
                            cookLearnedCount = specialty.learnedCount,
                            cookItems = specialty.items,
                            filteredTotal = specialty.filteredTotal,
                        )

                        recalc(next)
                    }
                }

                is ApiResult.Err -> {
                    vm.updateSpecialty { old ->
                        val next = old.copy(
                            cookListLoading = false,      // ✅ 正确归零
                            cookListLoaded = true,
                            cookListError = r.message,
                        )
                        recalc(next)
                    }
                    // Toast 提示
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Fetches the classroom state; on the Classroom tab it also asks for the course list of the
     * current filter, level and page, which applyClassroomOverview may take over. showLoading
     * drives the classroom loader, and showError false turns a failure into a silent drop of the
     * list loader.
     */
    internal fun loadClassroomOverview(showLoading: Boolean, showError: Boolean = true) {
        classroomOverviewLoadJob?.cancel()
        val snapshot = vm.homeUiState.value.specialty
        // The course list is requested only while the Classroom tab is selected; elsewhere only
        // the overview fields are needed.
        val loadCourseList = snapshot.mainTab == SpecialtyMainTab.Classroom
        vm.updateSpecialty { classroomOverviewLoadingState(showLoading, loadCourseList, it) }
        classroomOverviewLoadJob = vmScope.launch {
            // The query uses the snapshot taken before the request, so the response belongs to
            // that filter, level and page even if the user changes them meanwhile.
            val result = specialtyRepo.getClassroomOverview(
                snapshot.classroomFilterType == SpecialtyClassroomFilterType.ByStudentCount,
                snapshot.classroomLevelTab.level,
                snapshot.currentPage,
                snapshot.pageSize,
                loadCourseList,
            )
            ensureActive()
            when (result) {
                is ApiResult.Ok -> {
                    val current = vm.homeUiState.value.specialty
                    // The active course finished since the overview was last loaded.
                    val cycleEnded = current.classroomActiveCourse != null && result.data.activeCourse == null
                    // sameListQuery holds when tab, filter, level tab and page are unchanged since
                    // the request; only then is the bundled course list accepted.
                    val sameListQuery =
                        current.mainTab == snapshot.mainTab &&
                            current.classroomFilterType == snapshot.classroomFilterType &&
                            current.classroomLevelTab == snapshot.classroomLevelTab &&
                            current.currentPage == snapshot.currentPage
                    // A closed classroom or a running course hides the course list, so a list
                    // request still in flight is cancelled.
                    if (!result.data.opened || result.data.activeCourse != null) {
                        classroomCourseListLoadJob?.cancel()
                    }
                    // When the course has just ended, pending student and promo requests refer to
                    // a finished course and are cancelled; applyClassroomOverview also clears the
                    // students sheet data.
                    if (cycleEnded) {
                        classroomStudentsJob?.cancel()
                        classroomPromoDialogJob?.cancel()
                    }
                    vm.updateSpecialty { old ->
                        val next = old.applyClassroomOverview(result.data, sameListQuery)
                        val recalced = recalc(next)
                        recalced
                    }
                    // When the query changed during the request the bundled list was refused, so
                    // the list for the current filter and page is fetched unless a list request is
                    // already running. Example: moving from page 1 to 2 while the overview for
                    // page 1 is in flight drops the page-1 list and loads page 2.
                    if (!sameListQuery &&
                        result.data.opened &&
                        result.data.activeCourse == null &&
                        vm.homeUiState.value.specialty.mainTab == SpecialtyMainTab.Classroom &&
                        (classroomCourseListLoadJob == null || classroomCourseListLoadJob?.isActive != true)
                    ) {
                        loadClassroomFilteredList(
                            true,
                            vm.homeUiState.value.specialty.currentPage,
                        )
                    }
                    return@launch
                }
                is ApiResult.Err -> {
                    // With showError false a failure only drops the course-list loading flag this
                    // load raised, and shows no toast.
                    if (!showError) {
                        // A list already loaded is left as it is; otherwise only the course-list
                        // loader raised by this call is lowered, and classroomLoading is left
                        // untouched.
                        vm.updateSpecialty { old ->
                            if (old.classroomCourseListLoaded) old else old.copy(classroomCourseListLoading = false)
                        }
                        return@launch
                    }
                    // A shown failure lowers both loaders and stores the message in classroomError
                    // before the toast.
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomLoading = false,
                            classroomError = result.message,
                            classroomCourseListLoading = false,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Loads the course list for the recipe-level filter; the study-request filter has its own
     * loader. The level, page and page size are read once so the response can be checked against
     * them.
     */
    private fun loadClassroomCourseList(showLoading: Boolean, page: Int) {
        val uiState = vm.homeUiState.value.specialty
        if (uiState.classroomFilterType != SpecialtyClassroomFilterType.ByRecipeLevel) return
        val level = uiState.classroomLevelTab.level
        // The same job field also holds study-request loads, so starting one kind of list stops
        // the other.
        classroomCourseListLoadJob?.cancel()
        vm.updateSpecialty { loadClassroomCourseListReducer(this, showLoading, page, it) }
        classroomCourseListLoadJob = vmScope.launch {
            val result = specialtyRepo.getClassroomCourseList(level, page, uiState.pageSize)
            ensureActive()
            val newUiState = vm.homeUiState.value.specialty
            // The response is used only while the tab is Classroom, the classroom is open with no
            // running course, and filter, level and page all match the request; otherwise it is
            // dropped without touching state.
            val stillValid = newUiState.mainTab == SpecialtyMainTab.Classroom &&
                newUiState.classroomOpened &&
                newUiState.classroomActiveCourse == null &&
                newUiState.classroomFilterType == SpecialtyClassroomFilterType.ByRecipeLevel &&
                newUiState.classroomLevelTab.level == level &&
                newUiState.currentPage == page.coerceAtLeast(1)
            if (!stillValid) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { old ->
                        val merged = mergeSpecialtyItems(old.allItems, result.data.items)
                        val next = old.copy(
                            pageSize = result.data.pageSize,
                            currentPage = result.data.page,
                            allItems = merged,
                            filteredTotal = result.data.filteredTotal,
                            visibleItems = result.data.items,
                            classroomCourseListError = null,
                            classroomCourseListLoading = false,
                            classroomCourseListLoaded = true,
                        )
                        val recalced = recalc(next)
                        recalced
                    }
                }

                is ApiResult.Err -> {
                    // A failure resets to page 1 with no rows and loaded false, and the message
                    // goes into classroomCourseListError.
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomCourseListLoading = false,
                            classroomCourseListLoaded = false,
                            classroomCourseListError = result.message,
                            currentPage = 1,
                            filteredTotal = 0,
                            visibleItems = emptyList(),
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * A no-op for the current tab. Otherwise it closes the seek replies panel and the explanation,
     * cancels every list load so none writes into the new tab, applies selectMainTabReducer and
     * loads page 1 of the new tab; Classroom loads the overview, which brings its course list
     * because the tab has already changed.
     */
    fun selectMainTab(tab: SpecialtyMainTab) {
        if (vm.homeUiState.value.specialty.mainTab == tab) return
        vm.seekReplyActions.close()
        learnListLoadJob?.cancel()
        seekListLoadJob?.cancel()
        cookListLoadJob?.cancel()
        classroomCourseListLoadJob?.cancel()

        vm.explanationActions.closeFor(this)
        vm.updateSpecialty { old -> selectMainTabReducer(tab, this, old) }
        if (tab == SpecialtyMainTab.Learn) {
            loadSpecialtyLearnList(true, 1)
        } else if (tab == SpecialtyMainTab.Seek) {
            loadSpecialtySeekList(true, 1)
        } else if (tab == SpecialtyMainTab.Cook) {
            loadSpecialtyCookList(true, 1)
        } else if (tab == SpecialtyMainTab.Classroom) {
            loadClassroomOverview(showLoading = true)
        }
    }

    fun openSeekRepliesFromHome() {
        // Only acts from the Home screen, and after navigating it checks that the screen really
        // changed, so a refused navigation leaves the state alone.
        if (vm.currentScreen != Screen.Home) return
        navigateTo(Screen.SpecialtyDish)
        if (vm.currentScreen != Screen.SpecialtyDish) return
        // The companion reducer sets Seek and the replies flag, then reduceSeekRepliesFromHome
        // clears the seek selection, status message, error and manual end flag.
        vm.updateHome { openSeekRepliesFromHomeReducer(this, it).reduceSeekRepliesFromHome() }
    }

    fun openClassroomTabFromHome() {
        // The tab is set before navigating, so whatever reads the state on entering the screen
        // finds Classroom.
        vm.updateSpecialty { it.reduceClassroomTab() }
        navigateTo(Screen.SpecialtyDish)
    }

    /** The home's specialty links, by position in rail order, open that main tab. */
    fun onSpecialtyActionClick(index: Int) {
        // An index outside the tab entries, e.g. 7, is ignored; a valid one selects the tab before
        // navigating.
        val tab = SpecialtyMainTab.entries.getOrNull(index) ?: return
        selectMainTab(tab)
        navigateTo(Screen.SpecialtyDish)
    }

    fun openLearnTabFromHome() {
        openLearnTab(SpecialtyLearnSubTab.Learnable)
    }

    fun openLearnTabFromIdentifyResult(daoNo: Int) {
        // Numbers 1 to 6 map to their sub tabs; any other number, e.g. 0 or 7, opens Learnable.
        val tab = when (daoNo) {
            1 -> SpecialtyLearnSubTab.One
            2 -> SpecialtyLearnSubTab.Two
            3 -> SpecialtyLearnSubTab.Three
            4 -> SpecialtyLearnSubTab.Four
            5 -> SpecialtyLearnSubTab.Five
            6 -> SpecialtyLearnSubTab.Six
            else -> SpecialtyLearnSubTab.Learnable
        }
        openLearnTab(tab)
    }

    /**
     * Only sets the tab and navigates; unlike openCookTab it starts no list request here.
     */
    private fun openLearnTab(learnSubTab: SpecialtyLearnSubTab) {
        vm.updateSpecialty { it.reduceLearnTab(learnSubTab) }
        navigateTo(Screen.SpecialtyDish)
    }

    fun openCookTab() {
        vm.updateSpecialty { it.reduceCookTab() }
        navigateTo(Screen.SpecialtyDish)
        // Runs after the reducer has set Cook, since loadSpecialtyCookList returns early on any
        // other tab.
        loadSpecialtyCookList(true, 1)
    }

    fun openActiveCookDialogFromHome(cookResultId: Long) {
        // A non-positive id means there is no cook record to show, so it only opens the specialty
        // screen.
        if (cookResultId <= 0L) {
            navigateTo(Screen.SpecialtyDish)
            return
        }
        // The dialog opens only on success; a failure only toasts. onLeave does not cancel this
        // job.
        activeCookDialogJob?.cancel()
        activeCookDialogJob = vmScope.launch {
            when (val result = specialtyRepo.getCookActiveDialog(cookResultId)) {
                is ApiResult.Ok -> vm.updateDialogs { it.withActiveCookDialog(result) }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun dismissActiveCookDialog() {
        vm.updateDialogs { it.reduceDismissCookDialog() }
    }

    fun requestDiscardActiveCook() {
        vm.updateDialogs { it.reduceRequestDiscard() }
    }

    fun cancelDiscardActiveCookConfirm() {
        vm.updateDialogs { it.reduceCancelDiscard() }
    }

    /**
     * Closes the dialog before openCookTab so it does not stay on top of the cook tab.
     */
    fun openCookTabFromActiveCookDialog() {
        vm.updateDialogs { it.reduceOpenCookTabFromDialog() }
        openCookTab()
    }

    /**
     * Ignores repeated taps while a discard is submitting, and shows a snack when the dialog's
     * record id is 0 or less.
     */
    fun confirmDiscardActiveCook() {
        val dialog = vm.homeUiState.value.dialogs.activeSpecialtyCookDialog ?: return
        if (dialog.submitting) return
        val cookResultId = dialog.currentDish.cookResultId
        if (cookResultId <= 0L) {
            AppEventBus.showSnack("当前特色菜记录缺失，请刷新后重试")
            return
        }
        activeCookDiscardJob?.cancel()
        // submitting is set before the request, so a second confirmation returns early at the
        // submitting check.
        vm.updateDialogs { it.reduceConfirmDiscard() }
        activeCookDiscardJob = vmScope.launch {
            when (val result = specialtyRepo.discardCookActive(cookResultId)) {
                is ApiResult.Ok -> {
                    // On success the dialog closes, the global cooking id and name take the values
                    // the server returns, and the specialty's occupied dish is cleared; a
                    // non-blank server message is shown.
                    vm.updateHome { it.withDiscardedCookResult(result) }
                    if (!result.data.message.isNullOrBlank()) {
                        AppEventBus.showSnack(result.data.message)
                    }
                }
                is ApiResult.Err -> {
                    // On failure the dialog stays open with submitting lowered, so the discard can
                    // be tried again.
                    vm.updateDialogs { it.clearActiveCookDialogSubmitting() }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Reselecting the same sub tab does nothing unless its list failed, in which case it is
     * reloaded; the Cook and Classroom tabs ignore sub-tab changes.
     */
    fun selectLearnSubTab(tab: SpecialtyLearnSubTab) {
        val uiState = vm.homeUiState.value.specialty
        when (uiState.mainTab) {
            SpecialtyMainTab.Seek -> {
                if (uiState.learnSubTab == tab && uiState.seekListError == null) return
                loadSpecialtySeekList(true, 1, tab)
            }

            SpecialtyMainTab.Learn -> {
                if (uiState.learnSubTab == tab && uiState.learnListError == null) return
                loadSpecialtyLearnList(true, 1, tab)
            }

            else -> Unit
        }
    }

    /**
     * Reselecting the same primary tab only reloads after an error; the level tab is kept through
     * loadSpecialtyCookList's default.
     */
    fun selectCookPrimaryTab(tab: SpecialtyCookPrimaryTab) {
        val uiState = vm.homeUiState.value.specialty
        if (uiState.mainTab != SpecialtyMainTab.Cook) return
        if (uiState.cookPrimaryTab == tab && uiState.cookListError == null) return
        loadSpecialtyCookList(true, 1, tab)
    }

    fun selectCookLevelTab(tab: SpecialtyCookLevelTab) {
        val uiState = vm.homeUiState.value.specialty
        if (uiState.mainTab != SpecialtyMainTab.Cook) return
        if (uiState.cookLevelTab == tab && uiState.cookListError == null) return
        // The named argument keeps the current primary tab from the default while only the level
        // changes.
        loadSpecialtyCookList(true, 1, levelTab = tab)
    }

    /**
     * Clears the seek selection, status message, list error and manual end flag so the Seek tab
     * opens without leftovers; it neither recalcs nor resets the page.
     */
    private fun HomeUiState.reduceSeekRepliesFromHome(): HomeUiState {
        return copy(
            specialty = specialty.copy(
                mainTab = SpecialtyMainTab.Seek,
                selectedSeekPostId = null,
                seekStatusMessage = null,
                seekListError = null,
                seekListEndReachedManually = false,
            ),
        )
    }

    /**
     * Same clearing as reduceSeekRepliesFromHome, for the Classroom tab.
     */
    private fun SpecialtyUiState.reduceClassroomTab(): SpecialtyUiState {
        return copy(
            mainTab = SpecialtyMainTab.Classroom,
            selectedSeekPostId = null,
            seekStatusMessage = null,
            seekListError = null,
            seekListEndReachedManually = false,
        )
    }

    /**
     * Same clearing, for the Learn tab on the given sub tab.
     */
    private fun SpecialtyUiState.reduceLearnTab(
        learnSubTab: SpecialtyLearnSubTab,
    ): SpecialtyUiState {
        return copy(
            mainTab = SpecialtyMainTab.Learn,
            learnSubTab = learnSubTab,
            selectedSeekPostId = null,
            seekStatusMessage = null,
            seekListError = null,
            seekListEndReachedManually = false,
        )
    }

    /**
     * Same clearing, for the Cook tab.
     */
    private fun SpecialtyUiState.reduceCookTab(): SpecialtyUiState {
        return copy(
            mainTab = SpecialtyMainTab.Cook,
            selectedSeekPostId = null,
            seekStatusMessage = null,
            seekListError = null,
            seekListEndReachedManually = false,
        )
    }

    private fun GlobalDialogsState.reduceDismissCookDialog(): GlobalDialogsState {
        return copy(activeSpecialtyCookDialog = null)
    }

    private fun GlobalDialogsState.reduceRequestDiscard(): GlobalDialogsState {
        // updateActiveCookDialog leaves the state unchanged when no dialog is open.
        return updateActiveCookDialog { it.copy(confirmingDiscard = true) }
    }

    private fun GlobalDialogsState.reduceCancelDiscard(): GlobalDialogsState {
        return updateActiveCookDialog { it.copy(confirmingDiscard = false) }
    }

    private fun GlobalDialogsState.reduceOpenCookTabFromDialog(): GlobalDialogsState {
        return copy(activeSpecialtyCookDialog = null)
    }

    /**
     * Lowers the confirmation and marks the dialog submitting; confirmDiscardActiveCook checks
     * submitting to ignore repeated confirmations.
     */
    private fun GlobalDialogsState.reduceConfirmDiscard(): GlobalDialogsState {
        return updateActiveCookDialog { it.copy(confirmingDiscard = false, submitting = true) }
    }

    /**
     * A new dialog state replaces any open one, so its confirmation and submitting flags start
     * from their defaults.
     */
    private fun GlobalDialogsState.withActiveCookDialog(
        result: ApiResult.Ok<SpecialtyCookOccupiedDishUi>,
    ): GlobalDialogsState {
        return copy(
            activeSpecialtyCookDialog = ActiveSpecialtyCookDialogUiState(
                currentDish = result.data,
            ),
        )
    }

    private fun GlobalDialogsState.clearActiveCookDialogSubmitting(): GlobalDialogsState {
        return updateActiveCookDialog { it.copy(submitting = false) }
    }

    /**
     * The server reports the dish cooking after the discard; a null name becomes an empty string.
     */
    private fun HomeUiState.withDiscardedCookResult(
        result: ApiResult.Ok<SpecialtyRepository.CookActiveDiscardData>,
    ): HomeUiState {
        return copy(
            dialogs = dialogs.copy(activeSpecialtyCookDialog = null),
            globalUiState = globalUiState.copy(
                currentCookSpecialtyResultId = result.data.cookingCookResultId,
                currentCookSpecialtyName = result.data.cookingRecipeName.orEmpty(),
            ),
            specialty = specialty.copy(cookOccupiedDish = null),
        )
    }

    /**
     * Applies transform only to an open dialog; with none, this is returned unchanged.
     */
    private inline fun GlobalDialogsState.updateActiveCookDialog(
        transform: (ActiveSpecialtyCookDialogUiState) -> ActiveSpecialtyCookDialogUiState,
    ): GlobalDialogsState {
        val current = activeSpecialtyCookDialog ?: return this
        return copy(activeSpecialtyCookDialog = transform(current))
    }

    /**
     * Needs the recipe in the loaded lists and a recipe code; for learned recipes it fetches the
     * detail first and navigates only after the detail is stored.
     */
    fun openCookDetail(recipeId: String) {
        val item = findSpecialtyItem(recipeId)
        if (item == null) {
            AppEventBus.showSnack("菜谱不存在")
            return
        }
        if (item.recipeCode.isBlank()) {
            AppEventBus.showSnack("菜谱编码缺失，请刷新后重试")
            return
        }

        // Recipes not yet learned open the detail screen without fetching
        if (item.status != SpecialtyRecipeStatus.Learned) {
            navigateTo(Screen.SpecialtyCookDetail(recipeId))
            return
        }

        cookDetailLoadJob?.cancel()
        // Clears the missing-recipe markers before the request.
        vm.updateSpecialty {
            it.copy(cookDetailLoading = true, cookDetailMissingRecipeId = null, cookDetailMissingMessage = "")
        }
        cookDetailLoadJob = vmScope.launch {
            when (val result = specialtyRepo.getCookDetail(item.recipeCode)) {
                is ApiResult.Ok -> {
                    // The detail is fetched by recipe code but stored under the local recipe id,
                    // the key startCookFromDetail uses to find it.
                    val detail = result.data.detail.copy(recipeId = recipeId)
                    // mergeCookDishDetails replaces an earlier detail for the same recipe instead
                    // of adding a duplicate.
                    vm.updateSpecialty { old ->
                        old.copy(
                            cookDetailLoading = false,
                            cookDishDetails = mergeCookDishDetails(old.cookDishDetails, listOf(detail))
                        )
                    }
                    navigateTo(Screen.SpecialtyCookDetail(recipeId))
                }

                is ApiResult.Err -> {
                    // On failure the screen does not change; only the loader drops and a toast
                    // shows.
                    vm.updateSpecialty { it.copy(cookDetailLoading = false) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Opens the history screen only for a recipe present in the loaded lists; the page itself
     * loads on entry.
     */
    fun openTownHistory(recipeId: String) {
        val item = findSpecialtyItem(recipeId)
        if (item == null) {
            AppEventBus.showSnack("菜谱不存在")
            return
        }

        navigateTo(Screen.SpecialtyTownHistory(recipeId))
    }

    fun onTownHistoryEnter(recipeId: String) {
        // prepareSpecialtyIfNeeded starts the specialty loads too; loadTownHistoryPage needs the
        // recipe in those lists to find its code.
        prepareSpecialtyIfNeeded()
        // A refresh loop for an earlier recipe is cancelled before the first page is requested.
        townHistoryRefreshJob?.cancel()

        loadTownHistoryPage(recipeId = recipeId, pageIndex = 1)

        // Silently reload the current page every minute while the screen shows this recipe
        townHistoryRefreshJob = vmScope.launch {
            while (isActive) {
                delay(60_000L)
                val page = vm.homeUiState.value.specialty.townHistory
                // Skips ticks while the state shows another recipe.
                if (page.recipeId != recipeId) continue
                // Skips a tick while a load runs, because loadTownHistoryPage would cancel it; the
                // refresh reloads the current page with no loader and no toast.
                if (townHistoryLoadJob?.isActive != true) {
                    loadTownHistoryPage(
                        recipeId = recipeId,
                        pageIndex = page.pageIndex,
                        showLoading = false,
                        showError = false
                    )
                }
            }
        }
    }

    fun onTownHistoryLeave() {
        // Both jobs are cancelled and nulled; loading is lowered because the cancelled load would
        // never lower it.
        townHistoryLoadJob?.cancel()
        townHistoryLoadJob = null
        townHistoryRefreshJob?.cancel()
        townHistoryRefreshJob = null
        vm.updateSpecialty { old ->
            old.copy(
                townHistory = old.townHistory.copy(loading = false)
            )
        }
    }

    /**
     * Requests one page of the recipe's town history and writes it into townHistory, with each
     * server row mapped to a display record.
     */
    fun loadTownHistoryPage(
        recipeId: String,
        pageIndex: Int,
        showLoading: Boolean = true,
        showError: Boolean = true,
    ) {
        val currentHistory = vm.homeUiState.value.specialty.townHistory
        // Only the latest request may write the history state.
        townHistoryLoadJob?.cancel()
        // An unknown recipe gives an empty code; the snack and early return come after the
        // previous job has already been cancelled.
        val recipeCode = findSpecialtyItem(recipeId)?.recipeCode ?: ""
        if (recipeCode.isBlank()) {
            AppEventBus.showSnack("菜谱不存在")
            return
        }
        // The page size comes from the current history state, raised to at least 1.
        val requestedPageSize = currentHistory.pageSize.coerceAtLeast(1)
        // The recipe id is stored before the request so the failure branch can tell whether a
        // newer load for another recipe took over.
        vm.updateSpecialty { old ->
            old.copy(townHistory = old.townHistory.copy(recipeId = recipeId, loading = showLoading))
        }
        townHistoryLoadJob = vmScope.launch {
            val result = townHistoryRepo.getTownHistory(recipeCode, pageIndex, requestedPageSize)
            // A cancelled request stops here; each new call cancels this job first, so only the
            // latest response is written.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> {
                    // The dish title is built at response time from the loaded lists, falling back
                    // to the recipe id.
                    val dishName = resolveTownHistoryDishTitle(recipeId)
                    val snapshot = result.data
                    // The copy arguments are positional and must follow the parameter order of
                    // SpecialtyTownHistoryUiState, and the row constructor is positional too, so
                    // reordering either declaration silently shifts values of the same type. Rows
                    // of the current user show the current user name instead of the server's
                    // holder name, and the timestamp is when the page was received, in epoch
                    // milliseconds.
                    vm.updateSpecialty { old ->
                        old.copy(
                            townHistory = old.townHistory.copy(
                                recipeId,
                                snapshot.iconUrl,
                                snapshot.pageIndex,
                                snapshot.pageSize,
                                snapshot.totalPages,
                                snapshot.totalCount,
                                snapshot.rows.map { row ->
                                    SpecialtyTownHistoryRecordUi(
                                        dishName,
                                        row.playerId,
                                        if (row.isSelf) resolveCurrentUserName() else row.holderName,
                                        row.isSelf,
                                        row.isFriend,
                                        row.totalRevenue,
                                        row.quality,
                                        row.recordAtEpochMillis,
                                        row.holdDurationMillis,
                                        row.currentRecord,
                                    )
                                },
                                Clock.System.now().toEpochMilliseconds(),
                                false,
                                true,
                            )
                        )
                    }
                }
                is ApiResult.Err -> {
                    vm.updateSpecialty { old ->
                        val oldHistory = old.townHistory
                        // A newer request for another recipe keeps its own loading state.
                        if (oldHistory.recipeId == recipeId) {
                            old.copy(townHistory = oldHistory.copy(loading = false))
                        } else {
                            old
                        }
                    }
                    if (showError) {
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
        }
    }

    /**
     * Ignored while a page loads or no recipe is set; canPrev comes from the history state.
     */
    fun townHistoryPrevPage() {
        val history = vm.homeUiState.value.specialty.townHistory
        if (history.canPrev && !history.loading && history.recipeId.isNotBlank()) {
            loadTownHistoryPage(history.recipeId, history.pageIndex - 1)
            return
        }
    }

    /**
     * Same guards with canNext; the next page is requested with a loader.
     */
    fun townHistoryNextPage() {
        val history = vm.homeUiState.value.specialty.townHistory
        if (history.canNext && !history.loading && history.recipeId.isNotBlank()) {
            loadTownHistoryPage(history.recipeId, history.pageIndex + 1)
            return
        }
    }

    /**
     * Skipped when already on page 1.
     */
    fun townHistoryFirstPage() {
        val history = vm.homeUiState.value.specialty.townHistory
        if (history.pageIndex != 1 && !history.loading && history.recipeId.isNotBlank()) {
            loadTownHistoryPage(history.recipeId, 1)
            return
        }
    }

    /**
     * Skipped when already on totalPages, the count from the latest response.
     */
    fun townHistoryLastPage() {
        val history = vm.homeUiState.value.specialty.townHistory
        if (history.pageIndex != history.totalPages && !history.loading && history.recipeId.isNotBlank()) {
            loadTownHistoryPage(history.recipeId, history.totalPages)
            return
        }
    }

    fun selectCookMultiplier(multiplier: SpecialtyCookMultiplier) {
        vm.updateSpecialty { old -> old.copy(cookSelectedMultiplier = multiplier) }
    }

    /**
     * The filter is stored first; loadClassroomFilteredList then loads page 1 only when the
     * Classroom tab shows a loaded, opened classroom with no running course, otherwise the new
     * filter just waits in state.
     */
    fun selectClassroomFilter(type: SpecialtyClassroomFilterType) {
        vm.updateSpecialty { old ->
            old.copy(classroomFilterType = type)
        }
        loadClassroomFilteredList(showLoading = true, page = 1)
    }

    /**
     * Only the recipe-level filter uses the level, so the list reloads only with that filter on
     * the Classroom tab.
     */
    fun selectClassroomLevelTab(tab: SpecialtyClassroomLevelTab) {
        vm.updateSpecialty { old ->
            old.copy(classroomLevelTab = tab)
        }
        if (vm.homeUiState.value.specialty.mainTab == SpecialtyMainTab.Classroom &&
            vm.homeUiState.value.specialty.classroomFilterType == SpecialtyClassroomFilterType.ByRecipeLevel
        ) {
            loadClassroomFilteredList(showLoading = true, page = 1)
        }
    }

    /**
     * Each tab's loader gets page 1 without a loader, so the current rows stay until the answer;
     * the request is skipped when already on page 1 or while that tab's list is loading.
     */
    fun firstPage() {
        val s = vm.homeUiState.value.specialty
        if (s.mainTab == SpecialtyMainTab.Learn) {
            if (s.currentPage > 1 && !s.learnListLoading) loadSpecialtyLearnList(false, 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Seek) {
            if (s.currentPage > 1 && !s.seekListLoading) loadSpecialtySeekList(false, 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Cook) {
            if (s.currentPage > 1 && !s.cookListLoading) loadSpecialtyCookList(false, 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Classroom) {
            if (s.currentPage > 1 && !s.classroomCourseListLoading) loadClassroomFilteredList(showLoading = false, page = 1)
            return
        }
        vm.updateSpecialty { old -> old.copy(currentPage = 1) }
    }

    /**
     * Same routing as firstPage with the page before the current one; nothing happens on page 1.
     */
    fun prevPage() {
        val s = vm.homeUiState.value.specialty
        if (s.mainTab == SpecialtyMainTab.Learn) {
            if (s.currentPage > 1 && !s.learnListLoading) loadSpecialtyLearnList(false, s.currentPage - 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Seek) {
            if (s.currentPage > 1 && !s.seekListLoading) loadSpecialtySeekList(false, s.currentPage - 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Cook) {
            if (s.currentPage > 1 && !s.cookListLoading) loadSpecialtyCookList(false, s.currentPage - 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Classroom) {
            if (s.currentPage > 1 && !s.classroomCourseListLoading) loadClassroomFilteredList(showLoading = false, page = s.currentPage - 1)
            return
        }
        vm.updateSpecialty { old -> old.copy(currentPage = (old.currentPage - 1).coerceAtLeast(1)) }
    }

    /**
     * Moves on only below the last page: filteredTotal 23 with pageSize 10 gives 3 pages, so page
     * 2 loads page 3 and page 3 does nothing.
     */
    fun nextPage() {
        val s = vm.homeUiState.value.specialty
        if (s.mainTab == SpecialtyMainTab.Learn) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.learnListLoading) loadSpecialtyLearnList(false, s.currentPage + 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Seek) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.seekListLoading) loadSpecialtySeekList(false, s.currentPage + 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Cook) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.cookListLoading) loadSpecialtyCookList(false, s.currentPage + 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Classroom) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.classroomCourseListLoading) loadClassroomFilteredList(showLoading = false, page = s.currentPage + 1)
            return
        }
        vm.updateSpecialty { old ->
            val tp = resolveTotalPages(old.filteredTotal, old.pageSize)
            old.copy(currentPage = (old.currentPage + 1).coerceAtMost(tp))
        }
    }

    /**
     * Requests the last page from resolveTotalPages when not already on it; with 23 items at 10
     * per page that is page 3.
     */
    fun lastPage() {
        val s = vm.homeUiState.value.specialty
        if (s.mainTab == SpecialtyMainTab.Learn) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.learnListLoading) loadSpecialtyLearnList(false, tp)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Seek) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.seekListLoading) loadSpecialtySeekList(false, tp)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Cook) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.cookListLoading) loadSpecialtyCookList(false, tp)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Classroom) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.classroomCourseListLoading) loadClassroomFilteredList(showLoading = false, page = tp)
            return
        }
        vm.updateSpecialty { old -> old.copy(currentPage = resolveTotalPages(old.filteredTotal, old.pageSize)) }
    }

    // 特色菜总览请求串行 job：避免页面切换/重复进入导致旧请求覆盖新状态。
    private var specialtyOverviewLoadJob: Job? = null

    private var classroomLevelLoadJob: Job? = null

    private var cookLevelLoadJob: Job? = null

    private var classroomListLoadJob: Job? = null

    private var classroomEvaluateJob: Job? = null

    private var shareFetchJob: Job? = null

    /** 特色菜主页：打开“总览卡片”。 */
    fun openOverviewDialog(recipeId: String) {
        val state = vm.homeUiState.value.specialty
        // 优先从当前列表读取，保证 UI 展示数据与点击项一致；缺失时回退全量列表兜底。
        val item = state.visibleItems.firstOrNull { it.id == recipeId } ?: findSpecialtyItem(recipeId)
        if (item == null) {
            AppEventBus.showSnack("特色菜不存在")
            return
        }
        // Opening only stores the dialog built from the item; no request is made.
        vm.updateSpecialty { old -> old.openOverviewDialogState(item) }
    }

    /** 特色菜总览卡：关闭弹窗。 */
    fun dismissOverviewDialog() {
        vm.updateSpecialty { old -> old.dismissOverviewDialogState() }
    }

    /** 特色菜总览卡：按阶段执行主按钮动作（弹窗/烹饪/课堂）。 */
    fun onOverviewPrimaryAction() {
        val dialog = vm.homeUiState.value.specialty.overviewDialog ?: return
        // The stage comes from the item status in openOverviewDialogState: Unowned opens the
        // temple screen, Unlearned opens the learn confirmation, and Learned starts a class on the
        // Classroom tab or opens the cook detail elsewhere.
        when (dialog.stage) {
            SpecialtyOverviewStage.Unowned -> {
                vm.updateSpecialty {
                    it.onOverviewPrimaryActionClearDialog()
                }
                navigateTo(Screen.TempleUpper)
            }
            SpecialtyOverviewStage.Unlearned -> {
                vm.updateSpecialty {
                    it.onOverviewPrimaryActionCloseDialog()
                }
                openLearnConfirmDialog(dialog.recipeId)
            }
            SpecialtyOverviewStage.Learned -> {
                vm.updateSpecialty {
                    it.onOverviewPrimaryActionHideDialog()
                }
                // The tab is read after closing the overview; closing does not change it.
                if (vm.homeUiState.value.specialty.mainTab == SpecialtyMainTab.Classroom) {
                    onStartClass(dialog.recipeId)
                } else {
                    openCookDetail(dialog.recipeId)
                }
            }
        }
    }

    /**
     * An unknown recipe is ignored without a message. The overview and any older learn dialog are
     * cleared, so nothing shows until the response; a failure only toasts and no dialog opens.
     */
    fun openLearnConfirmDialog(recipeId: String) {
        findSpecialtyItem(recipeId) ?: return
        learnDialogLoadJob?.cancel()
        vm.updateSpecialty {
            it.openLearnConfirmDialogState()
        }
        learnDialogLoadJob = vmScope.launch {
            when (val res = specialtyRepo.getLearnDialog(recipeId)) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty {
                        it.copy(
                            learnConfirmDialog = res.data
                        )
                    }
                }
                is ApiResult.Err -> AppEventBus.toast(res.toast, res.message)
            }
        }
    }

    fun dismissLearnConfirmDialog() {
        vm.updateSpecialty { it.dismissLearnConfirmDialogState() }
    }

    /**
     * Checks run in order: no dialog, already submitting, unknown recipe (snack), not learnable or
     * already learned, then too few coupons or too low a restaurant star. Only the unknown recipe
     * shows a message; the others return silently.
     */
    fun confirmLearnFromDialog() {
        val dialogState = vm.homeUiState.value.specialty
        val dialog = dialogState.learnConfirmDialog ?: return
        if (dialog.isSubmitting) return
        val item = findSpecialtyItem(dialog.recipeId)
        if (item == null) {
            AppEventBus.showSnack("学习失败：当前菜谱不存在")
            return
        }
        if (!dialog.canLearn || dialog.learned) {
            return
        }
        // Example: couponOwnedCount 2 with couponNeedCount 3 returns before any request, as does
        // currentRestaurantStar 1 with requiredRestaurantStar 2.
        if (
            dialog.couponOwnedCount < dialog.couponNeedCount ||
            dialog.currentRestaurantStar < dialog.requiredRestaurantStar
        ) {
            return
        }
        learnExecuteJob?.cancel()
        // The dialog snapshot is stored back with isSubmitting true, so a second tap returns at
        // the submitting check.
        vm.updateSpecialty {
            it.confirmLearnFromDialogState(dialog)
        }
        learnExecuteJob = vmScope.launch {
            when (val res = specialtyRepo.learnExecute(dialog.recipeId)) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty {
                        it.copy(
                            learnConfirmDialog = null
                        ).applyLearnProgress(
                            learnedCount = res.data.learnedCount,
                            totalCount = res.data.totalCount
                        )
                    }
                    // Learning changes recipe statuses, so the overview and the list of the tab
                    // active at confirm time are reloaded without a loader; each loader returns
                    // early if the tab has changed since.
                    loadSpecialtyOverview()
                    when (dialogState.mainTab) {
                        SpecialtyMainTab.Learn -> loadSpecialtyLearnList(showLoading = false)
                        SpecialtyMainTab.Seek -> loadSpecialtySeekList(showLoading = false)
                        SpecialtyMainTab.Cook -> loadSpecialtyCookList(showLoading = false)
                        SpecialtyMainTab.Classroom -> loadClassroomFilteredList(
                            showLoading = false,
                            page = dialogState.currentPage
                        )
                    }
                    // A blank dish name from the server falls back to the local item name, and the
                    // level shown is at least 1.
                    val finalName = if (res.data.dishName.isBlank()) item.name else res.data.dishName
                    AppEventBus.showSnack(
                        "学习成功：$finalName(${res.data.anchorLevel.coerceAtLeast(1)}级)"
                    )
                }

                is ApiResult.Err -> {
                    // On failure the dialog stays open with submitting lowered.
                    vm.updateSpecialty {
                        it.copy(
                            learnConfirmDialog = it.learnConfirmDialog?.copy(
                                isSubmitting = false
                            )
                        )
                    }
                    AppEventBus.toast(res.toast, res.message)
                }
            }
        }
    }

    fun goTempleIdentifyCouponFromLearnDialog() {
        // Closes the learn dialog before leaving for the temple screen.
        vm.updateSpecialty { it.goTempleIdentifyCouponState() }
        navigateTo(Screen.TempleUpper)
    }

    // ========================= 寻美食（按菜谱） =========================

    /** 特色菜主页：寻美食（按 recipeId），加载第 1 页寻美食弹窗数据。 */
    fun onSeek(recipeId: String) {
        loadSeekDialog(recipeId, 1)
    }

    // -------- 🧠 求学配对 --------

    private fun loadSeekDialog(recipeId: String, page: Int) {
        seekDialogLoadJob?.cancel()
        seekDialogLoadJob = vmScope.launch {
            // 10 entries per page
            val result = specialtyRepo.getSeekDialog(recipeId, page, 10)
            ensureActive()
            when (result) {
                is ApiResult.Ok -> vm.updateSpecialty { it.copy(seekMatchDialog = result.data.dialog) }

                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun onDismissSeekMatchDialog() {
        // Cancelling matters because a success would set seekMatchDialog again after the close;
        // the countdown is reset as well.
        seekDialogLoadJob?.cancel()
        seekDialogLoadJob = null
        vm.updateSpecialty { it.copy(seekMatchDialog = null, seekMatchCountdownSeconds = 0) }
    }

    /**
     * Only the teacher list is paged; other modes, and page 1, ignore this.
     */
    fun onSeekMatchPrevPage() {
        val d = vm.homeUiState.value.specialty.seekMatchDialog ?: return
        if (d.mode == SpecialtySeekMatchDialogMode.TeacherList && d.currentPage > 1) {
            loadSeekDialog(d.recipeId, d.currentPage - 1)
        }
    }

    /**
     * Moves on only below totalPages, and only in the teacher list mode.
     */
    fun onSeekMatchNextPage() {
        val d = vm.homeUiState.value.specialty.seekMatchDialog ?: return
        if (d.mode == SpecialtySeekMatchDialogMode.TeacherList && d.currentPage < d.totalPages) {
            loadSeekDialog(d.recipeId, d.currentPage + 1)
        }
    }

    /**
     * A non-positive teacher id shows a snack. Otherwise the seek dialog closes, a snack names the
     * teacher (or a fallback label for a blank name), and the teacher's restaurant opens.
     */
    fun onSeekSelectTeacher(teacherRestId: Long, teacherName: String) {
        if (teacherRestId <= 0L) {
            AppEventBus.showSnack("讲师信息无效")
            return
        }
        onDismissSeekMatchDialog()
        val label = teacherName.ifBlank { "该玩家" }
        AppEventBus.showSnack("前往向${label}求学")
        navigateTo(Screen.NeighborDetail(teacherRestId))
    }

    /**
     * Guards in order: no dialog, a broadcast already submitting, an already published request, a
     * request not allowed; the last two show the dialog's hint text or a fallback.
     */
    fun onSeekBroadcast() {
        val specialty = vm.homeUiState.value.specialty
        val d = specialty.seekMatchDialog ?: return
        if (d.isBroadcastSubmitting) return
        if (d.requested) {
            AppEventBus.showSnack(d.hintText.ifBlank { "已发布求学请求" })
            return
        }
        if (!d.canRequest) {
            AppEventBus.showSnack(d.hintText.ifBlank { "暂不可求学" })
            return
        }

        // Marks the broadcast as submitting before the request so repeated taps stop at the check
        // above.
        vm.updateSpecialty { it.copy(seekMatchDialog = it.seekMatchDialog?.copy(isBroadcastSubmitting = true)) }

        seekRequestJob?.cancel()
        seekRequestJob = vmScope.launch {
            // Inside the updateSpecialty lambdas below, it is the lambda's own state parameter,
            // not this result.
            when (val it = specialtyRepo.seekRequest(d.recipeId)) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { it.copy(seekMatchDialog = null) }

                    // The seek list is refreshed silently only while this page is current and on
                    // the Seek tab.
                    if (vm.currentPageActions === this@SpecialtyActions && vm.homeUiState.value.specialty.mainTab ==
                        SpecialtyMainTab.Seek
                    ) {
                        loadSpecialtySeekList(false)
                    }
                    AppEventBus.showSnack(it.data.message.ifBlank { "求学请求已发布" })
                }

                is ApiResult.Err -> {
                    vm.updateSpecialty {
                        it.copy(seekMatchDialog = it.seekMatchDialog?.copy(isBroadcastSubmitting = false))
                    }
                    AppEventBus.toast(it.toast, it.message)
                    val nowD = vm.homeUiState.value.specialty.seekMatchDialog
                    // When the same recipe's dialog is still open it is refetched at the same
                    // page, so it shows the server's values after the failed request.
                    if (nowD?.recipeId == d.recipeId) loadSeekDialog(d.recipeId, d.currentPage)
                }
            }
        }
    }

    /**
     * Loads the study-request list for the student-count filter. It shares
     * classroomCourseListLoadJob with the course-list loader, so only one of the two lists loads
     * at a time, and it raises classroomLoading rather than the course-list loader.
     */
    private fun loadClassroomStudyRequestList(showLoading: Boolean, page: Int) {
        val st = vm.homeUiState.value.specialty
        if (st.classroomFilterType != SpecialtyClassroomFilterType.ByStudentCount) return

        classroomCourseListLoadJob?.cancel()
        vm.updateSpecialty {
            recalc(
                it.copy(
                    classroomLoading = showLoading,
                    classroomError = null,
                    currentPage = page.coerceAtLeast(1)
                )
            )
        }

        classroomCourseListLoadJob = vmScope.launch {
            // The page size comes from the snapshot read at call time.
            val result = specialtyRepo.getClassroomStudyRequestList(page = page, pageSize = st.pageSize)
            ensureActive()
            // Drop the response if the user has left this list view or moved to another page meanwhile.
            val latest = vm.homeUiState.value.specialty
            if (
                latest.mainTab != SpecialtyMainTab.Classroom ||
                !latest.classroomOpened ||
                latest.classroomActiveCourse != null ||
                latest.classroomFilterType != SpecialtyClassroomFilterType.ByStudentCount ||
                latest.currentPage != page.coerceAtLeast(1)
            ) return@launch

            when (result) {
                is ApiResult.Ok -> {
                    // The server's page and page size replace the requested ones, and
                    // classroomLoaded is set together with the rows.
                    val pageData = result.data
                    val rows = pageData.items
                    val totalCount = pageData.filteredTotal
                    val currentPage = pageData.page
                    vm.updateSpecialty {
                        recalc(
                            it.copy(
                                visibleItems = rows,
                                filteredTotal = totalCount,
                                currentPage = currentPage,
                                pageSize = pageData.pageSize,
                                classroomLoaded = true,
                                classroomLoading = false,
                                classroomError = null
                            )
                        )
                    }
                }
                is ApiResult.Err -> {
                    // On error the list, total and page are reset to page 1, and
                    // classroomLoaded becomes false, so loadClassroomFilteredList returns
                    // early until something else sets it true again.
                    vm.updateSpecialty {
                        it.copy(
                            classroomLoading = false,
                            classroomLoaded = false,
                            classroomError = result.message,
                            visibleItems = emptyList(),
                            filteredTotal = 0,
                            currentPage = 1
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Routes a page request to the loader for the current filter, and only when the Classroom tab
     * shows a loaded, opened classroom with no running course, the state in which a list is shown.
     */
    internal fun loadClassroomFilteredList(showLoading: Boolean, page: Int) {
        val st = vm.homeUiState.value.specialty
        if (st.mainTab != SpecialtyMainTab.Classroom) return
        if (!st.classroomLoaded) return
        if (!st.classroomOpened) return
        if (st.classroomActiveCourse != null) return

        when (st.classroomFilterType) {
            SpecialtyClassroomFilterType.ByRecipeLevel -> loadClassroomCourseList(showLoading, page)
            SpecialtyClassroomFilterType.ByStudentCount -> loadClassroomStudyRequestList(showLoading, page)
        }
    }

    /**
     * Ignored while a broadcast is submitting; a missing dialog or blank goods code opens the
     * purchase dialog for the fixed fallback goods code.
     */
    fun onSeekBuyHorn() {
        val st = vm.homeUiState.value.specialty
        val dialogState = st.seekMatchDialog
        if (dialogState?.isBroadcastSubmitting == true) return
        val goodsCode = dialogState?.goodsCode?.takeIf { it.isNotBlank() } ?: "PROP_GOLD_HORN"
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode)
    }

    /**
     * Refuses while any cook is submitting or when no detail is stored for this recipe. For each
     * ingredient the required count for the chosen multiplier is compared with the owned count; if
     * anything is short and the matching voucher plan cannot cover it, the first shortage is shown
     * and nothing is sent.
     */
    fun startCookFromDetail(recipeId: String) {
        val st = vm.homeUiState.value.specialty
        if (st.cookSubmittingRecipeId != null) return
        val detail = st.cookDishDetails.firstOrNull { it.recipeId == recipeId }
        if (detail == null) {
            AppEventBus.showSnack("缺少烹制详情数据，请返回重试")
            return
        }
        val multiplier = st.cookSelectedMultiplier
        val shortages = detail.ingredients.mapNotNull { ing ->
            val need = multiplier.requiredCount(ing.needPerBatch)
            val owned = ing.ownedCount.coerceAtLeast(0)
            // Example: need 6 with 4 owned gives a lack of 2; a negative owned count counts as 0,
            // so need 3 with -1 owned gives 3.
            val lack = (need - owned).coerceAtLeast(0)
            if (lack <= 0) null else IngredientShortage(name = ing.name, lackCount = lack)
        }
        // The voucher plan is matched on the multiplier's API code; no matching plan counts as
        // unable to use a voucher.
        val voucherPlan = detail.voucherPlans.firstOrNull { it.multiplier == st.cookSelectedMultiplier.apiCode }
        val canUseVoucherNow = voucherPlan?.canUseIngredientVoucher ?: false
        if (shortages.isNotEmpty() && !canUseVoucherNow) {
            val s = shortages.first()
            AppEventBus.showSnack("缺：${s.name} x${s.lackCount}")
            return
        }
        // With discardCurrent false the server may answer with replaceRequired, which opens the
        // replace confirmation instead of showing a result.
        executeCookFromDetail(recipeId, discardCurrent = false)
    }

    /**
     * Runs the cook request; called with discardCurrent false from the detail screen and true from
     * the replace confirmation.
     */
    private fun executeCookFromDetail(recipeId: String, discardCurrent: Boolean) {
        val cur = vm.homeUiState.value.specialty
        // The cook list is searched first, then all items; the recipe code is required for the
        // request.
        val cookItem = cur.cookItems.firstOrNull { it.id == recipeId } ?: cur.allItems.firstOrNull { it.id == recipeId }
        if (cookItem == null || cookItem.recipeCode.isBlank()) {
            AppEventBus.showSnack("菜谱编码缺失，请刷新后重试")
            return
        }
        // Any cook in flight blocks a second one.
        if (cur.cookSubmittingRecipeId != null) return

        cookExecuteJob?.cancel()
        // The method dialog closes and the recipe is marked submitting before the request.
        vm.updateSpecialty {
            it.copy(
                cookMethodDialog = null,
                cookSubmittingRecipeId = recipeId
            )
        }
        cookExecuteJob = vmScope.launch {
            // The multiplier comes from the snapshot read when the cook started, not from the
            // state at response time.
            val singleOk = when (
                val single = specialtyRepo.cookExecute(
                    recipeCode = cookItem.recipeCode,
                    multiplier = cur.cookSelectedMultiplier.apiCode,
                    discardCurrent = discardCurrent
                )
            ) {
                is ApiResult.Ok -> single.data
                is ApiResult.Err -> {
                    vm.updateSpecialty {
                        it.copy(cookSubmittingRecipeId = null)
                    }
                    AppEventBus.toast(single.toast, single.message)
                    return@launch
                }
            }
            vm.updateSpecialty { latest ->
                val parsedCookDetail = singleOk.cookDetail
                // replaceRequired opens the replace confirmation for the pending recipe, showing
                // the server's current dish or an empty one; the occupied dish prefers the active
                // dish, then the current dish, then the one already in state. Any other mode shows
                // the result dialog and takes the occupied dish from the active dish or from the
                // result.
                val nextState = when (singleOk.mode) {
                    "replaceRequired" -> latest.copy(
                        cookSubmittingRecipeId = null,
                        cookReplaceConfirmDialog = SpecialtyCookReplaceConfirmDialogUi(
                            currentDish = singleOk.currentDish ?: SpecialtyCookOccupiedDishUi(),
                            pendingRecipeId = recipeId
                        ),
                        cookOccupiedDish = singleOk.activeDish ?: singleOk.currentDish ?: latest.cookOccupiedDish
                    )
                    else -> latest.copy(
                        cookSubmittingRecipeId = null,
                        cookReplaceConfirmDialog = null,
                        cookResultDialog = singleOk.resultDialog,
                        cookOccupiedDish = singleOk.activeDish ?: singleOk.resultDialog?.toOccupiedDishUi()
                    )
                }
                // A detail returned with the cook replaces the stored one for that recipe and is
                // appended last.
                if (parsedCookDetail != null) {
                    nextState.copy(
                        cookDishDetails = nextState.cookDishDetails.filterNot { it.recipeId == parsedCookDetail.recipeId } + parsedCookDetail
                    )
                } else {
                    nextState
                }
            }
            // A non-blank server message is shown in either mode.
            if (singleOk.message.isNotBlank()) {
                AppEventBus.showSnack(singleOk.message)
            }
        }
    }

    /**
     * Needs the recipe and its code; the fetched method dialog is tagged with the local recipe id.
     */
    fun onOpenCookMethodDetail(recipeId: String) {
        val item = findSpecialtyItem(recipeId)
        if (item == null) {
            AppEventBus.showSnack("查看详细做法失败：当前菜谱数据缺失")
            return
        }
        if (item.recipeCode.isBlank()) {
            AppEventBus.showSnack("菜谱编码缺失，请刷新后重试")
            return
        }

        cookMethodDetailLoadJob?.cancel()
        cookMethodDetailLoadJob = vmScope.launch {
            when (val res = specialtyRepo.getCookMethodDetail(item.recipeCode)) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { latest ->
                        latest.copy(cookMethodDialog = res.data.dialog.copy(recipeId = item.id))
                    }
                }
                is ApiResult.Err -> {
                    AppEventBus.toast(res.toast, res.message)
                }
            }
        }
    }

    fun onDismissCookResultDialog() {
        // Clearing cookSubmittingRecipeId here also releases the one-cook-at-a-time guard.
        vm.updateSpecialty { it.copy(cookResultDialog = null, cookSubmittingRecipeId = null) }
    }

    fun onDismissCookMethodDialog() {
        vm.updateSpecialty { it.copy(cookMethodDialog = null) }
    }

    fun onDismissCookReplaceConfirmDialog() {
        // Closing without confirming also releases the submitting guard.
        vm.updateSpecialty {
            it.copy(cookReplaceConfirmDialog = null, cookSubmittingRecipeId = null)
        }
    }

    /**
     * Only one cook at a time; the pending recipe comes from the replace dialog and a blank one is
     * ignored. The dialog stays open until the response closes or replaces it.
     */
    fun onConfirmDiscardAndCook() {
        val snapshot = vm.homeUiState.value.specialty
        if (snapshot.cookSubmittingRecipeId != null) return
        val dialog = snapshot.cookReplaceConfirmDialog ?: return
        val recipeId = dialog.pendingRecipeId
        if (recipeId.isBlank()) return
        executeCookFromDetail(recipeId = recipeId, discardCurrent = true)
    }

    /**
     * Unknown recipes show a snack. The server's stamina is written into the global state before
     * the dialog opens, so onConfirmStartClass checks against the fresh value.
     */
    fun onStartClass(recipeId: String) {
        val recipe = findSpecialtyItem(recipeId)
        if (recipe == null) {
            AppEventBus.showSnack("当前菜谱不存在")
            return
        }
        classroomStartDialogJob?.cancel()
        classroomStartDialogJob = vmScope.launch {
            when (val result = specialtyRepo.getClassroomStartDialog(recipeId)) {
                is ApiResult.Ok -> {
                    vm.updateGlobal { old ->
                        old.copy(
                            stamina = result.data.stamina,
                        )
                    }
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomStartDialog = result.data.dialog,
                        )
                    }
                }

                is ApiResult.Err -> {
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onDismissStartClassDialog() {
        // Closing also lowers classroomStartSubmitting.
        vm.updateSpecialty { old ->
            old.copy(
                classroomStartDialog = null,
                classroomStartSubmitting = false,
            )
        }
    }

    /**
     * Ignored while a start is submitting; otherwise the dialog closes before the temple screen
     * opens.
     */
    fun onGoGetStartClassCoupon() {
        val dialog = vm.homeUiState.value.specialty.classroomStartDialog ?: return
        if (dialog.isSubmitting) return
        vm.updateSpecialty { old -> old.copy(classroomStartDialog = null) }
        navigateTo(Screen.TempleUpper)
    }

    /**
     * Ignored while a start is submitting; otherwise opens the stamina supplement.
     */
    fun onSupplementStartClassStamina() {
        val dialog = vm.homeUiState.value.specialty.classroomStartDialog ?: return
        if (dialog.isSubmitting) return
        vm.goodsActions.openStaminaSupplement()
    }

    /**
     * Both costs are checked locally before any request. Needed stamina and coupons count as at
     * least 1 and owned counts as at least 0, e.g. staminaNeedCount 0 with stamina 0 fails as 1
     * needed and 0 owned. On a shortfall a snack shows and the owned counts are written back into
     * the dialog.
     */
    fun onConfirmStartClass() {
        val snapshot = vm.homeUiState.value
        val dialog = snapshot.specialty.classroomStartDialog ?: return
        if (dialog.isSubmitting) return
        val needStamina = dialog.staminaNeedCount.coerceAtLeast(1)
        val ownedStamina = snapshot.globalUiState.stamina.coerceAtLeast(0)
        if (ownedStamina < needStamina) {
            AppEventBus.showSnack("体力不足，无法开课")
            vm.updateSpecialty { old ->
                old.copy(classroomStartDialog = old.classroomStartDialog?.copy(staminaOwnedCount = ownedStamina))
            }
            return
        }
        val needCoupon = dialog.couponNeedCount.coerceAtLeast(1)
        val ownedCoupon = dialog.couponOwnedCount.coerceAtLeast(0)
        if (ownedCoupon < needCoupon) {
            AppEventBus.showSnack("残券不足，无法开课")
            vm.updateSpecialty { old ->
                old.copy(
                    classroomStartDialog = old.classroomStartDialog?.copy(
                        couponOwnedCount = ownedCoupon,
                        staminaOwnedCount = ownedStamina,
                    )
                )
            }
            return
        }
        // Without an access token it returns silently, before the submitting flag is raised.
        val access = TokenManager.currentAccess() ?: return
        vm.updateSpecialty { old -> old.copy(classroomStartSubmitting = true) }
        classroomStartJob?.cancel()
        // A running overview load is cancelled so it cannot overwrite the state the start writes.
        classroomOverviewLoadJob?.cancel()
        classroomStartJob = vmScope.launch {
            // The work runs in the onConfirmStartClass overload taking the token and the dialog
            // snapshot, inside classroomStartJob so onLeave can cancel it.
            onConfirmStartClass(sessionAccess = access, dialog = dialog)
        }
    }

    /**
     * Ignored while a request is running; a failure only lowers the loader and toasts.
     */
    fun onViewLastClassDetail() {
        val snapshot = vm.homeUiState.value.specialty
        if (snapshot.classroomLastCourseLoading) return
        classroomLastCourseJob?.cancel()
        vm.updateSpecialty { old ->
            old.copy(classroomLastCourseLoading = true)
        }
        classroomLastCourseJob = vmScope.launch {
            when (val result = specialtyRepo.getClassroomLastCourse()) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomLastCourseLoading = false,
                            classroomLastCourseDialog = result.data.dialog,
                        )
                    }
                }

                is ApiResult.Err -> {
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomLastCourseLoading = false,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onDismissLastClassDetail() {
        vm.updateSpecialty { old ->
            old.copy(classroomLastCourseDialog = null)
        }
    }

    /**
     * An opened classroom shows a snack; a known certificate goods id (above 0) upgrades with it
     * directly; otherwise the purchase dialog for the certificate opens.
     */
    fun onOpenClassroom() {
        val snapshot = vm.homeUiState.value.specialty
        if (snapshot.classroomOpened) {
            AppEventBus.showSnack("教室已开通")
            return
        }
        val requiredCertId = snapshot.classroomRequiredCertificateGoodsId
        if (requiredCertId > 0L) {
            upgradeClassroomWithTeacherCert(requiredCertId)
            return
        }
        onGoGetTeacherCertificate()
    }

    fun onGoGetTeacherCertificate() {
        // A blank goods code falls back to the fixed first-level certificate code.
        val targetGoodsCode = vm.homeUiState.value.specialty.classroomRequiredCertificateGoodsCode
            .ifBlank { "PROP_TEACH_CERT_LV1" }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(targetGoodsCode)
    }

    /**
     * Requires a loaded, opened classroom with no upgrade submitting. Max level, or a target level
     * of 0 or less, shows a snack. The certificate code is built from the target level clamped to
     * 1..6, e.g. 8 becomes 6, and a goods selection opens for it with the upgrade action.
     */
    fun onUpgradeClassroomLevel() {
        val snapshot = vm.homeUiState.value.specialty
        if (!snapshot.classroomLoaded) return
        if (!snapshot.classroomOpened) return
        if (snapshot.classroomUpgradeSubmitting) return

        val stats = snapshot.classroomStats
        if (stats.maxLevelReached) {
            AppEventBus.showSnack("教室已达到最高级")
            return
        }

        val targetLevel = snapshot.classroomRequiredCertificateTargetLevel
        if (targetLevel <= 0) {
            AppEventBus.showSnack("教室已达到最高级")
            return
        }
        val certGoodsCode = "CLASSROOM_TEACHER_CERT_LV${targetLevel.coerceIn(1, 6)}"
        vm.goodsActions.openGoodsSelect(certGoodsCode, GoodsSelectItemAction.ClassroomUpgrade)
    }

    /**
     * Ignores non-positive ids and a second upgrade while one runs. The classroom loader and the
     * upgrade goods dialog's submitting flag are raised first, and running overview and list loads
     * are cancelled so they cannot overwrite the upgrade's result.
     */
    fun upgradeClassroomWithTeacherCert(goodsId: Long) {
        if (goodsId <= 0L) return
        if (classroomUpgradeJob?.isActive == true) return

        vm.updateSpecialty { it.copy(classroomLoading = true) }
        vm.updateDialogs { dialogs ->
            val dialog = dialogs.goodsSelectDialog
            if (dialog?.itemAction == GoodsSelectItemAction.ClassroomUpgrade) {
                dialogs.copy(goodsSelectDialog = dialog.copy(submitting = true))
            } else dialogs
        }

        classroomOverviewLoadJob?.cancel()
        classroomCourseListLoadJob?.cancel()

        classroomUpgradeJob = vmScope.launch {
            val r = specialtyRepo.classroomUpgrade(goodsId)
            // Stops here when the job was cancelled during the request.
            currentCoroutineContext().ensureActive()
            when (r) {
                is com.dorbevan.tastytown.data.network.model.common.ApiResult.Ok -> {
                    // An overview load started during the request is cancelled again before the
                    // result is written.
                    classroomOverviewLoadJob?.cancel()

                    // The goods dialog closes only if it still belongs to the upgrade.
                    if (vm.homeUiState.value.dialogs.goodsSelectDialog?.itemAction == GoodsSelectItemAction.ClassroomUpgrade) {
                        vm.goodsActions.closeGoodsSelect()
                    }

                    // The bundled course list is accepted only when its page equals the current
                    // page; a null list compares as unequal.
                    vm.updateSpecialty { old ->
                        val applied = old.applyClassroomOverview(r.data.overview, allowCourseList = (r.data.overview.courseList?.page == old.currentPage))
                        recalc(applied.copy(classroomLoading = false))
                    }

                    // 仅在仍停留于教室页且没有进行中的课程时，检查返回的课程列表是否与当前筛选一致
                    if (vm.currentPageActions === this@SpecialtyActions &&
                        vm.homeUiState.value.specialty.mainTab == SpecialtyMainTab.Classroom &&
                        r.data.overview.activeCourse == null
                    ) {
                        // The bundled list is checked against the current filter, the level
                        // (recipe-level filter only) and the page; on a mismatch the overview is
                        // reloaded without a loader. Example: a list for level 2 while the level
                        // tab shows 3 triggers the reload.
                        val curSt = vm.homeUiState.value.specialty
                        val cl = r.data.overview.courseList
                        val allowCourseList = cl != null &&
                            cl.byStudentCount == (curSt.classroomFilterType == SpecialtyClassroomFilterType.ByStudentCount) &&
                            (cl.byStudentCount || cl.level == curSt.classroomLevelTab.level) &&
                            cl.page == curSt.currentPage

                        if (!allowCourseList) {
                            loadClassroomOverview(false)
                        }
                    }
                    val msg = r.data.message.ifBlank { "教室升级成功" }
                    com.dorbevan.tastytown.core.event.AppEventBus.showSnack(msg)
                }

                is com.dorbevan.tastytown.data.network.model.common.ApiResult.Err -> {
                    // On failure the loader and the goods dialog's submitting flag drop, and the
                    // overview is reloaded when this page is still current on the Classroom tab.
                    vm.updateSpecialty { old -> old.copy(classroomLoading = false) }
                    vm.updateDialogs { dialogs ->
                        val dialog = dialogs.goodsSelectDialog
                        if (dialog?.itemAction == GoodsSelectItemAction.ClassroomUpgrade) {
                            dialogs.copy(goodsSelectDialog = dialog.copy(submitting = false))
                        } else dialogs
                    }
                    com.dorbevan.tastytown.core.event.AppEventBus.toast(r.toast, r.message)
                    if (vm.currentPageActions !== this@SpecialtyActions) return@launch
                    val curTab = vm.homeUiState.value.specialty.mainTab
                    if (curTab == SpecialtyMainTab.Classroom) {
                        loadClassroomOverview(false)
                    }
                }
            }
        }
    }

    /**
     * Only a running course that can be stopped gets the confirmation.
     */
    fun onOpenStopConfirm() {
        val st = vm.homeUiState.value.specialty
        val ac = st.classroomActiveCourse ?: return
        if (!ac.canStop) return
        vm.updateSpecialty { it.copy(classroomStopConfirmVisible = true) }
    }

    fun onDismissStopConfirm() {
        vm.updateSpecialty { it.copy(classroomStopConfirmVisible = false) }
    }

    /**
     * One stop at a time, and only for a running course that can be stopped. A running overview
     * load is cancelled before and again after the request so it cannot bring the course back.
     */
    fun onConfirmStopTeaching() {
        if (classroomStopJob?.isActive == true) return
        val st = vm.homeUiState.value.specialty
        val ac = st.classroomActiveCourse ?: return
        if (!ac.canStop) return

        vm.updateSpecialty { it.copy(classroomStopping = true) }

        classroomOverviewLoadJob?.cancel()

        classroomStopJob = vmScope.launch {
            when (val r = specialtyRepo.classroomStop()) {
                is ApiResult.Ok -> {
                    classroomOverviewLoadJob?.cancel()
                    // The overview from the response is applied, then the course is forced off:
                    // course list, start dialog, stop confirmation and paging are reset to page 1,
                    // which lets the list reload below pass loadClassroomFilteredList's
                    // running-course guard.
                    vm.updateSpecialty { old ->
                        recalc(
                            old.applyClassroomOverview(r.data.overview).copy(
                                classroomActiveCourse = null,
                                classroomCourseListLoading = false,
                                classroomStartSubmitting = false,
                                classroomStartDialog = null,
                                classroomCourseListError = null,
                                visibleItems = emptyList(),
                                filteredTotal = 0,
                                classroomStopConfirmVisible = false,
                                classroomStopping = false,
                                currentPage = 1,
                            )
                        )
                    }

                    // ✅ 停课后立刻刷新列表
                    loadClassroomFilteredList(showLoading = false, page = 1)

                    AppEventBus.showSnack(r.data.message.ifBlank { "已停课" })
                }

                is ApiResult.Err -> {
                    // On failure the confirmation closes and the stopping flag drops; the course
                    // stays as it was.
                    vm.updateSpecialty { old -> old.copy(classroomStopConfirmVisible = false, classroomStopping = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Only a course in its teaching cycle has a students sheet; otherwise a snack shows.
     */
    fun onOpenStudentsSheet() {
        val specialty = vm.homeUiState.value.specialty
        val active = specialty.classroomActiveCourse
        if (specialty.classroomTeachState == SpecialtyClassroomTeachState.InCycle && active != null) {
            openStudentsSheet(active)
            return
        }
        AppEventBus.showSnack("当前没有进行中的课程")
    }

    /**
     * Needs a last course with a positive id. The end time is the actual end when positive, else
     * the planned end, and the taught count adds the steal students, e.g. 5 taught plus 2 stolen
     * gives 7.
     */
    fun onOpenLastClassStudentsSheet() {
        val last = vm.homeUiState.value.specialty.classroomLastCourseDialog
        if (last == null || !last.hasCourse || last.courseId <= 0L) {
            AppEventBus.showSnack("暂无可查看的课程学员")
            return
        }
        openStudentsSheet(
            SpecialtyClassroomActiveCourse(
                courseId = last.courseId,
                recipeId = last.recipeId,
                recipeName = last.recipeName,
                startAtMillis = last.startAtMillis,
                endAtMillis = if (last.endedAtMillis > 0L) last.endedAtMillis else last.plannedEndAtMillis,
                taughtStudentCount = last.taughtStudentCount + last.stealStudentCount,
                remainingSeatCount = last.remainingSeatCount,
                totalSeatCount = last.totalSeatCount,
                iconUrl = last.iconUrl,
                level = last.level,
                taoliValue = last.taoliValue,
            ),
        )
    }

    /**
     * The load is cancelled before the sheet state is reset so a late page cannot refill it; the
     * result handlers also drop answers for a closed sheet.
     */
    fun onDismissStudentsSheet() {
        classroomStudentsJob?.cancel()
        classroomStudentsJob = null
        vm.updateSpecialty { dismissStudentsSheetState(it) }
    }

    /**
     * Ignored while the sheet is hidden or a page is loading. paging.page 0 means no page has
     * loaded, so hasMore is only consulted after one; the next page is page + 1, which for page 0
     * is a fresh first page.
     */
    fun onLoadMoreStudents() {
        val specialty = vm.homeUiState.value.specialty
        val course = specialty.classroomStudentsCourse ?: return
        if (!specialty.classroomStudentsSheetVisible || specialty.classroomStudentsLoading || specialty.classroomStudentsPaging.loadingMore) return
        val paging = specialty.classroomStudentsPaging
        if (paging.page > 0 && !paging.hasMore(specialty.classroomStudentsTotalCount)) return
        loadClassroomStudents(course.courseId, paging.page + 1)
    }

    private fun openStudentsSheet(course: SpecialtyClassroomActiveCourse) {
        vm.updateSpecialty { openStudentsSheetState(course, it) }
        loadClassroomStudents(course.courseId, 1)
    }

    /**
     * Page 1 replaces the rows and later pages append. Answers for a closed sheet or another
     * course are dropped.
     */
    private fun loadClassroomStudents(courseId: Long, page: Int) {
        classroomStudentsJob?.cancel()
        val append = page > 1
        vm.updateSpecialty { loadClassroomStudentsState(append, it) }
        classroomStudentsJob = vmScope.launch {
            val result = specialtyRepo.getClassroomStudents(courseId = courseId, page = page)
            ensureActive()
            when (result) {
                is ApiResult.Ok -> vm.updateSpecialty { old ->
                    if (!old.classroomStudentsSheetVisible || old.classroomStudentsCourse?.courseId != courseId) return@updateSpecialty old
                    // Only refresh the active course when the loaded course is the same one
                    val activeCourse = if (old.classroomActiveCourse?.courseId == result.data.activeCourse.courseId) result.data.activeCourse else old.classroomActiveCourse
                    // Appending and then de-duplicating by recordId drops rows repeated across
                    // pages, keeping the first copy.
                    val list = (if (append) old.classroomStudents + result.data.items else result.data.items)
                        .distinctBy { it.recordId }
                    // The sheet's course is replaced by the one in the response, and paging
                    // restarts from the returned page and page size with loadingMore cleared.
                    old.copy(
                        classroomStudentsCourse = result.data.activeCourse,
                        classroomStudentsLoaded = true,
                        classroomStudentsLoading = false,
                        classroomStudentsError = null,
                        classroomActiveCourse = activeCourse,
                        classroomStudents = list,
                        classroomStudentsTotalCount = result.data.totalCount,
                        classroomStudentsPaging = ClassroomStudentsPagingState(
                            page = result.data.page,
                            pageSize = result.data.pageSize,
                        ),
                        classroomNormalStudentCount = result.data.normalStudentCount,
                        classroomStealStudentCount = result.data.stealStudentCount,
                    )
                }
                is ApiResult.Err -> {
                    vm.updateSpecialty { old ->
                        if (!old.classroomStudentsSheetVisible || old.classroomStudentsCourse?.courseId != courseId) return@updateSpecialty old
                        // A failed follow-on page keeps the rows and stores the error in paging; a
                        // failed first page marks the list as not loaded.
                        if (append) {
                            old.copy(classroomStudentsPaging = old.classroomStudentsPaging.copy(loadingMore = false, error = result.message))
                        } else {
                            old.copy(
                                classroomStudentsLoading = false,
                                classroomStudentsLoaded = false,
                                classroomStudentsError = result.message,
                            )
                        }
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Only a course that can be promoted opens the dialog; a missing course counts as not
     * promotable.
     */
    fun onOpenPromoDialog() {
        val active = vm.homeUiState.value.specialty.classroomActiveCourse
        if (active?.canPromote != true) {
            AppEventBus.showSnack("当前课程不可宣传")
            return
        }
        classroomPromoDialogJob?.cancel()
        classroomPromoDialogJob = vmScope.launch {
            when (val result = specialtyRepo.getClassroomPromoDialog()) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { old -> old.copy(classroomPromoDialog = result.data.dialog) }
                }
                is ApiResult.Err -> {
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Rebuilds visibleItems, filteredTotal and currentPage for the selected tab. The tab's own
     * list is the source, except on Classroom: a closed classroom has no rows; course-list rows
     * already in visibleItems are used once a list has loaded or is loading, or with the
     * recipe-level filter; otherwise the learned warehouse recipes from allItems, by student count
     * then level, both descending, then name.
     */
    internal fun recalc(old: SpecialtyUiState): SpecialtyUiState {
        val filtered = (when (old.mainTab) {
            SpecialtyMainTab.Learn -> old.learnItems
            SpecialtyMainTab.Seek -> old.seekItems
            SpecialtyMainTab.Cook -> old.cookItems
            SpecialtyMainTab.Classroom -> {
                when {
                    !old.classroomOpened -> emptyList()
                    old.classroomCourseListLoaded || old.classroomCourseListLoading -> old.visibleItems
                    old.classroomFilterType == SpecialtyClassroomFilterType.ByRecipeLevel -> old.visibleItems
                    else -> {
                        old.allItems
                            .filter { it.classroomInWarehouse && it.status == SpecialtyRecipeStatus.Learned }
                            .sortedWith(
                                compareByDescending<SpecialtyRecipeItem> { it.classroomStudentCount }
                                    .thenByDescending { it.level }
                                    .thenBy { it.name }
                            )
                    }
                }
            }
        })

        // Lists loaded from the server already hold a single page; local lists are sliced here.
        val useServerPaging = when (old.mainTab) {
            SpecialtyMainTab.Seek -> old.seekListLoaded || old.seekListLoading
            SpecialtyMainTab.Cook -> old.cookListLoaded || old.cookListLoading
            SpecialtyMainTab.Classroom -> old.classroomCourseListLoaded || old.classroomCourseListLoading
            SpecialtyMainTab.Learn -> old.learnListLoaded || old.learnListLoading
        }
        // Server-paged lists trust filteredTotal (a negative one counts as 0) and show the rows as
        // they are; local lists count their items and are sliced below.
        val totalCount = if (useServerPaging) old.filteredTotal.coerceAtLeast(0) else filtered.size
        val totalPages = resolveTotalPages(totalCount, old.pageSize)
        // The page is clamped into 1..totalPages, e.g. page 5 of a 3-page list becomes 3 and page
        // 0 becomes 1.
        val page = old.currentPage.coerceIn(1, totalPages)
        val pageItems = if (useServerPaging) {
            filtered
        } else {
            // Example: 23 local items, pageSize 10 and page 3 give from 20 and to 23, so three
            // rows show.
            val from = ((page - 1) * old.pageSize).coerceAtMost(totalCount)
            val to = (from + old.pageSize).coerceAtMost(totalCount)
            if (from < to) filtered.subList(from, to) else emptyList()
        }

        return old.copy(
            filteredTotal = totalCount,
            currentPage = page,
            visibleItems = pageItems
        )
    }

    /**
     * The learn and seek top panels show the same learned and total counts, so both are set
     * together.
     */
    private fun SpecialtyUiState.applyLearnProgress(learnedCount: Int, totalCount: Int): SpecialtyUiState {
        return copy(
            learnTopPanel = learnTopPanel.copy(learnedCount = learnedCount, totalCount = totalCount),
            seekTopPanel = seekTopPanel.copy(learnedCount = learnedCount, totalCount = totalCount)
        )
    }

    fun onDismissPromoDialog() {
        vm.updateSpecialty { old -> dismissPromoDialogState(old) }
    }

    /**
     * Ignored while a promotion is submitting; a missing dialog or blank goods code uses the fixed
     * fallback code.
     */
    fun onBuyPromoGoods() {
        val s = vm.homeUiState.value.specialty
        if (s.classroomPromoDialog?.isSubmitting == true) return
        val code = s.classroomPromoDialog?.goodsCode?.takeIf { it.isNotBlank() } ?: "PROP_GOLD_HORN"
        vm.globalPurchaseActions.openGlobalPurchaseDialog(code)
    }

    /**
     * Needs an open, idle dialog that allows promotion; otherwise the dialog's hint or a fallback
     * shows. Overview loads are cancelled before and after the request so they cannot overwrite
     * the promoted course.
     */
    fun onConfirmPromoDialog() {
        val dialog = vm.homeUiState.value.specialty.classroomPromoDialog ?: return
        if (dialog.isSubmitting) return
        if (!dialog.canPromote) {
            AppEventBus.showSnack(dialog.hintText.ifBlank { "暂不可宣传" })
            return
        }
        vm.updateSpecialty { old -> confirmPromoDialogState(old) }

        classroomPromoteJob?.cancel()
        classroomOverviewLoadJob?.cancel()
        classroomPromoteJob = vmScope.launch {
            when (val result = specialtyRepo.classroomPromote()) {
                is ApiResult.Ok -> {
                    classroomOverviewLoadJob?.cancel()
                    // An EXPIRED course is dropped and the teach state becomes NotTeaching; any
                    // other status keeps the returned course as InCycle. A silent overview reload
                    // follows.
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomActiveCourse = result.data.activeCourse.takeUnless { c -> c.status == "EXPIRED" },
                            classroomTeachState = if (result.data.activeCourse.status == "EXPIRED") SpecialtyClassroomTeachState.NotTeaching else SpecialtyClassroomTeachState.InCycle,
                            classroomPromoDialog = null
                        )
                    }
                    loadClassroomOverview(showLoading = false, showError = false)
                    AppEventBus.showSnack(result.data.message.ifBlank { "宣传成功" })
                }

                is ApiResult.Err -> {
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomPromoDialog = old.classroomPromoDialog?.copy(
                                isSubmitting = false
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * The sub tab is set before switching, and selectMainTabReducer keeps it for Learn, so the
     * learn list loads Learnable.
     */
    fun goLearnFromCookEmpty() {
        vm.updateSpecialty { old -> goLearnFromCookEmptyState(old) }
        selectMainTab(SpecialtyMainTab.Learn)
    }

    /**
     * The explanation is opened for this page; selectMainTab and onLeave call closeFor with this
     * page.
     */
    fun onShowLearnHelp() {
        vm.explanationActions.open(this, title = "特色菜学习说明", load = specialtyRepo::getLearnRules)
    }

    fun onShowSeekHelp() {
        vm.explanationActions.open(this, title = "特色菜求学说明", load = specialtyRepo::getSeekRules)
    }

    fun onShowCookHelp() {
        vm.explanationActions.open(this, title = "特色菜烹制说明", load = specialtyRepo::getCookRules)
    }

    fun onShowClassroomHelp() {
        vm.explanationActions.open(this, title = "特色菜教室说明", load = specialtyRepo::getClassroomRules)
    }

    /**
     * Writes an overview response into the state. The stop confirmation survives only if it was
     * visible and the new course can stop, the promo dialog only if the new course can promote;
     * with no running course the students sheet data is cleared, and with one the start dialog
     * closes.
     */
    internal fun SpecialtyUiState.applyClassroomOverview(
        data: SpecialtyRepository.ClassroomOverviewData,
        allowCourseList: Boolean = true,
    ): SpecialtyUiState {
        val preserveStopDialog = classroomStopConfirmVisible && data.activeCourse?.canStop == true
        val preservePromoDialog = if (data.activeCourse?.canPromote == true) classroomPromoDialog else null
        val updatedState = copy(
            classroomOpened = data.opened,
            classroomEmptyIconUrl = data.emptyIconUrl,
            classroomNextOpenAtMillis = data.nextOpenAtMillis,
            classroomOpenCooldownBlocked = data.openCooldownBlocked,
            classroomTeacherCertCount = data.teacherCertCount,
            classroomRequiredCertificateTargetLevel = data.requiredCertificateTargetLevel,
            classroomRequiredCertificateGoodsId = data.requiredCertificateGoodsId,
            classroomRequiredCertificateGoodsCode = data.requiredCertificateGoodsCode.ifBlank { "PROP_TEACH_CERT_LV1" },
            classroomRequiredCertificateGoodsName = data.requiredCertificateGoodsName,
            classroomRequiredCertificateOwnedCount = data.requiredCertificateOwnedCount,
            classroomLoading = false,
            classroomLoaded = true,
            classroomError = null,
            classroomStats = data.stats,
            classroomTeachState = if (data.activeCourse != null) {
                SpecialtyClassroomTeachState.InCycle
            } else {
                SpecialtyClassroomTeachState.NotTeaching
            },
            classroomActiveCourse = data.activeCourse,
            classroomStartDialog = if (data.activeCourse != null) null else classroomStartDialog,
            classroomStudentsSheetVisible = if (data.activeCourse != null) classroomStudentsSheetVisible else false,
            classroomStudentsLoading = if (data.activeCourse != null) classroomStudentsLoading else false,
            classroomStudentsLoaded = if (data.activeCourse != null) classroomStudentsLoaded else false,
            classroomStudentsError = if (data.activeCourse != null) classroomStudentsError else null,
            classroomStudentsCourse = if (data.activeCourse != null) classroomStudentsCourse else null,
            classroomStudents = if (data.activeCourse != null) classroomStudents else emptyList(),
            classroomStudentsTotalCount = if (data.activeCourse != null) classroomStudentsTotalCount else 0,
            classroomNormalStudentCount = if (data.activeCourse != null) classroomNormalStudentCount else 0,
            classroomStealStudentCount = if (data.activeCourse != null) classroomStealStudentCount else 0,
            classroomPromoDialog = preservePromoDialog,
            classroomStopConfirmVisible = preserveStopDialog,
            classroomStopSubmitting = if (data.activeCourse != null) classroomStopSubmitting else false,
        )
        // Off the Classroom tab the shared list fields belong to another tab and are left alone.
        if (mainTab != SpecialtyMainTab.Classroom) {
            return updatedState
        }
        // A closed classroom or a running course shows no course list, so its rows and paging are
        // reset to page 1.
        if (!data.opened || data.activeCourse != null) {
            return updatedState.copy(
                classroomCourseListLoading = false,
                classroomCourseListLoaded = false,
                classroomCourseListError = null,
                currentPage = 1,
                filteredTotal = 0,
                visibleItems = emptyList(),
            )
        }
        // No bundled list, or one refused by the caller, keeps the rows already shown.
        val courseListData = data.courseList ?: return updatedState
        if (!allowCourseList) {
            return updatedState
        }
        // Only a course list that matches the current filter and level tab is taken over.
        if (courseListData.byStudentCount != (classroomFilterType == SpecialtyClassroomFilterType.ByStudentCount)) {
            return updatedState
        }
        if (!courseListData.byStudentCount && courseListData.level != classroomLevelTab.level) {
            return updatedState
        }
        // The accepted list replaces the rows and paging and is merged into allItems for later
        // lookups.
        val mergedCourseList = mergeSpecialtyItems(allItems, courseListData.items)
        return updatedState.copy(
            classroomCourseListLoading = false,
            classroomCourseListLoaded = true,
            classroomCourseListError = null,
            pageSize = courseListData.pageSize,
            currentPage = courseListData.page,
            allItems = mergedCourseList,
            filteredTotal = courseListData.filteredTotal,
            visibleItems = courseListData.items,
        )
    }

    /**
     * The first match wins in this order, so the tab lists take precedence over the copy kept in
     * allItems; null when no list has the id.
     */
    private fun findSpecialtyItem(recipeId: String): SpecialtyRecipeItem? {
        val specialty = vm.homeUiState.value.specialty
        return specialty.learnItems.firstOrNull { it.id == recipeId }
            ?: specialty.seekItems.firstOrNull { it.id == recipeId }
            ?: specialty.cookItems.firstOrNull { it.id == recipeId }
            ?: specialty.visibleItems.firstOrNull { it.id == recipeId }
            ?: specialty.allItems.firstOrNull { it.id == recipeId }
    }

    /**
     * Ceiling division: 25 items at 10 per page gives (24 / 10) + 1 = 3, and 20 gives 2. An empty
     * or negative total gives 1 page, and a page size below 1 counts as 1.
     */
    private fun resolveTotalPages(filteredTotal: Int, pageSize: Int): Int {
        if (filteredTotal <= 0) {
            return 1
        }
        return ((filteredTotal - 1) / pageSize.coerceAtLeast(1)) + 1
    }

    // Incoming items replace current items with the same id and are appended at the end.
    private fun mergeSpecialtyItems(
        currentItems: List<SpecialtyRecipeItem>,
        incomingItems: List<SpecialtyRecipeItem>,
    ): List<SpecialtyRecipeItem> {
        // Example: current [A, B, C] and incoming [B', D] give [A, C, B', D]; an empty incoming
        // list returns current as it is.
        if (incomingItems.isEmpty()) {
            return currentItems
        }
        val incomingIds = incomingItems.map { it.id }.toSet()
        return currentItems.filterNot { item ->
            item.id in incomingIds
        } + incomingItems
    }

    /**
     * Only marks the course list as not loaded.
     */
    private fun sessionClearedState(state: SpecialtyUiState): SpecialtyUiState =
        state.copy(classroomCourseListLoaded = false)

    // Closes the dialogs and sheets that must not stay open after leaving the screen.
    private fun leftState(old: SpecialtyUiState): SpecialtyUiState =
        old.copy(
            classroomStartDialog = null,
            classroomStudentsSheetVisible = false,
            classroomStudentsCourse = null,
            classroomPromoDialog = null,
            cookMethodDialog = null,
            cookResultDialog = null,
        )

    /**
     * Returns the state to a freshly initialized one: lists, dialogs, town history and paging are
     * cleared, then recalc rebuilds the empty page.
     */
    private fun preparedState(old: SpecialtyUiState): SpecialtyUiState =
        recalc(
            old.copy(
                initialized = true,
                classroomActiveCourse = null,
                classroomStartDialog = null,
                classroomStudentsSheetVisible = false,
                classroomPromoDialog = null,
                classroomStopConfirmVisible = false,
                currentPage = 1,
                allItems = emptyList(),
                learnItems = emptyList(),
                seekItems = emptyList(),
                cookItems = emptyList(),
                cookSelectedMultiplier = SpecialtyCookMultiplier.Try,
                learnConfirmDialog = null,
                seekMatchDialog = null,
                cookMethodDialog = null,
                cookResultDialog = null,
                errorMessage = null,
                townHistory = SpecialtyTownHistoryUiState(),
                filteredTotal = 0,
                visibleItems = emptyList(),
            )
        )

    /**
     * Raises the overview loader and clears its error.
     */
    private fun overviewLoadingState(old: SpecialtyUiState): SpecialtyUiState =
        old.copy(
            isOverviewLoading = true,
            overviewError = null,
        )

    /**
     * With showLoading the learn rows, total and visible page are blanked and loaded is cleared;
     * without it they stay during a silent reload. The seek and cook helpers below follow the same
     * pattern.
     */
    private fun learnListLoadingState(
        showLoading: Boolean,
        subTab: SpecialtyLearnSubTab,
        requestPage: Int,
        old: SpecialtyUiState,
    ): SpecialtyUiState =
        recalc(
            old.copy(
                learnSubTab = subTab,
                currentPage = requestPage,
                learnItems = if (showLoading) emptyList() else old.learnItems,
                learnListLoading = showLoading,
                learnListLoaded = if (showLoading) false else old.learnListLoaded,
                learnListError = null,
                filteredTotal = if (showLoading) 0 else old.filteredTotal,
                visibleItems = if (showLoading) emptyList() else old.visibleItems,
            )
        )

    /**
     * Seek counterpart of learnListLoadingState.
     */
    private fun seekListLoadingState(
        showLoading: Boolean,
        subTab: SpecialtyLearnSubTab,
        requestPage: Int,
        old: SpecialtyUiState,
    ): SpecialtyUiState =
        recalc(
            old.copy(
                learnSubTab = subTab,
                currentPage = requestPage,
                seekItems = if (showLoading) emptyList() else old.seekItems,
                seekListLoading = showLoading,
                seekListLoaded = if (showLoading) false else old.seekListLoaded,
                seekListError = null,
                filteredTotal = if (showLoading) 0 else old.filteredTotal,
                visibleItems = if (showLoading) emptyList() else old.visibleItems,
            )
        )

    /**
     * Cook counterpart of learnListLoadingState, also storing both filters.
     */
    private fun cookListLoadingState(
        showLoading: Boolean,
        primaryTab: SpecialtyCookPrimaryTab,
        levelTab: SpecialtyCookLevelTab,
        requestPage: Int,
        old: SpecialtyUiState,
    ): SpecialtyUiState =
        recalc(
            old.copy(
                cookPrimaryTab = primaryTab,
                cookLevelTab = levelTab,
                currentPage = requestPage,
                cookListLoading = showLoading,
                cookListLoaded = if (showLoading) false else old.cookListLoaded,
                cookListError = null,
                cookItems = if (showLoading) emptyList() else old.cookItems,
                filteredTotal = if (showLoading) 0 else old.filteredTotal,
                visibleItems = if (showLoading) emptyList() else old.visibleItems,
            )
        )

    /**
     * The course-list loader is raised only when the list is part of the request and the classroom
     * is open, and then only for a visible load or when no list has loaded yet; a silent refresh
     * over a loaded list keeps its rows without a loader.
     */
    private fun classroomOverviewLoadingState(
        showLoading: Boolean,
        includeCourseList: Boolean,
        old: SpecialtyUiState,
    ): SpecialtyUiState =
        old.copy(
            classroomLoading = showLoading,
            classroomError = null,
            classroomCourseListLoading = if (includeCourseList && old.classroomOpened &&
                (showLoading || !old.classroomCourseListLoaded)
            ) {
                true
            } else {
                old.classroomCourseListLoading
            },
        )

// Private state-update helpers that build new SpecialtyUiState values for the specialty overview,
// learn, seek-match, cook, classroom start and last-class dialogs.

    private fun SpecialtyUiState.openOverviewDialogState(item: SpecialtyRecipeItem): SpecialtyUiState {
        val stage = when (item.status) {
            SpecialtyRecipeStatus.Unlearned -> SpecialtyOverviewStage.Unowned
            SpecialtyRecipeStatus.Learnable -> SpecialtyOverviewStage.Unlearned
            SpecialtyRecipeStatus.Learned -> SpecialtyOverviewStage.Learned
        }
        return copy(
            overviewDialog = SpecialtyOverviewDialogUi(
                recipeId = item.id,
                dishName = item.name,
                level = item.level,
                fragmentGoodsName = item.learnCouponName,
                iconUrl = item.iconUrl,
                stage = stage,
                briefIntro = item.overviewBriefIntro,
                isTownRecord = item.isTopRecordHolder,
            ),
        )
    }

    private fun SpecialtyUiState.dismissOverviewDialogState(): SpecialtyUiState {
        return copy(overviewDialog = null)
    }

    private fun SpecialtyUiState.onOverviewPrimaryActionClearDialog(): SpecialtyUiState {
        return copy(overviewDialog = null)
    }

    private fun SpecialtyUiState.onOverviewPrimaryActionCloseDialog(): SpecialtyUiState {
        return copy(overviewDialog = null)
    }

    private fun SpecialtyUiState.onOverviewPrimaryActionHideDialog(): SpecialtyUiState {
        return copy(overviewDialog = null)
    }

    /**
     * Clears the learn dialog too, so no old content shows while the new one loads.
     */
    private fun SpecialtyUiState.openLearnConfirmDialogState(): SpecialtyUiState {
        return copy(overviewDialog = null, learnConfirmDialog = null)
    }

    private fun SpecialtyUiState.dismissLearnConfirmDialogState(): SpecialtyUiState {
        return copy(learnConfirmDialog = null)
    }

    /**
     * The given snapshot, marked submitting, replaces whatever learn dialog is in state.
     */
    private fun SpecialtyUiState.confirmLearnFromDialogState(dialog: SpecialtyLearnConfirmDialogUi): SpecialtyUiState {
        val merged = dialog.copy(
            isSubmitting = true,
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

    /**
     * Marks an open seek dialog as broadcasting; with none the state is unchanged.
     */
    private fun SpecialtyUiState.seekBroadcastState(): SpecialtyUiState {
        val dialog = seekMatchDialog ?: return this
        return copy(
            seekMatchDialog = dialog.copy(
                isBroadcastSubmitting = true,
            ),
        )
    }

    /**
     * Study-request counterpart of the course-list loading reducer: with showLoading it blanks the
     * rows and total, and the page is raised to at least 1.
     */
    private fun SpecialtyUiState.loadClassroomStudyRequestListState(showLoading: Boolean, page: Int): SpecialtyUiState {
        return recalc(
            copy(
                classroomCourseListLoading = showLoading,
                classroomCourseListLoaded = if (showLoading) false else classroomCourseListLoaded,
                currentPage = page.coerceAtLeast(1),
                filteredTotal = if (showLoading) 0 else filteredTotal,
                visibleItems = if (showLoading) emptyList() else visibleItems,
            )
        )
    }

    /**
     * Marks the recipe as submitting; a discard run also closes the replace confirmation.
     */
    private fun SpecialtyUiState.executeCookFromDetailState(recipeId: String, discardCurrent: Boolean): SpecialtyUiState {
        return copy(
            cookSubmittingRecipeId = recipeId,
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

    /**
     * A submitting start dialog cannot be dismissed.
     */
    private fun SpecialtyUiState.dismissStartClassDialogState(): SpecialtyUiState {
        if (classroomStartDialog?.isSubmitting == true) return this
        return copy(classroomStartDialog = null)
    }

    private fun SpecialtyUiState.goGetStartClassCouponState(): SpecialtyUiState {
        return copy(classroomStartDialog = null)
    }

    /**
     * Writes the owned stamina back and lowers submitting, leaving a closed dialog closed.
     */
    private fun SpecialtyUiState.confirmStartClassStaminaState(staminaOwned: Int): SpecialtyUiState {
        return copy(
            classroomStartDialog = classroomStartDialog?.copy(
                staminaOwnedCount = staminaOwned,
                isSubmitting = false,
            ),
        )
    }

    /**
     * Like confirmStartClassStaminaState, also writing the owned coupon count.
     */
    private fun SpecialtyUiState.confirmStartClassCountsState(ownedCount: Int, staminaOwned: Int): SpecialtyUiState {
        return copy(
            classroomStartDialog = classroomStartDialog?.copy(
                couponOwnedCount = ownedCount,
                staminaOwnedCount = staminaOwned,
                isSubmitting = false,
            ),
        )
    }

    /**
     * Marks the open start dialog as submitting.
     */
    private fun SpecialtyUiState.confirmStartClassDoneState(): SpecialtyUiState {
        return copy(
            classroomStartDialog = classroomStartDialog?.copy(
                isSubmitting = true,
            ),
        )
    }

    private fun SpecialtyUiState.viewLastClassDetailState(): SpecialtyUiState {
        return copy(classroomLastCourseDialog = null)
    }

    private fun SpecialtyUiState.dismissLastClassDetailState(): SpecialtyUiState {
        return copy(classroomLastCourseDialog = null)
    }

    private fun SpecialtyUiState.upgradeClassroomState(): SpecialtyUiState {
        return copy(classroomUpgradeSubmitting = true)
    }

    /**
     * One short ingredient and how many are missing; only positive lacks are built.
     */
    private data class IngredientShortage(val name: String, val lackCount: Int)

    /**
     * Lowers the overview loader, fills the cook panel's record count and icon, and copies learn
     * progress into both progress panels.
     */
    private fun SpecialtyUiState.applyOverview(data: SpecialtyRepository.OverviewData): SpecialtyUiState =
        copy(
            isOverviewLoading = false,
            isOverviewLoaded = true,
            overviewError = null,
            cookTopPanel = cookTopPanel.copy(
                recordCount = data.cook.bestCookedDaoCount,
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
        return current.filterNot { incomingIds.contains(it.recipeId) } + incoming
    }

    // Looks the recipe up among cook items first, then among all items; falls back to the id.
    private fun resolveTownHistoryDishTitle(recipeId: String): String {
        val specialty = vm.homeUiState.value.specialty
        val item = specialty.cookItems.firstOrNull { it.id == recipeId }
            ?: specialty.allItems.firstOrNull { it.id == recipeId }
        if (item != null) {
            // The title is the name followed by the level in parentheses with a fixed suffix.
            return item.name + "(" + item.level + "\u7ea7)"
        }
        return recipeId
    }

    private fun resolveCurrentUserName(): String {
        val userName = vm.homeUiState.value.globalUiState.userName
        // A blank user name falls back to a fixed display name.
        return if (userName.isBlank()) "\u5c0f\u9547\u638c\u52fa\u4eba" else userName
    }

    /**
     * Builds the occupied-dish view from a cook result: portions left come from the result's
     * portion count, and a blank second line is replaced by a fixed rule hint.
     */
    private fun SpecialtyCookResultDialogUi.toOccupiedDishUi(): SpecialtyCookOccupiedDishUi =
        SpecialtyCookOccupiedDishUi(
            recipeId = recipeId,
            dishName = dishName,
            level = level,
            portionLeft = result.portionCount,
            qualityText = result.qualityText,
            priceGold = result.priceGold,
            ruleHint = if (line2.isBlank()) {
                "\u6240\u6709\u6210\u529f\u6d88\u8d39\u7684\u6311\u5254\u5ba2\u4eba\uff0c\u5c06\u989d\u5916\u518d\u6d88\u8d391\u4efd\u672c\u7279\u8272\u83dc\uff01"
            } else {
                line2
            },
        )

}
