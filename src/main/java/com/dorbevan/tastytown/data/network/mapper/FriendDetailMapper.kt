/*
 * Converts network responses for a friend's restaurant page into UI state: identity header, floors
 * and seats, free-meal status and conflict dialog, classroom card, learn policy, and the join and
 * steal dialogs. Each function is a standalone extension with no shared state and no required call
 * order. toFloorState maps every seat through toFloorSeatUi, and toFriendWhiteMealUi takes the
 * restaurant name from its caller. Throughout, blank strings are replaced with fixed fallback text
 * and numbers are clamped into ranges the UI can show, so unexpected server values never reach the
 * screen unchecked.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.FriendDetailFloorsResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailOverviewResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailSeatResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailWhiteMealConflictResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailWhiteMealResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomJoinDialogResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomLearnPolicyResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomStealDialogResponse
import com.dorbevan.tastytown.ui.friend.state.FriendBusinessStatus
import com.dorbevan.tastytown.ui.friend.state.FriendIdentityUi
import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealConflictUi
import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealUi
import com.dorbevan.tastytown.ui.friend.state.PlayerClassroomJoinDialogUi
import com.dorbevan.tastytown.ui.friend.state.PlayerClassroomStealDialogUi
import com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomLearnPolicy
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorInfoUi
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatType
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState

fun FriendDetailOverviewResponse.toFriendIdentityUi(): FriendIdentityUi {
    // Only the exact value "CLOSED" yields Closed; "OPEN", any unknown code and an empty string
    // all fall back to Open.
    val status = when (operationStatus) {
        "OPEN" -> FriendBusinessStatus.Open
        "CLOSED" -> FriendBusinessStatus.Closed
        else-> FriendBusinessStatus.Open
    }
    // Clamps guard the UI: level and the oil capacity and minimum add are at least 1, oil is at
    // least 0, starLevel stays within 0..7, and likeCount is squeezed from Long into Int. For
    // example, 3_000_000_000 likes become Int.MAX_VALUE, and -4 becomes 0. The status text
    // fallback follows the resolved status, so an unknown code with blank text reads as open.
    return FriendIdentityUi(
        restId = restId,
        restaurantName = restaurantName.ifBlank { "好友小馆" },
        streetCode = streetCode.ifBlank { "street_new_user" },
        streetName = streetName.ifBlank { "小镇街区" },
        level = level.coerceAtLeast(1),
        status = status,
        operationStatusText = operationStatusText.ifBlank { if (status == FriendBusinessStatus.Closed) "已打烊" else "营业中" },
        ownerName = userName.ifBlank { "好友玩家" },
        identityLabel = identityLabel.orEmpty(),
        avatarUrl = avatarUrl,
        avatarFrameUrl = avatarFrameUrl,
        oilMl = oilMl.coerceAtLeast(0),
        oilCapacityMl = oilCapacityMl.coerceAtLeast(1),
        minAddOilMl = minAddOilMl.coerceAtLeast(1),
        titleText = titleText,
        titleStyleCode = titleStyleCode,
        prestigeText = prestigeText.ifBlank { "0" },
        starLevel = starLevel.coerceIn(0, 7),
        goldenDishText = goldenDishText.ifBlank { "0/0" },
        featuredDishText = featuredDishText.ifBlank { "0/0" },
        chefPowerText = chefPowerText.ifBlank { "0.0" },
        liked = liked,
        likeCount = likeCount.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
    )
}

/**
 * Only opened floors are kept. selectedFloor is the first kept floor's number, or 1 when no floor
 * is opened, so an empty list still yields a floor number of at least 1.
 */
fun FriendDetailFloorsResponse.toFloorState(): FloorState {
    // Filtering happens once, before both uses, so selectedFloor always names a floor that is in
    // the floors list or is the default 1.
    val visibleFloors = floors.filter { it.opened }
    return FloorState(
        floors = visibleFloors.map { floor ->
            FloorInfoUi(
                floor = floor.floorNo.coerceAtLeast(1),
                true,
                seats = floor.seats.map { it.toFloorSeatUi() },
            )
        },
        selectedFloor = visibleFloors.firstOrNull()?.floorNo?.coerceAtLeast(1) ?: 1,
    )
}

/**
 * The restaurant name comes from the caller rather than the response, and falls back to a default
 * when blank. A null seatNo becomes 0. Minutes are clamped, not carried over, so 75 elapsed
 * minutes show as 59 while hours stay unchanged.
 */
fun FriendDetailWhiteMealResponse.toFriendWhiteMealUi(restaurantName: String): FriendWhiteMealUi {
    return FriendWhiteMealUi(
        isEating = eating,
        restaurantName = restaurantName.ifBlank { "好友餐厅" },
        seatNo = seatNo ?: 0,
        elapsedHours = elapsedHours.coerceAtLeast(0),
        elapsedMinutes = elapsedMinutes.coerceIn(0, 59),
        recoverableEnergy = recoverableEnergy,
    )
}

/**
 * The fallback message builds in the same defaulted restaurant name as the restaurantName field,
 * so the two always match. energyLimit is at least 1 and energy at least 0, and both are narrowed
 * from Long to Int by clamping to Int.MAX_VALUE.
 */
fun FriendDetailWhiteMealConflictResponse.toFriendWhiteMealConflictUi(): FriendWhiteMealConflictUi {
    return FriendWhiteMealConflictUi(
        targetRestId = friendRestId,
        friendRestId = friendRestId,
        restaurantName = restaurantName.ifBlank { "好友餐厅" },
        seatNo = seatNo ?: 0,
        elapsedHours = elapsedHours.coerceAtLeast(0),
        elapsedMinutes = elapsedMinutes.coerceIn(0, 59),
        recoverableEnergy = recoverableEnergy,
        energy = energy.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
        energyLimit = energyLimit.coerceIn(1L, Int.MAX_VALUE.toLong()).toInt(),
        message = message.ifBlank {
            "你已经在【${restaurantName.ifBlank { "好友餐厅" }}】餐厅白食，是否立即结束？结束后才能在当前餐厅白食。"
        },
        cancelText = cancelText.ifBlank { "取消" },
        confirmText = confirmText.ifBlank { "立即结束" },
    )
}

/**
 * The id is the seat number clamped to at least 1 and turned into text, so seatNo 0 and seatNo -3
 * both give "1". Any seat type not listed, including an empty one, becomes Empty. For the player's
 * own free-meal seat, the avatar and frame URLs are replaced with empty strings, whatever the
 * response held.
 */
fun FriendDetailSeatResponse.toFloorSeatUi(): FloorSeatUi {
    return FloorSeatUi(
        id = seatNo.coerceAtLeast(1).toString(),
        type = when (seatType) {
            "UNOPENED" -> FloorSeatType.Unopened
            "CUSTOMER" -> FloorSeatType.Customer
            "PICKY_CUSTOMER" -> FloorSeatType.PickyCustomer
            "MY_FREE_MEAL" -> FloorSeatType.MyWhiteMeal
            "FREE_MEAL" -> FloorSeatType.WhiteMealFriend
            "ROACH" -> FloorSeatType.Cockroach
            "MY_ROACH" -> FloorSeatType.MyCockroach
            else -> FloorSeatType.Empty
        },
        iconUrl = iconUrl,
        avatarUrl = if (seatType == "MY_FREE_MEAL") "" else avatarUrl,
        avatarFrameUrl = if (seatType == "MY_FREE_MEAL") "" else avatarFrameUrl,
    )
}

/**
 * A null course returns early with the Empty state. Its text fallback depends on opened, and
 * classroomLevel is forced to 0 whenever the classroom is not opened.
 */
fun PlayerRestaurantClassroomResponse.toClassroomCardUiState(): ClassroomCardUiState {
    val data = this
    val courseResponse = course ?: return ClassroomCardUiState.Empty(
        text = data.emptyText.ifBlank {
            if (data.opened) "对方教室暂未开课" else "对方还没开通教室哦"
        },
        iconUrl = data.emptyIconUrl,
        classroomLevel = if (data.opened) data.classroomLevel else 0,
    )

    // The course name falls back first to recipeCode and then to fixed text. The level is clamped
    // to 1..6, and any status other than "FULL" or "EXPIRED" counts as InProgress.
    return ClassroomCardUiState.Data(
        courseName = courseResponse.courseName.ifBlank {
            courseResponse.recipeCode.ifBlank { "玩家特色菜课程" }
        },
        courseLevel = courseResponse.courseLevel.coerceIn(1, 6),
        remainingSeats = courseResponse.remainingSeats.coerceAtLeast(0),
        remainSec = courseResponse.remainSec.coerceAtLeast(0),
        status = when (courseResponse.status) {
            "FULL" -> ClassroomCardUiState.CourseStatus.Full
            "EXPIRED" -> ClassroomCardUiState.CourseStatus.Expired
            else -> ClassroomCardUiState.CourseStatus.InProgress
        },
        iconUrl = courseResponse.iconUrl,
        classroomLevel = if (data.opened) data.classroomLevel else 0,
    )
}

/**
 * The reason is read only when learnable is false, and a blank reason gets default text.
 */
fun PlayerRestaurantClassroomLearnPolicyResponse.toClassroomLearnPolicy(): ClassroomLearnPolicy {
    return if (learnable) {
        ClassroomLearnPolicy.learnable()
    } else {
        ClassroomLearnPolicy.notLearnable(reason.ifBlank { "暂不可学习" })
    }
}

/**
 * The clamped values are computed first so the fallback message quotes exactly what the fields
 * carry. For example, courseLevel 9 with tuitionGold -5 yields level 6 and 0 gold in both the
 * fields and the message.
 */
fun PlayerRestaurantClassroomJoinDialogResponse.toPlayerClassroomJoinDialogUi(): PlayerClassroomJoinDialogUi {
    val safeLevel = courseLevel.coerceIn(1, 6)
    val safeCourseName = courseName.ifBlank { recipeCode.ifBlank { "玩家特色菜课程" } }
    val safeTuitionGold = tuitionGold.coerceAtLeast(0L)

    return PlayerClassroomJoinDialogUi(
        targetRestId = playerRestId,
        courseId = courseId,
        recipeId = recipeId,
        recipeCode = recipeCode,
        courseName = safeCourseName,
        courseLevel = safeLevel,
        iconUrl = iconUrl,
        tuitionGold = safeTuitionGold,
        ownedGold = ownedGold.coerceAtLeast(0L),
        shortageGold = shortageGold.coerceAtLeast(0L),
        title = title.ifBlank { "拜师学艺" },
        message = message.ifBlank {
            "学会[$safeCourseName(${safeLevel}级)]的做法，需要花费${safeTuitionGold}金币，确认拜师学艺么？"
        },
        cancelText = cancelText.ifBlank { "取消" },
        confirmText = confirmText.ifBlank { "确认" },
        confirmEnabled = confirmEnabled,
        hintText = hintText,
    )
}

/**
 * Success and failure percentages are clamped to 0..100 independently, so they are not forced to
 * add up to 100. Energy cost goes through the same clamp-then-quote path as tuition in the join
 * dialog. insufficientEnergyText and hintText pass through with no fallback.
 */
fun PlayerRestaurantClassroomStealDialogResponse.toPlayerClassroomStealDialogUi(): PlayerClassroomStealDialogUi {
    val safeLevel = courseLevel.coerceIn(1, 6)
    val safeCourseName = courseName.ifBlank { recipeCode.ifBlank { "玩家特色菜课程" } }
    val safeEnergyCost = energyCost.coerceAtLeast(0L)
    return PlayerClassroomStealDialogUi(
        targetRestId = playerRestId,
        courseId = courseId,
        recipeId = recipeId,
        recipeCode = recipeCode,
        courseName = safeCourseName,
        courseLevel = safeLevel,
        iconUrl = iconUrl,
        energyCost = safeEnergyCost,
        currentEnergy = currentEnergy.coerceAtLeast(0L),
        energyShortage = energyShortage.coerceAtLeast(0L),
        successRatePercent = successRatePercent.coerceIn(0, 100),
        failureRatePercent = failureRatePercent.coerceIn(0, 100),
        title = title.ifBlank { "偷师盗艺" },
        message = message.ifBlank {
            "偷学[$safeCourseName(${safeLevel}级)]的做法，需要消耗${safeEnergyCost}点体力，确认偷师盗艺么？"
        },
        insufficientEnergyText = insufficientEnergyText,
        cancelText = cancelText.ifBlank { "取消" },
        confirmText = confirmText.ifBlank { "确认" },
        supplementEnergyText = supplementEnergyText.ifBlank { "补充体力" },
        supplementEnergyVisible = supplementEnergyVisible,
        confirmEnabled = confirmEnabled,
        hintText = hintText,
    )
}
