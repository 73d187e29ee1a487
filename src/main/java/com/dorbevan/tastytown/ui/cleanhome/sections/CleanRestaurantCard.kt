/*
 * Renders the home screen's restaurant card, picking one of four looks (tutorial opening flow,
 * closed, operating, idle) from the earnings snapshot and the tutorial step. Oil levels come from
 * the global UI state and choose the hint line, the main button's label and action, and its color.
 * The card stacks the status header, the hint, an optional earnings block, the button and staff
 * row, and the recent-activity ticker over a faded background image. During the add-oil tutorial
 * step the main button reports its root bounds through onTutorialBounds so an overlay can point at
 * it. CleanEarningValue draws one income line with an auto-shrinking number.
 */
package com.dorbevan.tastytown.ui.cleanhome.sections

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_can_ting_ming_pian
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_ying_zhi_shu
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_splash_bg
import com.dorbevan.tastytown.resources.ui_you_hu
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.contract.HomeLatestEarningsUi
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.sections.RecentActivityTickerRow
import com.dorbevan.tastytown.ui.home.sections.RestaurantStaffEntry

/**
 * Builds the restaurant card; every user action is passed back through the callbacks, so the
 * caller owns all navigation and state changes, and this function only derives visuals from its
 * arguments and the global state.
 */
@Composable
fun CleanRestaurantCard(
    earnings: HomeLatestEarningsUi,
    tutorialStep: TutorialStepCode?,
    onAddOil: () -> Unit,
    onOperate: () -> Unit,
    onPatrol: () -> Unit,
    staffCurrent: Int,
    staffMax: Int,
    onHire: () -> Unit,
    recentActivities: List<RestaurantActivityItemUi>,
    onActivities: () -> Unit,
    onActivityAction: (RestaurantActivityAction) -> Unit,
    onTutorialBounds: (Rect) -> Unit
) {
    // Supplies oilCurrentMl and oilCapacityMl, which drive the oil-based hint, button choice and
    // button color below.
    val global = LocalGlobalUiState.current
    // Both tutorial steps count as the opening flow, which overrides every earnings-based state:
    // closed and operating are forced false while it holds.
    val isOpeningFlow =
        tutorialStep == TutorialStepCode.ADD_OIL || tutorialStep == TutorialStepCode.OPEN_RESTAURANT
    // A restaurant with no round number, no record and not closed is idle; the idle state falls to
    // the else branches of the accent and background choices.
    val hasRoundState = earnings.currentRoundNo > 0L || earnings.hasRecord || earnings.isClosed
    val isClosed = !isOpeningFlow && earnings.isClosed
    val isOperating = !isOpeningFlow && hasRoundState && !isClosed
    // Branch order sets precedence: opening flow first, then closed, then operating, else idle, so
    // only one look applies at a time.
    val restaurantAccent = when {
        isOpeningFlow -> Color(0xFFAA661F)
        isClosed -> Color(0xFFB6422A)
        isOperating -> Color(0xFF48754E)
        else -> CleanHomeColors.muted
    }
    val restaurantBackground = when {
        isOpeningFlow -> Color(0xFFFFE7AF)
        isClosed -> Color(0xFFFFDFCA)
        isOperating -> CleanHomeColors.operatingBackground
        else -> CleanHomeColors.paper
    }
    // The opening flow has no icon branch of its own, so it shares the idle icon because isClosed
    // and isOperating are both false then.
    val statusIcon = when {
        isClosed -> Res.drawable.ui_you_hu
        isOperating -> Res.drawable.ui_jing_ying_zhi_shu
        else -> Res.drawable.ui_can_ting_ming_pian
    }

    // earnings.isClosed is tested directly, but the earlier branches make it match isClosed: the
    // opening flow is caught first, and a closed snapshot always has hasRoundState true.
    val statusText = when {
        isOpeningFlow -> "准备开张"
        !hasRoundState -> "我的餐厅"
        earnings.isClosed -> "打烊中"
        else -> "正在营业"
    }
    // A capacity of zero or less makes both oil flags false, so such a tank never counts as full
    // or sufficient.
    val oilFull = global.oilCapacityMl > 0 && global.oilCurrentMl >= global.oilCapacityMl
    // True at three quarters of capacity or more, compared in Long to keep the multiplication from
    // overflowing Int; for example capacity 2000 needs current 1500 (6000 >= 6000), while 1499
    // gives 5996 and fails.
    val oilSufficient =
        global.oilCapacityMl > 0 &&
            global.oilCurrentMl.toLong() * 4 >= global.oilCapacityMl.toLong() * 3
    // The add-oil step is checked before the wider opening flow so it gets its own hint; after
    // that come idle, closed, full, at least three quarters, and finally low oil.
    val homeHint =
        when {
            tutorialStep == TutorialStepCode.ADD_OIL -> {
                "先添一壶油，为小店开张做好准备"
            }
            isOpeningFlow -> "跟着引导完成开业，迎接第一位客人"
            !hasRoundState -> "查看经营详情，了解小店近况"
            earnings.isClosed -> "添些食用油，继续招呼客人"
            oilFull -> "油壶已满，小店好好营业"
            oilSufficient -> "油量充足，小店好好营业"
            else -> "留意油量，让小店持续营业"
        }
    // Turning this off during the opening flow disables the card's own click, hides the patrol
    // link and disables the ticker row's click, so the tutorial only moves forward through the
    // main button.
    val restaurantEnabled = !isOpeningFlow
    val restaurantShape = RoundedCornerShape(22.dp)
    val restaurantStroke = BorderStroke(
        1.dp,
        restaurantAccent.copy(alpha = 0.3f)
    )

    Surface(
        onClick = onOperate,
        enabled = restaurantEnabled,
        shape = restaurantShape,
        color = restaurantBackground,
        border = restaurantStroke
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The background art is dimmed to 0.55 alpha when closed; the gradient drawn over it
            // tints it further.
            Image(
                painter = painterResource(Res.drawable.ui_splash_bg),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
                alpha = if (isClosed) 0.55f else 1f
            )
// The horizontal gradient goes from the full background color on the left to 0.65 alpha on the
// right, so text on the left stays readable while the art shows through on the right. The infinite
// end offset stretches it to the box's full width.
Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.linearGradient(
                            colorStops =
                                arrayOf(
                                    0f to restaurantBackground,
                                    0.45f to restaurantBackground.copy(alpha = 0.95f),
                                    0.75f to restaurantBackground.copy(alpha = 0.88f),
                                    1f to restaurantBackground.copy(alpha = 0.65f)
                                ),
                            start = Offset(0f, 0f),
                            end = Offset(Float.POSITIVE_INFINITY, 0f)
                        )
                    )
            )
            // The inner column holds the padded content, then a full-width divider and ticker that
            // are not inset by that padding.
            Column(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 18.dp, end = 18.dp, top = 8.dp, bottom = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Image(
                            painter = painterResource(statusIcon),
                            contentDescription = null,
                            modifier = Modifier.size(28.dp)
                        )
                        Text(
                            text = statusText,
                            color = restaurantAccent,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f)
                        )
                        // The status text has weight 1f, which pushes this link to the row's right
                        // edge when it is shown.
                        if (restaurantEnabled) CleanTextLink("街道巡查", onPatrol, showArrow = true)
                    }
                    Text(
text = homeHint,
                        color = CleanHomeColors.contentInk,
                        fontSize = 12.sp,
                        lineHeight = 18.sp
                    )
                    // Earnings appear only while operating and with a record, so a round number
                    // alone shows no income block.
                    if (isOperating && earnings.hasRecord) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                text = "当前收益段",
                                color = restaurantAccent,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                                val density = LocalDensity.current
                                // Stack the values when the card is narrow or the numbers are long
                                val useCompactLayout =
                                    maxWidth < 300.dp * density.fontScale ||
                                        earnings.goldIncome.toString().length + earnings.expIncome.toString().length > 14 ||
                                        maxOf(
                                            earnings.goldIncome.toString().length,
                                            earnings.expIncome.toString().length
                                        ) > 8
                                // Compact stacks the two values full-width. For example gold
                                // 1234567 and exp 12345678 give 7 + 8 = 15 digits, over 14, so
                                // they stack; a 9-digit value stacks on its own. A minus sign also
                                // counts toward the length.
                                if (useCompactLayout) {
                                    Column(
                                        verticalArrangement = Arrangement.spacedBy(6.dp)
                                    ) {
                                        CleanEarningValue("金币", earnings.goldIncome, Res.drawable.ui_jin_bi, Color(0xFFFFB300), Modifier.fillMaxWidth())
                                        CleanEarningValue("经验", earnings.expIncome, Res.drawable.ui_jing_yan, Color(0xFF35B46A), Modifier.fillMaxWidth())
                                    }
                                } else {
                                    // Each value takes weight 1f, so the row is split evenly
                                    // between them.
                                    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                                        CleanEarningValue("金币", earnings.goldIncome, Res.drawable.ui_jin_bi, Color(0xFFFFB300), Modifier.weight(1f))
                                        CleanEarningValue("经验", earnings.expIncome, Res.drawable.ui_jing_yan, Color(0xFF35B46A), Modifier.weight(1f))
                                    }
                                }
                            }
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
// Label and action test the same condition so they stay in step: a full tank outside the opening
// flow shows the operate entry, and anything else offers adding oil.
val buttonText =
                            if (oilFull && !isOpeningFlow) {
                                "查看经营"
                            } else {
                                "一键添油"
                            }
                        val buttonClick =
                            if (oilFull && !isOpeningFlow) {
                                onOperate
                            } else {
                                onAddOil
                            }
                        // Closed and operating-with-enough-oil take the state accent; opening,
                        // idle and operating with low oil use the shared accent.
                        val buttonColor =
                            when {
                                isClosed -> restaurantAccent
                                isOpeningFlow -> CleanHomeColors.accent
                                isOperating && oilSufficient -> restaurantAccent
                                else -> CleanHomeColors.accent
                            }
                        // Reports the button bounds to the tutorial overlay during the add-oil step
                        val onButtonPositioned = remember(tutorialStep, onTutorialBounds) {
                            { coordinates: LayoutCoordinates ->
                                if (tutorialStep == TutorialStepCode.ADD_OIL) onTutorialBounds(coordinates.boundsInRoot())
                            }
                        }
                        // The remembered positioning callback is keyed on tutorialStep and
                        // onTutorialBounds, so a step change replaces it instead of leaving an old
                        // step captured.
                        CleanButton(
                            text = buttonText,
                            onClick = buttonClick,
                            modifier = Modifier.onGloballyPositioned(onButtonPositioned),
                            containerColor = buttonColor
                        )
                        // SpaceBetween places the main button at the start of the row and this
                        // staff entry at the end.
                        RestaurantStaffEntry(
                            current = staffCurrent,
                            max = staffMax,
                            onClick = onHire,
                            accent = CleanHomeColors.contentInk,
                        )
                    }
                }
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = CleanHomeColors.ink.copy(alpha = 0.14f),
                )
                // The whole row opens the activity list as well as its own more action; the click
                // is off during the opening flow.
                RecentActivityTickerRow(
                    items = recentActivities,
                    onMoreClick = onActivities,
                    onActionClick = onActivityAction,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(CleanHomeColors.card.copy(alpha = 0.65f))
                        .clickable(enabled = !isOpeningFlow, onClick = onActivities)
                        .padding(vertical = 2.dp),
                )
            }
        }
    }
}

/**
 * Draws one income line: icon, label, then the value with a leading plus sign in the space that
 * remains.
 */
@Composable
private fun CleanEarningValue(label: String, value: Long, icon: DrawableResource, valueColor: Color, modifier: Modifier) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The label doubles as the icon's content description.
        Image(painter = painterResource(icon), contentDescription = label, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(6.dp))
        Text(text = label, color = CleanHomeColors.contentInk, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.width(4.dp))
        // Weight 1f gives the number the rest of the row. Step-based auto-size shrinks it from 17
        // sp toward 13 sp until it fits, and tabular figures keep digits equally wide.
        BasicText(
            text = "+$value",
            modifier = Modifier.weight(1f),
            style = TextStyle(color = valueColor, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold, fontFeatureSettings = "tnum", lineHeight = 22.sp),
            autoSize = TextAutoSize.StepBased(minFontSize = 13.sp, maxFontSize = 17.sp)
        )
    }
}
