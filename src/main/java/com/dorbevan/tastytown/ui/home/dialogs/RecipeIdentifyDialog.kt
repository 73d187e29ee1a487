/*
 * Shows a modal for identifying a mystery recipe with a chosen identify method. The whole screen
 * is derived from one RecipeIdentifyUi snapshot, and every user intent leaves through
 * TempleUpperActions; the composables keep only local view state, namely a focus requester and the
 * custom-amount draft field. RecipeIdentifyDialog works out whether identifying is possible, then
 * stacks a header, an intro card, two inventory rows, a quantity area picked by method code, info
 * lines, the confirm button and an optional switch button. The quantity areas are built from
 * SelectRow and CustomAmountCard, which share the same disabled-then-selected-then-default styling
 * order. While ui.submitting is true, the buttons, rows and text input in the body are disabled.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.byValue
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.input.TownInputDialog
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyMethodUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyUi
import org.jetbrains.compose.resources.painterResource

/**
 * Entry composable for the dialog. It reads its data only from ui and sends closing, purchasing,
 * selecting, typing, switching and confirming back through actions, so the next ui snapshot
 * decides what is shown after each event.
 */
@Composable
fun RecipeIdentifyDialog(
    actions: TempleUpperActions,
    ui: RecipeIdentifyUi,
) {
    // Dialog width is 94% of the frame width when the viewport reports one, otherwise a fixed
    // 700dp cap. For example, a 600dp frame gives 564dp.
    val dialogMaxWidth = LocalAdaptiveViewportInfo.current.frameWidth?.times(0.94f) ?: 700.dp
    // With no selected method the dialog renders nothing at all, not even the scrim. Everything
    // below may assume a non-null method.
    val selectedMethod = ui.selectedMethod ?: return
    // A null rate comes straight from ui. Here it both blocks canIdentify and switches the second
    // info line to its fallback text.
    val successRate = ui.selectedSuccessRatePercent
    // Identify needs all four: at least one mystery recipe, enough of the method item for the
    // selected quantity, a known success rate, and no submission in flight. A null rate alone
    // keeps the button disabled even when stock is sufficient.
    val canIdentify = ui.mysteryRecipe.ownedCount > 0 &&
        selectedMethod.ownedCount >= ui.selectedQuantity &&
        successRate != null &&
        !ui.submitting

    // usePlatformDefaultWidth = false lets the surface's own width rules apply. With the platform
    // default, the dialog window would impose its own narrower width.
    TownInputDialog(
        onDismissRequest = actions::closeRecipeIdentify,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The surface takes 92% of the available width but never more than dialogMaxWidth.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .widthIn(max = dialogMaxWidth)
                .padding(vertical = 20.dp),
            shape = RoundedCornerShape(22.dp),
            color = Color.Transparent,
            border = BorderStroke(1.dp, RecipeIdentifyPalette.gold.copy(alpha = 0.52f)),
            shadowElevation = 12.dp,
        ) {
            // The background is applied before verticalScroll so the gradient fills the visible
            // area. Padding comes after it so the inset scrolls together with the content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                RecipeIdentifyPalette.backgroundTop,
                                RecipeIdentifyPalette.backgroundMiddle,
                                RecipeIdentifyPalette.backgroundBottom,
                            ),
                        ),
                    )
                    .verticalScroll(rememberScrollState())
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The header close button is disabled during submission, matching the other
                // controls.
                DialogHeader(
                    closeEnabled = !ui.submitting,
                    onClose = actions::closeRecipeIdentify,
                )

                // The intro text belongs to the selected method, so switching methods also
                // replaces this card's content.
                IntroCard(
                    content = selectedMethod.content,
                )

                // The shortage badge and the buy button on this row share one condition,
                // ownedCount <= 0. With 0 owned both appear; with 3 owned neither does. Only the
                // button is disabled during submission, and the badge stays visible.
                InventoryItemRow(
                    iconUrl = ui.mysteryRecipe.iconUrl,
                    name = ui.mysteryRecipe.goodsName,
                    count = ui.mysteryRecipe.ownedCount,
                    shortageLabel = "没有食谱".takeIf { ui.mysteryRecipe.ownedCount <= 0 },
                    showPurchase = ui.mysteryRecipe.ownedCount <= 0,
                    purchaseEnabled = !ui.submitting,
                    onPurchase = actions::purchaseMysteryRecipe,
                    tone = RecipeIdentifyPalette.goldBright,
                )

                // This row never shows a shortage badge. Its buy button appears when stock is
                // below the selected quantity, for example 10 owned and 15 selected. With 15 owned
                // and 15 selected the button is hidden.
                InventoryItemRow(
                    iconUrl = selectedMethod.iconUrl,
                    name = selectedMethod.goodsName,
                    count = selectedMethod.ownedCount,
                    shortageLabel = null,
                    showPurchase = selectedMethod.ownedCount < ui.selectedQuantity,
                    purchaseEnabled = !ui.submitting,
                    onPurchase = actions::purchaseSelectedRecipeIdentifyMethod,
                    tone = if (selectedMethod.methodCode == "TASTY_STAMP") {
                        // The item name is tinted crimson for TASTY_STAMP and jade for every other
                        // method code, matching the switch button's jade styling further down.
                        RecipeIdentifyPalette.crimsonBright
                    } else {
                        RecipeIdentifyPalette.jade
                    },
                )

                // Only TASTY_STAMP gets the preset-plus-custom quantity layout. Every other method
                // shows the single fixed default quantity.
                if (selectedMethod.methodCode == "TASTY_STAMP") {
                    StampQuantityArea(
                        actions = actions,
                        ui = ui,
                        method = selectedMethod,
                    )
                } else {
                    // Every method code other than TASTY_STAMP goes here, including any code the
                    // dialog has no special styling for.
                    FixedQuantityArea(
                        actions = actions,
                        ui = ui,
                        method = selectedMethod,
                    )
                }

                // The two info lines sit in their own column so they are spaced 2dp apart instead
                // of the outer 10dp.
                Column(
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The fragment level range is shown as min-max from the selected method. For
                    // example, fragmentLevelMin 2 and fragmentLevelMax 4 read as 2-4 inside the
                    // sentence.
                    Text(
                        text = "可获得${selectedMethod.fragmentLevelMin}-${selectedMethod.fragmentLevelMax}级神秘食谱残卷",
                        color = RecipeIdentifyPalette.textSecondary,
                        fontSize = 12.sp,
                    )
                    // A known rate is printed with a percent sign, for example 35 gives 35%. A
                    // null rate shows a fixed message instead of a number.
                    Text(
                        text = successRate?.let { "当前成功率：${it}%" } ?: "当前数量没有可用成功率",
                        color = RecipeIdentifyPalette.goldBright.copy(alpha = 0.88f),
                        fontSize = 12.sp,
                    )
                }

                // The confirm callback is passed through keyboardDismissAction before reaching the
                // button, so a click goes through that helper rather than calling
                // confirmRecipeIdentify directly.
                Button(
                    onClick = keyboardDismissAction(actions::confirmRecipeIdentify),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = canIdentify,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = RecipeIdentifyPalette.gold,
                        contentColor = RecipeIdentifyPalette.ink,
                        disabledContainerColor = RecipeIdentifyPalette.disabledSurface,
                        disabledContentColor = RecipeIdentifyPalette.disabledText,
                    ),
                    contentPadding = PaddingValues(vertical = 12.dp),
                ) {
                    // Because canIdentify is false whenever submitting is true, the in-progress
                    // label only ever shows on a disabled button.
                    Text(
                        text = if (ui.submitting) "鉴定中..." else "鉴定",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }

                // Only the first method that differs from the selected one is offered. With a
                // single method, no switch button is shown.
                val alternativeMethod = ui.methods.firstOrNull { it.methodCode != selectedMethod.methodCode }
                // The switch button passes only the alternative's methodCode. The new selected
                // method, its quantity options and its rates then arrive in a later ui snapshot.
                if (alternativeMethod != null) {
                    // Only CHEF_JADE_SEAL gets the filled jade style; any other alternative is
                    // outlined and transparent.
                    val isJadeAlternative = alternativeMethod.methodCode == "CHEF_JADE_SEAL"
                    // The colour choices below depend on two inputs only: whether the alternative
                    // is CHEF_JADE_SEAL and whether a submission is running.
                    OutlinedButton(
                        onClick = { actions.switchRecipeIdentifyMethod(alternativeMethod.methodCode) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !ui.submitting,
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = if (isJadeAlternative) {
                                RecipeIdentifyPalette.jade
                            } else {
                                Color.Transparent
                            },
                            contentColor = if (isJadeAlternative) {
                                Color.White
                            } else {
                                RecipeIdentifyPalette.goldBright
                            },
                            disabledContainerColor = if (isJadeAlternative) {
                                RecipeIdentifyPalette.jade.copy(alpha = 0.42f)
                            } else {
                                Color.Transparent
                            },
                            disabledContentColor = RecipeIdentifyPalette.disabledText,
                        ),
                        border = BorderStroke(
                            width = 1.dp,
                            color = when {
                                // Submitting is checked first so the border turns grey even for
                                // the jade variant.
                                ui.submitting -> RecipeIdentifyPalette.disabledText
                                // The jade border applies only when not submitting. Any other
                                // alternative uses the neutral border colour.
                                isJadeAlternative -> RecipeIdentifyPalette.jade
                                else -> RecipeIdentifyPalette.border
                            },
                        ),
                        contentPadding = PaddingValues(vertical = 10.dp),
                    ) {
                        // The goods name is embedded in the sentence, so a long name is cut with
                        // an ellipsis on one line instead of growing the button.
                        Text(
                            text = "改用${alternativeMethod.goodsName}鉴定",
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The title takes weight 1f, so it fills all width left over by the close button and ellipsizes
 * there. The close button keeps its natural size at the row's end.
 */
@Composable
private fun DialogHeader(
    closeEnabled: Boolean,
    onClose: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = "鉴定神秘食谱",
            modifier = Modifier.weight(1f),
            color = RecipeIdentifyPalette.goldBright,
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        DialogCloseButton(
            onClick = onClose,
            enabled = closeEnabled,
        )
    }
}

/**
 * Shows the method's description text unchanged. It has no line limit, so long text makes the card
 * taller, and the dialog's scrolling column absorbs the extra height.
 */
@Composable
private fun IntroCard(
    content: String,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = RecipeIdentifyPalette.surfaceElevated),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, RecipeIdentifyPalette.border.copy(alpha = 0.68f)),
    ) {
        Text(
            text = content,
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            color = RecipeIdentifyPalette.textPrimary.copy(alpha = 0.92f),
            fontSize = 12.5.sp,
            lineHeight = 17.sp,
        )
    }
}

/**
 * Emits its label, preset rows and custom card straight into the caller's column, so they are
 * spaced by that column's 10dp arrangement. A preset row counts as selected only while the custom
 * text is blank. Typing 15 therefore selects the custom card and not the 15 row, even if
 * selectedQuantity is 15.
 */
@Composable
private fun StampQuantityArea(
    actions: TempleUpperActions,
    ui: RecipeIdentifyUi,
    method: RecipeIdentifyMethodUi,
) {
    SectionLabel("选择供奉数量")

    // The 15 and 1 rows appear only if the method offers those exact quantities. A missing one is
    // silently skipped.
    method.quantityOptions.firstOrNull { it.quantity == 15 }?.let { option ->
        SelectRow(
            label = "供奉15枚${method.goodsName}",
            rateText = "${option.successRatePercent}%",
            selected = ui.selectedQuantity == option.quantity && ui.customAmountText.isBlank(),
            enabled = !ui.submitting,
            onClick = { actions.selectRecipeIdentifyQuantity(option.quantity) },
        )
    }

    // The rows are found by exact quantity. The 15 row is always placed above the 1 row, whatever
    // order quantityOptions uses.
    method.quantityOptions.firstOrNull { it.quantity == 1 }?.let { option ->
        SelectRow(
            label = "供奉1枚${method.goodsName}",
            rateText = "${option.successRatePercent}%",
            selected = ui.selectedQuantity == option.quantity && ui.customAmountText.isBlank(),
            enabled = !ui.submitting,
            onClick = { actions.selectRecipeIdentifyQuantity(option.quantity) },
        )
    }

    // The custom card is always shown for TASTY_STAMP, even when neither preset row exists.
    CustomAmountCard(
        actions = actions,
        ui = ui,
        method = method,
    )
}

/**
 * Unlike the stamp presets, this row's selected state ignores customAmountText and compares only
 * selectedQuantity with the option's quantity.
 */
@Composable
private fun FixedQuantityArea(
    actions: TempleUpperActions,
    ui: RecipeIdentifyUi,
    method: RecipeIdentifyMethodUi,
) {
    SectionLabel("选择供奉数量")
    // When no option equals defaultQuantity, only the section label is shown and there is no row
    // to pick.
    val option = method.quantityOptions.firstOrNull { it.quantity == method.defaultQuantity } ?: return
    // The label uses the option's own quantity. For example, a defaultQuantity of 3 with goods
    // name X gives a label offering 3 of X.
    SelectRow(
        label = "供奉${option.quantity}枚${method.goodsName}",
        rateText = "${option.successRatePercent}%",
        selected = ui.selectedQuantity == option.quantity,
        enabled = !ui.submitting,
        onClick = { actions.selectRecipeIdentifyQuantity(option.quantity) },
    )
}

/**
 * A card holding a numeric text field whose accepted values are limited to the method's offered
 * quantities. It also shows the rate badge for a typed value and one hint line about stock
 * shortage or the upper limit. Its text and selected state come from ui.customAmountText, and
 * edits flow out through updateRecipeIdentifyCustomAmount.
 */
@Composable
private fun CustomAmountCard(
    actions: TempleUpperActions,
    ui: RecipeIdentifyUi,
    method: RecipeIdentifyMethodUi,
) {
    // Submission disables the whole card, including tap-to-focus, the text field and the badge
    // styling.
    val enabled = !ui.submitting
    // The custom card is treated as selected whenever any text is present, regardless of whether
    // it matches selectedQuantity.
    val selected = ui.customAmountText.isNotBlank()
    // Remembered so the same requester survives recompositions. The card's click handler and the
    // field's focusRequester modifier must share this one instance for a card tap to focus the
    // field.
    val inputFocusRequester = remember { FocusRequester() }
    // Blank or non-numeric text yields null, which hides the rate badge and both hint lines below.
    val customQuantity = ui.customAmountText.toIntOrNull()
    // The rate comes only from the offered options. A typed quantity without a matching option
    // shows no badge.
    val customRate = customQuantity?.let { quantity ->
        method.quantityOptions.firstOrNull { it.quantity == quantity }?.successRatePercent
    }
    val shape = RoundedCornerShape(18.dp)
    // Disabled is checked before selected, so a submission in progress shows the disabled surface
    // even when the card holds text such as 5.
    val surface = when {
        !enabled -> RecipeIdentifyPalette.disabledSurface
        selected -> RecipeIdentifyPalette.surfaceSelected
        else -> RecipeIdentifyPalette.surface
    }
    // Same precedence as the surface: disabled first, then selected with the crimson border, then
    // the neutral border.
    val borderColor = when {
        !enabled -> RecipeIdentifyPalette.disabledText.copy(alpha = 0.38f)
        selected -> RecipeIdentifyPalette.crimson.copy(alpha = 0.9f)
        else -> RecipeIdentifyPalette.border.copy(alpha = 0.58f)
    }

    // clip comes before clickable so the press ripple stays inside the rounded shape. Reversing
    // them lets it spill past the corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(
                enabled = enabled,
                onClick = { inputFocusRequester.requestFocus() },
            ),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = surface),
        elevation = CardDefaults.cardElevation(defaultElevation = if (enabled) 2.dp else 0.dp),
        border = BorderStroke(1.dp, borderColor),
    ) {
        // The column stacks the input row above the optional hint line, 8dp apart.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Filled or hollow marker mirrors the selected flag, the same way SelectRow draws
                // it.
                Text(
                    text = if (selected) "●" else "○",
                    color = when {
                        !enabled -> RecipeIdentifyPalette.disabledText
                        selected -> RecipeIdentifyPalette.crimsonBright
                        else -> RecipeIdentifyPalette.textSecondary.copy(alpha = 0.68f)
                    },
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(modifier = Modifier.size(10.dp))
                Text(
                    text = "输入数量",
                    color = if (enabled) RecipeIdentifyPalette.goldBright else RecipeIdentifyPalette.disabledText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(modifier = Modifier.size(10.dp))
                // The weighted box takes all width between the label and the optional rate badge.
                // When the badge is absent the box stretches to the row's end.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            if (enabled) {
                                RecipeIdentifyPalette.inputSurface
                            } else {
                                RecipeIdentifyPalette.inputSurface.copy(alpha = 0.58f)
                            },
                        )
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                ) {
                    // The field keeps its own draft state seeded from ui.customAmountText. Edits
                    // reach the actions through updateRecipeIdentifyCustomAmount, on whatever schedule
                    // rememberDraftTextField commits them.
                    val customAmountField = rememberDraftTextField(
                        text = ui.customAmountText,
                        onTextChange = actions::updateRecipeIdentifyCustomAmount,
                    )
                    // Focus comes from the card tap through inputFocusRequester. The numeric
                    // keyboard options and keyboard action come from the shared town helpers.
                    BasicTextField(
                        state = customAmountField.state,
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(inputFocusRequester)
                            .dismissKeyboardOnDispose(),
                        enabled = enabled,
                        // Keeps only digits; accepts the edit only when it matches an offered quantity
                        inputTransformation = InputTransformation.byValue { current, proposed ->
                            val digits = proposed.filter(Char::isDigit).take(method.maxQuantity.toString().length).toString()
                            // Digits are capped at the length of maxQuantity and then clamped into
                            // [minQuantity, maxQuantity]; coerceIn throws if minQuantity is
                            // greater than maxQuantity. For example, with max 99 the proposal a123
                            // keeps 12. With min 1, typing 0 clamps to 1, and the text becomes 1
                            // only if 1 is an offered quantity.
                            val quantity = digits.toIntOrNull()?.coerceIn(method.minQuantity, method.maxQuantity)
                            // Each proposed edit takes exactly one of three outcomes: cleared to
                            // blank, replaced by a normalized offered quantity, or rejected by
                            // returning the current text.
                            when {
                                // Deleting every digit is always accepted, so the field can return
                                // to blank, which deselects the custom card.
                                digits.isEmpty() -> ""
                                // A clamped value is written back only when it is one of the
                                // offered quantities; anything else keeps the previous text.
                                // Writing quantity.toString() normalizes input, so "05" shows as
                                // "5".
                                quantity != null && method.quantityOptions.any { it.quantity == quantity } -> quantity.toString()
                                else -> current
                            }
                        },
                        textStyle = MaterialTheme.typography.bodyMedium.copy(
                            color = if (enabled) RecipeIdentifyPalette.textPrimary else RecipeIdentifyPalette.disabledText,
                            fontSize = 13.sp,
                        ),
                        keyboardOptions = rememberTownKeyboardOptions(KeyboardOptions(keyboardType = KeyboardType.Number)),
                        onKeyboardAction = rememberTownKeyboardAction(),
                        lineLimits = TextFieldLineLimits.SingleLine,
                        cursorBrush = SolidColor(RecipeIdentifyPalette.goldBright),
                    )
                    // The range hint is keyed to the ui text rather than the field's own state, so
                    // it follows what has been committed.
                    if (ui.customAmountText.isBlank()) {
                        // The box stacks its children at the top start, so this range hint is
                        // drawn over the empty field like a placeholder. For example, min 1 and
                        // max 50 show 1~50.
                        Text(
                            text = "${method.minQuantity}~${method.maxQuantity}",
                            color = if (enabled) {
                                RecipeIdentifyPalette.textSecondary.copy(alpha = 0.68f)
                            } else {
                                RecipeIdentifyPalette.disabledText
                            },
                            fontSize = 12.sp,
                        )
                    }
                }
                // The badge, and the spacer before it, appear only when the typed value parses and
                // matches an offered option.
                if (customRate != null) {
                    Spacer(modifier = Modifier.size(10.dp))
                    RateBadge("$customRate%", enabled = enabled)
                }
            }
            // The shortage message takes precedence over the upper-limit message. Neither appears
            // without a parsed quantity.
            if (customQuantity != null && method.ownedCount < customQuantity) {
                // This compares against the method's own stock, so with 3 owned and 5 typed the
                // shortage line appears while the dialog's confirm button is also disabled.
                Text(
                    text = "${method.goodsName}不足",
                    color = RecipeIdentifyPalette.crimsonBright,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            } else if (customQuantity != null && customQuantity == method.maxQuantity) {
                // Shown only when stock covers the typed value and that value is exactly
                // maxQuantity, for example 50 typed with a max of 50.
                Text(
                    text = "已到供奉数量上限",
                    color = RecipeIdentifyPalette.textSecondary,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * A tappable option row with a selection marker, a single-line label and a rate badge. Its colour
 * precedence matches CustomAmountCard, and Role.Button exposes the click to accessibility services
 * as a button.
 */
@Composable
private fun SelectRow(
    label: String,
    rateText: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    val surface = when {
        !enabled -> RecipeIdentifyPalette.disabledSurface
        selected -> RecipeIdentifyPalette.surfaceSelected
        else -> RecipeIdentifyPalette.surface
    }
    val borderColor = when {
        !enabled -> RecipeIdentifyPalette.disabledText.copy(alpha = 0.38f)
        selected -> RecipeIdentifyPalette.crimson.copy(alpha = 0.9f)
        else -> RecipeIdentifyPalette.border.copy(alpha = 0.58f)
    }

    // Same modifier order as the custom card: clip first so the ripple is bounded by the rounded
    // shape.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            ),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = surface),
        elevation = CardDefaults.cardElevation(defaultElevation = if (enabled) 2.dp else 0.dp),
        border = BorderStroke(1.dp, borderColor),
    ) {
        // The label is weighted between the marker and the badge, so the badge stays pinned to the
        // row's end.
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = if (selected) "●" else "○",
                color = when {
                    !enabled -> RecipeIdentifyPalette.disabledText
                    selected -> RecipeIdentifyPalette.crimsonBright
                    else -> RecipeIdentifyPalette.textSecondary.copy(alpha = 0.68f)
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.size(10.dp))
            // The label is limited to one line with an ellipsis, so a long goods name cannot push
            // the badge out of the row.
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = if (enabled) RecipeIdentifyPalette.textPrimary else RecipeIdentifyPalette.disabledText,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.size(10.dp))
            // Callers pass a ready-made rateText such as 40%, and the badge adds its own prefix in
            // front of it.
            RateBadge(rateText, enabled = enabled)
        }
    }
}

/**
 * A pill-shaped badge. A 999dp corner radius is far larger than the badge's height, so the rounded
 * shape resolves to fully rounded ends.
 */
@Composable
private fun RateBadge(
    rateText: String,
    enabled: Boolean = true,
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(
                if (enabled) {
                    Brush.horizontalGradient(
                        listOf(RecipeIdentifyPalette.goldSoft, RecipeIdentifyPalette.gold),
                    )
                } else {
                    // When disabled, the gradient is replaced by the flat input colour and the
                    // text turns to the disabled colour.
                    SolidColor(RecipeIdentifyPalette.inputSurface)
                },
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) {
        // One line only, so the pill never grows vertically.
        Text(
            text = "成功率 $rateText",
            color = if (enabled) RecipeIdentifyPalette.ink else RecipeIdentifyPalette.disabledText,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

/**
 * A gold bold heading used above both quantity areas.
 */
@Composable
private fun SectionLabel(
    text: String,
) {
    Text(
        text = text,
        color = RecipeIdentifyPalette.goldBright,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * An inventory card showing the icon, tinted name and owned count, plus an optional shortage badge
 * and an optional buy button. The caller decides both conditions; this row only renders them.
 */
@Composable
private fun InventoryItemRow(
    iconUrl: String,
    name: String,
    count: Int,
    shortageLabel: String?,
    showPurchase: Boolean,
    purchaseEnabled: Boolean,
    onPurchase: () -> Unit,
    tone: Color,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = RecipeIdentifyPalette.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, RecipeIdentifyPalette.border.copy(alpha = 0.58f)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is fixed at 36dp, and blank URLs fall back to the bundled placeholder
            // inside RecipeIdentifyRemoteImage.
            RecipeIdentifyRemoteImage(
                imageUrl = iconUrl,
                contentDescription = name,
                modifier = Modifier.size(36.dp),
            )
            Spacer(modifier = Modifier.size(8.dp))

            // The name has no weight or ellipsis, so a very long name takes space first and
            // squeezes the later items in the row.
            Text(
                text = name,
                color = tone,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.size(6.dp))
            // The count is shown exactly as passed, so 0 reads as ×0.
            Text(
                text = "×$count",
                color = RecipeIdentifyPalette.textPrimary.copy(alpha = 0.88f),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            // A null label omits both the badge and its leading spacer.
            if (shortageLabel != null) {
                Spacer(modifier = Modifier.size(8.dp))
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(RecipeIdentifyPalette.crimson.copy(alpha = 0.2f))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                ) {
                    Text(
                        text = shortageLabel,
                        color = RecipeIdentifyPalette.crimsonBright,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
            }
            // The weighted spacer pushes the purchase button to the row's end, whether or not the
            // shortage badge is present.
            Spacer(modifier = Modifier.weight(1f))
            if (showPurchase) {
                // The fixed 32dp height with zero vertical padding keeps the button no taller than
                // the row's icon area.
                OutlinedButton(
                    onClick = onPurchase,
                    modifier = Modifier.height(32.dp),
                    enabled = purchaseEnabled,
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = RecipeIdentifyPalette.goldSoft.copy(alpha = 0.72f),
                        contentColor = RecipeIdentifyPalette.goldBright,
                        disabledContainerColor = RecipeIdentifyPalette.disabledSurface,
                        disabledContentColor = RecipeIdentifyPalette.disabledText,
                    ),
                    border = BorderStroke(
                        1.dp,
                        if (purchaseEnabled) {
                            // The border greys out together with the disabled colours while
                            // purchasing is not allowed.
                            RecipeIdentifyPalette.border
                        } else {
                            RecipeIdentifyPalette.disabledText
                        },
                    ),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                ) {
                    Text("购买")
                }
            }
        }
    }
}

/**
 * Both branches use ContentScale.Fit, so a non-square icon is letterboxed inside the caller's
 * modifier size rather than cropped. Callers must pass a modifier, because the parameter has no
 * default.
 */
@Composable
fun RecipeIdentifyRemoteImage(
    imageUrl: String,
    contentDescription: String,
    modifier: Modifier,
) {
    // A blank URL shows the bundled placeholder without starting any load. Otherwise the same
    // image serves as the loading placeholder and as the fallback.
    if (imageUrl.isBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
    } else {
        TownAsyncImage(
            url = imageUrl,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}
