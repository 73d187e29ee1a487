/*
 * Builds the home screen's to-do card from home and activity state. It always shows three rows:
 * opening check-in, recommended town task and daily activity. A fourth row appears only while a
 * friend-restaurant meal is in progress. CleanHomeTodos works out each row's title, subtitle,
 * action label, icon and emphasis from the state, and hands clicks to the actions object.
 * CleanTodoRow turns the emphasis into background, border, text weight and icon alpha, and nothing
 * is stored between recompositions.
 */
package com.dorbevan.tastytown.ui.cleanhome.sections

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_chi_bai_shi
import com.dorbevan.tastytown.resources.ui_gn_ren_wu
import com.dorbevan.tastytown.resources.ui_huo_yue_du
import com.dorbevan.tastytown.resources.ui_li_bao
import com.dorbevan.tastytown.resources.ui_wei_qian_dao
import com.dorbevan.tastytown.resources.ui_yi_qian_dao
import com.dorbevan.tastytown.ui.active.state.ActiveUiState
import com.dorbevan.tastytown.ui.active.state.RewardStatus
import com.dorbevan.tastytown.ui.cleanhome.actions.CleanHomeActions
import com.dorbevan.tastytown.ui.home.state.HomeMainUiState
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskStatus
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

@Composable
internal fun CleanHomeTodos(
    home: HomeMainUiState,
    activity: ActiveUiState,
    actions: CleanHomeActions
) {
    val checkIn = home.openingCheckIn
    // A non-blank businessDate counts as a loaded check-in result. The loading and error subtitles
    // are used only when no result exists, so a refresh does not replace content that has already
    // loaded.
    val hasCheckInResult = checkIn.businessDate.isNotBlank()
    val task = home.recommendedTask
    // A single Claimable reward is enough to switch the activity row to the reward action label,
    // add the gift icon and give it Attention emphasis.
    val activityClaimable = activity.rewards.any { reward ->
        reward.status == RewardStatus.Claimable
    }
    // Completion needs loaded state, at least one task, every task done, and a non-empty reward
    // list in which every reward is Claimed. The isNotEmpty check matters because all{} is true on
    // an empty list, and totalTaskCount > 0 stops 0/0 from counting as done. For example, 5/5
    // tasks with rewards [Claimed, Claimable] is not complete, and the row shows Attention
    // instead.
    val activityComplete = activity.initialized &&
        activity.totalTaskCount > 0 &&
        activity.completedTaskCount >= activity.totalTaskCount &&
        activity.rewards.isNotEmpty() &&
        activity.rewards.all { reward -> reward.status == RewardStatus.Claimed }

    CleanCard(title = "今日待办") {
        CleanTodoRow(
            title = if (checkIn.signedIn) checkIn.statusLabel else "开张签到",
            subtitle = when {
                // Loading is checked before error, so an error left over while a reload runs shows
                // the loading text.
                !hasCheckInResult && checkIn.loading -> "正在读取今日方针…"
                !hasCheckInResult && checkIn.error != null -> "暂未读取成功，点击重试"
                checkIn.signedIn -> "已签到 · 查看今日方针"
                else -> "挑选今天的经营方针"
            },
            action = if (checkIn.signedIn) "查看" else "去签到",
            icon = if (checkIn.signedIn) Res.drawable.ui_yi_qian_dao else Res.drawable.ui_wei_qian_dao,
            onClick = actions.business::openOpeningCheckInDialog,
            emphasis = when {
                checkIn.signedIn -> TodoEmphasis.Quiet
                hasCheckInResult -> TodoEmphasis.Attention
                else -> TodoEmphasis.Normal
            }
        )
        CleanTodoRow(
            title = task?.let { item -> "${item.taskType.titlePrefix} ${item.title}" } ?: "小镇任务",
            subtitle = task?.state?.label ?: when {
                home.recommendedTaskLoading -> "正在查看任务…"
                home.recommendedTaskErrorMessage.isNotBlank() -> "任务暂不可用，可进入任务页查看"
                home.recommendedTaskInitialized -> "小镇暂时太平，老板先喝口茶吧"
                else -> "正在查看任务…"
            },
            action = "查看",
            icon = Res.drawable.ui_gn_ren_wu,
            onClick = actions.business::openRecommendedTask,
            emphasis = if (task?.state == TownTaskStatus.Claimable) {
                TodoEmphasis.Attention
            } else if (
                task == null &&
                home.recommendedTaskInitialized &&
                !home.recommendedTaskLoading &&
                home.recommendedTaskErrorMessage.isBlank()
            ) {
                TodoEmphasis.Quiet
            } else {
                TodoEmphasis.Normal
            }
        )
        CleanTodoRow(
            title = "今日活跃",
            subtitle = when {
                // The complete branch must come first because activityComplete implies
                // initialized, so swapping them would hide the completion text. Before the first
                // load, an error message takes priority over the profile-based fallback.
                activityComplete -> "${activity.totalPoints} 活跃度 · 今日事项与奖励已完成"
                activity.initialized -> "${activity.totalPoints} 活跃度 · ${activity.completedTaskCount}/${activity.totalTaskCount} 项完成"
                activity.errorMessage.isNotBlank() -> "暂未读取成功，可进入查看"
                home.profileInitialized -> "${activity.totalPoints} 活跃度 · 查看奖励进度"
                else -> "正在查看今日进度…"
            },
            action = if (activityClaimable) "领奖励" else "查看",
            icon = Res.drawable.ui_huo_yue_du,
            actionIcon = if (activityClaimable) Res.drawable.ui_li_bao else null,
            emphasis = when {
                activityClaimable -> TodoEmphasis.Attention
                activityComplete -> TodoEmphasis.Quiet
                else -> TodoEmphasis.Normal
            },
            onClick = { actions.navigateTo(Screen.Activity) }
        )
        // The card therefore has three rows normally and four while eating is true.
        if (home.whiteMeal.eating) {
            val white = home.whiteMeal
            // For example, 1 hour 5 minutes shows both parts and 0 hours 5 minutes shows only
            // minutes. Zero hours and zero minutes shows the under-a-minute text, and whole hours
            // still print a 0-minute part.
            val duration = when {
                white.elapsedHours > 0 -> "${white.elapsedHours}小时${white.elapsedMinutes}分钟"
                white.elapsedMinutes > 0 -> "${white.elapsedMinutes}分钟"
                else -> "不到1分钟"
            }
            // While targetRestId is not positive the row is disabled and ignores clicks. A blank
            // restaurant name falls back to a generic label.
            CleanTodoRow(
                title = "正在${white.restaurantName.ifBlank { "好友餐厅" }}用餐",
                subtitle = "已用餐$duration · 体力预计恢复${white.accumulatedEnergy}点",
                action = "查看",
                icon = Res.drawable.ui_chi_bai_shi,
                enabled = white.targetRestId > 0L,
                onClick = actions.business::openWhiteMealRestaurant
            )
        }
    }
}

@Composable
private fun CleanTodoRow(
    title: String,
    subtitle: String,
    action: String,
    icon: DrawableResource,
    onClick: () -> Unit,
    emphasis: TodoEmphasis = TodoEmphasis.Normal,
    enabled: Boolean = true,
    actionIcon: DrawableResource? = null
) {
    // Both flags come from one emphasis value, so at most one of them is true.
    val quiet = emphasis == TodoEmphasis.Quiet
    val attention = emphasis == TodoEmphasis.Attention
    Surface(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        color = when (emphasis) {
            TodoEmphasis.Attention -> CleanHomeColors.honey.copy(alpha = 0.45f)
            TodoEmphasis.Quiet -> CleanHomeColors.paper.copy(alpha = 0.55f)
            TodoEmphasis.Normal -> CleanHomeColors.paper
        },
        border = BorderStroke(1.dp, if (attention) CleanHomeColors.accent.copy(alpha = 0.22f) else Color.Transparent)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 68.dp)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Quiet rows dim the icon to 0.65 alpha. The icon is decorative, so it has no content
            // description.
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .alpha(if (quiet) 0.65f else 1f)
            )
            // weight(1f) gives the texts whatever width the icon and action group leave. Long
            // titles are then cut off with an ellipsis after two lines instead of pushing the
            // action off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                Text(
                    title,
                    color = if (quiet) CleanHomeColors.muted else CleanHomeColors.contentInk,
                    fontSize = 14.sp,
                    fontWeight = if (quiet) FontWeight.Normal else FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    subtitle,
                    color = CleanHomeColors.muted,
                    fontSize = 11.sp,
                    lineHeight = 15.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                // Quiet rows show the action in muted colour, and Attention rows make it bold.
                Text(
                    action,
                    color = if (quiet) CleanHomeColors.muted else CleanHomeColors.accent,
                    fontSize = 12.sp,
                    fontWeight = if (attention) FontWeight.Bold else FontWeight.Medium
                )
                // The gift-style icon appears only when a caller passes one, which here is only
                // the activity row with a claimable reward.
                if (actionIcon != null) {
                    Image(
                        painter = painterResource(actionIcon),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                }
                // The trailing icon is drawn on every row, whatever its emphasis.
                CleanRightIcon()
            }
        }
    }
}
