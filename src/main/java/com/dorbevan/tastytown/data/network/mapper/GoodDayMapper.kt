/*
 * Converts the good-day network DTOs into UI contract models and checks each DTO's invariants
 * first, so a malformed payload throws IllegalArgumentException (or a parse exception for bad
 * timestamps) instead of reaching the UI. The two functions share no state and may be called in
 * any order.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.GoodDayActivityDto
import com.dorbevan.tastytown.data.network.model.GoodDayEntryDto
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayActivity
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayAssets
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayCopy
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayEntry
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayPalette
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayPresentation
import kotlin.time.Instant

/**
 * Fails on an inconsistent entry and otherwise copies the fields unchanged.
 */
fun GoodDayEntryDto.toUi(): GoodDayEntry {
    // The count must be non-negative, and a hidden entry must report zero claimable.
    require(claimableCount >= 0 && (visible || claimableCount == 0)) { "好日子入口状态损坏" }
    require(!visible || (title.isNotBlank() && statusText.isNotBlank()))
    return GoodDayEntry(visible = visible, title = title, statusText = statusText, claimableCount = claimableCount)
}

fun GoodDayActivityDto.toUi(): GoodDayActivity {
    require(activityCode matches Regex("[A-Z0-9_]{1,64}") && activityName.isNotBlank() && themeCode.isNotBlank())
    require(phase in setOf("PREVIEW", "OPEN", "ENDED", "DISABLED") && presentation.template == "MEDAL")
    // `&&` binds tighter than `||`, so canClaim is allowed only when phase is OPEN and not yet
    // claimed.
    require(statusText.isNotBlank() && cardStatusText.isNotBlank() && (!canClaim || phase == "OPEN" && !claimed))
    // Claimed needs a positive amount and a non-blank claimedAt; unclaimed needs both null, so
    // amount 0 with claimed=false fails.
    require(if (claimed) amount != null && amount > 0 && claimedAt != null && claimedAt.isNotBlank() else amount == null && claimedAt == null)
    // Parsed only to reject a malformed timestamp; the result is discarded.
    claimedAt?.let { Instant.parse(it) }
    val preview = Instant.parse(previewStartTime)
    val start = Instant.parse(claimStartTime)
    val end = Instant.parse(claimEndTime)
    // Preview may coincide with the claim start, but the claim window must be non-empty: start
    // equal to end fails.
    require(preview <= start && start < end)
    presentation.assets.run { require(listOf(cardIconUrl, subjectIconUrl, rewardIconUrl).all { it.startsWith("https://") || it.startsWith("http://") }) }
    presentation.copy.run {
        require(listOf(guideText, guideSubtitleText, resultTitleText, resultSubtitleText).all { it.isNotBlank() })
        // "Won {amount} {x}" fails, since removing the placeholder still leaves braces.
        require(resultTitleText.contains("{amount}") && resultTitleText.replace("{amount}", "").none { it == '{' || it == '}' })
    }
    // Each colour is either empty or exactly #RRGGBB, so "#FFF" is rejected.
    presentation.palette.run { require(listOf(primaryColor, backgroundColor, backgroundEndColor, contentColor).all { it.isEmpty() || it matches Regex("#[0-9A-Fa-f]{6}") }) }
    // Positional arguments, so their order must match GoodDayActivity's constructor.
    return GoodDayActivity(
        activityCode, activityName, themeCode, sortOrder, previewStartTime, claimStartTime, claimEndTime, phase,
        claimed, canClaim, statusText, cardStatusText, amount, claimedAt,
        GoodDayPresentation(
            template = presentation.template,
            assets = GoodDayAssets(presentation.assets.cardIconUrl, presentation.assets.subjectIconUrl, presentation.assets.rewardIconUrl),
            copy = GoodDayCopy(
                presentation.copy.guideText, presentation.copy.guideSubtitleText,
                presentation.copy.resultTitleText, presentation.copy.resultSubtitleText,
            ),
            palette = GoodDayPalette(
                presentation.palette.primaryColor, presentation.palette.backgroundColor,
                presentation.palette.backgroundEndColor, presentation.palette.contentColor,
            ),
        ),
    )
}
