/*
 * Turns town-activity network responses into UI-layer models and checks each one on the way. Every
 * mapper throws IllegalArgumentException, through require or date parsing, instead of returning a
 * partial model when a field breaks a rule. The page mapper checks identity, points bookkeeping
 * and phase-derived permissions, then builds the activity detail, the points summary and the goods
 * list from one response. The explanation mapper also needs the activity code the caller asked
 * for. The venue mapper accepts an absent venue but checks every field of a present one.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.ExchangeAssetResponse
import com.dorbevan.tastytown.data.network.model.TownActivityPageResponse
import com.dorbevan.tastytown.data.network.model.TownActivityExplanationResponse
import com.dorbevan.tastytown.data.network.model.TownActivityVenueResponse
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection
import com.dorbevan.tastytown.ui.shop.contract.BazaarActivityPoints
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityBattleEntry
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityDetail
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityGoodsAsset
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityNpc
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityPageResult
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityParticipationMethod
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityTheme
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityVenue
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityVenueResult

import kotlinx.datetime.LocalDateTime

/**
 * Phases whose permission flags are checked and honoured; any other phase string still maps, but
 * every allow flag becomes false.
 */
private val readableActivityPhases = setOf("PREVIEW", "ACTIVE", "REDEEM", "ENDED")

fun TownActivityPageResponse.toDomain(): TownActivityPageResult {
    // Parsed only to reject a malformed server time; the result is discarded and the raw string is
    // passed on.
    LocalDateTime.parse(serverTime)
    val activityResponse = activity
    require(
        activityResponse.activityCode.isNotBlank() &&
            activityResponse.activityCode.length <= 64 &&
            activityResponse.activityName.isNotBlank(),
    )
    require(
        activityResponse.points.activityCode == activityResponse.activityCode &&
            activityResponse.points.pointsName.isNotBlank() &&
            activityResponse.points.balance >= 0,
    )
    // Points bookkeeping must balance: with totalEarned 120 and balance 50, totalSpent has to be
    // exactly 70.
    require(
        activityResponse.points.totalSpent >= 0 &&
            activityResponse.points.totalEarned >= activityResponse.points.balance &&
            activityResponse.points.totalEarned - activityResponse.points.balance ==
            activityResponse.points.totalSpent,
    ) { "活动积分收支不一致" }
    // Rank 0 is tied to having earned nothing: earned 0 needs rank 0, and any earnings need a
    // positive rank.
    require(
        activityResponse.points.rank >= 0 &&
            (activityResponse.points.totalEarned == 0L) == (activityResponse.points.rank == 0L),
    ) { "活动积分名次无效" }
    // A paused activity must give a nonblank reason.
    require(!activityResponse.paused || !activityResponse.pauseReason.isNullOrBlank())
    // Each schedule time must parse; phaseEndsAt is optional and checked only when present.
    listOf(
        activityResponse.displayStartTime,
        activityResponse.participationStartTime,
        activityResponse.participationEndTime,
        activityResponse.redeemEndTime,
    ).forEach(LocalDateTime::parse)
    activityResponse.phaseEndsAt?.let(LocalDateTime::parse)
    val phaseReadable = activityResponse.phase in readableActivityPhases
    // Participation is open only in ACTIVE and only when not paused; redemption below also stays
    // open through REDEEM, so an unpaused REDEEM phase gives redeemOpen true and participationOpen
    // false.
    val participationOpen = phaseReadable &&
        !activityResponse.paused &&
        activityResponse.phase == "ACTIVE"
    require(activityResponse.participationGuide.length <= 255)
    // Guide text is allowed only while participation is open; in any other state it must be empty.
    require(participationOpen || activityResponse.participationGuide.isEmpty()) {
        "非参与状态不应返回进行中引导"
    }
    val redeemOpen = phaseReadable &&
        !activityResponse.paused &&
        (activityResponse.phase == "ACTIVE" || activityResponse.phase == "REDEEM")
    val phasePermissions = activityResponse.phasePermissions
    // For known phases the server flags must equal the derived state exactly, with spendable
    // mirroring allowRedeem; for an unknown phase they go unchecked because the allow flags are
    // forced to false below.
    if (phaseReadable) {
        require(
            phasePermissions.allowSupply == participationOpen &&
                phasePermissions.allowParticipate == participationOpen &&
                phasePermissions.allowSubmit == participationOpen &&
                phasePermissions.allowRedeem == redeemOpen &&
                activityResponse.points.spendable == phasePermissions.allowRedeem,
        ) { "活动阶段与资格不一致" }
    }
    // Each allow flag is ANDed with phaseReadable, so for a known phase it equals the already
    // checked server flag and for an unknown phase it is false.
    val activityDomain = TownActivityDetail(
        activityCode = activityResponse.activityCode,
        activityName = activityResponse.activityName,
        subtitle = activityResponse.subtitle,
        coverUrl = activityResponse.coverUrl,
        phase = activityResponse.phase,
        phaseLabel = activityResponse.phaseLabel,
        paused = activityResponse.paused,
        pauseReason = activityResponse.pauseReason,
        phaseEndsAt = activityResponse.phaseEndsAt,
        displayStartTime = activityResponse.displayStartTime,
        participationStartTime = activityResponse.participationStartTime,
        participationEndTime = activityResponse.participationEndTime,
        redeemEndTime = activityResponse.redeemEndTime,
        allowSupply = phaseReadable && phasePermissions.allowSupply,
        allowParticipate = phaseReadable && phasePermissions.allowParticipate,
        allowSubmit = phaseReadable && phasePermissions.allowSubmit,
        allowRedeem = phaseReadable && phasePermissions.allowRedeem,
        backgroundUrl = activityResponse.backgroundUrl,
        theme = activityResponse.theme?.let {
            // A theme is optional; when present its code must be nonblank and at most 32
            // characters.
            require(it.code.isNotBlank() && it.code.length <= 32)
            TownActivityTheme(it.code, it.colors.toMap())
        },
        participationMethods = activityResponse.participationMethods.map {
            // Each method is checked as it is mapped, so a bad entry fails before the limit of 32
            // methods is checked.
            require(
                it.title.isNotBlank() &&
                    it.title.length <= 128 &&
                    it.content.isNotBlank() &&
                    it.content.length <= 4000,
            )
            TownActivityParticipationMethod(it.title, it.content)
        }.also { require(it.size <= 32) },
        participationGuide = activityResponse.participationGuide,
    )
    // The points view repeats the activity identity and phase state; its allowRedeem also needs
    // spendable, and it is false for an unknown phase.
    val pointsDomain = BazaarActivityPoints(
        activityCode = activityResponse.activityCode,
        activityName = activityResponse.activityName,
        pointsName = activityResponse.points.pointsName,
        iconUrl = activityResponse.points.iconUrl,
        balance = activityResponse.points.balance,
        phase = activityResponse.phase,
        phaseLabel = activityResponse.phaseLabel,
        paused = activityResponse.paused,
        pauseReason = activityResponse.pauseReason,
        redeemEndTime = activityResponse.redeemEndTime,
        allowRedeem = activityDomain.allowRedeem && activityResponse.points.spendable,
        totalEarned = activityResponse.points.totalEarned,
        totalSpent = activityResponse.points.totalSpent,
        rank = activityResponse.points.rank,
    )
    // Duplicate record types are rejected; the order is kept as received.
    require(
        recordTypes.distinct().size == recordTypes.size,
    )
    // Only GOODS items with a non-negative owned count are accepted; usableQuantity and locked
    // pass through unchecked here.
    val goods = assets.map { asset ->
        require(
            asset.itemType == "GOODS" &&
                asset.ownedQuantity >= 0,
        ) { "活动道具清单无效" }
        val exchangeAsset = ExchangeAssetResponse(
            itemType = asset.itemType,
            itemCode = asset.itemCode,
            itemName = asset.itemName,
            iconUrl = asset.iconUrl,
            ownedQuantity = asset.ownedQuantity,
            usableQuantity = asset.usableQuantity,
            locked = asset.locked,
        )
        TownActivityGoodsAsset(
            asset = exchangeAsset.toDomain(),
            exclusive = asset.exclusive,
        )
    }
    return TownActivityPageResult(
        serverTime = serverTime,
        page = activityDomain,
        points = pointsDomain,
        assets = goods,
        recordTypes = recordTypes,
    )
}

/**
 * Checks an explanation against the activity code the caller requested, so a response for a
 * different activity is rejected rather than shown. Up to 33 sections are allowed, each with a
 * nonblank title of at most 132 characters and at least one item, with no blank items.
 */
fun TownActivityExplanationResponse.toExplanationContent(
    requestedActivityCode: String,
): ExplanationContent {
    require(
        activityCode.isNotBlank() &&
            activityCode.length <= 64 &&
            activityCode == requestedActivityCode,
    ) { "活动说明身份与请求不一致" }
    require(title.isNotBlank() && sections.size <= 33)
    return ExplanationContent(
        title = title,
        sections = sections.map { section ->
            require(
                section.title.isNotBlank() &&
                    section.title.length <= 132 &&
                    section.items.isNotEmpty() &&
                    section.items.all(String::isNotBlank),
            ) { "活动说明章节无效" }
            ExplanationSection(
                title = section.title,
                items = section.items.toList(),
            )
        },
    )
}

/**
 * Checks an optional venue; a null venue passes straight through with only the server time
 * checked. Unlike the page mapper, the allow flags are copied from the server without comparing
 * them to a phase.
 */
fun TownActivityVenueResponse.toDomain(): TownActivityVenueResult {
    LocalDateTime.parse(serverTime)
    val venueDomain = venue?.let { value ->
        require(value.activityCode.isNotBlank() && value.activityCode.length <= 64)
        require(value.activityName.isNotBlank())
        value.phaseEndsAt?.let(LocalDateTime::parse)
        require(value.npc.npcCode.isNotBlank() && value.npc.npcCode.length <= 64)
        require(value.npc.name.isNotBlank())
        // Because && binds tighter than ||, the greeting is either empty or a nonblank string of
        // at most 128 characters.
        require(value.npcGreeting.isEmpty() || value.npcGreeting.isNotBlank() && value.npcGreeting.length <= 128)
        // Supply and submit entries must all belong to this venue's activity; an empty list
        // passes.
        require(value.supplyEntries.all { it.activityCode == value.activityCode })
        require(value.submitEntries.all { it.activityCode == value.activityCode })
        // Every battle entry needs a nonblank scene code, title and type label, with the label at
        // most 32 characters; description is not checked.
        require(
            value.battleEntries.all {
                it.sceneCode.isNotBlank() && it.title.isNotBlank() &&
                    it.typeLabel.isNotBlank() && it.typeLabel.length <= 32
            },
        )
        TownActivityVenue(
            activityCode = value.activityCode,
            activityName = value.activityName,
            phaseEndsAt = value.phaseEndsAt,
            allowSupply = value.phasePermissions.allowSupply,
            allowParticipate = value.phasePermissions.allowParticipate,
            allowSubmit = value.phasePermissions.allowSubmit,
            npc = TownActivityNpc(value.npc.npcCode, value.npc.name, value.npc.iconUrl),
            supplyEntries = value.supplyEntries.map { it.toUi() },
            submitEntries = value.submitEntries.map { it.toUi() },
            battleEntries = value.battleEntries.map {
                TownActivityBattleEntry(
                    sceneCode = it.sceneCode,
                    title = it.title,
                    description = it.description,
                    typeLabel = it.typeLabel,
                )
            },
            npcGreeting = value.npcGreeting,
        )
    }
    // serverTime is passed on as the raw string that was parsed above.
    return TownActivityVenueResult(
        serverTime = serverTime,
        venue = venueDomain,
    )
}
