/*
 * Renders the companion-binding area of the companion screen from a CompanionUiState and a set of
 * caller-supplied callbacks. CompanionBindingSection checks the state in a fixed order and shows
 * only the first view that applies: loading, error, already bound, unable to generate, or the
 * binding-code panel with its actions. The private helpers are stateless.
 * CompanionBindingCodePanel draws the code one character per cell with a countdown,
 * CompanionNotice draws the titled message cards, and CompanionActionButton gives the buttons one
 * look. The section changes no state itself; every action goes back to the caller through the
 * callbacks.
 */
package com.dorbevan.tastytown.ui.companion.sections

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_you_xiang
import com.dorbevan.tastytown.ui.companion.shared.CompanionPalette
import com.dorbevan.tastytown.ui.companion.state.CompanionUiState
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState

/**
 * Stateless, so the caller must pass back updated state after each callback for the view to
 * change; for example, onAskUnbind shows the confirmation row only if the caller then sets
 * confirmingUnbind.
 */
@Composable
fun CompanionBindingSection(
    state: CompanionUiState,
    onRefresh: () -> Unit,
    onGenerate: () -> Unit,
    onCopy: () -> Unit,
    onAskUnbind: () -> Unit,
    onCancelUnbind: () -> Unit,
    onConfirmUnbind: () -> Unit,
) {
    // The guest flag comes from the composition local rather than from state, so it only affects
    // the wording and icon of the cannot-generate notice.
    val isGuestSession = LocalGlobalUiState.current.isGuest
    val currentBindingCode = state.bindingCode
    // A code counts as usable only while time remains: a non-blank code with remainingSeconds of 0
    // is shown as expired, not as a code to copy.
    val hasValidCode = currentBindingCode.isNotBlank() && state.remainingSeconds > 0L
    // Every button below is disabled while either flag is set, so no second request can start
    // while one is still running.
    val isBusy = state.loading || state.submitting

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Loading is checked before error, so a refresh that is still running hides an older
        // error; before the first load finishes with no error, the spinner is shown as well.
        if (state.loading || (!state.initialized && state.error == null)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = CompanionPalette.Accent,
                    strokeWidth = 2.dp,
                )
                Text(
                    text = "正在查看绑定状态…",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Each branch returns from the Column lambda, so exactly one view is composed and
            // later checks never run.
            return@Column
        }

        // Only the retry action is offered here, whatever the binding status was before the
        // failure.
        if (state.error != null) {
            CompanionNotice(
                title = "操作未完成",
                message = state.error,
                warning = true,
            )
            CompanionActionButton(
                text = "重新查看绑定状态",
                onClick = onRefresh,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isBusy,
            )
            return@Column
        }

        // A non-null companionId means the restaurant is already bound, which takes priority over
        // code generation; the notice turns into a warning while the unbind confirmation is open.
        if (state.companionId != null) {
            CompanionNotice(
                title = if (state.confirmingUnbind) "确认解除关联？" else "已绑定助手",
                message = if (state.confirmingUnbind) {
                    "解除后，助手将无法再查看此餐厅。游戏进度和权益仍然保留。"
                } else {
                    "当前餐厅已与微信助手关联。如需更换微信账号，请先解除当前绑定。"
                },
                warning = state.confirmingUnbind,
            )
            // Confirmation is two steps: the first button only calls onAskUnbind, and the
            // destructive onConfirmUnbind is reachable only after the caller sets
            // confirmingUnbind.
            if (state.confirmingUnbind) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    CompanionActionButton(
                        text = "保留绑定",
                        onClick = onCancelUnbind,
                        modifier = Modifier.weight(1f),
                        enabled = !isBusy,
                        primary = false,
                    )
                    // Only this button shows the in-progress label, because submitting here can
                    // only come from the unbind request.
                    CompanionActionButton(
                        text = if (state.submitting) "解绑中…" else "确认解绑",
                        onClick = onConfirmUnbind,
                        modifier = Modifier.weight(1f),
                        enabled = !isBusy,
                    )
                }
            } else {
                CompanionActionButton(
                    text = "解除绑定",
                    onClick = onAskUnbind,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isBusy,
                    primary = false,
                )
            }
            return@Column
        }

        // Guests get a prompt to bind an email plus the mail icon; other accounts get a plain
        // retry-later notice with no icon and no button.
        if (!state.canGenerateCode) {
            CompanionNotice(
                title = if (isGuestSession) "先为小镇绑定邮箱" else "暂时无法绑定助手",
                message = if (isGuestSession) {
                    "试玩账号绑定邮箱、成为正式账号后，即可在这里获取绑定码。"
                } else {
                    "当前账号暂不可生成绑定码，请稍后刷新状态。"
                },
                warning = false,
                leadingIcon = if (isGuestSession) Res.drawable.ui_you_xiang else null,
            )
            return@Column
        }

        // The panel gets the same busy gate, so tapping the code cells to copy is blocked while
        // work is in progress.
        CompanionBindingCodePanel(
            state = state,
            hasValidCode = hasValidCode,
            enabled = !isBusy,
            onCopy = onCopy,
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // One button does two jobs: with a usable code it copies, otherwise it generates.
            CompanionActionButton(
                text = when {
                    // Cases are checked in order. For example, submitting false, no usable code
                    // and a non-null expiresAt gives the regenerate label and the click calls
                    // onGenerate.
                    state.submitting -> "处理中…"
                    hasValidCode -> "复制绑定码"
                    state.expiresAt != null -> "重新生成绑定码"
                    else -> "生成绑定码"
                },
                onClick = if (hasValidCode) onCopy else onGenerate,
                modifier = Modifier.weight(1f),
                enabled = !isBusy,
            )

            // Shown only while a usable code exists, because the main button then copies and would
            // otherwise leave no way to make a new code.
            if (hasValidCode) {
                TextButton(
                    onClick = onGenerate,
                    enabled = !isBusy,
                    colors = ButtonDefaults.textButtonColors(contentColor = CompanionPalette.Muted),
                ) {
                    Text("重新生成")
                }
            }
        }
    }
}

/**
 * Called only when the caller allows generating; hasValidCode decides between the code cells with
 * their countdown and the no-code message.
 */
@Composable
private fun CompanionBindingCodePanel(
    state: CompanionUiState,
    hasValidCode: Boolean,
    enabled: Boolean,
    onCopy: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = CompanionPalette.Section,
        border = BorderStroke(1.dp, CompanionPalette.SectionBorder),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "餐厅绑定码",
                color = CompanionPalette.Muted,
                style = MaterialTheme.typography.labelLarge,
            )

            // The whole row of cells is one click target that calls onCopy, gated by the same
            // enabled flag as the buttons.
            if (hasValidCode) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = enabled, onClick = onCopy),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each character gets a weight(1f) cell, so all cells share the row width
                    // equally; a six-character code gets six equal cells with 5dp gaps, and longer
                    // codes get narrower cells.
                    state.bindingCode.forEach { character ->
                        Surface(
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(10.dp),
                            color = CompanionPalette.CodeBackground,
                            border = BorderStroke(1.dp, CompanionPalette.Border),
                        ) {
                            Box(
                                modifier = Modifier
                                    .heightIn(min = 48.dp)
                                    .padding(vertical = 8.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = character.toString(),
                                    color = CompanionPalette.Title,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.headlineSmall,
                                )
                            }
                        }
                    }
                }

                // Seconds are padded to two digits so the countdown reads as minutes:seconds; for
                // example, 125 seconds gives 2 minutes and 5 seconds, shown as 2:05.
                val remainingSecondsPart =
                    (state.remainingSeconds % 60L).toString().padStart(2, '0')
                val remainingLabel =
                    "有效时间 ${state.remainingSeconds / 60L}:$remainingSecondsPart"
                Text(
                    text = remainingLabel,
                    color = CompanionPalette.Accent,
                    style = MaterialTheme.typography.labelMedium,
                )
            } else {
                // A non-null expiresAt means a code was issued before, so the text says it
                // expired; with no expiresAt it says none has been generated yet.
                val emptyTitle = if (state.expiresAt != null) "绑定码已过期" else "还没有绑定码"
                val emptyDesc =
                    if (state.expiresAt != null) "重新生成后，即可继续绑定。" else "点击下方按钮，生成当前餐厅的绑定码。"

                Text(
                    text = emptyTitle,
                    modifier = Modifier.padding(vertical = 6.dp),
                    color = CompanionPalette.Title,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = emptyDesc,
                    color = CompanionPalette.Muted,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Card used for the status, error, bound and cannot-generate messages; warning switches the
 * background, border and title colours to the warning set.
 */
@Composable
private fun CompanionNotice(
    title: String,
    message: String,
    warning: Boolean = false,
    leadingIcon: DrawableResource? = null,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = if (warning) CompanionPalette.WarningBackground else CompanionPalette.Section,
        border = BorderStroke(
            1.dp,
            if (warning) CompanionPalette.WarningBorder else CompanionPalette.SectionBorder
        ),
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The icon is overlaid in a Box rather than placed in a Row, so the title stays at the
            // top-left and gets only start padding.
            Box(contentAlignment = Alignment.TopStart) {
                Text(
                    text = title,
                    modifier = Modifier.padding(start = if (leadingIcon != null) 32.dp else 0.dp),
                    color = if (warning) CompanionPalette.WarningText else CompanionPalette.Title,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                )
                // The 32dp start padding on the title leaves room for the 28dp icon plus a 4dp
                // gap, and matchParentSize centres the icon vertically against the title's height.
                if (leadingIcon != null) {
                    Box(
                        modifier = Modifier.matchParentSize(),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // requiredSize keeps the icon at 28dp even when the title line is shorter,
                        // so it can spill past the title's height instead of shrinking.
                        Image(
                            painter = painterResource(leadingIcon),
                            contentDescription = null,
                            modifier = Modifier.requiredSize(28.dp),
                        )
                    }
                }
            }
            Text(
                text = message,
                color = CompanionPalette.Body,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Primary buttons are filled and have no border; secondary ones use the code-cell background with
 * a border and title-coloured text.
 */
@Composable
private fun CompanionActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    primary: Boolean = true,
) {
    // The disabled colours are these same colours at half alpha, so a busy button keeps its look
    // but is visibly faded.
    val containerColor =
        if (primary) CompanionPalette.PrimaryButton else CompanionPalette.CodeBackground
    val contentColor = if (primary) CompanionPalette.OnPrimary else CompanionPalette.Title
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 46.dp),
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = containerColor.copy(alpha = 0.5f),
            disabledContentColor = contentColor.copy(alpha = 0.5f),
        ),
        border = if (primary) null else BorderStroke(1.dp, CompanionPalette.Border),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
    ) {
        Text(
            text = text,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
