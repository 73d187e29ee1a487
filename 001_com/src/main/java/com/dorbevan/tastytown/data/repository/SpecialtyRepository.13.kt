package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.mapper.toClassroomCourseItem
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomActiveCourseResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomOverviewResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomPromoDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtySeekDialogResponse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomPromoDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStats
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogMode
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekTeacherUi

/**
 * Maps network responses into UI models. Every numeric field it clamps is kept non-negative, and
 * each page number to at least 1.
 */
class SpecialtyRepository {

    /**
     * A missing courseList stays null instead of becoming an empty list. page and pageSize are
     * clamped to at least 1, so a server page of 0 maps to page 1.
     */
    private fun SpecialtyClassroomOverviewResponse.toClassroomOverviewData(): ClassroomOverviewData {
        // Arguments are positional, so their order must match the ClassroomOverviewData
        // constructor exactly. When requiredCertificate is absent, its fields become 0 or an empty
        // string rather than null. A negative certificate count, such as -3, becomes 0.
        return ClassroomOverviewData(
            opened,
            classroomLevelText,
            maxLevelReached,
            teacherCertCount.coerceAtLeast(0),
            requiredCertificate?.targetLevel?.coerceAtLeast(0) ?: 0,
            requiredCertificate?.ownedGoodsId?.coerceAtLeast(0L) ?: 0L,
            requiredCertificate?.goodsCode.orEmpty(),
            requiredCertificate?.goodsName.orEmpty(),
            requiredCertificate?.ownedCount?.coerceAtLeast(0) ?: 0,
            SpecialtyClassroomStats(
                level = classroomLevel.coerceAtLeast(0),
                levelText = classroomLevelText,
                maxLevelReached = maxLevelReached,
                openClassCount = openClassCount.coerceAtLeast(0),
                openClassRevenue = openClassRevenue.coerceAtLeast(0L),
                totalStudents = totalStudents.coerceAtLeast(0),
                taoliValue = taoliValue.coerceAtLeast(0L)
            ),
            activeCourse?.toUi(),
            emptyIconUrl,
            nextOpenAtMillis.coerceAtLeast(0L),
            openCooldownBlocked,
            courseList?.let { content ->
                ClassroomCourseListData(
                    content.filteredTotal.coerceAtLeast(0),
                    content.page.coerceAtLeast(1),
                    content.pageSize.coerceAtLeast(1),
                    content.items.map { item -> item.toClassroomCourseItem() },
                    content.byStudentCount,
                    content.level
                )
            }
        )
    }

    /**
     * Only the exact string "TEACHER_LIST" selects TeacherList; every other mode value falls back
     * to Broadcast. totalPages is clamped to at least 1, so a result with filteredTotal 0 still
     * reports one page. showClosedEmpty is always false from this mapper.
     */
    private fun SpecialtySeekDialogResponse.toUi(): SpecialtySeekMatchDialogUi =
        SpecialtySeekMatchDialogUi(
            recipeId = recipeId.toString(),
            dishName = dishName,
            level = level.coerceAtLeast(1),
            headerIconUrl = headerIconUrl,
            requestIconUrl = requestIconUrl,
            mode = when (mode) {
                "TEACHER_LIST" -> SpecialtySeekMatchDialogMode.TeacherList
                else -> SpecialtySeekMatchDialogMode.Broadcast
            },
            teachers = teachers.map { teacher ->
                SpecialtySeekTeacherUi(
                    teacher.noticeId.coerceAtLeast(0L),
                    teacher.teacherRestId.coerceAtLeast(0L),
                    teacher.courseId.coerceAtLeast(0L),
                    teacher.teacherName,
                    teacher.avatarUrl,
                    teacher.avatarFrameUrl,
                    teacher.statusText,
                    teacher.subtitle,
                    teacher.promotedAtMillis.coerceAtLeast(0L),
                    teacher.endAtMillis.coerceAtLeast(0L)
                )
            },
            page = page.coerceAtLeast(1),
            pageSize = pageSize.coerceAtLeast(1),
            filteredTotal = filteredTotal.coerceAtLeast(0),
            totalPages = totalPages.coerceAtLeast(1),
            requested = requested,
            requestStatus = requestStatus,
            requestedAtMillis = requestedAtMillis.coerceAtLeast(0L),
            requestGoodsCode = goodsCode,
            requestGoodsName = goodsName,
            requestGoodsIconUrl = goodsIconUrl,
            requestGoodsOwnedCount = ownedCount.coerceAtLeast(0),
            requestGoodsRequiredCount = requiredCount.coerceAtLeast(0),
            requestFreeRemainingCount = freeRemainingCount,
            requestFreeText = freeQuotaText,
            requestCostText = requestCostText,
            requestButtonText = requestButtonText,
            requestLearningConditionText = studyRequirementText,
            requestStarCountEnough = starEnough,
            requestLocalLearned = learned,
            requestEnabled = canRequest,
            requestDisabledHintText = hintText,
            showClosedEmpty = false
        )

    /**
     * Counts and timestamps are floored at zero, so a negative remainingSeatCount of -2 maps to 0.
     * level, status and the flags are passed through unchanged.
     */
    private fun SpecialtyClassroomActiveCourseResponse.toUi(): SpecialtyClassroomActiveCourse =
        SpecialtyClassroomActiveCourse(
            courseId = courseId.coerceAtLeast(0L),
            recipeId = recipeId.toString(),
            dishName = dishName,
            startAtMillis = startAtMillis.coerceAtLeast(0L),
            endAtMillis = endAtMillis.coerceAtLeast(0L),
            taughtStudentCount = taughtStudentCount.coerceAtLeast(0),
            remainingSeatCount = remainingSeatCount.coerceAtLeast(0),
            totalSeatCount = totalSeatCount.coerceAtLeast(0),
            xBossTargetUrl = promoButtonText,
            iconUrl = iconUrl,
            level = level,
            status = status,
            statusText = statusText,
            canStop = canStop,
            showXBossBtn = canPromote,
            taoliValue = taoliValue.coerceAtLeast(0L)
        )

    /**
     * level is clamped to at least 1, while the promotion counts only to at least 0.
     * showClosedEmpty is always false from this mapper.
     */
    private fun SpecialtyClassroomPromoDialogResponse.toUi(): SpecialtyClassroomPromoDialogUi =
        SpecialtyClassroomPromoDialogUi(
            courseId = courseId.coerceAtLeast(0L),
            recipeId = recipeId.toString(),
            dishName = dishName,
            level = level.coerceAtLeast(1),
            goodsCode = goodsCode,
            goodsName = goodsName,
            goodsIconUrl = goodsIconUrl,
            ownedCount = ownedCount.coerceAtLeast(0),
            requiredCount = requiredCount.coerceAtLeast(0),
            promoButtonText = promoButtonText,
            promoCostText = promoCostText,
            promotedCount = promotedCount.coerceAtLeast(0),
            maxPromoteCount = maxPromoteCount.coerceAtLeast(0),
            remainingPromoteCount = remainingPromoteCount.coerceAtLeast(0),
            effectiveEndAtMillis = effectiveEndAtMillis.coerceAtLeast(0L),
            canPromote = canPromote,
            hintText = hintText,
            showClosedEmpty = false
        )
}
