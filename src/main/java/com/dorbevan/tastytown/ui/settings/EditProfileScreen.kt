/*
 * Renders the profile editing page: a background image, a scrollable card with four tappable rows
 * read from LocalGlobalUiState, an avatar overlapping the card, and up to two dialogs driven by
 * EditProfileUiState. Every gesture is forwarded to EditProfileActions, and the only text kept
 * locally is the draft inside the single-field dialog. onEnter fires when the screen enters
 * composition and onLeave when it leaves. Back presses and the top bar arrow both call
 * onNavigateUp. The text dialog filters input as it is typed, then checks the trimmed value on
 * save, counting a surrogate pair as one character through nextCodePointIndex, and either shows a
 * toast or passes the value to onConfirm.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_edit_bg
import com.dorbevan.tastytown.resources.ui_right
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.components.input.commitDraftOnFocusLoss
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnBackgroundTap
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions
import com.dorbevan.tastytown.ui.settings.dialogs.ChangeAvatarDialog
import com.dorbevan.tastytown.ui.settings.state.EditProfileAvatarDialogUiState
import com.dorbevan.tastytown.ui.settings.state.EditProfileDialogUiState
import com.dorbevan.tastytown.ui.settings.state.EditProfileUiState
import com.dorbevan.tastytown.ui.title.shared.TownTitle
import org.jetbrains.compose.resources.painterResource

/**
 * The row values come from LocalGlobalUiState, while whether a dialog shows and what it holds come
 * from state. Dialogs therefore open and close only when the caller changes state after an action
 * fires.
 */
@Composable
fun EditProfileScreen(
    state: EditProfileUiState,
    actions: EditProfileActions,
) {
    // User name, town ID, restaurant name, title, title style and avatar URLs are all read from
    // this composition local, not from state.
    val globalState = LocalGlobalUiState.current
    val scrollState = rememberScrollState()
    val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val topBarHeight = 56.dp
    val headerHeight = 148.dp
    // The image covers the status bar, the top bar and the header together. With a 24dp status
    // bar, topHeroHeight is 24 + 56 + 148 = 228dp.
    val topHeroHeight = statusBarTop + topBarHeight + headerHeight

    // Because the key is Unit, onEnter runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }

    // onLeave runs when the screen leaves composition, whatever the reason it was removed.
    DisposableEffect(Unit) {
        onDispose { actions.onLeave() }
    }

    // The system back gesture goes to the same onNavigateUp as the top bar arrow. The lambda
    // returns true after calling it.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = EditProfilePalette.PageBg,
    ) {
        // The Box stacks its children in order: the background image, then the page column, then
        // any dialog, so each later child draws above the earlier ones.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // 顶部背景图区域
            Image(
                painter = painterResource(Res.drawable.ui_edit_bg),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(topHeroHeight),
                contentScale = ContentScale.Crop,
            )

            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.Start,
            ) {
                // The top bar sits outside the scroll container, so it stays fixed. Its
                // transparent background lets the image show through behind it.
                CommonTopBar(
                    title = "编辑资料",
                    onBackClick = { actions.onNavigateUp() },
                    backgroundColor = Color.Transparent,
                )

                // The navigation bar padding comes after verticalScroll, so it pads the scrolled
                // content itself, and the bottom of the card can scroll clear of the navigation
                // bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .navigationBarsPadding(),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // This Box overlays the avatar on the card column. The avatar is declared
                    // after the column, so it draws above the card.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The spacer leaves headerHeight of open space above the card. With
                            // the avatar offset by 73dp and sized 128dp, the avatar spans 73dp to
                            // 201dp and reaches 53dp into the card, which starts at 148dp.
                            Spacer(modifier = Modifier
                                .fillMaxWidth()
                                .height(headerHeight))

                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(EditProfilePalette.ContentBg),
                            ) {
                                Surface(
                                    modifier = Modifier.fillMaxWidth(),
                                    color = EditProfilePalette.ContentBg,
                                    shape = RoundedCornerShape(topStart = 34.dp, topEnd = 34.dp),
                                ) {
                                    // The 64dp top padding keeps the first row clear of the
                                    // avatar's 53dp overlap into the card.
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(start = 16.dp, top = 64.dp, end = 16.dp, bottom = 22.dp),
                                        horizontalAlignment = Alignment.Start,
                                    ) {
                                        // 基础信息卡
                                        EditProfileFieldCard(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)) {
                                            // Each row only passes onClick. What a tap leads to is
                                            // decided by EditProfileActions, and an edit dialog
                                            // appears here only once dialogState is set.
                                            EditProfileItem(
                                                label = "用户名",
                                                value = globalState.userName,
                                                description = "用于资料页、动态和排行榜的展示",
                                                onClick = { actions.onEditUserNameClick() },
                                            )
                                            EditProfileItemDivider()
                                            EditProfileItem(
                                                label = "小镇ID",
                                                value = globalState.townId,
                                                description = "用于展示与查找，不建议频繁修改",
                                                onClick = { actions.onEditTownIdClick() },
                                            )
                                            EditProfileItemDivider()
                                            // The restaurant name row and the title row both call
                                            // onOpenRestaurantCardClick. Only the title row passes
                                            // titleStyleCode, which switches its value to
                                            // TownTitle rendering.
                                            EditProfileItem(
                                                label = "餐厅名称",
                                                value = globalState.restaurantName,
                                                description = "前往我的名片修改",
                                                onClick = { actions.onOpenRestaurantCardClick() },
                                            )
                                            EditProfileItemDivider()
                                            EditProfileItem(
                                                label = "小镇称号",
                                                value = globalState.restTitle,
                                                description = "前往我的名片设置",
                                                onClick = { actions.onOpenRestaurantCardClick() },
                                                titleStyleCode = globalState.restTitleStyleCode,
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // 头像叠层
                        EditProfileAvatar(
                            avatarUrl = globalState.avatarUrl,
                            avatarFrameUrl = globalState.avatarFrameUrl,
                            onAvatarClick = { actions.onAvatarClick() },
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .offset(y = 73.dp),
                        )
                    }
                }
            }

            // The text dialog exists only while dialogState is non-null. onDismiss only calls
            // onDialogDismiss, so the dialog closes only when the actions clear that state.
            state.dialogState?.let { dialogState: EditProfileDialogUiState ->
                EditSingleFieldDialog(
                    title = dialogState.title,
                    initialValue = dialogState.initialValue,
                    placeholder = dialogState.placeholder,
                    tips = dialogState.tips,
                    townIdPrefix = dialogState.townIdPrefix,
                    allowedPattern = dialogState.allowedPattern,
                    minLength = dialogState.minLength,
                    maxLength = dialogState.maxLength,
                    canSubmit = dialogState.canSubmit,
                    isSubmitting = dialogState.isSubmitting,
                    errorText = dialogState.errorText,
                    onDismiss = { actions.onDialogDismiss() },
                    onConfirm = { value -> actions.onDialogConfirm(value) },
                )
            }

            // The avatar dialog is shown whenever avatarDialogState is non-null. Selections and
            // confirmation are forwarded to the actions, and the selected IDs passed in come back
            // from state.
            state.avatarDialogState?.let { avatarDialogState: EditProfileAvatarDialogUiState ->
                ChangeAvatarDialog(
                    categories = avatarDialogState.categories,
                    isSubmitting = avatarDialogState.isSubmitting,
                    avatars = avatarDialogState.avatars,
                    avatarFrames = avatarDialogState.avatarFrames,
                    selectedAvatarId = avatarDialogState.selectedAvatarId,
                    selectedFrameId = avatarDialogState.selectedFrameId,
                    onDismiss = { actions.onAvatarDialogDismiss() },
                    onSelectAvatar = { avatarId -> actions.onAvatarSelect(avatarId) },
                    onSelectFrame = { frameId -> actions.onAvatarFrameSelect(frameId) },
                    onConfirm = { actions.onAvatarConfirm() },
                )
            }
        }
    }
}

@Composable
private fun EditProfileItemDivider() {
    // The 2dp horizontal padding insets each divider slightly from the row edges inside the card's
    // own padding.
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 2.dp),
        thickness = 1.dp,
        color = EditProfilePalette.ItemDivider,
    )
}

/** 顶部头像 */
@Composable
private fun EditProfileAvatar(
    avatarUrl: String?,
    avatarFrameUrl: String?,
    onAvatarClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Box is as wide as the 128dp avatar, so the caller's TopCenter alignment centers the
    // avatar itself.
    Box(
        modifier = modifier.width(128.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        TownAvatar(
            avatarUrl = avatarUrl,
            avatarFrameUrl = avatarFrameUrl,
            size = 128.dp,
            onClick = onAvatarClick,
        )
        // The 更换 chip is pushed 96dp down inside the 128dp avatar box, so it sits over the lower
        // part of the avatar. It calls the same onAvatarClick as the avatar.
        Surface(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 96.dp),
            shape = RoundedCornerShape(12.dp),
            color = EditProfilePalette.AvatarActionBg,
            contentColor = EditProfilePalette.AvatarActionText,
            border = BorderStroke(1.dp, EditProfilePalette.AvatarActionBorder),
            onClick = onAvatarClick,
        ) {
            Text(
                modifier = Modifier,
                text = "更换",
            )
        }
    }
}

/** 编辑卡 */
@Composable
private fun EditProfileFieldCard(
    contentPadding: PaddingValues,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The 24dp corner radius is repeated in the border below, so the outline follows the same
    // corners as the Surface shape.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = EditProfilePalette.ItemCardBg,
        shadowElevation = 3.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = EditProfilePalette.ItemCardBorder,
                    shape = RoundedCornerShape(24.dp),
                )
                .padding(contentPadding),
            horizontalAlignment = Alignment.Start,
        ) {
            // The content runs in ColumnScope, so the rows the caller passes stack vertically
            // inside contentPadding.
            content()
        }
    }
}

/** 信息录入卡 */
@Composable
private fun EditProfileItem(
    label: String,
    value: String,
    description: String,
    onClick: () -> Unit,
    titleStyleCode: String? = null,
) {
    // The remembered interaction source together with indication = null makes the whole row
    // tappable without drawing a ripple.
    val source = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(
                interactionSource = source,
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = 4.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The fixed 70dp label column keeps values aligned across rows. The value column takes the
        // remaining width through weight(1f), between the 8dp and 10dp spacers and the 18dp arrow
        // image.
        Column(
            modifier = Modifier.width(70.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = label,
                color = EditProfilePalette.LabelText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
        }
        Spacer(modifier = Modifier.width(8.dp))

        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
        ) {
            // A non-null titleStyleCode selects TownTitle, which is given emptyText to use for an
            // empty value. Otherwise the value is plain bold text cut to one line with an
            // ellipsis.
            if (titleStyleCode != null) {
                TownTitle(
                    name = value,
                    styleCode = titleStyleCode,
                    fontSize = 17.sp,
                    emptyText = "暂未佩戴",
                    emptyColor = EditProfilePalette.ValueText,
                )
            } else {
                Text(
                    text = value,
                    color = EditProfilePalette.ValueText,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 21.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Spacer(modifier = Modifier.height(3.dp))
            // The description may wrap to two lines before it is ellipsized.
            Text(
                text = description,
                color = EditProfilePalette.ValueDescText,
                fontSize = 11.sp,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        Image(
            painter = painterResource(Res.drawable.ui_right),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )

    }
}

/** 修改信息Dialog */
@Composable
private fun EditSingleFieldDialog(
    title: String,
    initialValue: String,
    placeholder: String,
    tips: List<String>,
    townIdPrefix: String,
    allowedPattern: String?,
    minLength: Int?,
    maxLength: Int?,
    canSubmit: Boolean,
    isSubmitting: Boolean,
    errorText: String?,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Because the state is keyed by title, the draft survives recreation and resets to
    // initialValue only when title changes. A new initialValue with the same title keeps the old
    // draft.
    var input by rememberSaveable(title) { mutableStateOf(initialValue) }
    // Three arguments are passed: the current input, a lambda that maps a proposed value to the
    // String to keep, and a callback that stores a value into input.
    val nameInput = rememberDraftTextField(
        input,
        // 小镇ID后缀只接受英文字母、数字、下划线和短横线；超出最大长度时按字符截断
        { newValue ->
            when {
                // An empty townIdPrefix means user-name mode, where every character is allowed. In
                // town ID mode, one disallowed character makes the lambda return input, the last
                // stored text, instead of the proposed value.
                townIdPrefix.isEmpty() || newValue.all {
                    it in 'A'..'Z' || it in 'a'..'z' || it in '0'..'9' || it == '_' || it == '-'
                } ->
                    maxLength?.takeIf { it > 0 }?.let { max ->
                        var endIndex = 0
                        var count = 0
                        // The loop truncates by code points, not chars. With maxLength 3 and a
                        // proposal of "ab", one surrogate-pair character, then "c" (5 chars),
                        // endIndex moves 0→1→2→4 while count reaches 3. take(4) keeps "ab" and the
                        // whole pair and drops "c". A null or non-positive maxLength keeps
                        // newValue unchanged.
                        while (endIndex < newValue.length && count < max) {
                            endIndex = newValue.nextCodePointIndex(endIndex)
                            count++
                        }
                        // endIndex never lands between the two halves of a pair, because
                        // nextCodePointIndex steps over both at once.
                        newValue.take(endIndex)
                    } ?: newValue

                else -> input
            }
        },
        { input = it },
    )
    // The Regex is compiled once for each allowedPattern string. A null pattern means the pattern
    // check is skipped on save.
    val pattern = remember(allowedPattern) { allowedPattern?.let(::Regex) }
    // fieldName only fills the toast messages. Like the filter, it treats an empty townIdPrefix as
    // user-name mode.
    val fieldName = if (townIdPrefix.isEmpty()) "用户名" else "小镇ID后缀"

    // usePlatformDefaultWidth = false lets townStandardDialogWidth decide the width instead of the
    // platform default.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.townStandardDialogWidth().dismissKeyboardOnBackgroundTap(),
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
        containerColor = EditProfilePalette.DialogBg,
        tonalElevation = 0.dp,
        shape = RoundedCornerShape(26.dp),
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = EditProfilePalette.InputBg,
                ) {
                    // The field edits nameInput.state. The same state's text decides whether the
                    // placeholder shows in the decorator below.
                    BasicTextField(
                        state = nameInput.state,
                        modifier = Modifier.commitDraftOnFocusLoss(nameInput)
                            .dismissKeyboardOnDispose(),
                        textStyle = TextStyle(
                            color = EditProfilePalette.InputText,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 20.sp,
                        ),
                        keyboardOptions = rememberTownKeyboardOptions(),
                        onKeyboardAction = rememberTownKeyboardAction(),
                        lineLimits = TextFieldLineLimits.SingleLine,
                        // 小镇ID前缀与占位提示
                        decorator = TextFieldDecorator { innerTextField ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 14.dp, vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The prefix is a separate Text beside the editable area. It is
                                // not text inside nameInput.state.
                                if (townIdPrefix.isNotEmpty()) {
                                    Text(
                                        text = townIdPrefix,
                                        color = EditProfilePalette.InputText,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                }
                                Box(modifier = Modifier.weight(1f)) {
                                    // The placeholder shows only while the field is empty. It is
                                    // drawn before innerTextField in the same Box, so the cursor
                                    // and typed text layer above it.
                                    if (nameInput.state.text.isEmpty()) {
                                        Text(
                                            text = placeholder,
                                            color = EditProfilePalette.DialogHint,
                                            fontSize = 16.sp,
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        },
                    )
                }
                // The tips panel is left out when the list is empty. Each tip is prefixed with a
                // bullet.
                if (tips.isNotEmpty()) {
                    Surface(
                        shape = RoundedCornerShape(16.dp),
                        color = EditProfilePalette.DialogTipsBg,
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            tips.forEach { tip ->
                                Text(
                                    text = "• $tip",
                                    color = EditProfilePalette.DialogHint,
                                    fontSize = 12.sp,
                                    lineHeight = 17.sp,
                                )
                            }
                        }
                    }
                }

                // errorText appears under the field only when it is non-blank, in the same color
                // as the save button.
                errorText?.takeIf { it.isNotBlank() }?.let { msg ->
                    Text(
                        text = msg,
                        color = EditProfilePalette.DialogConfirm,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 17.sp,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = keyboardDismissAction {
                    // Save reads the value from nameInput.commit() and trims it, so leading and
                    // trailing spaces never count toward the length or pattern checks.
                    val finalValue = nameInput.commit().trim()
                    // A missing minLength means at least one code point is required. A missing
                    // maxLength means there is no upper limit.
                    val minLen = minLength ?: 1
                    val maxLen = maxLength ?: Int.MAX_VALUE
                    val lengthValid = if (finalValue.isEmpty()) {
                        false
                    } else {
                        var endIndex = 0
                        var count = 0
                        // Length counts code points in the trimmed text. For example, "a" plus one
                        // surrogate-pair character is 3 chars but counts 2, which passes with
                        // minLength 2 and maxLength 16.
                        while (endIndex < finalValue.length) {
                            endIndex = finalValue.nextCodePointIndex(endIndex)
                            count++
                        }
                        count in minLen..maxLen
                    }
                    // matches requires the whole string to fit the pattern, not just part of it. A
                    // null pattern always passes.
                    val patternValid = pattern?.matches(finalValue) ?: true

                    // The checks run in order and the first failure wins. A false canSubmit
                    // overrides all others and uses a non-blank errorText if there is one, else
                    // the generic text. Then come emptiness, length and pattern.
                    val blockingError = when {
                        !canSubmit -> errorText?.takeIf { it.isNotBlank() } ?: "暂时无法修改，请稍后再试"
                        finalValue.isEmpty() -> "请输入新的$fieldName"
                        !lengthValid -> {
                            // The message quotes the range only when both bounds are set. With
                            // either bound missing, it refers the user to the tips instead.
                            if (minLength != null && maxLength != null) {
                                "$fieldName 需为 $minLength-$maxLength 个字符"
                            } else {
                                "$fieldName 长度不符合要求，请查看下方说明"
                            }
                        }
                        !patternValid -> "小镇ID后缀仅支持英文字母、数字、下划线和短横线"
                        else -> null
                    }
                    // On failure, only a toast is shown and onDismiss is not called, so the draft
                    // stays. Only the success branch calls onConfirm, with the trimmed value.
                    if (blockingError != null) {
                        AppEventBus.toast(null, blockingError)
                    } else {
                        onConfirm(finalValue)
                    }
                },
                enabled = !isSubmitting,
            ) {
                // The button is disabled while isSubmitting is true, and its label switches to 保存中
                // at the same time.
                Text(
                    text = if (isSubmitting) "保存中" else "保存",
                    color = EditProfilePalette.DialogConfirm,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = keyboardDismissAction(onDismiss)) {
                // Cancel calls onDismiss wrapped in keyboardDismissAction. A tap outside the
                // dialog calls onDismiss directly through onDismissRequest.
                Text(text = "取消")
            }
        },
        title = {
            Column(
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    color = EditProfilePalette.DialogTitle,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "修改后将同步展示到资料页与部分社交场景",
                    color = EditProfilePalette.DialogSubTitle,
                    fontSize = 12.sp,
                    lineHeight = 17.sp,
                )
            }
        },
    )
}

/** 下一个字符的起始下标，代理对按一个字符计 */
private fun String.nextCodePointIndex(index: Int): Int {
    // index must be below length, or this[index] throws. Both loops in this document check
    // endIndex < length before each call.
    val current = this[index]
    // A high surrogate (D800–DBFF) followed by a low surrogate (DC00–DFFF) is one code point, so
    // the index advances by 2. A lone high surrogate at the end, or one followed by anything else,
    // advances by 1 and counts as its own character.
    if (current in '\uD800'..'\uDBFF' && index + 1 < length) {
        val next = this[index + 1]
        if (next in '\uDC00'..'\uDFFF') {
            return index + 2
        }
    }
    return index + 1
}
