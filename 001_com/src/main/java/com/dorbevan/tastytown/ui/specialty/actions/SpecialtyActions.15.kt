package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomStudentsPagingState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomTeachState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SpecialtyActions internal constructor(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val specialtyRepo: SpecialtyRepository,
) : FeatureActions {
    private var classroomStudentsJob: Job? = null
    private var classroomPromoDialogJob: Job? = null

    fun onOpenStudentsSheet() {
        val specialty = vm.homeUiState.value.specialty
        val active = specialty.classroomActiveCourse
        if (specialty.classroomTeachState == SpecialtyClassroomTeachState.InCycle && active != null) {
            openStudentsSheet(active)
            return
        }
        AppEventBus.showSnack("当前没有进行中的课程")
    }

    fun onOpenLastClassStudentsSheet() {
        val last = vm.homeUiState.value.specialty.classroomLastCourseDialog
        // A courseId of zero or less counts as no course.
        if (last == null || !last.hasCourse || last.courseId <= 0L) {
            AppEventBus.showSnack("暂无可查看的课程学员")
            return
        }
        // A finished course shows its real end time when positive, and its student count is taught
        // plus stolen, e.g. 12 + 3 = 15.
        openStudentsSheet(
            SpecialtyClassroomActiveCourse(
                courseId = last.courseId,
                recipeId = last.recipeId,
                recipeName = last.recipeName,
                startedAtMillis = last.startAtMillis,
                plannedEndAtMillis = if (last.endedAtMillis > 0L) last.endedAtMillis else last.plannedEndAtMillis,
                studentCount = last.taughtStudentCount + last.stealStudentCount,
                remainingSeatCount = last.remainingSeatCount,
                totalSeatCount = last.totalSeatCount,
                iconUrl = last.iconUrl,
                materialLevel = last.level,
                taoliValue = last.taoliValue,
            ),
        )
    }

    fun onDismissStudentsSheet() {
        classroomStudentsJob?.cancel()
        classroomStudentsJob = null
        vm.updateSpecialty { it.onDismissStudentsSheetState() }
    }

    fun onLoadMoreStudents() {
        val specialty = vm.homeUiState.value.specialty
        val course = specialty.classroomStudentsCourse ?: return
        if (!specialty.classroomStudentsSheetVisible || specialty.classroomStudentsLoading || specialty.classroomStudentsPaging.loadingMore) return
        val paging = specialty.classroomStudentsPaging
        // Page 0 means nothing has loaded yet, so page 1 is always requested; after that, stop
        // once hasMore reports no further rows.
        if (paging.page > 0 && !paging.hasMore(specialty.classroomStudentsTotalCount)) return
        loadClassroomStudents(course.courseId, paging.page + 1)
    }

    private fun openStudentsSheet(course: SpecialtyClassroomActiveCourse) {
        vm.updateSpecialty { it.openStudentsSheetState(course) }
        loadClassroomStudents(course.courseId, 1)
    }

    private fun loadClassroomStudents(courseId: Long, page: Int) {
        // Only one students request runs at a time, so only the latest page request can update
        // state.
        classroomStudentsJob?.cancel()
        val append = page > 1
        vm.updateSpecialty { it.markStudentsLoading(append) }
        classroomStudentsJob = vmScope.launch {
            val result = specialtyRepo.getClassroomStudents(courseId = courseId, page = page)
            // The repository call may return after this job was cancelled by a dismiss or a newer
            // page request; this throws instead of writing that stale result into state.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> vm.updateSpecialty { old ->
                    if (!old.classroomStudentsSheetVisible || old.classroomStudentsCourse?.courseId != courseId) return@updateSpecialty old
                    // Only refresh the active course when the loaded course is the same one
                    val activeCourse = if (old.classroomActiveCourse?.courseId == result.data.activeCourse.courseId) result.data.activeCourse else old.classroomActiveCourse
                    // Pages can overlap if records shift between requests; distinctBy keeps the
                    // first copy of each recordId, so the earlier page wins.
                    val list = (if (append) old.classroomStudents + result.data.items else result.data.items)
                        .distinctBy { it.recordId }
                    old.copy(
                        classroomStudentsCourse = result.data.activeCourse,
                        classroomStudentsActiveCourse = true,
                        classroomStudentsLoading = false,
                        classroomStudentsError = null,
                        classroomActiveCourse = activeCourse,
                        classroomStudents = list,
                        classroomStudentsTotalCount = result.data.totalCount,
                        classroomStudentsPaging = ClassroomStudentsPagingState(
                            page = result.data.page,
                            pageSize = result.data.pageSize,
                        ),
                        classroomStudentCount = result.data.normalStudentCount,
                        classroomStealStudentCount = result.data.stealStudentCount,
                    )
                }
                is ApiResult.Err -> {
                    // Same guard as the success branch: a response for a closed sheet or a
                    // different course is dropped, but the toast below still shows.
                    vm.updateSpecialty { old ->
                        if (!old.classroomStudentsSheetVisible || old.classroomStudentsCourse?.courseId != courseId) return@updateSpecialty old
                        // A failed load-more keeps the loaded list and records the error on paging
                        // only; a failed first page marks the whole sheet as errored.
                        if (append) {
                            old.copy(classroomStudentsPaging = old.classroomStudentsPaging.copy(loadingMore = false, error = result.message))
                        } else {
                            old.copy(
                                classroomStudentsLoading = false,
                                classroomStudentsActiveCourse = false,
                                classroomStudentsError = result.message,
                            )
                        }
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onOpenPromoDialog() {
        val active = vm.homeUiState.value.specialty.classroomActiveCourse
        // A null course and canPromote == false are both refused.
        if (active?.canPromote != true) {
            AppEventBus.showSnack("当前课程不可宣传")
            return
        }
        // Repeated taps cancel the earlier request, so only the last response sets the dialog.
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

}
