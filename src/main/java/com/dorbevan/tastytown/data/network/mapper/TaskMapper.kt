/*
 * Converts task list and task detail network responses into UI models, building display strings
 * for progress, deadlines and rewards. A list item folds its progress conditions into one
 * progressText line, while the detail keeps every condition with its own valueText. Both mappings
 * share the private reward mapper, toValueText and formatDeadline. toValueText throws on an
 * unknown progress type or on a NUMERIC or SET entry with missing values, so one bad condition
 * fails the whole mapping.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.TaskDetailResponse
import com.dorbevan.tastytown.data.network.model.TaskListItemResponse
import com.dorbevan.tastytown.data.network.model.TaskListProgressResponse
import com.dorbevan.tastytown.data.network.model.TaskListRewardResponse
import com.dorbevan.tastytown.ui.home.util.formatThousands
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskDetailUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskListItemUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskProgressUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskRewardUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskStatus
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskType
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskUnlockRequirementUi

fun TaskListItemResponse.toUi(): TownTaskListItemUi {
    // An empty condition list gives no text. A null taskInstanceId gives goal wording, and a
    // present one gives progress wording.
    val progressText = when {
        completionProgress.isEmpty() -> ""
        taskInstanceId == null -> {
            val single = completionProgress.singleOrNull()
            // With several conditions only their count appears, so three conditions render as a
            // label ending in "3 项".
            if (single == null) {
                "任务目标：${formatThousands(completionProgress.size.toLong())} 项"
            } else {
                "目标：${single.displayText}"
            }
        }
        else -> {
            // A single BOOLEAN condition gives a blank value text and falls through to the
            // completed count, for example 1 / 1. Several conditions always use the count because
            // singleOrNull returns null.
            val valueText = completionProgress.singleOrNull()?.toValueText().orEmpty()
            if (valueText.isNotBlank()) {
                "进度：$valueText"
            } else {
                "已完成 ${formatThousands(completionProgress.count { it.completed }.toLong())} / ${formatThousands(completionProgress.size.toLong())} 项"
            }
        }
    }

    // A null or blank expireAt leaves deadlineText empty rather than showing a bare prefix.
    return TownTaskListItemUi(
        taskCode = taskCode,
        taskType = TownTaskType.fromApiValue(taskType),
        title = title,
        brief = brief,
        state = TownTaskStatus.fromApiValue(state),
        progressText = progressText,
        deadlineText = expireAt?.takeIf { it.isNotBlank() }?.formatDeadline().orEmpty(),
        rewards = rewards.map { reward -> reward.toUi() }
    )
}

fun TaskDetailResponse.toUi(): TownTaskDetailUi {
    // A blank npcName falls back to a fixed default name.
    return TownTaskDetailUi(
        taskInstanceId = taskInstanceId,
        taskCode = taskCode,
        taskType = TownTaskType.fromApiValue(taskType),
        title = title,
        brief = brief,
        description = description,
        state = TownTaskStatus.fromApiValue(state),
        deadlineText = expireAt?.takeIf { it.isNotBlank() }?.formatDeadline().orEmpty(),
        npcName = npcName.ifBlank { "小凯" },
        npcIconUrl = npcIconUrl,
        unlockRequirements = unlockRequirements.map {
            TownTaskUnlockRequirementUi(
                conditionCode = it.conditionCode,
                displayText = it.displayText,
                completed = it.completed
            )
        },
        completionProgress = completionProgress.map {
            TownTaskProgressUi(
                conditionCode = it.conditionCode,
                displayText = it.displayText,
                completed = it.completed,
                valueText = it.toValueText()
            )
        },
        rewards = rewards.map { reward -> reward.toUi() }
    )
}

private fun TaskListRewardResponse.toUi(): TownTaskRewardUi {
    return TownTaskRewardUi(
        rewardKind = rewardKind,
        rewardCode = rewardCode,
        rewardName = rewardName,
        quantity = quantity,
        iconUrl = iconUrl
    )
}

/**
 * NUMERIC formats its values as they are, while SET widens its Int counts to Long first. For
 * example, current 1500 and target 3000 join as their formatThousands forms around " / ".
 */
private fun TaskListProgressResponse.toValueText(): String {
    return when (progressType) {
        "BOOLEAN" -> ""
        "NUMERIC" -> "${formatThousands(requireNotNull(currentValue))} / ${formatThousands(requireNotNull(targetValue))}"
        "SET" -> "${formatThousands(requireNotNull(currentCount).toLong())} / ${formatThousands(requireNotNull(targetCount).toLong())}"
        else -> error("未知任务进度类型：$progressType")
    }
}

/**
 * For an ISO-style timestamp, replacing T and keeping 16 characters leaves date, hour and minute,
 * dropping seconds and any zone suffix.
 */
private fun String.formatDeadline(): String {
    return "截止 ${replace('T', ' ').take(16)}"
}
