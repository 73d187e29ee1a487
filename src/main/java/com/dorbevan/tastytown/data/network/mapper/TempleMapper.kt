/*
 * Turns temple network responses into UI state and dialog objects, and checks every payload before
 * anything is shown. Each mapper compares codes against the fixed allowed sets declared at the top
 * and cross-checks status flags against their display texts and the sibling rows. It then copies
 * the values into the UI types, clamping a few counts on the way. Page mappers hand nested entries
 * to the per-entry mappers, so one bad entry rejects the whole page. The functions share no
 * mutable state; a rejected payload throws IllegalArgumentException from require, or
 * IllegalStateException from error, and callers must handle both.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.ElderHallPageResponse
import com.dorbevan.tastytown.data.network.model.TempleComposeResponse
import com.dorbevan.tastytown.data.network.model.TempleDecomposeResponse
import com.dorbevan.tastytown.data.network.model.TempleDecomposeResultResponse
import com.dorbevan.tastytown.data.network.model.TempleExchangeDetailResponse
import com.dorbevan.tastytown.data.network.model.TempleExchangeEntryResponse
import com.dorbevan.tastytown.data.network.model.TempleExchangeLeadingResponse
import com.dorbevan.tastytown.data.network.model.TempleFurnaceComposeResultResponse
import com.dorbevan.tastytown.data.network.model.TempleLowerPageResponse
import com.dorbevan.tastytown.data.network.model.TempleLowerTowerNpcDetailResponse
import com.dorbevan.tastytown.data.network.model.TempleMiddleEntryResponse
import com.dorbevan.tastytown.data.network.model.TempleMiddlePageResponse
import com.dorbevan.tastytown.data.network.model.TempleRecipeIdentifyResponse
import com.dorbevan.tastytown.data.network.model.TempleRecipeIdentifyResultResponse
import com.dorbevan.tastytown.data.network.model.TempleUpperPageResponse
import com.dorbevan.tastytown.data.network.model.TempleWorshipResponse
import com.dorbevan.tastytown.navigation.NpcChefBattleSceneCode
import com.dorbevan.tastytown.ui.temple.contract.ElderHallRow
import com.dorbevan.tastytown.ui.temple.contract.ExchangeActivityPointsRequirement
import com.dorbevan.tastytown.ui.temple.contract.ExchangeActivityPointsReward
import com.dorbevan.tastytown.ui.temple.contract.ExchangeItemLite
import com.dorbevan.tastytown.ui.temple.contract.ExchangeNeedItem
import com.dorbevan.tastytown.ui.temple.contract.ExchangeRewardItem
import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeResultUi
import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeRewardUi
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeOffer
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyGoodsUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyMethodUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyQuantityOptionUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyResultUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyRewardUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyUi
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeResultUi
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeRewardUi
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeEntryUi
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeLeadingUi
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeTagUi
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerElderHall
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerFloor
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerNpcActiveSet
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerNpcAttribute
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerNpcDetail
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerNpcKitchenware
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerNpcKitchenwareAttribute
import com.dorbevan.tastytown.ui.temple.contract.TempleMiddleEntry
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipDialogState
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipRewardItem
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipRewardStep
import com.dorbevan.tastytown.ui.temple.state.ElderHallUiState
import com.dorbevan.tastytown.ui.temple.state.TempleLowerUiState
import com.dorbevan.tastytown.ui.temple.state.TempleMiddleUiState
import com.dorbevan.tastytown.ui.temple.state.TempleUpperUiState

// 服务端状态值只允许识别明确的类型，避免未知状态落入默认行为。
private val RECIPE_IDENTIFY_RESULT_TYPES = setOf("FRAGMENT", "DAMAGED_RECIPE", "GOLD", "BRICK", "EMPTY")
/**
 * Reward kinds accepted by the recipe identify result mapper; it checks them apart from the result
 * kinds above, so the two sets do not have to match.
 */
private val RECIPE_IDENTIFY_REWARD_TYPES = setOf("GOODS", "GOLD", "NONE")

/**
 * Result kinds for furnace composing; FAILURE is the one kind that must carry a NONE reward with
 * quantity 0.
 */
private val FURNACE_COMPOSE_RESULT_TYPES = setOf("FOOD", "GOODS", "FAILURE")
/**
 * Reward kinds for furnace composing, including NONE for the failure case.
 */
private val FURNACE_COMPOSE_REWARD_TYPES = setOf("FOOD", "GOODS", "NONE")
/**
 * Inventory containers a furnace compose reward may name, with NONE allowed.
 */
private val FURNACE_COMPOSE_CONTAINERS = setOf("CUPBOARD", "WAREHOUSE", "NONE")
/**
 * Result kinds accepted for a decompose result; the mapper does not cross-check them against the
 * reward types.
 */
private val TEMPLE_DECOMPOSE_RESULT_TYPES = setOf("FOOD_SUCCESS", "FOOD_FAILURE", "LEVEL1_GOLD", "GOODS_RECYCLE")
/**
 * Reward kinds accepted for each decompose reward row.
 */
private val TEMPLE_DECOMPOSE_REWARD_TYPES = setOf("FOOD", "GOLD")
/**
 * Containers a decompose reward may be credited to; this set differs from the furnace compose
 * containers.
 */
private val TEMPLE_DECOMPOSE_CONTAINERS = setOf("CUPBOARD", "RESOURCE")
/**
 * The only two reasons a decompose result may give when canRepeat is false; any other text, blank
 * included, is rejected in that case.
 */
private val TEMPLE_DECOMPOSE_REPEAT_UNAVAILABLE_REASONS = setOf("体力不足", "数量不足")
/**
 * Reward kinds accepted in today's worship rewards.
 */
private val TEMPLE_WORSHIP_REWARD_TYPES = setOf("FOOD", "GOODS")
/**
 * Leading styles for exchange entries; TAG and TAG_ICON also need a tag with nonblank text.
 */
private val TEMPLE_EXCHANGE_LEADING_TYPES = setOf("TAG", "ICON", "TAG_ICON")
/**
 * Navigation kinds for middle-floor entries; each kind has its own rule for navigationTarget.
 */
private val TEMPLE_MIDDLE_NAVIGATION_TYPES = setOf("NPC_ATTACK_SCENE", "TEMPLE_TREASURE")
/**
 * Status codes shared by tower floor rows and the tower NPC detail; both mappers check against
 * this one set.
 */
private val TEMPLE_LOWER_TOWER_STATUSES = setOf("DISABLED", "TIME_CLOSED", "LEVEL_LOCKED", "CHALLENGING", "OPEN")
/**
 * The elder hall entry allows only these two statuses, so its mapper handles them with an if/else
 * instead of a when.
 */
private val TEMPLE_LOWER_ELDER_STATUSES = setOf("LEVEL_LOCKED", "OPEN")
/**
 * Matches 24-hour HH:mm from 00:00 to 23:59 with two-digit hours; "9:30" and "24:00" both fail,
 * and matches() rejects any text around the time.
 */
private val TEMPLE_LOWER_TIME_PATTERN =
    Regex("""(?:[01]\d|2[0-3]):[0-5]\d""")
/**
 * The five elder NPC codes; the hall mapper requires each one exactly once.
 */
private val ELDER_HALL_NPC_CODES =
    setOf("ELDER_YI_YA", "ELDER_SHAN_ZU", "ELDER_TAI_HE", "ELDER_FAN_ZHENG", "ELDER_YI_YIN")
/**
 * Daily states an elder row may report; each state has its own required status text.
 */
private val ELDER_HALL_DAILY_STATUSES =
    setOf("FREE_OPEN", "IN_RETREAT", "CHALLENGE_ONGOING", "CHALLENGED_TODAY")
/**
 * A List rather than a Set because order matters: NPC attributes must come back in exactly this
 * order, and kitchenware attributes must keep this relative order.
 */
private val TEMPLE_LOWER_DETAIL_ATTRIBUTE_CODES =
    listOf("COOKING", "KNIFE_SKILL", "HEAT_CONTROL", "SEASONING", "CREATIVITY")
/**
 * Five kitchenware categories; an NPC may equip at most one item per category, so at most five
 * items.
 */
private val TEMPLE_LOWER_KITCHENWARE_CATEGORIES =
    setOf("SPATULA", "KNIFE", "POT", "FLAVOR", "IDEA")

/**
 * 将神殿主页面聚合响应转换为页面 UI 状态。
 */
fun TempleUpperPageResponse.toUiState(): TempleUpperUiState = TempleUpperUiState(
    identifyIconUrl = identifyIconUrl,
    composeIconUrl = composeIconUrl,
    decomposeIconUrl = decomposeIconUrl,
    worshipIconUrl = worshipIconUrl,
    true,
    false,
    null,
    npcUrl = npcUrl,
    npcName = npcName,
    npcMessage = npcMessage,
    deepSectionSubtitle = deepSectionSubtitle,
    middleEntranceSubtitle = middleEntranceSubtitle,
    lowerEntranceSubtitle = lowerEntranceSubtitle,
    exchangeSectionTitle = exchangeSectionTitle.also {
        // Runs while the constructor arguments are evaluated, so an empty entry list or blank
        // section text throws before any exchange entry is converted below.
        require(exchangeEntries.isNotEmpty() && it.isNotBlank() && exchangeSectionSubtitle.isNotBlank()) {
            "神殿兑换区块文案为空"
        }
    },
    exchangeSectionSubtitle = exchangeSectionSubtitle,
    exchangeEntries = exchangeEntries.map { entry -> entry.toUi() },
    worshipedToday = worshipedToday,
    currentStreakDays = currentStreakDays.coerceAtLeast(0),
)

/** 服务端神殿中层玩法 DTO 转区块状态，拒绝无效玩法入口、目标和启用态。 */
fun TempleMiddlePageResponse.toUiState(): TempleMiddleUiState {
    // The page checks its own texts first; entry-level checks happen inside the map to
    // TempleMiddleEntry below.
    require(npcName.isNotBlank()) { "神殿中层 NPC 名称为空" }
    require(npcMessage.isNotBlank()) { "神殿中层 NPC 台词为空" }
    require(activitySectionTitle.isNotBlank() && activitySectionSubtitle.isNotBlank()) { "神殿中层活动区文案为空" }
    // Each entry is validated by TempleMiddleEntryResponse.toUi, so one bad entry throws and the
    // whole page fails.
    val activities = activityEntries.map { it.toUi() }
    require(activities.isNotEmpty()) { "神殿中层活动入口为空" }
    // Entry codes must be unique within the activity list.
    require(activities.map { it.entryCode }.distinct().size == activities.size) { "神殿中层活动入口编码重复" }
    // sortNo values must be unique, so the order check below cannot be satisfied by ties.
    require(activities.map { it.sortNo }.distinct().size == activities.size) { "神殿中层活动入口排序重复" }
    // With unique sortNo this passes only for strictly ascending order; sortNo [1, 3, 2] fails
    // because the sorted copy is [1, 2, 3].
    require(activities == activities.sortedBy { it.sortNo }) { "神殿中层活动入口未按sortNo排序" }
    // The treasure entry passes through the same per-entry checks as the activities.
    val treasure = treasureEntry.toUi()
    // The treasure slot must hold the TEMPLE_TREASURE code and navigation kind, which by the entry
    // rules also means an empty navigationTarget and ongoing false.
    require(treasure.entryCode == "TEMPLE_TREASURE" && treasure.navigationType == "TEMPLE_TREASURE") { "灶王宝藏入口配置无效" }
    // Prevents the treasure code from also showing up as an activity entry.
    require(activities.none { it.entryCode == treasure.entryCode }) { "神殿中层入口编码重复" }
    // The three leading positional arguments fill the constructor's first slots unnamed; all later
    // values are passed by name.
    return TempleMiddleUiState(
        true,
        false,
        null,
        npcUrl = npcUrl,
        npcName = npcName,
        npcMessage = npcMessage,
        activitySectionTitle = activitySectionTitle,
        activitySectionSubtitle = activitySectionSubtitle,
        activityEntries = activities,
        treasureEntry = treasure,
    )
}

/**
 * Checks one middle-floor entry and copies it into TempleMiddleEntry; it throws on blank texts, a
 * negative sortNo, an unknown navigation kind or a target that does not fit that kind.
 */
private fun TempleMiddleEntryResponse.toUi(): TempleMiddleEntry {
    require(entryCode.isNotBlank() && navigationType in TEMPLE_MIDDLE_NAVIGATION_TYPES) { "神殿中层入口标识无效" }
    require(title.isNotBlank() && description.isNotBlank() && footHint.isNotBlank()) { "神殿中层入口文案为空" }
    require(sortNo >= 0) { "神殿中层入口排序无效" }
    // && binds tighter than ||, so this reads as (NPC_ATTACK_SCENE with a nonblank target) or
    // (TEMPLE_TREASURE with an empty target); a whitespace-only treasure target fails because
    // isEmpty is used.
    require(navigationType == "NPC_ATTACK_SCENE" && navigationTarget.isNotBlank() || navigationType == "TEMPLE_TREASURE" && navigationTarget.isEmpty()) { "神殿中层入口导航目标无效" }
    // Only NPC attack entries may be flagged ongoing; a treasure entry with ongoing true is
    // rejected.
    require(navigationType == "NPC_ATTACK_SCENE" || !ongoing) { "非NPC攻击入口不能标记为进行中" }
    return TempleMiddleEntry(entryCode, navigationType, navigationTarget, iconUrl, title, description, footHint, sortNo, ongoing)
}

/** 服务端下层 DTO 转区块状态，拒绝跨场景、无效目标、缺失标识和错误覆盖层级。 */
fun TempleLowerPageResponse.toUiState(): TempleLowerUiState {
    // Page texts are checked before the floors so that a blank header throws first.
    require(npcName.isNotBlank()) { "神殿下层 NPC 名称为空" }
    require(npcMessage.isNotBlank()) { "神殿下层 NPC 台词为空" }
    require(towerSectionSubtitle.isNotBlank()) { "神殿下层厨塔副标题为空" }
    // The count is checked before mapping; later checks also require the floor numbers 5 down to 1
    // exactly.
    require(towerFloors.size == 5) { "神殿下层厨塔楼层数量必须为5" }
    val floors = towerFloors.map { floor ->
        val code = NpcChefBattleSceneCode.fromCode(floor.sceneCode)
        // Every floor must belong to the tower battle scene; the enum name is what goes into the
        // UI row.
        require(code == NpcChefBattleSceneCode.TOWER_CHEF_BATTLE) {
            "神殿下层厨塔赛厨场景无效"
        }
        // Floor numbers outside 1..5 are rejected here, and duplicates or a wrong order are caught
        // after mapping.
        require(floor.targetCode.isNotBlank() && floor.towerNpcCode.isNotBlank() && floor.floorNo in 1..5) {
            "神殿下层厨塔入口标识无效"
        }
        require(floor.title.isNotBlank() && floor.subtitle.isNotBlank()) { "神殿下层厨塔入口文案为空" }
        // requiredLevel must be positive; the LEVEL_LOCKED text below embeds this number.
        require(floor.requiredLevel > 0) { "神殿下层厨塔挑战等级无效" }
        require(TEMPLE_LOWER_TIME_PATTERN.matches(floor.openStartTime)) { "神殿下层厨塔开始时间格式无效" }
        require(TEMPLE_LOWER_TIME_PATTERN.matches(floor.openEndTime)) { "神殿下层厨塔结束时间格式无效" }
        // The display text must be exactly start and end joined by a hyphen, for example "10:00"
        // and "22:00" give "10:00-22:00".
        require(floor.openTimeText == "${floor.openStartTime}-${floor.openEndTime}") { "神殿下层厨塔开放时间文案无效" }
        // The status is validated here first, so the when below needs no else branch for unknown
        // codes.
        require(floor.status in TEMPLE_LOWER_TOWER_STATUSES && floor.statusText.isNotBlank()) { "神殿下层厨塔状态无效" }
        // A blocked reason is allowed only on an OPEN, challengeable floor, and only as the exact
        // in-progress message; every other floor must have a blank reason.
        require(
            floor.entryBlockedReason.isBlank() ||
                (
                    floor.status == "OPEN" &&
                        floor.canChallenge &&
                        floor.entryBlockedReason == "已有厨塔挑战进行中，请先完成当前挑战"
                    ),
        ) { "神殿下层厨塔入口拦截状态无效" }
        // Each status fixes its flags and its exact status text; CHALLENGING checks only
        // canChallenge and its text, not enabled or the open window.
        when (floor.status) {
            "OPEN" -> require(
                floor.enabled &&
                    floor.withinOpenTime &&
                    floor.levelEligible &&
                    floor.canChallenge &&
                    floor.statusText == "可挑战",
            ) { "神殿下层厨塔开放状态不一致" }

            "TIME_CLOSED" -> require(
                floor.enabled &&
                    !floor.withinOpenTime &&
                    !floor.canChallenge &&
                    floor.statusText == "开放时间${floor.openTimeText}",
            ) { "神殿下层厨塔开放时间状态不一致" }

            "DISABLED" -> require(!floor.enabled && !floor.canChallenge && floor.statusText == "暂未开放") {
                "神殿下层厨塔停用状态不一致"
            }

            "CHALLENGING" -> require(floor.canChallenge && floor.statusText == "挑战中") {
                "神殿下层厨塔挑战中状态不一致"
            }

            "LEVEL_LOCKED" -> require(
                floor.enabled &&
                    floor.withinOpenTime &&
                    !floor.levelEligible &&
                    !floor.canChallenge &&
                    floor.statusText == "${floor.requiredLevel}级可挑战",
            ) { "神殿下层厨塔等级状态不一致" }
        }
        // The checked response fields are copied one to one, with sceneCode replaced by the enum
        // name.
        TempleLowerTowerFloor(
            sceneCode = code.name,
            targetCode = floor.targetCode,
            towerNpcCode = floor.towerNpcCode,
            floorNo = floor.floorNo,
            iconUrl = floor.iconUrl,
            title = floor.title,
            subtitle = floor.subtitle,
            requiredLevel = floor.requiredLevel,
            openStartTime = floor.openStartTime,
            openEndTime = floor.openEndTime,
            openTimeText = floor.openTimeText,
            enabled = floor.enabled,
            withinOpenTime = floor.withinOpenTime,
            levelEligible = floor.levelEligible,
            canChallenge = floor.canChallenge,
            entryBlockedReason = floor.entryBlockedReason,
            status = floor.status,
            statusText = floor.statusText,
        )
    }
    // Floors must arrive from top to bottom, 5 to 1, which also rules out duplicate floor numbers.
    require(floors.map { it.floorNo } == listOf(5, 4, 3, 2, 1)) { "神殿下层厨塔楼层必须按5至1排序" }
    // Each floor needs its own challenge target code.
    require(floors.map { it.targetCode }.distinct().size == floors.size) { "神殿下层厨塔挑战目标编码重复" }
    // At most one tower challenge can be in progress at a time.
    val challengingCount = floors.count { it.status == "CHALLENGING" }
    require(challengingCount <= 1) { "神殿下层同时存在多个厨塔挑战中入口" }
    // With one floor in progress, every OPEN floor must show the in-progress block; with none, no
    // floor may show a block.
    if (challengingCount == 1) {
        require(
            floors.filter { floor -> floor.status == "OPEN" }.all { floor ->
                floor.entryBlockedReason == "已有厨塔挑战进行中，请先完成当前挑战"
            },
        ) { "神殿下层其他开放楼层缺少进行中挑战拦截" }
    } else {
        // Because blocked reasons are allowed only on OPEN floors, this makes every floor
        // unblocked when nothing is in progress.
        require(floors.all { it.entryBlockedReason.isBlank() }) { "神殿下层不存在进行中挑战却返回入口拦截" }
    }
    // Reads the property once into a local; every elder hall check and the mapping below use this
    // value.
    val elderHall = elderHall
    // The elder hall entry texts must be nonblank.
    require(elderHall.title.isNotBlank() && elderHall.subtitle.isNotBlank()) { "长老大厅入口文案为空" }
    // The hall entry is fixed at level 45 and must always be enterable; only challenging depends
    // on the player's level.
    require(elderHall.requiredLevel == 45 && elderHall.canEnter) { "长老大厅入口规则无效" }
    // canChallenge must equal levelEligible, and the status checks below pin both flags for each
    // status.
    require(elderHall.canChallenge == elderHall.levelEligible) { "长老大厅可挑战状态不一致" }
    // Only OPEN and LEVEL_LOCKED pass, so the else branch below always handles LEVEL_LOCKED.
    require(elderHall.status in TEMPLE_LOWER_ELDER_STATUSES && elderHall.statusText.isNotBlank()) { "长老大厅状态无效" }
    // OPEN requires both flags true and the ready text.
    if (elderHall.status == "OPEN") {
        // The OPEN text must match exactly.
        require(elderHall.levelEligible && elderHall.canChallenge && elderHall.statusText == "可挑战") {
            "长老大厅开放状态不一致"
        }
    } else {
        // The locked text is fixed to the level-45 wording, which matches requiredLevel checked
        // above.
        require(!elderHall.levelEligible && !elderHall.canChallenge && elderHall.statusText == "45级可挑战") {
            "长老大厅等级状态不一致"
        }
    }
    // Tower floors and the elder hall are assembled only after every check has passed.
    return TempleLowerUiState(
        true,
        false,
        null,
        npcUrl = npcUrl,
        npcName = npcName,
        npcMessage = npcMessage,
        towerSectionSubtitle = towerSectionSubtitle,
        towerFloors = floors,
        elderHall = TempleLowerElderHall(
            iconUrl = elderHall.iconUrl,
            title = elderHall.title,
            subtitle = elderHall.subtitle,
            requiredLevel = elderHall.requiredLevel,
            canEnter = elderHall.canEnter,
            levelEligible = elderHall.levelEligible,
            canChallenge = elderHall.canChallenge,
            status = elderHall.status,
            statusText = elderHall.statusText,
        ),
    )
}

/**
 * 将长老大厅服务端页面 DTO 转换为页面状态。
 *
 * 转换时校验五类 NPC、入口编码、排序、每日独占和状态一致性。
 */
fun ElderHallPageResponse.toUiState(): ElderHallUiState {
    // Header texts are checked before the exchange and elder rows.
    require(title.isNotBlank() && content.isNotBlank()) { "长老大厅顶部文案为空" }
    // The exchange area here must use the ELDER_HALL scene code.
    require(exchangeSceneCode == "ELDER_HALL") { "长老大厅兑换场景无效" }
    // Exchange codes must be unique; each entry is then checked by
    // TempleExchangeEntryResponse.toUi during construction below.
    require(exchangeEntries.map { it.exchangeCode }.distinct().size == exchangeEntries.size) { "长老大厅兑换入口编码重复" }
    // Exactly five elder rows are expected, one per NPC code in ELDER_HALL_NPC_CODES.
    require(elders.size == 5) { "长老大厅列表数量必须为5" }
    val mapped = elders.map { item ->
        val code = NpcChefBattleSceneCode.fromCode(item.sceneCode)
        // Every elder row must belong to the elder battle scene.
        require(code == NpcChefBattleSceneCode.ELDER_CHEF_BATTLE) { "长老大厅赛厨场景无效" }
        // Each row's NPC code must be one of the five known codes; full coverage is checked after
        // mapping.
        require(item.targetCode.isNotBlank() && item.npcCode in ELDER_HALL_NPC_CODES) { "长老大厅NPC编码无效" }
        // Card texts must be nonblank.
        require(item.entryTitle.isNotBlank() && item.entrySubtitle.isNotBlank()) { "长老大厅卡片文案为空" }
        // sortNo must be non-negative; uniqueness and order are checked after mapping.
        require(item.sortNo >= 0) { "长老大厅排序无效" }
        // The daily state must be known; the when below then pins its text, and for two states the
        // free-open flag too.
        require(item.dailyStatus in ELDER_HALL_DAILY_STATUSES) { "长老大厅每日状态无效" }
        // FREE_OPEN requires freeOpenToday true and IN_RETREAT requires it false; the other two
        // states leave the flag unchecked here.
        when (item.dailyStatus) {
            "FREE_OPEN" -> require(item.freeOpenToday && item.dailyStatusText == "今日开放") { "长老大厅开放状态不一致" }
            "CHALLENGE_ONGOING" -> require(item.dailyStatusText == "挑战进行中") { "长老大厅进行状态不一致" }
            "IN_RETREAT" -> require(!item.freeOpenToday && item.dailyStatusText == "闭关中") { "长老大厅闭关状态不一致" }
            "CHALLENGED_TODAY" -> require(item.dailyStatusText == "今日已挑战") { "长老大厅已挑战状态不一致" }
        }
        // sceneCode holds the scene enum name, so every row carries ELDER_CHEF_BATTLE.
        ElderHallRow(
            sceneCode = code.name,
            targetCode = item.targetCode,
            npcCode = item.npcCode,
            iconUrl = item.iconUrl,
            entryTitle = item.entryTitle,
            entrySubtitle = item.entrySubtitle,
            sortNo = item.sortNo,
            freeOpenToday = item.freeOpenToday,
            dailyStatus = item.dailyStatus,
            dailyStatusText = item.dailyStatusText,
        )
    }
    // With exactly five rows, matching the full set means each NPC code appears exactly once; {A,
    // A, B, C, D} fails.
    require(mapped.map { it.npcCode }.toSet() == ELDER_HALL_NPC_CODES) { "长老大厅NPC编码无效" }
    // Challenge target codes must be distinct across the five rows.
    require(mapped.map { it.targetCode }.distinct().size == mapped.size) { "长老大厅挑战目标编码重复" }
    // sortNo values must be distinct so the order check below is strict.
    require(mapped.map { it.sortNo }.distinct().size == mapped.size) { "长老大厅排序重复" }
    // Rows must already be in ascending sortNo order; the mapper does not reorder them.
    require(mapped == mapped.sortedBy { it.sortNo }) { "长老大厅列表未按sortNo排序" }
    // Exactly one elder is free to open today, so at most one row can be FREE_OPEN.
    require(mapped.count { it.freeOpenToday } == 1) { "长老大厅每日开放数量必须为1" }
    // The unnamed arguments fill constructor slots by position; exchange entries are converted
    // here and may throw after the elder checks have passed.
    return ElderHallUiState(
        true,
        false,
        null,
        imageUrl = imageUrl,
        title = title,
        content = content,
        exchangeSceneCode = exchangeSceneCode,
        exchangeEntries = exchangeEntries.map { entry -> entry.toUi() },
        false,
        null,
        elders = mapped,
    )
}

/** 将神殿下层厨塔楼 NPC 详情响应转换为只读状态，拒绝跨楼层或错误状态显示。 */
fun TempleLowerTowerNpcDetailResponse.toUi(): TempleLowerTowerNpcDetail {
    // The detail must come from the tower battle scene; its enum name is stored in the result.
    val scene = NpcChefBattleSceneCode.fromCode(sceneCode)
    // A detail from any other battle scene is rejected.
    require(scene == NpcChefBattleSceneCode.TOWER_CHEF_BATTLE) { "厨塔NPC详情赛厨场景无效" }
    // Identity checks match the tower floor rules: nonblank codes and floorNo in 1..5.
    require(targetCode.isNotBlank() && towerNpcCode.isNotBlank() && floorNo in 1..5) { "厨塔NPC详情入口标识无效" }
    // The NPC needs a name and a positive level.
    require(npcName.isNotBlank() && npcLevel > 0) { "厨塔NPC详情身份无效" }
    // Counts must be non-negative and wins cannot exceed matches, for example 7 wins out of 10
    // matches passes and 11 out of 10 fails.
    require(prestige >= 0 && matchCount >= 0 && winCount >= 0 && winCount <= matchCount) { "厨塔NPC展示统计无效" }
    // Location text must be nonblank and power non-negative.
    require(locationText.isNotBlank() && power >= 0.0) { "厨塔NPC详情展示值无效" }
    // winRatePercent only has to lie within 0..100 inclusive; it is not recomputed from the win
    // and match counts.
    require(winRatePercent in 0.0..100.0) { "厨塔NPC胜率无效" }
    // The specialty dish needs a name and a non-negative level.
    require(specialtyDishName.isNotBlank() && specialtyDishLevel >= 0) { "厨塔NPC特色菜无效" }
    // Level and display texts must be present before the status rules below.
    require(requiredLevel > 0 && challengeStatusText.isNotBlank() && actionText.isNotBlank()) { "厨塔NPC挑战状态无效" }
    // The status must be one of the tower statuses.
    require(challengeStatus in TEMPLE_LOWER_TOWER_STATUSES) { "未知厨塔NPC挑战状态" }
    // Same blocking rule as a tower floor: a reason only on an OPEN, challengeable NPC, and only
    // the exact in-progress message.
    require(entryBlockedReason.isBlank() || (challengeStatus == "OPEN" && canChallenge && entryBlockedReason == "已有厨塔挑战进行中，请先完成当前挑战")) { "厨塔NPC详情入口拦截状态无效" }
    // OPEN and CHALLENGING must be challengeable, each with its own action text; LEVEL_LOCKED and
    // the else branch, which covers DISABLED and TIME_CLOSED, must not be.
    when (challengeStatus) {
        "OPEN" -> require(canChallenge && actionText == "开始赛厨") { "厨塔NPC开放状态不一致" }
        "CHALLENGING" -> require(canChallenge && actionText == "继续赛厨") { "厨塔NPC挑战中状态不一致" }
        "LEVEL_LOCKED" -> require(!canChallenge && actionText == "等级不足") { "厨塔NPC等级状态不一致" }
        else -> require(!canChallenge && actionText == "暂未开放") { "厨塔NPC关闭状态不一致" }
    }
    // Each attribute needs a code and a name, and its bonus cannot exceed its value.
    val attributeItems = attributes.map { item ->
        require(item.attributeCode.isNotBlank() && item.name.isNotBlank()) { "厨塔NPC属性标识无效" }
        // bonus is bounded by value, for example value 30 with bonus 12 passes and bonus 31 fails.
        require(item.value >= 0 && item.bonus >= 0 && item.bonus <= item.value) { "厨塔NPC属性值无效" }
        // Copies the checked attribute into its UI row.
        TempleLowerTowerNpcAttribute(
            attributeCode = item.attributeCode,
            name = item.name,
            value = item.value,
            bonus = item.bonus,
        )
    }
    // The attributes must be exactly the five canonical codes in canonical order, with none
    // missing, repeated or extra.
    require(attributeItems.map { it.attributeCode } == TEMPLE_LOWER_DETAIL_ATTRIBUTE_CODES) { "厨塔NPC属性必须完整且按正式顺序返回" }
    // Each equipped item is checked, including its own attribute list, before it is converted.
    val kitchenwareItems = equippedKitchenware.map { item ->
        require(item.goodsCode.isNotBlank() && item.name.isNotBlank()) { "厨塔NPC厨具身份无效" }
        // The category must be one of the five known kitchenware categories.
        require(item.categoryCode in TEMPLE_LOWER_KITCHENWARE_CATEGORIES) { "厨塔NPC厨具类别无效" }
        // Quality must be nonblank and the level positive.
        require(item.quality.isNotBlank() && item.level > 0) { "厨塔NPC厨具品质或等级无效" }
        // Kitchenware attributes may be a subset of the five codes but each value must be
        // positive.
        val kitchenwareAttributes = item.attributes.map { attribute ->
            require(attribute.attributeCode in TEMPLE_LOWER_DETAIL_ATTRIBUTE_CODES) { "厨塔NPC厨具属性编码无效" }
            // A kitchenware attribute needs a name and a positive value.
            require(attribute.name.isNotBlank() && attribute.value > 0) { "厨塔NPC厨具属性值无效" }
            // Copies the checked kitchenware attribute into its UI row.
            TempleLowerTowerNpcKitchenwareAttribute(
                attributeCode = attribute.attributeCode,
                name = attribute.name,
                value = attribute.value,
            )
        }
        // Collected codes feed the emptiness, duplicate and order checks below.
        val attributeCodes = kitchenwareAttributes.map { it.attributeCode }
        // At least one attribute, with no repeats; the order check below relies on the codes being
        // distinct.
        require(attributeCodes.isNotEmpty() && attributeCodes.distinct().size == attributeCodes.size) { "厨塔NPC厨具属性为空或重复" }
        // Filtering the canonical list by the codes present yields them in canonical order, so
        // [SEASONING, COOKING] fails against [COOKING, SEASONING] while [KNIFE_SKILL, CREATIVITY]
        // passes.
        require(attributeCodes == TEMPLE_LOWER_DETAIL_ATTRIBUTE_CODES.filter(attributeCodes::contains)) { "厨塔NPC厨具属性顺序无效" }
        // Builds the UI item only after its attributes have passed every check.
        TempleLowerTowerNpcKitchenware(
            goodsCode = item.goodsCode,
            categoryCode = item.categoryCode,
            iconUrl = item.iconUrl,
            name = item.name,
            quality = item.quality,
            level = item.level,
            attributes = kitchenwareAttributes,
        )
    }
    // An NPC must show at least one fixed kitchenware item.
    require(kitchenwareItems.isNotEmpty()) { "厨塔NPC固定厨具为空" }
    // Goods codes must be distinct across equipped items.
    require(kitchenwareItems.map { it.goodsCode }.distinct().size == kitchenwareItems.size) { "厨塔NPC厨具编码重复" }
    // One item per category, which caps the list at five.
    require(kitchenwareItems.map { it.categoryCode }.distinct().size == kitchenwareItems.size) { "厨塔NPC厨具类别重复" }
    // Each active set must report activated true with positive equipped and total counts and a
    // bonus text.
    val activeSetItems = activeSets.map { item ->
        require(item.setCode.isNotBlank() && item.setName.isNotBlank()) { "厨塔NPC套装身份无效" }
        // The activated flag must be true for every set in the list, since the list holds only
        // active sets.
        require(item.activated && item.equipped > 0 && item.total > 0 && item.bonusText.isNotBlank()) { "厨塔NPC生效套装展示值无效" }
        // Copies the checked set into its UI row.
        TempleLowerTowerNpcActiveSet(
            setCode = item.setCode,
            setName = item.setName,
            equipped = item.equipped,
            total = item.total,
            activated = item.activated,
            bonusText = item.bonusText,
        )
    }
    // At least one active set is required.
    require(activeSetItems.isNotEmpty()) { "厨塔NPC生效套装为空" }
    // Set codes must be distinct.
    require(activeSetItems.map { it.setCode }.distinct().size == activeSetItems.size) { "厨塔NPC套装编码重复" }
    // Every nested list has been checked by this point, and the scene is stored by its enum name.
    return TempleLowerTowerNpcDetail(
        sceneCode = scene.name,
        targetCode = targetCode,
        towerNpcCode = towerNpcCode,
        floorNo = floorNo,
        iconUrl = iconUrl,
        npcName = npcName,
        npcLevel = npcLevel,
        prestige = prestige,
        locationText = locationText,
        power = power,
        matchCount = matchCount,
        winCount = winCount,
        winRatePercent = winRatePercent,
        specialtyDishName = specialtyDishName,
        specialtyDishLevel = specialtyDishLevel,
        specialtyDishIconUrl = specialtyDishIconUrl,
        attributes = attributeItems,
        equippedKitchenware = kitchenwareItems,
        activeSets = activeSetItems,
        requiredLevel = requiredLevel,
        canChallenge = canChallenge,
        entryBlockedReason = entryBlockedReason,
        challengeStatus = challengeStatus,
        challengeStatusText = challengeStatusText,
        actionText = actionText,
    )
}

/**
 * Converts one exchange entry and throws on a blank code, a non-positive version or blank texts;
 * the leading style is checked by the private mapper below.
 */
fun TempleExchangeEntryResponse.toUi(): TempleExchangeEntryUi {
    require(exchangeCode.isNotBlank() && versionNo > 0) { "神殿兑换入口标识无效" }
    require(title.isNotBlank() && subtitle.isNotBlank()) { "神殿兑换入口文案为空" }
    // activityCode may be absent, but when present it must not be blank.
    require(activityCode == null || activityCode.isNotBlank()) { "兑换入口关联活动编码无效" }
    return TempleExchangeEntryUi(
        exchangeCode = exchangeCode,
        versionNo = versionNo,
        leading = leading.toUi(),
        title = title,
        subtitle = subtitle,
        activityCode = activityCode,
    )
}

/**
 * Validates the entry's leading style; an ICON entry may still carry a tag, and that tag is kept
 * when present.
 */
private fun TempleExchangeLeadingResponse.toUi(): TempleExchangeLeadingUi {
    require(type in TEMPLE_EXCHANGE_LEADING_TYPES) { "未知神殿兑换入口样式：$type" }
    // For TAG and TAG_ICON, a missing tag or a tag with blank text fails; ICON skips this check.
    require((type != "TAG" && type != "TAG_ICON") || tag?.text?.isNotBlank() == true) { "神殿兑换入口标签配置缺失" }
    return TempleExchangeLeadingUi(
        type = type,
        tag = tag?.let { TempleExchangeTagUi(it.text, it.textColor, it.backgroundColor) },
        iconUrl = iconUrl,
    )
}

/**
 * Builds the exchange dialog offer, checking quantities, texts, cost and reward items and the
 * activity-point rules before copying.
 */
fun TempleExchangeDetailResponse.toUi(): NpcExchangeOffer {
    require(exchangeCode.isNotBlank() && versionNo > 0) { "神殿兑换配置标识无效" }
    // Carries no custom message, so a failure uses Kotlin's default require message; a
    // non-exchangeable offer must explain why with a nonblank unavailableReason.
    require(quantity > 0 && maxQuantity >= quantity && (canExchange || unavailableReason.isNotBlank()))
    // Availability must lie within 0..maxQuantity, and an exchangeable offer must cover the
    // selected quantity: max 10 with available 3 and quantity 5 fails when canExchange is true but
    // passes when it is false.
    require(availableQuantity in 0..maxQuantity && (!canExchange || quantity <= availableQuantity))
    // Dialog texts are checked before the item lists.
    require(title.isNotBlank() && subtitle.isNotBlank()) { "神殿兑换弹窗标题为空" }
    require(npc.name.isNotBlank()) { "神殿兑换 NPC 名称为空" }
    require(content.isNotBlank()) { "神殿兑换弹窗内容为空" }
    require(requiredSectionTitle.isNotBlank() && rewardSectionTitle.isNotBlank()) { "神殿兑换物品区标题为空" }
    require(actionLabel.isNotBlank()) { "神殿兑换按钮文案为空" }
    // An offer must cost something (items or points) and give something (items or points).
    require((requirements.isNotEmpty() || activityPointsRequirement != null) && (rewards.isNotEmpty() || rewardActivityPoints != null)) { "神殿兑换规则不能为空" }
    // Each required item must be FOOD or GOODS, with usable quantity not above owned quantity and
    // a positive required quantity.
    val needItems = requirements.map { requirement ->
        require(requirement.itemType in setOf("FOOD", "GOODS") && requirement.itemCode.isNotBlank() && requirement.itemName.isNotBlank()) { "兑换材料配置无效" }
        require(requirement.ownedQuantity >= 0 && requirement.usableQuantity >= 0 && requirement.usableQuantity <= requirement.ownedQuantity && requirement.requiredQuantity > 0) { "兑换材料数量无效" }
        // A missing foodLevel counts as 1 and passes; 0 or below fails.
        require((requirement.foodLevel ?: 1) > 0) { "兑换食材等级无效" }
        ExchangeNeedItem(
            item = ExchangeItemLite(requirement.itemType, requirement.itemCode, requirement.itemName, requirement.iconUrl, requirement.foodLevel),
            ownedQuantity = requirement.ownedQuantity,
            usableQuantity = requirement.usableQuantity,
            requiredQuantity = requirement.requiredQuantity,
        )
    }
    // Every item reward is typed GOODS in the UI, whatever the response reward type.
    val rewardItems = rewards.map { reward ->
        require(reward.goodsCode.isNotBlank() && reward.goodsName.isNotBlank() && reward.quantity > 0) { "神殿兑换奖励配置无效" }
        ExchangeRewardItem(ExchangeItemLite("GOODS", reward.goodsCode, reward.goodsName, reward.iconUrl), reward.quantity)
    }
    // The points cost is optional, but when present it needs an activity code, a name,
    // non-negative owned points and a positive required amount.
    val points = activityPointsRequirement?.let { requirement ->
        require(requirement.activityCode.isNotBlank() && requirement.pointsName.isNotBlank() && requirement.ownedQuantity >= 0 && requirement.requiredQuantity > 0) { "兑换活动积分配置无效" }
        ExchangeActivityPointsRequirement(requirement.activityCode, requirement.pointsName, requirement.iconUrl, requirement.ownedQuantity, requirement.requiredQuantity)
    }
    // The points reward must belong to this offer's activityCode and may not be paired with a
    // points cost; this require has no custom message either.
    val pointsReward = rewardActivityPoints?.let { reward ->
        require(reward.activityCode == activityCode && reward.pointsName.isNotBlank() && reward.quantity > 0 && activityPointsRequirement == null)
        ExchangeActivityPointsReward(reward.activityCode, reward.pointsName, reward.iconUrl, reward.quantity)
    }
    return NpcExchangeOffer(
        exchangeCode = exchangeCode,
        versionNo = versionNo,
        title = title,
        subtitle = subtitle,
        npcName = npc.name,
        npcIconUrl = npc.iconUrl,
        content = content,
        requiredSectionTitle = requiredSectionTitle,
        rewardSectionTitle = rewardSectionTitle,
        requirements = needItems,
        rewards = rewardItems,
        actionLabel = actionLabel,
        activityPointsRequirement = points,
        rewardActivityPoints = pointsReward,
        activityCode = activityCode,
        quantity = quantity,
        maxQuantity = maxQuantity,
        availableQuantity = availableQuantity,
        canExchange = canExchange,
        unavailableReason = unavailableReason,
        quotas = quotas.map { it.toDomain() },
    )
}

/**
 * Maps the worship dialog, checking the seven reward steps and that today's rewards agree with the
 * worshipedToday flag.
 */
fun TempleWorshipResponse.toUi(): TempleWorshipDialogState {
    require(title.isNotBlank()) { "祈福弹窗标题为空" }
    require(rewardSectionTitle.isNotBlank()) { "祈福奖励区标题为空" }
    require(currentStreakDays >= 0) { "祈福累计数据无效" }
    // 0 is allowed here although steps are numbered 1..7.
    require(lastRewardStep in 0..7) { "祈福最近奖励档位无效" }
    // Each step must lie in 1..7 with a label; completeness and order are checked right after.
    val mappedSteps = rewardSteps.map { step ->
        require(step.step in 1..7 && step.label.isNotBlank()) { "祈福奖励档位配置无效" }
        TempleWorshipRewardStep(step = step.step, label = step.label, imageUrl = step.imageUrl)
    }
    // Steps must be exactly 1 through 7 in order; a missing, repeated or out-of-order step fails.
    require(mappedSteps.map { it.step }.toList() == (1..7).toList()) { "祈福奖励档位必须完整且按1至7排序" }
    // Each of today's rewards needs a known type, a code, a name and a positive quantity.
    val mappedRewards = todayRewards.map { reward ->
        require(reward.rewardType in TEMPLE_WORSHIP_REWARD_TYPES) { "未知祈福奖励类型：${reward.rewardType}" }
        require(reward.rewardCode.isNotBlank() && reward.rewardName.isNotBlank()) { "祈福奖励配置不完整" }
        require(reward.quantity > 0) { "祈福奖励数量无效" }
        TempleWorshipRewardItem(
            rewardType = reward.rewardType,
            rewardCode = reward.rewardCode,
            rewardName = reward.rewardName,
            imageUrl = reward.imageUrl,
            quantity = reward.quantity,
            reason = reward.reason,
        )
    }
    // Together with the next check, rewards are present exactly when the player has worshiped
    // today.
    require(!worshipedToday || mappedRewards.isNotEmpty()) { "今日已祈福但缺少奖励" }
    require(worshipedToday || mappedRewards.isEmpty()) { "今日未祈福却返回了今日奖励" }
    return TempleWorshipDialogState(
        title = title,
        statueImageUrl = statueImageUrl,
        rewardSectionTitle = rewardSectionTitle,
        rewardSteps = mappedSteps,
        currentStreakDays = currentStreakDays,
        worshipedToday = worshipedToday,
        lastRewardStep = lastRewardStep,
        todayRewards = mappedRewards,
        cupboardSummary = cupboardSummary.toContract(),
    )
}

/**
 * Checks that the furnace compose dialog texts are all nonblank before building the dialog state.
 */
fun TempleComposeResponse.toUi(): FurnaceComposeDialogState {
    require(subtitle.isNotBlank()) { "合成弹窗副标题为空" }
    require(content.isNotBlank()) { "合成弹窗主文案为空" }
    require(warningMessage.isNotBlank()) { "合成弹窗警告文案为空" }
    return FurnaceComposeDialogState(
        subtitle = subtitle,
        content = content,
        warningMessage = warningMessage,
    )
}

/**
 * Checks the decompose dialog texts and requires both energy costs to be positive.
 */
fun TempleDecomposeResponse.toUi(): TempleDecomposeDialogState {
    require(subtitle.isNotBlank()) { "分解弹窗副标题为空" }
    require(content.isNotBlank()) { "分解弹窗主文案为空" }
    require(warningMessage.isNotBlank()) { "分解弹窗警告文案为空" }
    require(normalFoodTipMessage.isNotBlank()) { "普通食材分解提示文案为空" }
    require(foodEnergyCost > 0 && goodsEnergyCost > 0) { "分解体力消耗配置无效" }
    return TempleDecomposeDialogState(
        emptyMaterialIconUrl = emptyMaterialIconUrl,
        subtitle = subtitle,
        content = content,
        warningMessage = warningMessage,
        normalFoodTipMessage = normalFoodTipMessage,
        foodEnergyCost = foodEnergyCost,
        goodsEnergyCost = goodsEnergyCost,
    )
}

/**
 * Maps a decompose result, checking every reward's settlement and the repeat rules, and clamps
 * stamina to Int range.
 */
fun TempleDecomposeResultResponse.toUi(): TempleDecomposeResultUi {
    require(resultType in TEMPLE_DECOMPOSE_RESULT_TYPES) { "未知神灶分解结果：$resultType" }
    require(title.isNotBlank() && message.isNotBlank()) { "神灶分解结果文案为空" }
    require(rewards.isNotEmpty()) { "神灶分解结果缺少奖励" }
    require(energyCost > 0 && stamina >= 0) { "神灶分解体力数据无效" }
    // Reads as (canRepeat with a blank reason) or (not canRepeat with one of the two known
    // reasons); any other mix fails.
    require(canRepeat && repeatUnavailableReason.isBlank() || !canRepeat && repeatUnavailableReason in TEMPLE_DECOMPOSE_REPEAT_UNAVAILABLE_REASONS) { "神灶分解重复状态与禁用原因不一致" }
    // Every reward's type, container, counts and discard reason are checked one by one.
    val mappedRewards = rewards.map { reward ->
        // 分解类型与目标容器同样由服务端权威返回，拒绝客户端补充推断业务语义。
        require(reward.rewardType in TEMPLE_DECOMPOSE_REWARD_TYPES) { "未知神灶分解奖励：${reward.rewardType}" }
        require(reward.inventoryContainer in TEMPLE_DECOMPOSE_CONTAINERS) { "未知神灶分解奖励容器：${reward.inventoryContainer}" }
        require(reward.rewardCode.isNotBlank() && reward.rewardName.isNotBlank()) { "神灶分解奖励配置不完整" }
        // All three counts must be non-negative, and the total must be positive.
        require(reward.quantity > 0 && reward.grantedQuantity >= 0 && reward.discardedQuantity >= 0) { "神灶分解奖励数量无效" }
        // 后端分配结果必须守恒，客户端仅原样展示，不在本地重新计算入包或丢弃数量。
        require(reward.grantedQuantity + reward.discardedQuantity == reward.quantity) { "神灶分解奖励结算数量不一致" }
        // Any discarded amount needs a reason; with nothing discarded the reason may be blank.
        require(reward.discardedQuantity == 0L || reward.discardReason.isNotBlank()) { "神灶分解奖励丢弃原因缺失" }
        // Copies the checked reward into its UI row.
        TempleDecomposeRewardUi(
            rewardType = reward.rewardType,
            rewardCode = reward.rewardCode,
            rewardName = reward.rewardName,
            iconUrl = reward.iconUrl,
            quantity = reward.quantity,
            grantedQuantity = reward.grantedQuantity,
            discardedQuantity = reward.discardedQuantity,
            foodLevel = reward.foodLevel,
            inventoryContainer = reward.inventoryContainer,
            ownedCountAfter = reward.ownedCountAfter,
            discardReason = reward.discardReason,
        )
    }
    // stamina is a Long here; values above Int.MAX_VALUE are clamped, so 3_000_000_000 becomes
    // 2147483647.
    return TempleDecomposeResultUi(
        resultType = resultType,
        title = title,
        message = message,
        rewards = mappedRewards,
        energyCost = energyCost,
        stamina = stamina.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
        remainingMaterialCount = remainingMaterialCount,
        canRepeat = canRepeat,
        repeatUnavailableReason = repeatUnavailableReason,
        cupboardSummary = cupboardSummary.toContract(),
    )
}

/**
 * Maps a furnace compose result, checking the input value range, the reward against the result
 * kind, and the repeat flag against the list of foods that cannot be repeated.
 */
fun TempleFurnaceComposeResultResponse.toUi(): FurnaceComposeResultUi {
    require(resultType in FURNACE_COMPOSE_RESULT_TYPES) { "未知神灶合成结果：$resultType" }
    // The input value must lie in 3..48 inclusive.
    require(totalValue in 3..48) { "神灶合成投入价值无效" }
    require(title.isNotBlank() && message.isNotBlank()) { "神灶合成结果文案为空" }
    // FAILURE must carry a NONE reward of quantity 0; a success must carry a real reward with a
    // code and a name.
    if (resultType == "FAILURE") {
        require(reward.rewardType == "NONE" && reward.quantity == 0L) { "神灶失败结果包含奖励" }
    } else {
        // An unknown reward type passes this check and is caught by the set check below.
        require(reward.rewardType != "NONE" && reward.quantity > 0) { "神灶成功结果缺少奖励" }
        require(reward.rewardCode.isNotBlank() && reward.rewardName.isNotBlank()) { "神灶奖励配置不完整" }
    }
    // Each blocking food code must be nonblank.
    require(repeatUnavailableFoodCodes.all { it.isNotBlank() }) { "神灶不可重复食材编码为空" }
    // canRepeat must equal an empty list: false with ["X"] passes, and true with ["X"] or false
    // with [] fails.
    require(canRepeat != repeatUnavailableFoodCodes.isNotEmpty()) { "神灶重复状态与不可重复食材不一致" }
    // For FAILURE this always holds, since the reward was already forced to NONE.
    require(reward.rewardType in FURNACE_COMPOSE_REWARD_TYPES) { "未知神灶合成奖励类型：${reward.rewardType}" }
    require(reward.inventoryContainer in FURNACE_COMPOSE_CONTAINERS) { "未知神灶奖励容器：${reward.inventoryContainer}" }
    // foodLevel may be 0 through 5 and the owned count after must be non-negative.
    require(reward.quantity >= 0 && reward.foodLevel in 0..5 && reward.ownedCountAfter >= 0) { "神灶合成奖励数据无效" }
    // A discarded reward needs a reason.
    require(!reward.discarded || reward.discardReason.isNotBlank()) { "神灶合成奖励丢弃原因缺失" }
    // Duplicate food codes are collapsed below, for example [A, A, B] becomes [A, B].
    return FurnaceComposeResultUi(
        resultType = resultType,
        totalValue = totalValue,
        title = title,
        message = message,
        reward = FurnaceComposeRewardUi(
            rewardType = reward.rewardType,
            rewardCode = reward.rewardCode,
            rewardName = reward.rewardName,
            iconUrl = reward.iconUrl,
            quantity = reward.quantity,
            foodLevel = reward.foodLevel,
            inventoryContainer = reward.inventoryContainer,
            ownedCountAfter = reward.ownedCountAfter,
            discarded = reward.discarded,
            discardReason = reward.discardReason,
        ),
        canRepeat = canRepeat,
        repeatUnavailableFoodCodes = repeatUnavailableFoodCodes.distinct(),
        cupboardSummary = cupboardSummary.toContract(),
    )
}

/**
 * Builds the recipe identify dialog, checking each method's quantity range and options, then
 * selects the default method and its default quantity.
 */
fun TempleRecipeIdentifyResponse.toUi(): RecipeIdentifyUi {
    // The local shadows the response's methods, so later uses, including the methods argument
    // below, refer to the mapped list.
    val methods = methods.map { method ->
        require(method.minQuantity > 0 && method.maxQuantity >= method.minQuantity) { "鉴定道具数量范围无效：${method.methodCode}" }
        // The default quantity must fall inside the method's range.
        require(method.defaultQuantity in method.minQuantity..method.maxQuantity) { "鉴定道具默认数量无效：${method.methodCode}" }
        // Every option must fall inside the range and give a success rate of 0..100; an empty
        // option list is allowed except for the default method.
        val options = method.quantityOptions.map { option ->
            require(option.quantity in method.minQuantity..method.maxQuantity) { "鉴定数量选项越界：${method.methodCode}" }
            require(option.successRatePercent in 0..100) { "鉴定成功率越界：${method.methodCode}" }
            RecipeIdentifyQuantityOptionUi(
                quantity = option.quantity,
                successRatePercent = option.successRatePercent,
            )
        }
        // Each quantity may appear only once among a method's options.
        require(options.map { it.quantity }.distinct().size == options.size) { "鉴定数量选项重复：${method.methodCode}" }
        // A negative owned count is shown as 0; other fields are copied as given.
        RecipeIdentifyMethodUi(
            methodCode = method.methodCode,
            content = method.content,
            goodsCode = method.goodsCode,
            goodsName = method.goodsName,
            iconUrl = method.iconUrl,
            ownedCount = method.ownedCount.coerceAtLeast(0),
            purchaseGoodsCode = method.purchaseGoodsCode,
            minQuantity = method.minQuantity,
            maxQuantity = method.maxQuantity,
            defaultQuantity = method.defaultQuantity,
            fragmentLevelMin = method.fragmentLevelMin,
            fragmentLevelMax = method.fragmentLevelMax,
            quantityOptions = options,
        )
    }
    // A missing default method throws IllegalStateException through error, unlike the require
    // checks, which throw IllegalArgumentException.
    val defaultMethod = methods.firstOrNull { it.methodCode == defaultMethodCode }
        ?: error("鉴定弹窗缺少默认方式：$defaultMethodCode")
    // The default method needs a success-rate option for its own default quantity, so the initial
    // selection always has a rate to show.
    require(defaultMethod.quantityOptions.any { it.quantity == defaultMethod.defaultQuantity }) {
        "鉴定弹窗默认数量没有成功率配置"
    }
    // selectedMethodCode equals defaultMethodCode, because the default method was found by that
    // code.
    return RecipeIdentifyUi(
        defaultMethodCode,
        mysteryRecipe = RecipeIdentifyGoodsUi(
            goodsCode = mysteryRecipe.goodsCode,
            goodsName = mysteryRecipe.goodsName,
            iconUrl = mysteryRecipe.iconUrl,
            ownedCount = mysteryRecipe.ownedCount.coerceAtLeast(0),
            purchaseGoodsCode = mysteryRecipe.purchaseGoodsCode,
        ),
        methods = methods,
        selectedMethodCode = defaultMethod.methodCode,
        selectedQuantity = defaultMethod.defaultQuantity,
    )
}

/**
 * Maps a recipe identify result, checking counts, known result and reward kinds, the pairing of
 * fragmentLevel with daoNo, and the discard reason.
 */
fun TempleRecipeIdentifyResultResponse.toUi(): RecipeIdentifyResultUi {
    // At least one item must have been consumed.
    require(consumedQuantity > 0) { "鉴定消耗数量无效" }
    require(successRatePercent in 0..100) { "鉴定成功率越界" }
    // Remaining counts may reach 0 but not go below it.
    require(remainingMysteryRecipeCount >= 0 && remainingMethodGoodsCount >= 0) { "鉴定剩余材料数量无效" }
    require(resultType in RECIPE_IDENTIFY_RESULT_TYPES) { "未知鉴定结果：$resultType" }
    require(title.isNotBlank()) { "鉴定结果标题缺失" }
    require(message.isNotBlank()) { "鉴定结果文案缺失" }
    require(reward.rewardType in RECIPE_IDENTIFY_REWARD_TYPES) { "未知鉴定奖励类型：${reward.rewardType}" }
    // Reward quantity and fragment level must both be non-negative.
    require(reward.quantity >= 0 && reward.fragmentLevel >= 0) { "鉴定奖励数量或等级无效" }
    // A fragment level of 0 must pair with daoNo 0; a positive level needs daoNo 1..6, so level 2
    // with daoNo 0 fails.
    require(
        (reward.fragmentLevel == 0 && reward.daoNo == 0) ||
            (reward.fragmentLevel > 0 && reward.daoNo in 1..6),
    ) { "鉴定奖励道数无效" }
    // A discarded reward needs a reason.
    require(!reward.discarded || reward.discardReason.isNotBlank()) { "鉴定奖励丢弃原因缺失" }
    // Every field has been checked; the reward is copied unchanged into its UI type.
    return RecipeIdentifyResultUi(
        failureIconUrl = failureIconUrl,
        methodCode = methodCode,
        consumedQuantity = consumedQuantity,
        successRatePercent = successRatePercent,
        success = success,
        resultType = resultType,
        title = title,
        message = message,
        reward = RecipeIdentifyRewardUi(
            rewardType = reward.rewardType,
            goodsCode = reward.goodsCode,
            goodsName = reward.goodsName,
            iconUrl = reward.iconUrl,
            quantity = reward.quantity,
            fragmentLevel = reward.fragmentLevel,
            daoNo = reward.daoNo,
            discarded = reward.discarded,
            discardReason = reward.discardReason,
        ),
        remainingMysteryRecipeCount = remainingMysteryRecipeCount,
        remainingMethodGoodsCount = remainingMethodGoodsCount,
    )
}
