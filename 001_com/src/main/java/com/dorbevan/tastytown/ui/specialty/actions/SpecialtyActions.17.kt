package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomFilterType
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomTeachState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookLevelTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookMultiplier
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookPrimaryTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnSubTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTownHistoryUiState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState

class SpecialtyActions(private val vm: HomeViewModel) : FeatureActions {
    /**
     * Applies an overview to the state. Student-sheet, start-dialog and stop fields stay as they
     * are only while a course is active. Without one they are reset to closed and empty.
     */
    private fun SpecialtyUiState.applyClassroomOverview(
        data: SpecialtyRepository.ClassroomOverviewData,
        allowCourseList: Boolean = true,
    ): SpecialtyUiState {
        // The stop confirmation stays open only if it was already open and the new active course
        // can still be stopped. With no active course it closes.
        val preserveStopDialog = classroomStopConfirmVisible && data.activeCourse?.canStop == true
        // The promo dialog is kept only while the new active course allows promotion. Otherwise it
        // is dropped, even if it was showing.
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
            classroomRequiredCertificateName = data.requiredCertificateGoodsName,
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
        // Outside the Classroom tab, page, filteredTotal and visibleItems belong to another tab,
        // so the course-list fields are left alone.
        if (mainTab != SpecialtyMainTab.Classroom) {
            return updatedState
        }
        // A closed classroom or a running course shows no course list. The list is emptied and
        // paging goes back to page 1.
        if (!data.opened || data.activeCourse != null) {
            return updatedState.copy(
                classroomCourseListLoading = false,
                classroomCourseListLoaded = false,
                classroomCourseListError = null,
                page = 1,
                filteredTotal = 0,
                visibleItems = emptyList(),
            )
        }
        // An overview without a course list keeps the list already shown.
        val courseListData = data.courseList ?: return updatedState
        if (!allowCourseList) {
            return updatedState
        }
        // Only a course list that matches the current filter and level tab is taken over.
        if (courseListData.byStudentCount != (classroomFilterType == SpecialtyClassroomFilterType.ByStudentCount)) {
            return updatedState
        }
        // The level is compared only under the level filter. A by-student-count list carries no
        // level to match.
        if (!courseListData.byStudentCount && courseListData.level != classroomLevelTab.level) {
            return updatedState
        }
        // allItems collects every item received, with this page's items replacing older copies.
        // visibleItems holds only this page.
        val mergedCourseList = mergeSpecialtyItems(allItems, courseListData.items)
        return updatedState.copy(
            classroomCourseListLoading = false,
            classroomCourseListLoaded = true,
            classroomCourseListError = null,
            pageSize = courseListData.pageSize,
            page = courseListData.page,
            allItems = mergedCourseList,
            filteredTotal = courseListData.filteredTotal,
            visibleItems = courseListData.items,
        )
    }

    /**
     * The first match wins, searched in the order learn, seek, cook, visible, then all. If an id
     * is in several lists, the earlier list's copy is returned.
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
     * This is ceiling division. For example, 25 items at 10 per page gives (24 / 10) + 1 = 3
     * pages. A total of zero or less still counts as one page, and a page size below 1 is treated
     * as 1 so the division never hits zero.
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
        // An empty batch returns the current list unchanged.
        if (incomingItems.isEmpty()) {
            return currentItems
        }
        // Current items keep their order. Replaced ones drop out and their new copies come last,
        // so an updated item moves to the end.
        val incomingIds = incomingItems.map { it.id }.toSet()
        return currentItems.filterNot { item ->
            item.id in incomingIds
        } + incomingItems
    }

    private fun sessionClearedState(state: SpecialtyUiState): SpecialtyUiState =
        state.copy(classroomCourseListInitialized = false)

    // Closes the dialogs and sheets that must not stay open after leaving the screen.
    private fun leftState(old: SpecialtyUiState): SpecialtyUiState =
        old.copy(
            classroomStartDialog = null,
            classroomStudentsSheetVisible = false,
            classroomStudentsCourse = null,
            classroomStudentDetailVisible = false,
            classroomSelectedStudent = null,
            classroomPromoDialog = null,
            cookDialog = null,
            cookResultDialog = null,
            rewardDialog = null,
            townHistoryTarget = null,
        )

    /**
     * Clears lists, selections, dialogs, messages and town history and goes back to page 1, then
     * passes the result through recalc.
     */
    private fun preparedState(old: SpecialtyUiState): SpecialtyUiState =
        recalc(
            old.copy(
                prepared = true,
                classroomActiveCourse = null,
                classroomStartDialog = null,
                classroomStudentsSheetVisible = false,
                classroomPromoDialog = null,
                classroomStopConfirmVisible = false,
                page = 1,
                allItems = emptyList(),
                learnItems = emptyList(),
                seekItems = emptyList(),
                cookSelectedCount = 0,
                cookItems = emptyList(),
                cookSelectedItems = emptyList(),
                cookMultiplier = SpecialtyCookMultiplier.Try,
                learnDialog = null,
                seekDialog = null,
                cookDialog = null,
                cookResultDialog = null,
                rewardDialog = null,
                errorMessage = null,
                toastMessage = null,
                townHistory = SpecialtyTownHistoryUiState(),
                townHistoryTarget = null,
                filteredTotal = 0,
                visibleItems = emptyList(),
            )
        )

    private fun overviewLoadingState(old: SpecialtyUiState): SpecialtyUiState =
        old.copy(
            overviewLoading = true,
            overviewError = null,
        )

    /**
     * With showLoading the old list and count are cleared, so the list shows as empty while
     * loading. Without it the old items stay visible. The page is set to requestPage either way.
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
                page = requestPage,
                learnItems = if (showLoading) emptyList() else old.learnItems,
                learnListLoading = showLoading,
                learnListLoaded = if (showLoading) false else old.learnListLoaded,
                learnListError = null,
                filteredTotal = if (showLoading) 0 else old.filteredTotal,
                visibleItems = if (showLoading) emptyList() else old.visibleItems,
            )
        )

    /**
     * Same as the learn-list version but for seek items. It also writes learnSubTab.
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
                page = requestPage,
                seekItems = if (showLoading) emptyList() else old.seekItems,
                seekListLoading = showLoading,
                seekListLoaded = if (showLoading) false else old.seekListLoaded,
                seekListError = null,
                filteredTotal = if (showLoading) 0 else old.filteredTotal,
                visibleItems = if (showLoading) emptyList() else old.visibleItems,
            )
        )

    /**
     * The cook selection is not touched here, so selected items survive a list reload.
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
                page = requestPage,
                cookListLoading = showLoading,
                cookListLoaded = if (showLoading) false else old.cookListLoaded,
                cookListError = null,
                cookItems = if (showLoading) emptyList() else old.cookItems,
                filteredTotal = if (showLoading) 0 else old.filteredTotal,
                visibleItems = if (showLoading) emptyList() else old.visibleItems,
            )
        )

    /**
     * The course-list loading flag is raised only when the list is requested, the classroom is
     * open, and the load is visible or no list is loaded yet. A silent refresh over a loaded list
     * leaves the flag as it was. It is never cleared here.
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
}
