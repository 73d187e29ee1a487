/*
 * Renders the client-version update UI in two modes: a full-screen blocked screen for a client
 * that can no longer be used, and a dismissible dialog that offers a newer version. Both modes
 * pass a nullable ClientVersionNotice and the shared ClientVersionUiState into VersionDescription
 * and VersionUpdateControls. Those pick texts and controls by the notice's updateMethod string and
 * by whether ClientVersionUpdateAction.canExecute accepts the notice on this platform. Every user
 * action goes out through ClientVersionActions, and no state is held here beyond remembered scroll
 * positions. Each mode then attaches the QQ-group QR preview dialog after its own content.
 */
package com.dorbevan.tastytown.ui.clientversion

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.platform
import com.dorbevan.tastytown.core.version.ClientVersionUpdateAction
import com.dorbevan.tastytown.data.model.ClientVersionNotice
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.clientversion.actions.ClientVersionActions
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionDialogState
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionUiState
import com.dorbevan.tastytown.ui.components.ClientVersionFooter
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.TownEntryBackground
import com.dorbevan.tastytown.ui.components.TownEntryBrandHeader
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.home.contract.resolvePlatformHintText
import com.dorbevan.tastytown.ui.settings.dialogs.OfficialQqGroupContent
import com.dorbevan.tastytown.ui.settings.dialogs.OfficialQqGroupQrPreviewDialog
import com.dorbevan.tastytown.ui.settings.state.QqGroupDialogUiState
import com.dorbevan.tastytown.ui.settings.state.QqGroupQrPreviewUiState

import kotlin.time.Clock

import kotlinx.coroutines.delay

@Composable
fun ClientVersionBlockedContent(
    state: ClientVersionUiState,
    actions: ClientVersionActions,
) {
    // Always enabled, and its handler does nothing except return true, so a back press starts no
    // other action from this screen.
    BackHandlerCompat(enabled = true) { true }
    val insidePhoneFrame = LocalAdaptiveViewportInfo.current.insidePhoneFrame
    // The call chain binds only to the else branch. Inside the phone frame no system-bar insets
    // are applied; otherwise both status-bar and navigation-bar padding are added.
    val systemInsetsModifier = if (insidePhoneFrame) Modifier else Modifier.statusBarsPadding()
        .navigationBarsPadding()
    TownEntryBackground {
        Column(
            modifier = Modifier.fillMaxSize()
                .then(systemInsetsModifier)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TownEntryBrandHeader()
            Spacer(Modifier.height(8.dp))
            // weight(1f) gives the card all the height left between the brand header and the
            // footer. widthIn caps it at 520dp on wide windows.
            Card(
                modifier = Modifier.widthIn(max = 520.dp).fillMaxWidth().weight(1f),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
            ) {
                BoxWithConstraints(Modifier.fillMaxSize()) {
                    // Only OPEN_URL notices are centred. Their scroll column gets a minimum height
                    // equal to the card's maxHeight, so short content sits in the vertical middle
                    // and taller content still scrolls. Every other method lays out from the top
                    // with tighter 8dp spacing.
                    val centeredOpenUrl = state.notice?.updateMethod == "OPEN_URL"
                    val centerContentModifier = if (centeredOpenUrl) {
                        Modifier.heightIn(min = maxHeight)
                    } else {
                        Modifier
                    }
                    Column(
                        modifier = Modifier.fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .then(centerContentModifier)
                            .padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(
                            if (centeredOpenUrl) 12.dp else 8.dp,
                            if (centeredOpenUrl) Alignment.CenterVertically else Alignment.Top,
                        ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        VersionDescription(
                            notice = state.notice,
                            blocked = true,
                            compact = true,
                        )
                        VersionUpdateControls(
                            notice = state.notice,
                            state = state,
                            actions = actions,
                            compact = true,
                        )
                        Text(
                            text = if (platform.isWeb) {
                                "更新后刷新页面，账号资料会保留。"
                            } else {
                                "更新后重新打开客户端，账号资料会保留。"
                            },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
            ClientVersionFooter(
                primaryColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.75f),
                secondaryColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.65f),
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
    // Composed outside TownEntryBackground so the preview can sit over the blocked screen. It
    // renders nothing unless the notice is a QQ-group notice on a non-web platform.
    ClientVersionQqQrPreview(
        notice = state.notice,
        state = state,
        actions = actions,
    )
}

@Composable
fun ClientVersionOptionalHost(
    state: ClientVersionUiState,
    dialog: ClientVersionDialogState?,
    canPresent: Boolean,
    actions: ClientVersionActions,
) {
    // Window height in dp, read outside the dialog, caps the dialog's height further down.
    val windowHeightDp = with(LocalDensity.current) {
        LocalWindowInfo.current.containerSize.height.toDp()
    }
    val windowFocused = LocalWindowInfo.current.isWindowFocused
    // Any change to these keys cancels the running effect and starts a new one. A pending delay is
    // therefore restarted when, for example, a new response arrives or feedbackUntil moves.
    LaunchedEffect(
        canPresent,
        windowFocused,
        state.pendingAutoTarget,
        dialog?.targetKey,
        state.lastResponseAt,
        state.feedbackUntil,
    ) {
        // Auto-presentation is scheduled only when presenting is allowed, the window has focus, a
        // pending target exists and no dialog is already open.
        if (canPresent && windowFocused && state.pendingAutoTarget != null && dialog == null) {
            val now = Clock.System.now().toEpochMilliseconds()
            // The wait is the largest of three values: the remainder of a 600ms gap after the last
            // response, the time left until feedbackUntil, and 0. Example: with now=10000,
            // lastResponseAt=9700 and feedbackUntil=10500, the values are 300 and 500, so the wait
            // is 500. With lastResponseAt=9000 and feedbackUntil already past, the wait is -400,
            // clamped to 0.
            val inputDelay = (600L - (now - state.lastResponseAt))
                .coerceAtLeast(state.feedbackUntil - now)
                .coerceAtLeast(0L)
            delay(inputDelay)
            // Waits for the next frame before asking actions to show the pending notice.
            withFrameNanos {}
            actions.showPendingIfEligible()
        }
    }

    // && binds tighter than ||, so the host returns when there is no dialog, or when the dialog is
    // automatic, not yet recorded and presenting is not allowed. A manual or already-recorded
    // dialog stays up even while canPresent is false.
    if (dialog == null || dialog.automatic && !dialog.recorded && !canPresent) return
    TownDialog(
        onDismissRequest = actions::dismissDialog,
        properties = DialogProperties(dismissOnClickOutside = true, usePlatformDefaultWidth = false),
    ) {
        // Focus is read inside TownDialog, so it reflects the dialog's own window rather than the
        // host's.
        val dialogFocused = LocalWindowInfo.current.isWindowFocused
        Surface(
            modifier = Modifier.townStandardDialogWidth().heightIn(max = (windowHeightDp - 32.dp).coerceAtLeast(1.dp)),
            shape = RoundedCornerShape(22.dp),
        ) {
            Column(
                modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("客户端更新", modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                    DialogCloseButton(actions::dismissDialog)
                }
                VersionDescription(dialog.notice, blocked = false)
                VersionUpdateControls(dialog.notice, state, actions)
                // For an executable OPEN_URL notice this bottom 稍后 button is hidden. In that case
                // VersionUpdateControls uses UrlVersionDialogActions while the state is not
                // blocked, and that layout has its own 稍后 button.
                val suppressFlashForDirectUrl = dialog.notice.updateMethod == "OPEN_URL" &&
                    ClientVersionUpdateAction.canExecute(dialog.notice, platform.netHeader)
                if (!suppressFlashForDirectUrl) {
                    TextButton(onClick = actions::dismissDialog, modifier = Modifier.align(Alignment.End)) {
                        Text("稍后")
                    }
                }
            }
        }
        val targetKey = dialog.targetKey
        // Reports the dialog as shown only once it has focus, and only for automatic dialogs not
        // yet recorded. The effect runs again when the target changes or when focus returns.
        LaunchedEffect(targetKey, dialogFocused) {
            if (dialogFocused && dialog.automatic && !dialog.recorded) {
                actions.onDialogShown(dialog.targetKey)
            }
        }
    }
    // Composed after the TownDialog block. Only a QQ-group notice on a non-web platform produces
    // the preview.
    ClientVersionQqQrPreview(
        notice = dialog.notice,
        state = state,
        actions = actions,
    )
}

@Composable
private fun VersionDescription(
    notice: ClientVersionNotice?,
    blocked: Boolean,
    compact: Boolean = false,
) {
    Text(
        text = buildAnnotatedString {
            // In blocked mode the title is the notice's title, or a fixed fallback when the notice
            // or its title is null. In optional mode the title is always the fixed new-version
            // heading.
            append(if (blocked) notice?.title ?: "当前版本已不可用" else "发现新版本")
            // A target version is appended only in optional mode and only if it is not blank. It
            // goes in its own span at titleMedium size, in medium weight and a muted colour,
            // against the bold heading.
            if (!blocked) notice?.targetVersion?.takeIf(String::isNotBlank)?.let { version ->
                append(" ")
                pushStyle(
                    SpanStyle(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = MaterialTheme.typography.titleMedium.fontSize,
                        fontWeight = FontWeight.Medium,
                    ),
                )
                append(version)
                pop()
            }
        },
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        style = if (compact) {
            MaterialTheme.typography.titleLarge
        } else {
            MaterialTheme.typography.headlineSmall
        },
    )
    // On a non-web platform, a blocked QQ-group notice shows a fixed join-the-group instruction in
    // place of the server message. Every other case uses notice.message, or a fallback when it is
    // null.
    Text(
        text = if (blocked && notice?.updateMethod == "OPEN_QQ_GROUP" && !platform.isWeb) {
            "请加入官方群，获取并安装最新版本"
        } else {
            notice?.message ?: "请更新客户端或等待修复后重新打开。"
        },
        style = if (compact) MaterialTheme.typography.bodyMedium else MaterialTheme.typography.bodyLarge,
    )
    // Only the non-compact optional dialog adds this extra QQ-group instruction line.
    if (!compact && notice?.updateMethod == "OPEN_QQ_GROUP" && !platform.isWeb) {
        Text(
            text = "请前往QQ群获取并安装最新版本，完成后重新打开客户端。",
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    // Shown whenever canExecute rejects the notice, including a null notice. The wording differs
    // between the blocked screen and the optional dialog.
    if (!ClientVersionUpdateAction.canExecute(notice, platform.netHeader)) {
        Text(
            text = if (blocked) "暂无可执行的更新方式，请等待修复。" else "当前更新方式暂不可执行，可稍后再查看。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun VersionUpdateControls(
    notice: ClientVersionNotice?,
    state: ClientVersionUiState,
    actions: ClientVersionActions,
    compact: Boolean = false,
) {
    // The spinner appears only while a blocked client is still checking and has no notice yet. The
    // early return also hides the error and action messages below it.
    if (state.blocked && state.checkingVersion && notice == null) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
        Text("正在检查版本…", style = MaterialTheme.typography.bodySmall)
        return
    }
    val executable = ClientVersionUpdateAction.canExecute(notice, platform.netHeader)
    // An executable OPEN_URL notice outside blocked mode gets the dedicated button layout. The
    // function returns at once because that layout shows actionMessage itself, so it would
    // otherwise appear twice.
    if (executable && notice?.updateMethod == "OPEN_URL" && !state.blocked) {
        UrlVersionDialogActions(
            notice = notice,
            state = state,
            actions = actions,
        )
        return
    }
    // If a QQ-group notice has no qqGroup config, the `?: return` leaves the whole function. The
    // version-check error and the action message are then not shown either.
    if (executable && notice?.updateMethod == "OPEN_QQ_GROUP") {
        OfficialQqGroupContent(
            state = notice.qqGroup?.let { config ->
                QqGroupDialogUiState(
                    visible = true,
                    config = config,
                    platformHintText = config.resolvePlatformHintText(),
                    opening = state.openingAction,
                    qrLoadingFailed = state.qqGroupQrLoadingFailed || config.qrCodeUrl.isBlank(),
                )
            } ?: return,
            onOpenGroup = actions::executeUpdate,
            onCopyGroupId = { actions.copyQqGroupId() },
            onShowQr = actions::showQqGroupQrPreview,
            onQrLoadFailed = actions::onQqGroupQrLoadFailed,
            compact = compact,
        )
    } else if (executable) {
        // Covers every other executable method, including OPEN_URL while blocked. The button is
        // disabled while an action is in progress.
        Button(
            onClick = actions::executeUpdate,
            enabled = !state.openingAction,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                when {
                    state.openingAction -> "正在处理..."
                    notice?.updateMethod == "WEB_RELOAD" -> "刷新并更新"
                    else -> "打开更新地址"
                },
            )
        }
        // OPEN_URL reaches this branch only in blocked mode. There the copy button and the
        // selectable URL are added under the main button.
        if (notice?.updateMethod == "OPEN_URL") {
            TextButton(onClick = actions::copyUpdateUrl) { Text("复制更新地址") }
            if (state.showUpdateUrl) SelectionContainer {
                Text(notice.updateUrl.orEmpty(), style = MaterialTheme.typography.bodySmall)
            }
        }
    }
    // The version-check error is shown only on the blocked screen.
    if (state.blocked) state.versionCheckError?.let {
        Text(
            it,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // Errors are shown in the error colour only when actionFailed is set; other messages are
    // muted.
    state.actionMessage?.let {
        Text(
            it,
            color = if (state.actionFailed) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun UrlVersionDialogActions(
    notice: ClientVersionNotice,
    state: ClientVersionUiState,
    actions: ClientVersionActions,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The message is placed above the buttons and centred, so feedback stays near the URL and
        // the actions.
        state.actionMessage?.let { message ->
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth(),
                color = if (state.actionFailed) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
            )
        }
        // The URL box is capped at 112dp and scrolls on its own, so a long URL cannot push the
        // buttons out of view.
        if (state.showUpdateUrl) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                SelectionContainer {
                    Text(
                        text = notice.updateUrl.orEmpty(),
                        modifier = Modifier
                            .heightIn(max = 112.dp)
                            .verticalScroll(rememberScrollState())
                            .padding(12.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        // Disabled while opening is in progress, so the update cannot be started twice.
        Button(
            onClick = actions::executeUpdate,
            enabled = !state.openingAction,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp),
        ) {
            Text(if (state.openingAction) "正在打开…" else "前往更新")
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Copying is also blocked while opening. The 稍后 button next to it stays enabled, so
            // the dialog can always be dismissed.
            TextButton(
                onClick = actions::copyUpdateUrl,
                enabled = !state.openingAction,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp),
            ) {
                Text("复制更新地址")
            }
            TextButton(
                onClick = actions::dismissDialog,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp),
            ) {
                Text("稍后")
            }
        }
    }
}

@Composable
private fun ClientVersionQqQrPreview(
    notice: ClientVersionNotice?,
    state: ClientVersionUiState,
    actions: ClientVersionActions,
) {
    // The QR preview is never offered on web.
    if (platform.isWeb) return
    // Requires an OPEN_QQ_GROUP notice with a qqGroup config; anything else, including a null
    // notice, renders nothing.
    val qqGroup = notice?.takeIf { it.updateMethod == "OPEN_QQ_GROUP" }?.qqGroup ?: return
    // Whether the preview shows is taken from state.qqGroupQrPreviewVisible. Dismissing it and
    // copying the group id are forwarded to actions.
    OfficialQqGroupQrPreviewDialog(
        state = QqGroupQrPreviewUiState(
            visible = state.qqGroupQrPreviewVisible,
            config = qqGroup,
        ),
        onDismiss = actions::dismissQqGroupQrPreview,
        onCopyGroupId = actions::copyQqGroupId,
    )
}
