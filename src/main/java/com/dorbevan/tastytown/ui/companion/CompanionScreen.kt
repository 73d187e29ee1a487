/*
 * Renders the companion page purely from a CompanionUiState and hands user gestures and lifecycle
 * signals to a CompanionActions object rather than changing state itself. It calls onEnter once on
 * entering composition, onLeave on leaving it and onResume on each lifecycle resume, so the
 * actions side can load or refresh data at those points. The page stacks a header row, a binding
 * card, a benefits card and an open-guide card, each drawn through CompanionPageSection. The open
 * guide moves above or below the other cards depending on whether a companion is bound.
 */
package com.dorbevan.tastytown.ui.companion

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import org.jetbrains.compose.resources.painterResource
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_wechat
import com.dorbevan.tastytown.ui.companion.actions.CompanionActions
import com.dorbevan.tastytown.ui.companion.sections.CompanionBenefitsSection
import com.dorbevan.tastytown.ui.companion.sections.CompanionBindingSection
import com.dorbevan.tastytown.ui.companion.shared.CompanionPalette
import com.dorbevan.tastytown.ui.companion.state.CompanionUiState
import com.dorbevan.tastytown.ui.components.CompanionMiniProgramCode
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

@Composable
fun CompanionScreen(
    state: CompanionUiState,
    actions: CompanionActions,
) {
    // Keyed on Unit, so onEnter runs once per entry into composition and is not re-run when state
    // changes cause recomposition.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }

    // onLeave fires when the screen leaves composition, pairing with onEnter to bracket the
    // screen's time on display.
    DisposableEffect(Unit) {
        onDispose {
            actions.onLeave()
        }
    }

    // This fires on every ON_RESUME, such as coming back to the app. A resumed host also delivers
    // ON_RESUME when the observer is first added, so on first entry both onEnter and onResume are
    // called.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        actions.onResume()
    }

    // Because the handler is always enabled, back is handled here on every press. If an unbind
    // confirmation is pending, the first back only dismisses it, and a second back navigates up.
    BackHandlerCompat(enabled = true) {
        if (state.confirmingUnbind) {
            actions.onCancelUnbind()
        } else {
            actions.onNavigateUp()
        }
        true
    }

    // With no companion bound yet, the open guide is shown before the other sections.
    val openGuideFirst = state.initialized && state.companionId == null
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        CompanionPalette.PageTop,
                        CompanionPalette.PageBottom,
                    )
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The top bar's back arrow calls onNavigateUp directly, so it leaves even while an unbind
        // confirmation is pending, unlike the system back handler above.
        CommonTopBar(
            title = "美味时光助手",
            onBackClick = actions::onNavigateUp,
            backgroundColor = CompanionPalette.PageTop,
            contentColor = CompanionPalette.Title,
        )

        // The scroll modifier comes before the padding, so the 16dp inset and the navigation-bar
        // inset sit inside the scrolling content and the last card can scroll clear of the system
        // bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(Res.drawable.ui_wechat),
                    contentDescription = null,
                    modifier = Modifier.size(44.dp),
                )
                // weight(1f) gives the text column all width left over by the icon and the button,
                // which pins the refresh button to the row's end.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "微信里的小镇福利",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = CompanionPalette.Title,
                    )
                    Text(
                        text = "每日领补给，集章有加赠",
                        style = MaterialTheme.typography.bodySmall,
                        color = CompanionPalette.Muted,
                    )
                }
                // The header refresh is disabled while either a load or a submit is in progress.
                TextButton(
                    onClick = actions::onRefresh,
                    enabled = !state.loading && !state.submitting,
                    colors = ButtonDefaults.textButtonColors(contentColor = CompanionPalette.Accent),
                ) {
                    Text("刷新")
                }
            }

            if (openGuideFirst) {
                CompanionOpenSection(state.miniProgramCodeUrl)
            }

            // The binding card gets the whole state and its own set of callbacks, and it shares
            // onRefresh with the header button.
            CompanionPageSection(title = "餐厅绑定") {
                CompanionBindingSection(
                    state = state,
                    onRefresh = actions::onRefresh,
                    onGenerate = actions::onGenerate,
                    onCopy = actions::onCopy,
                    onAskUnbind = actions::onAskUnbind,
                    onCancelUnbind = actions::onCancelUnbind,
                    onConfirmUnbind = actions::onConfirmUnbind,
                )
            }

            // When no benefits content is present, for example while loading or after an error,
            // the card falls back to the fixed title.
            CompanionPageSection(title = state.benefitsContent?.title ?: "助手福利") {
                // The branch order sets priority. Loading beats error, and error beats content, so
                // existing content is hidden during a reload or after a failure. The else branch
                // covers the case where nothing is loading and neither an error nor content exists
                // yet.
                when {
                    state.benefitsLoading -> {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = CompanionPalette.Accent,
                                strokeWidth = 2.dp,
                            )
                            Text(
                                "正在查看助手福利…",
                                style = MaterialTheme.typography.bodyMedium,
                                color = CompanionPalette.Muted,
                            )
                        }
                    }

                    state.benefitsError != null -> {
                        Text(
                            text = state.benefitsError,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.error,
                        )
                        // This retry is only disabled by submitting. It stays enabled while
                        // loading, although the loading branch above already replaces this whole
                        // branch at that time.
                        TextButton(
                            onClick = actions::onRefresh,
                            enabled = !state.submitting,
                        ) {
                            Text("重新查看")
                        }
                    }

                    state.benefitsContent != null -> {
                        CompanionBenefitsSection(content = state.benefitsContent)
                    }

                    else -> {
                        Text(
                            text = "正在准备助手福利",
                            style = MaterialTheme.typography.bodyMedium,
                            color = CompanionPalette.Muted,
                        )
                    }
                }
            }

            // This condition is the exact negation of the one above, so the guide is drawn exactly
            // once. Before initialization it is drawn here, at the bottom, even when companionId
            // is null.
            if (!openGuideFirst) {
                CompanionOpenSection(state.miniProgramCodeUrl)
            }
        }
    }
}

/**
 * The search hint always shows. The second hint and the code image appear only for a non-blank
 * URL, so an empty or whitespace-only URL leaves just the first line.
 */
@Composable
private fun CompanionOpenSection(miniProgramCodeUrl: String) {
    CompanionPageSection(title = "打开时光助手领福利") {
        Text(
            text = "微信搜索「美味时光助手」小程序。",
            style = MaterialTheme.typography.bodyMedium,
        )
        if (miniProgramCodeUrl.isNotBlank()) {
            Text(
                text = "也可以截图保存下方小程序码，在微信扫一扫中选择相册识别。",
                style = MaterialTheme.typography.bodyMedium,
            )
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CompanionMiniProgramCode(miniProgramCodeUrl)
            }
        }
    }
}

/**
 * Shared card shell: a full-width bordered surface with 18dp rounded corners, holding a bold title
 * followed by the caller's content, spaced 12dp apart. Content runs in ColumnScope, so each child
 * a caller emits, such as the error text and retry button, becomes a separate spaced item.
 */
@Composable
private fun CompanionPageSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = CompanionPalette.Card,
        contentColor = CompanionPalette.Body,
        border = BorderStroke(1.dp, CompanionPalette.Border),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = CompanionPalette.Title,
            )
            content()
        }
    }
}
