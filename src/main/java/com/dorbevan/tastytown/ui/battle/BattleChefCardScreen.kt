/*
 * Renders a read-only battle chef profile card for the restaurant given by targetRestId. All data
 * comes from a BattleChefCardUiState and all user intent goes out through BattleChefCardActions.
 * The public screen composable calls actions.onEnter when the id changes, then lays out a fixed
 * top bar above a scrolling column: a hero header, a specialty dish panel, an attribute list,
 * navigation buttons, an optional error line and a feature grid. The private helpers take plain
 * values from state.profile and keep no state beyond remembered brushes. Attribute display names
 * are mapped to icon keys and hint texts by the two when-lookups at the end, each with a fallback
 * for unknown names.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.allDrawableResources
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.street_new_user
import com.dorbevan.tastytown.resources.ui_can_ting_ming_pian
import com.dorbevan.tastytown.resources.ui_huo_yue_du
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.ui.battle.actions.BattleChefCardActions
import com.dorbevan.tastytown.ui.battle.contract.BattleChefCardAttrRowUi
import com.dorbevan.tastytown.ui.battle.contract.BattleChefCardProfileUi
import com.dorbevan.tastytown.ui.battle.state.BattleChefCardUiState
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.sections.TownFeatureGridSection
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.kitchenware.KitchenwareAttrIcon
import com.dorbevan.tastytown.ui.theme.TtPalette
import com.dorbevan.tastytown.ui.title.shared.TownTitleField

import kotlin.math.round

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Wires state and actions into the sections; loading is owned by the caller, since this composable
 * only calls actions.onEnter and otherwise just reads state.loading, state.profile and
 * state.error.
 */
@Composable
fun BattleChefCardScreen(
    targetRestId: Long,
    state: BattleChefCardUiState,
    actions: BattleChefCardActions,
    modifier: Modifier = Modifier,
) {
    // Keyed on targetRestId, so onEnter runs on first composition and again only when the id
    // changes; recompositions with the same id do not call it again, and a change cancels the
    // previous effect coroutine before the new one starts.
    LaunchedEffect(targetRestId) { actions.onEnter(targetRestId) }
    DisposableEffect(Unit) { onDispose { } }
    // System back is routed straight to actions.onNavigateUp for as long as this screen is
    // composed; the lambda returns true after the call.
    BackHandlerCompat(enabled = true) { actions.onNavigateUp(); true }

    val bg = Color(0xFFF4F6FB)
    // Remembered so the scroll position survives recomposition; it is attached only to the inner
    // column, so the top bar stays fixed while the content scrolls.
    val scroll = rememberScrollState()

    Surface(modifier = modifier.fillMaxSize(), color = bg) {
        // Navigation bar and IME insets are applied here so the bottom of the scroll content is
        // not hidden behind system bars or the soft keyboard.
        Column(
            modifier = Modifier.fillMaxSize().navigationBarsPadding().imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
        // The on-screen back arrow goes through BattleChefCardNavigateUp(actions), which is a
        // separate path from the system back handler above.
        CommonTopBar(
            title = "赛厨名片",
            onBackClick = BattleChefCardNavigateUp(actions),
            contentColor = Color(0xFFC6894B),
            backgroundBrush =
                Brush.verticalGradient(
                    listOf(
                        Color(0xFFC6894B),
                        Color(0xFFEEDAC0),
                        Color(0x00EEDAC0),
                    ),
                ),
        )

        // Fills the height left under the top bar and is the only scrolling region; sections are
        // spaced 8dp apart.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(scroll)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The header receives the whole profile plus the loading flag; its two button
            // callbacks are both built from actions.
            HeroHeaderNameTitleLines(
                ui = state.profile,
                loading = state.loading,
                onVisit = BattleChefCardVisitRestaurant(actions),
                onOpenBattleLobby = BattleChefCardBattleLobby(actions),
                modifier = Modifier.fillMaxWidth(),
            )

            // The dish fields are passed one by one; a blank dish name switches the section to its
            // empty layout.
            SpecialtyDishSection(
                dishName = state.profile.specialtyDishName,
                iconUrl = state.profile.specialtyDishIconUrl,
                dishLevel = state.profile.specialtyDishLevel,
                loading = state.loading,
                modifier = Modifier.fillMaxWidth(),
            )

            // Uses the profile's restId, not targetRestId, so before the profile loads, the id
            // sent comes from whatever state.profile holds at that moment.
            PrimaryBottomReturn(
                text = "查看厨具",
                bg = Color(0xFF4C6FFF),
                fg = Color.White,
                onClick = { actions.navigateTo(Screen.Kitchenware(state.profile.restId)) },
            )

            // Rows are drawn in list order, with no sorting or filtering.
            AttributesCardCompact(
                attrs = state.profile.attributes,
                modifier = Modifier.fillMaxWidth(),
            )

            PrimaryBottomReturn(
                text = "我的名片",
                bg = Color(0xFFFFE4B8),
                fg = Color(0xFF5A3A1E),
                onClick = BattleChefCardMyCard(actions),
            )

            // Shown only when state.error is non-null, and placed below the buttons; the sections
            // above still render from the current profile.
            state.error?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(horizontal = 4.dp),
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.error,
                )
            }

            // Receives the actions object itself, so BattleChefCardActions must fit the parameter
            // type this grid section expects.
            TownFeatureGridSection(
                actions = actions,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
    }
}

/**
 * Builds the header card: an avatar with name, level and title, then rows for restaurant, street,
 * prestige and power, two of which carry navigation buttons.
 */
@Composable
private fun HeroHeaderNameTitleLines(
    ui: BattleChefCardProfileUi,
    loading: Boolean,
    onVisit: () -> Unit,
    onOpenBattleLobby: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(18.dp)
    // Looks ui.streetCode up among all drawable resources; a missing or unknown code falls back to
    // street_new_user, so the lookup cannot fail.
    val streetRes: DrawableResource =
        Res.allDrawableResources[ui.streetCode] ?: Res.drawable.street_new_user
    // Has no remember keys, so the brush is built once, and TtPalette colours are read only when
    // this header first enters composition.
    val bgBrush =
        remember {
            Brush.verticalGradient(
                listOf(
                    TtPalette.yellow.copy(alpha = 0.92f),
                    TtPalette.orange.copy(alpha = 0.62f),
                    Color(0xFFFFF3DA).copy(alpha = 0.88f),
                ),
            )
        }

    // Clipping happens before the background so the gradient follows the rounded corners; the
    // border uses the same shape.
    Column(
        modifier =
            modifier
                .clip(shape)
                .background(bgBrush)
                .border(1.dp, Color.Black.copy(alpha = 0.08f), shape)
                .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // 第一行：头像 | 名称+等级（上） + 单行称号（下）
        Row(verticalAlignment = Alignment.CenterVertically) {
            TownAvatar(
                avatarUrl = ui.avatarUrl,
                avatarFrameUrl = ui.avatarFrameUrl,
                size = 72.dp,
            )

            Spacer(Modifier.width(2.dp))

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // While loading, a placeholder replaces playerName, but the level pill and the
                    // rows below still render from ui.
                    Text(
                        text = if (loading) "加载中…" else ui.playerName,
                        color = Color(0xFF3B2A1B),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Spacer(Modifier.width(6.dp))
                    // The click handler is empty, so the pill acts only as a level badge.
                    FlatPillButton(
                        text = "Lv.${ui.level}",
                        onClick = {},
                        height = 28.dp,
                        bg = Color(0xFFFFE4B8),
                        fg = Color(0xFF5A3A1E),
                    )
                }

                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Missing-title handling is left to TownTitleField, which is given emptyText
                    // for that case.
                    TownTitleField(
                        name = ui.titleText,
                        styleCode = ui.titleStyleCode,
                        icon = Res.drawable.ui_can_ting_ming_pian,
                        label = "赛厨称号:",
                        emptyText = "暂无赛厨称号",
                    )
                }
            }
        }

        HorizontalDivider(thickness = 1.dp, color = Color.Black.copy(alpha = 0.06f))

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weighted Spacer pushes the detail button to the row's end.
                IconTitleValue(Res.drawable.ui_can_ting_ming_pian, "餐厅:", ui.restaurantName)
                Spacer(Modifier.weight(1f))
                FlatPillButton(
                    text = "餐厅详情",
                    onClick = onVisit,
                    height = 26.dp,
                    bg = Color(0xFFBFE9E3),
                    fg = Color(0xFF1D2340),
                    border = Color.White.copy(alpha = 0.16f),
                )
            }

            // Uses the street icon resolved above rather than a fixed resource.
            IconTitleValue(streetRes, "地处:", ui.street)

            IconTitleValue(Res.drawable.ui_huo_yue_du, "威望:", ui.prestige.toString())

            Row(verticalAlignment = Alignment.CenterVertically) {
                // 保留一位小数，整数时不显示小数部分
                val power = round(ui.power * 10.0) / 10.0
                // Whole numbers drop the decimal part: 15.04 becomes 150.4, rounds to 150, so
                // power is 15.0 and the text is "15"; non-whole values use Double.toString, for
                // example "12.3".
                val powerText =
                    if (power == power.toLong().toDouble()) power.toLong().toString() else power.toString()
                IconTitleValue(Res.drawable.ui_jing_yan, "综合厨力:", powerText)
                Spacer(Modifier.weight(1f))
                FlatPillButton(
                    text = "赛厨大厅",
                    onClick = onOpenBattleLobby,
                    height = 26.dp,
                    bg = Color(0xFFC6894B).copy(alpha = 0.94f),
                    fg = Color.White,
                    border = Color.White.copy(alpha = 0.16f),
                )
            }
        }
    }
}

/**
 * Shows a header strip and then one of two layouts, chosen by whether a dish name is present.
 */
@Composable
private fun SpecialtyDishSection(
    dishName: String,
    iconUrl: String,
    dishLevel: Int,
    loading: Boolean,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(18.dp)
    val headerBrush =
        remember {
            Brush.horizontalGradient(
                listOf(
                    Color(0xFFFFD77E).copy(alpha = 0.82f),
                    Color(0xFFFFB86B).copy(alpha = 0.62f),
                ),
            )
        }

    // Uses isNotBlank, so a name made only of whitespace is treated the same as no dish.
    val hasDish = dishName.isNotBlank()

    Column(
        modifier =
            modifier
                .clip(shape)
                .background(Color.White.copy(alpha = 0.05f))
                .border(1.dp, Color.Black.copy(alpha = 0.08f), shape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(headerBrush)
                    .padding(horizontal = 10.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = "特色菜", color = Color(0xFF4A2A15), fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.weight(1f))
            Text(
                text = if (loading) "加载中…" else "当前展示",
                color = Color(0xFF5B3A23).copy(alpha = 0.60f),
                fontSize = 11.sp,
            )
        }

        // The empty layout still passes iconUrl to the image, which shows the local placeholder
        // when that URL is blank.
        if (!hasDish) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SpecialtyDishImage(iconUrl = iconUrl, contentDescription = "无米之炊图标")
                Spacer(Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = "未烹制",
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = "这道招牌还没端上桌",
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.46f),
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        } else {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SpecialtyDishImage(iconUrl = iconUrl, contentDescription = "特色菜图标")
                Spacer(Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = dishName,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.ExtraBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The level prefix appears only for dishLevel above zero; zero or a negative
                    // level shows just the tagline.
                    Text(
                        text =
                            if (dishLevel > 0) {
                                "${dishLevel}级 · 招牌出手，稳得很"
                            } else {
                                "招牌出手，稳得很"
                            },
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.60f),
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * Draws a fixed 44dp icon and never shows an empty box, whatever the URL.
 */
@Composable
private fun SpecialtyDishImage(
    iconUrl: String,
    contentDescription: String,
) {
    val size = 44.dp
    val modifier = Modifier.size(size)
    // A blank URL skips the async load completely; a non-blank one uses the same placeholder while
    // loading and on error.
    if (iconUrl.isBlank()) {
        // 图标地址为空时用本地占位图
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
    } else {
        TownAsyncImage(
            url = iconUrl,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}

/**
 * Draws the attribute rows in one bordered card; an empty list leaves only the padded, empty card.
 */
@Composable
private fun AttributesCardCompact(
    attrs: List<BattleChefCardAttrRowUi>,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(18.dp)
    Column(
        modifier =
            modifier
                .clip(shape)
                .background(Color.White.copy(alpha = 0.05f))
                .border(1.dp, Color.Black.copy(alpha = 0.08f), shape)
                .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Dividers go only between rows: with three attributes, they follow index 0 and index 1
        // but not the last row.
        attrs.forEachIndexed { idx, a ->
            AttrRowCompact(a)
            if (idx != attrs.lastIndex) {
                HorizontalDivider(thickness = 1.dp, color = Color.Black.copy(alpha = 0.06f))
            }
        }
    }
}

@Composable
private fun AttrRowCompact(a: BattleChefCardAttrRowUi) {
    // A positive bonus gets an explicit plus sign, for example 5 becomes "(+5)"; a negative bonus
    // keeps its own minus, so -3 becomes "(-3)"; zero adds nothing.
    val bonusText =
        when {
            a.bonus > 0 -> "(+${a.bonus})"
            a.bonus < 0 -> "(${a.bonus})"
            else -> ""
        }
    // Builds value and bonus together, for example value 40 with bonus 5 gives "40(+5)".
    val valueText = buildString {
        append(a.value)
        if (bonusText.isNotEmpty()) {
            append(bonusText)
        }
    }

    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The icon key is derived from the display name, so a name outside the six known ones
        // passes an empty key.
        KitchenwareAttrIcon(attrCode = attrIconKey(a.name))

        Spacer(Modifier.width(4.dp))

        Text(
            text = a.name,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )

        Spacer(Modifier.width(8.dp))

        Text(
            text = valueText,
            color = Color(0xFF4A2A15),
            fontSize = 13.sp,
            fontWeight = FontWeight.Black,
        )

        Spacer(Modifier.width(10.dp))

        // The hint takes the remaining width and is cut to one line with an ellipsis, while the
        // name and value texts are never truncated.
        val hint = attrHint(a.name)
        Text(
            text = hint,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f),
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Adapts a plain string to the shared composable and fixes both font sizes at 12sp.
 */
@Composable
private fun IconTitleValue(
    icon: DrawableResource,
    title: String,
    value: String,
) {
    // The fully qualified name reaches the shared composable, which has the same name as this
    // wrapper and is not imported here.
    com.dorbevan.tastytown.ui.home.shared.IconTitleValue(
        icon = icon,
        title = title,
        value = AnnotatedString(value),
        labelFontSize = 12.sp,
        valueFontSize = 12.sp,
    )
}

/**
 * Matches on the displayed attribute text, not on a code, so any change to those labels upstream
 * makes this return an empty key.
 */
private fun attrIconKey(name: String): String =
    when (name) {
        "火候" -> "HEAT_CONTROL"
        "调味" -> "SEASONING"
        "刀功" -> "KNIFE_SKILL"
        "厨艺" -> "COOKING"
        "创意" -> "CREATIVITY"
        "幸运" -> "LUCK"
        else -> ""
    }

/**
 * Matches the same six labels as attrIconKey; any other name gets a generic fallback hint instead
 * of an empty one.
 */
private fun attrHint(name: String): String =
    when (name) {
        "火候" -> "掌勺像开挂，翻锅不糊底"
        "调味" -> "一勺到位，味道不跑偏"
        "刀功" -> "下刀稳准狠，切丝不带抖"
        "厨艺" -> "火力全开，基本功很扎实"
        "创意" -> "脑洞在线，菜名都敢起"
        "幸运" -> "好运在锅边转个弯"
        else -> "状态在线"
    }
