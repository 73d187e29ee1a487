/*
 * Turns staff-tab network responses into UI contract objects: the bonus rules become explanation
 * content, the revenue impact becomes its own UI model, and the staff page becomes a StaffTabUi
 * holding the overview, bonus slots and staff rows. Each function is a plain extension that only
 * copies or converts fields. They share no state, so they can be called in any order. Unlike the
 * hire mapper, nothing here validates the response with require, so every response maps without
 * throwing.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.StaffBonusRulesResponse
import com.dorbevan.tastytown.data.network.model.StaffPageResponse
import com.dorbevan.tastytown.data.network.model.StaffRevenueImpactResponse
import com.dorbevan.tastytown.ui.friend.contract.StaffBonusSlotUi
import com.dorbevan.tastytown.ui.friend.contract.StaffBonusUi
import com.dorbevan.tastytown.ui.friend.contract.StaffBuffUi
import com.dorbevan.tastytown.ui.friend.contract.StaffOverviewUi
import com.dorbevan.tastytown.ui.friend.contract.StaffRevenueImpactIssueUi
import com.dorbevan.tastytown.ui.friend.contract.StaffRevenueImpactUi
import com.dorbevan.tastytown.ui.friend.contract.StaffRowUi
import com.dorbevan.tastytown.ui.friend.contract.StaffSortMode
import com.dorbevan.tastytown.ui.friend.contract.StaffSource
import com.dorbevan.tastytown.ui.friend.contract.StaffTabUi
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection

/**
 * Each section's items are kept in list order.
 */
fun StaffBonusRulesResponse.toExplanationContent(): ExplanationContent {
    // The title is copied as is, and each response section becomes one ExplanationSection in the
    // same order. An empty sections list gives content with no sections.
    return ExplanationContent(
        title = title,
        sections = sections.map {
            ExplanationSection(
                title = it.title,
                items = it.items
            )
        }
    )
}

/**
 * Every field passes through unchanged, with no blank or range checks, so an empty issues list
 * simply yields a model with no issues.
 */
fun StaffRevenueImpactResponse.toContract(): StaffRevenueImpactUi {
    return StaffRevenueImpactUi(
        title = title,
        summary = summary,
        affected = affected,
        issues = issues.map {
            // There is one issue per response entry, in response order, and suggestion is copied
            // even if blank.
            StaffRevenueImpactIssueUi(
                title = it.title,
                description = it.description,
                suggestion = it.suggestion
            )
        }
    )
}

/**
 * The sort mode always resets to ByRemaining on every load, regardless of what the user chose
 * before.
 */
fun StaffPageResponse.toContract(): StaffTabUi {
    // No previous state is taken, so every field comes either from the response or from a fixed
    // value, and initialized is always true. The rows are mapped but not sorted here, even though
    // sortMode says ByRemaining. For example, rows with remainSeconds 30 then 10 stay in that
    // order.
    return StaffTabUi(
        overview = StaffOverviewUi(
            staffValid = overview.staffValid,
            staffCap = overview.staffCap,
            friendCount = overview.friendCount,
            marketCount = overview.marketCount,
            seatsCanServe = overview.seatsCanServe,
            seatsCap = overview.seatsCap,
            floorCount = overview.floorCount,
            revenueStatus = overview.revenueStatus,
            staffStatus = overview.staffStatus,
            seatsStatus = overview.seatsStatus,
            revenueImpactReasons = overview.revenueImpactReasons
        ),
        bonus = StaffBonusUi(
            isVip = bonus.isVip,
            slots = bonus.slots.map {
                // progress is widened to Float with no clamping, so out-of-range values pass
                // through as is.
                StaffBonusSlotUi(
                    slotId = it.slotId,
                    description = it.description,
                    progress = it.progress.toFloat(),
                    remainSeconds = it.remainSeconds
                )
            }
        ),
        sortMode = StaffSortMode.ByRemaining,
        staffList = staffList.map {
            // Source matching is exact and case-sensitive, unlike salaryTier in the hire mapper.
            // Lowercase or unknown values map to Friend. A null buff stays null.
            StaffRowUi(
                staffRestId = it.staffRestId,
                staffUserId = it.staffUserId,
                avatarUrl = it.avatarUrl,
                avatarFrameUrl = it.avatarFrameUrl,
                nickname = it.nickname,
                source = when (it.source) {
                    "SELF" -> StaffSource.Self
                    "MARKET" -> StaffSource.Market
                    else -> StaffSource.Friend
                },
                remainSeconds = it.remainSeconds,
                buff = it.buff?.let { buff ->
                    StaffBuffUi(
                        description = buff.description,
                        remainSeconds = buff.remainSeconds
                    )
                },
                canFire = it.canFire,
                fireButtonText = it.fireButtonText
            )
        },
        initialized = true
    )
}
