/*
 * Renders the specialty classroom: a panel with the classroom level, totals and entry buttons, and
 * the Classroom tab body. Everything shown is read from SpecialtyUiState and every tap goes to a
 * SpecialtyActions method, so these composables keep no state of their own beyond the remembered
 * content of the level chips. The tab body picks one of four views in a fixed priority order. The
 * dialogs and the students sheet are drawn after the column, each driven only by its own state
 * field, whichever view is active.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomFilterType
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomLevelTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStats
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomTeachState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import com.dorbevan.tastytown.ui.specialty.dialogs.ClassroomLastCourseDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.ClassroomPromoDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.ClassroomStartDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.ClassroomStopConfirmDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.ClassroomStudentsSheet

/** The classroom's level and totals, with its three entries: open, my last class, upgrade. */
@Composable
fun ClassroomInfoPanel(
    classroomStats: SpecialtyClassroomStats,
    classroomOpened: Boolean,
    classroomRequiredCertificateOwnedCount: Int,
    classroomRequiredCertificateGoodsName: String,
    onOpenClassroomAction: () -> Unit,
    onOpenMyClassAction: () -> Unit,
    onManageClassAction: () -> Unit,
) {
    SpecialtyPanel {
        // A blank level text falls back to the numeric level, e.g. classroomLevel 3 with an empty
        // classroomLevelText shows 特色菜教室 3级.
        Text(
            text = "特色菜教室 " + classroomStats.classroomLevelText.ifBlank { "${classroomStats.classroomLevel}级" },
            color = Color(0xFF6C421D),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            text = "开课 ${classroomStats.openClassCount} 次 · 学员 ${classroomStats.totalStudents} 人 · 收入 ${classroomStats.openClassRevenue} · 桃李 ${classroomStats.taoliValue}",
            color = Color(0xFF8A6A4A),
            style = MaterialTheme.typography.bodySmall
        )
        // The certificate count only matters while an upgrade is still possible, so it hides at
        // max level or when no certificate name is known; an owned count of 0 still shows.
        if (!classroomStats.maxLevelReached && classroomRequiredCertificateGoodsName.isNotBlank()) {
            Text(
                text = "$classroomRequiredCertificateGoodsName：$classroomRequiredCertificateOwnedCount",
                color = Color(0xFF8A6A4A),
                style = MaterialTheme.typography.bodySmall
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Open is offered only while the classroom is closed, so an open classroom shows two
            // buttons; upgrade stays visible but is disabled at max level.
            if (!classroomOpened) SpecialtyPillButton(label = "开放教室", enabled = true, onClick = onOpenClassroomAction)
            SpecialtyPillButton(label = "上次课程", enabled = true, onClick = onOpenMyClassAction)
            SpecialtyPillButton(label = "升级教室", enabled = !classroomStats.maxLevelReached, onClick = onManageClassAction)
        }
    }
}

/**
 * The Classroom tab: the running course with its stop, promotion and students entries, or the
 * course list to start one from (by recipe level or by student count), and the classroom dialogs.
 */
@Composable
fun ClassroomTabContent(
    state: SpecialtyUiState,
    actions: SpecialtyActions
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            SpecialtyPillButton(label = "说明", enabled = true, onClick = actions::onShowClassroomHelp)
            // The certificate shortcut appears whenever none is owned; zero and negative counts
            // are both treated as none.
            if (state.classroomRequiredCertificateOwnedCount <= 0) {
                SpecialtyPillButton(label = "获取教师证", enabled = true, onClick = actions::onGoGetTeacherCertificate)
            }
        }
        // Copied to a local val so the null check in the when condition smart-casts it inside that
        // branch.
        val course = state.classroomActiveCourse
        // First match wins. The spinner shows only before the first load completes, so a reload
        // after classroomLoaded keeps the current view. A closed classroom shows its error or the
        // default text. The running-course view needs both InCycle and a non-null course, and any
        // other case, such as InCycle with no course, falls through to the course list.
        when {
            state.classroomLoading && !state.classroomLoaded -> SpecialtyListLoading()
            !state.classroomOpened -> Text(
                text = state.classroomError ?: "教室尚未开放",
                color = Color(0xFF8A6A4A),
                style = MaterialTheme.typography.bodyMedium
            )
            state.classroomTeachState == SpecialtyClassroomTeachState.InCycle && course != null -> {
                Text(
                    text = "${course.recipeName}(${course.level}级) ${course.statusText}",
                    color = Color(0xFF4D321E),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    text = "学员 ${course.taughtStudentCount}/${course.totalSeatCount}，剩余座位 ${course.remainingSeatCount}",
                    color = Color(0xFF8A6A4A),
                    style = MaterialTheme.typography.bodySmall
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    SpecialtyPillButton(label = "学员", enabled = true, onClick = actions::onOpenStudentsSheet)
                    // A blank promo label falls back to the default text; promote and stop are
                    // enabled by the course's own flags, while the students entry is always
                    // enabled.
                    SpecialtyPillButton(label = course.promoButtonText.ifBlank { "宣传" }, enabled = course.canPromote, onClick = actions::onOpenPromoDialog)
                    SpecialtyPillButton(label = "停课", enabled = course.canStop, onClick = actions::onOpenStopConfirm)
                }
            }
            else -> {
                // The selected pill is the enum ordinal and taps map back through entries, so the
                // label order must match the declaration order of SpecialtyClassroomFilterType.
                SpecialtySubTabRow(
                    labels = listOf("按菜谱等级", "按学员人数"),
                    selectedIndex = state.classroomFilterType.ordinal,
                    onSelect = { actions.selectClassroomFilter(SpecialtyClassroomFilterType.entries[it]) }
                )
                if (state.classroomFilterType == SpecialtyClassroomFilterType.ByRecipeLevel) {
                    ClassroomLevelChipsRow(selected = state.classroomLevelTab, onSelect = actions::selectClassroomLevelTab)
                }
                // Rows, page counts and paging actions come from the shared state.visibleItems
                // pager; only loading, error and empty text are classroom-specific. While
                // classroomEnterLoadingId is set, every start button is disabled and only the row
                // with that id reads 加载中, so only one start can be tapped at a time.
                SpecialtyPagedList(
                    state = state,
                    loading = state.classroomCourseListLoading,
                    error = state.classroomCourseListError,
                    emptyText = "暂无可开课的特色菜",
                    actions = actions
                ) { item ->
                    SpecialtyRecipeRow(
                        item = item,
                        buttonText = if (state.classroomEnterLoadingId == item.id) "加载中" else "开课",
                        buttonEnabled = state.classroomEnterLoadingId == null,
                        onOpen = { actions.openOverviewDialog(item.id) },
                        onButton = { actions.onStartClass(item.id) },
                        subtitle = "学员 ${item.classroomStudentCount} 人"
                    )
                }
            }
        }
    }

    // Shown exactly while classroomStartDialog is non-null, so hiding it needs that field cleared;
    // the dialog also offers coupon and stamina shortcuts.
    state.classroomStartDialog?.let {
        ClassroomStartDialog(
            ui = it,
            onDismiss = actions::onDismissStartClassDialog,
            onConfirm = actions::onConfirmStartClass,
            onGoCoupon = actions::onGoGetStartClassCoupon,
            onSupplementStamina = actions::onSupplementStartClassStamina
        )
    }
    if (state.classroomStopConfirmVisible) {
        ClassroomStopConfirmDialog(
            submitting = state.classroomStopping,
            onDismiss = actions::onDismissStopConfirm,
            onConfirm = actions::onConfirmStopTeaching
        )
    }
    // Shown while classroomPromoDialog is non-null; buying promo goods and confirming go to
    // separate actions.
    state.classroomPromoDialog?.let {
        ClassroomPromoDialog(
            ui = it,
            onDismiss = actions::onDismissPromoDialog,
            onBuy = actions::onBuyPromoGoods,
            onConfirm = actions::onConfirmPromoDialog
        )
    }
    // The last-course detail can hand off to the students sheet through
    // onOpenLastClassStudentsSheet.
    state.classroomLastCourseDialog?.let {
        ClassroomLastCourseDialog(
            ui = it,
            onDismiss = actions::onDismissLastClassDetail,
            onOpenStudents = actions::onOpenLastClassStudentsSheet
        )
    }
    // Loading merges the first load and load-more. The sheet's own error takes precedence over the
    // paging error, and canLoadMore is decided by the paging state against
    // classroomStudentsTotalCount. A student tap navigates to the neighbor detail screen with the
    // value the sheet reports.
    if (state.classroomStudentsSheetVisible) {
        ClassroomStudentsSheet(
            course = state.classroomStudentsCourse,
            students = state.classroomStudents,
            loading = state.classroomStudentsLoading || state.classroomStudentsPaging.loadingMore,
            error = state.classroomStudentsError ?: state.classroomStudentsPaging.error,
            canLoadMore = state.classroomStudentsPaging.hasMore(state.classroomStudentsTotalCount),
            onDismiss = actions::onDismissStudentsSheet,
            onLoadMore = actions::onLoadMoreStudents,
            onStudentClick = { actions.navigateTo(Screen.NeighborDetail(it)) }
        )
    }
}

/**
 * One chip per SpecialtyClassroomLevelTab entry in a horizontal lazy row. The row content is built
 * by ClassroomLevelChipsRowItemContent from the tabs, the selection and the callback, and
 * per-index content types come from ClassroomLevelChipsRowContentTypeByIndex.
 */
@Composable
private fun ClassroomLevelChipsRow(
    selected: SpecialtyClassroomLevelTab,
    onSelect: (SpecialtyClassroomLevelTab) -> Unit
) {
    val tabs = SpecialtyClassroomLevelTab.entries
    // Keyed on selected and onSelect, so the content holder is rebuilt only when one of them
    // changes; tabs is the fixed entries list and needs no key.
    val itemContent = remember(selected, onSelect) { ClassroomLevelChipsRowItemContent(tabs, selected, onSelect) }
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        items(
            count = tabs.size,
            contentType = ClassroomLevelChipsRowContentTypeByIndex(ClassroomLevelChipsRowNullContentType, tabs)
        ) { index -> itemContent(this, index) }
    }
}

/**
 * A pill-shaped chip: the 999.dp radius is more than half of any chip height, so the ends are
 * fully round. Selection swaps the fill and text colours and makes the border transparent, and
 * clickable sits before padding so the whole padded pill takes taps.
 */
@Composable
internal fun ClassroomLevelChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (selected) Color(0xFFC88A3C) else Color.White)
            .border(1.dp, if (selected) Color.Transparent else Color(0xFFE0C79B), RoundedCornerShape(999.dp))
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 5.dp),
        color = if (selected) Color.White else Color(0xFF735030),
        style = MaterialTheme.typography.labelSmall
    )
}
