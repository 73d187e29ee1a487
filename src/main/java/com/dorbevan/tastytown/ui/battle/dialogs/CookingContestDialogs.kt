/*
 * Two Compose dialogs for a cooking contest: a rules viewer and a signup confirmation. Both take
 * all their content from UI state objects and send every action, including closing, back to the
 * caller through lambdas. Each dialog is composed only while its state's visible flag is true, so
 * the caller must clear that flag in onDismiss for the window to close. Both dialogs show loading
 * first, then an error, then the real content. In the signup dialog, the issue's signup status
 * also switches between a signed result view and the signup form with stamina, signature dish and
 * confirm buttons.
 */
package com.dorbevan.tastytown.ui.battle.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.jetbrains.compose.resources.painterResource

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_small_info
import com.dorbevan.tastytown.ui.battle.CookingContestPalette
import com.dorbevan.tastytown.ui.battle.contract.CookingContestRuleSectionUi
import com.dorbevan.tastytown.ui.battle.shared.BattleSpecialtyDishRow
import com.dorbevan.tastytown.ui.battle.state.CookingContestRulesDialogUiState
import com.dorbevan.tastytown.ui.battle.state.CookingContestSignupDialogUiState
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton

/**
 * Shows the contest rules from state. Back press, an outside tap and the close button all call
 * onDismiss, and the dialog stays on screen until the caller's state reports visible as false.
 */
@Composable
fun CookingContestRulesDialog(
    state: CookingContestRulesDialogUiState,
    onDismiss: () -> Unit
) {
    // Returning before Dialog means nothing is composed, so the dialog window is removed as soon
    // as visible turns false.
    if (!state.visible) return
    // usePlatformDefaultWidth is false, so the Surface's own fractional width and cap set the size
    // instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // Width is 92% of the window, capped at 520dp: a 400dp window gives 368dp, and a 700dp
        // window would give 644dp, so the cap yields 520dp. The border and the shape share the
        // 18dp radius so the stroke follows the rounded corners.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .widthIn(max = 520.dp)
                .border(1.dp, CookingContestPalette.CardStroke, RoundedCornerShape(18.dp)),
            shape = RoundedCornerShape(18.dp),
            color = CookingContestPalette.CardBg
        ) {
            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A title that is empty or only whitespace falls back to the built-in literal.
                    // weight(1f) takes all remaining width, which keeps the close button pinned to
                    // the right edge.
                    Text(
                        text = state.title.ifBlank { "厨艺大赛规则" },
                        modifier = Modifier.weight(1f),
                        color = CookingContestPalette.TextStrong,
                        fontWeight = FontWeight.ExtraBold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    DialogCloseButton(onClick = onDismiss)
                }
                // The content area is capped at 460dp tall, so a long rule list scrolls inside the
                // LazyColumn instead of stretching the dialog past the screen.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 460.dp)
                        .background(
                            CookingContestPalette.CardSoft.copy(alpha = 0.35f),
                            RoundedCornerShape(14.dp)
                        )
                        .border(1.dp, CookingContestPalette.CardStroke, RoundedCornerShape(14.dp))
                        .padding(10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The branch order sets priority: loading beats error and error beats empty. A
                    // reload therefore hides an old error message, and an error with no sections
                    // shows the error rather than the empty text.
                    when {
                        state.loading -> {
                            ContestRulesStatusText("规则加载中")
                        }

                        // isNotBlank treats an error string of only whitespace as no error, so it
                        // falls through to the section checks.
                        state.error.isNotBlank() -> {
                            ContestRulesStatusText(state.error)
                        }

                        state.sections.isEmpty() -> {
                            ContestRulesStatusText("暂无规则")
                        }

                        else -> {
                            // Sections are laid out lazily with 12dp between them. Only sections
                            // that scroll into view are composed.
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // Each section becomes one lazy item whose key is built from its
                                // title, so section titles are expected to be unique within one
                                // rules list.
                                state.sections.forEach { section: CookingContestRuleSectionUi ->
                                    item(key = "section-${section.title}") {
                                        // The section title and its item list are stacked with 8dp
                                        // between them, all aligned to the start edge.
                                        Column(
                                            verticalArrangement = Arrangement.spacedBy(8.dp),
                                            horizontalAlignment = Alignment.Start
                                        ) {
                                            Text(
                                                text = section.title,
                                                color = CookingContestPalette.AccentStrong,
                                                fontWeight = FontWeight.ExtraBold,
                                                style = MaterialTheme.typography.titleSmall
                                            )
                                            Column(
                                                verticalArrangement = Arrangement.spacedBy(6.dp),
                                                horizontalAlignment = Alignment.Start
                                            ) {
                                                // The lines within a section go into a plain Column,
                                                // so a section is composed as a whole; lazy loading
                                                // works per section, not per line.
                                                section.items.forEach { item ->
                                                    Text(
                                                        text = item,
                                                        color = CookingContestPalette.TextMid,
                                                        lineHeight = 19.sp,
                                                        style = MaterialTheme.typography.bodyMedium
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A centered placeholder shared by the loading, error and empty branches. Its 28dp vertical
 * padding gives the rules box a visible height even without content.
 */
@Composable
private fun ContestRulesStatusText(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 28.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = CookingContestPalette.TextWeak,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * The signup confirmation dialog. signupAllowed, deadlineCountdownText and submitting come from
 * the caller separately from state. While submitting is true, the supplement badge, the signature
 * dish row click and the confirm button are all turned off, and the confirm label changes.
 */
@Composable
fun CookingContestSignupConfirmDialog(
    state: CookingContestSignupDialogUiState,
    signupAllowed: Boolean,
    deadlineCountdownText: String,
    submitting: Boolean,
    onDismiss: () -> Unit,
    onSupplement: () -> Unit,
    onGoCook: () -> Unit,
    onOpenSignatureDish: () -> Unit,
    onRetry: () -> Unit,
    onConfirm: () -> Unit
) {
    if (!state.visible) return
    // Only the exact status "SIGNED" counts as already signed; any other value, blank included,
    // shows the signup form.
    val isSignedResult = state.issue.signupStatus == "SIGNED"
    // The signature dish, hint, cost and time fields are read into locals here so the branches
    // below can use short names.
    val signatureDishText = state.signatureDish.displayText
    val signatureDishIconUrl = state.signatureDish.iconUrl
    val signatureDishAvailable = state.signatureDish.available
    val noSpecialRecipeHintText = state.hints.noSpecialRecipeHintText
    val signupCost = state.signupCost
    val signupTimeText = state.issue.timeText
    val resultPublishTimeText = state.issue.resultPublishTimeText

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // One shape is shared by the background, the border and the Surface, so the gradient, the
        // stroke and the clip all follow the same 18dp corners.
        val dialogShape = RoundedCornerShape(18.dp)
        // The Surface color is transparent, so the brush drawn by the background modifier is what
        // shows behind the content.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .background(
                    CookingContestPalette.signupDialogBrush(),
                    dialogShape
                )
                .border(1.dp, CookingContestPalette.SignupDialogStroke, dialogShape),
            shape = dialogShape,
            color = Color.Transparent
        ) {
            // Displayed stamina comes from the app-wide LocalGlobalUiState, while whether it is
            // sufficient comes from state.energyEnough. The number and its color therefore come
            // from two different sources.
            val mainGlobalState = LocalGlobalUiState.current
            // Negative stamina displays as zero: -3 shows as 0, and 5 stays 5.
            val currentStamina = mainGlobalState.stamina.coerceAtLeast(0)
            val staminaEnough = state.energyEnough

            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // A FlowRow lets the countdown wrap under the title when the header is too
                        // narrow for both on one line.
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // A blank title in the hints falls back to the built-in literal, the
                            // same way the rules dialog does.
                            Text(
                                text = state.hints.title.ifBlank { "报名参赛" },
                                modifier = Modifier.align(Alignment.CenterVertically),
                                color = CookingContestPalette.SignupDialogTextStrong,
                                fontWeight = FontWeight.ExtraBold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            // The countdown appears only for an unsigned issue that has loaded
                            // without error and has a nonblank signupEndTime. The text after the
                            // prefix is whatever string the caller supplies.
                            if (!isSignedResult && !state.loading && state.error.isBlank() && state.issue.signupEndTime.isNotBlank()) {
                                Text(
                                    text = "距截止 $deadlineCountdownText",
                                    modifier = Modifier.align(Alignment.CenterVertically),
                                    color = CookingContestPalette.SignupDialogAccent,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }
                        }
                        // The subtitle is hidden while loading or when an error is shown, so the
                        // header then shows only the title.
                        if (!state.loading && state.error.isBlank()) {
                            Text(
                                text = state.hints.subtitleText,
                                color = CookingContestPalette.SignupDialogTextSecondary,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }
                    DialogCloseButton(onClick = onDismiss)
                }

                when {
                    // Same priority as the rules dialog: the spinner replaces everything below the
                    // header while loading, even if an error string is also set.
                    state.loading -> {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 24.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(26.dp),
                                color = CookingContestPalette.SignupDialogAccent
                            )
                        }
                    }

                    // The error branch shows the message and a reload button that calls onRetry.
                    // The button is not tied to submitting.
                    state.error.isNotBlank() -> {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            Text(
                                text = state.error,
                                color = CookingContestPalette.SignupDialogDanger,
                                style = MaterialTheme.typography.bodySmall
                            )
                            FlatPillButton(
                                text = "重新加载",
                                modifier = Modifier.fillMaxWidth(),
                                onClick = onRetry,
                                height = 36.dp
                            )
                        }
                    }

                    else -> {
                        // In the signed view, this slot shows the result publish time only when it
                        // is nonblank. Otherwise nothing appears between the header and the dish
                        // row.
                        if (isSignedResult) {
                            if (resultPublishTimeText.isNotBlank()) {
                                Text(
                                    text = resultPublishTimeText,
                                    modifier = Modifier.fillMaxWidth(),
                                    color = CookingContestPalette.SignupDialogAccent,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Start,
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }
                        } else {
                            // In the unsigned view: signup time text on the left taking spare
                            // width, then current stamina, then a supplement badge when stamina is
                            // not enough.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = signupTimeText,
                                    modifier = Modifier.weight(1f),
                                    color = CookingContestPalette.SignupDialogTextSecondary,
                                    textAlign = TextAlign.Start,
                                    style = MaterialTheme.typography.labelSmall
                                )
                                // The stamina label switches to the danger color when
                                // state.energyEnough is false.
                                Text(
                                    text = "体力: $currentStamina",
                                    color = if (staminaEnough) {
                                        CookingContestPalette.SignupDialogText
                                    } else {
                                        CookingContestPalette.SignupDialogDanger
                                    },
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.labelMedium
                                )
                                // The supplement badge is composed only when stamina is reported
                                // as insufficient; otherwise the row ends at the stamina label.
                                if (!staminaEnough) {
                                    // The density scope is needed to turn labelMedium's sp line
                                    // height into dp. The conversion uses the font scale, so a
                                    // 16sp line height becomes 16dp at scale 1 and 20.8dp at scale
                                    // 1.3.
                                    with(LocalDensity.current) {
                                        // The slot is exactly one labelMedium line tall, the same
                                        // height as the stamina text next to it.
                                        val supplementLabelHeight = Modifier.height(
                                            MaterialTheme.typography.labelMedium.lineHeight.toDp()
                                        )
                                        // The badge is taller than its slot, so it overflows without growing the row.
                                        Box(
                                            modifier = supplementLabelHeight,
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // A 4dp rounded shape is used for the badge's clip and
                                            // its border.
                                            val supplementBtnShape = RoundedCornerShape(4.dp)
                                            // requiredHeight ignores the slot's limit: with a 16dp
                                            // line height the badge is 24dp tall inside a 16dp
                                            // slot, and centering lets 4dp overflow above and
                                            // below. The clip comes before clickable so the press
                                            // ripple stays inside the rounded shape, and the
                                            // padding comes after it so the padded area also
                                            // receives taps.
                                            Box(
                                                modifier = Modifier
                                                    .requiredHeight(MaterialTheme.typography.labelMedium.lineHeight.toDp() + 8.dp)
                                                    .clip(supplementBtnShape)
                                                    .background(CookingContestPalette.BadgeNeutral)
                                                    .border(
                                                        width = 1.dp,
                                                        color = CookingContestPalette.SignupDialogStroke,
                                                        shape = supplementBtnShape
                                                    )
                                                    .clickable(
                                                        enabled = !submitting,
                                                        role = Role.Button,
                                                        onClick = onSupplement
                                                    )
                                                    .padding(horizontal = 6.dp),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    text = "补充",
                                                    color = CookingContestPalette.SignupDialogAccent,
                                                    fontWeight = FontWeight.SemiBold,
                                                    style = MaterialTheme.typography.labelMedium
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The row's onClick is non-null only for an unsigned issue with an
                        // available dish while not submitting; in every other case null is passed.
                        // onGoCook is always passed, whatever the state.
                        BattleSpecialtyDishRow(
                            signatureDishText = signatureDishText,
                            iconUrl = signatureDishIconUrl,
                            iconSize = 44.dp,
                            hasCookedDish = signatureDishAvailable,
                            emptyDishText = "无米之炊",
                            goCookButtonText = "去烹饪",
                            onGoCook = onGoCook,
                            onClick = if (!isSignedResult && signatureDishAvailable && !submitting) onOpenSignatureDish else null,
                        )

                        // The missing-recipe hint appears only when the signature dish is
                        // unavailable and the hint text is nonblank.
                        if (!signatureDishAvailable && noSpecialRecipeHintText.isNotBlank()) {
                            Text(
                                text = noSpecialRecipeHintText,
                                color = CookingContestPalette.SignupDialogDanger,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }

                        // A notice line with a 12dp info icon. The text takes the remaining width
                        // and can wrap onto more lines.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(Res.drawable.ui_small_info),
                                contentDescription = "提示",
                                modifier = Modifier.size(12.dp),
                                contentScale = ContentScale.Fit
                            )
                            Text(
                                text = state.hints.noticeText,
                                modifier = Modifier.weight(1f),
                                color = CookingContestPalette.SignupDialogTextSecondary,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }

                        // Once signed, the form buttons are replaced by a single full-width button
                        // that simply calls onDismiss.
                        if (isSignedResult) {
                            FlatPillButton(
                                text = "已成功报名",
                                modifier = Modifier.fillMaxWidth(),
                                onClick = onDismiss,
                                height = 36.dp,
                                bg = CookingContestPalette.Accent,
                                border = Color.Black.copy(alpha = 0.12f),
                                fg = Color(0xFF2D1A0D)
                            )
                        } else {
                            // Cancel and confirm share the row equally through weight(1f) on each.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Cancel gets no enabled argument, so it is not tied to submitting
                                // or signupAllowed.
                                FlatPillButton(
                                    text = "取消",
                                    modifier = Modifier.weight(1f),
                                    onClick = onDismiss,
                                    height = 36.dp,
                                    bg = CookingContestPalette.BadgeNeutral,
                                    border = CookingContestPalette.SignupDialogStroke,
                                    fg = CookingContestPalette.SignupDialogText
                                )
                                // The label is chosen in order: submitting first, then the issue's
                                // disabledReason when signup is not allowed, then the normal
                                // button text. With submitting true and signupAllowed false, the
                                // submitting label is shown. enabled is false if either condition
                                // holds.
                                FlatPillButton(
                                    text = when {
                                        submitting -> "报名中"
                                        !signupAllowed -> state.issue.disabledReason
                                        else -> state.issue.signupButtonText
                                    },
                                    modifier = Modifier.weight(1f),
                                    onClick = onConfirm,
                                    height = 36.dp,
                                    enabled = !submitting && signupAllowed,
                                    bg = CookingContestPalette.Accent,
                                    border = Color.Black.copy(alpha = 0.12f),
                                    fg = Color(0xFF2D1A0D)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
