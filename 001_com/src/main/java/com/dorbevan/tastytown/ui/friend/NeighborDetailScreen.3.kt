package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_can_ting_ming_pian
import com.dorbevan.tastytown.resources.ui_huo_yue_du
import com.dorbevan.tastytown.resources.ui_jin_pai_cai
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_te_se_cai_pu
import com.dorbevan.tastytown.resources.ui_xing_ji
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions
import com.dorbevan.tastytown.ui.friend.shared.ExpandableFriendBadgeWall
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.home.shared.IconTitleValue as sharedIconTitleValue
import com.dorbevan.tastytown.ui.home.shared.LikePill
import com.dorbevan.tastytown.ui.home.shared.StarRow
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple
import com.dorbevan.tastytown.ui.neighbor.state.NeighborUiState
import com.dorbevan.tastytown.ui.title.shared.TownTitleField

/**
 * Top card of the neighbor detail screen: avatar, name, badges, restaurant facts and the honor
 * wall. expandHonorsOnEnter only sets how the honor wall starts out; the user can still toggle it
 * afterwards.
 */
@Composable
private fun IdentityCard(
    state: NeighborUiState,
    actions: NeighborDetailActions,
    expandHonorsOnEnter: Boolean,
) {
    val ui = state.identity
    // Falls back in order: nickname, then username (a null username counts as blank), then "邻居".
    // For example, a blank nickname with username null shows "邻居".
    val ownerDisplayName = ui.nickname.ifBlank { state.username.orEmpty().ifBlank { "邻居" } }
    val restaurantDisplayName = ui.restaurantName.ifBlank { "小镇食堂" }
    // The restaurant counts as open if any one of the three served-today flags is set; it is
    // closed only when all three are false.
    val operationStatusText =
        if (ui.mealServedToday || ui.weeklySpecialServedToday || ui.restaurantServedToday) "营业中" else "休业中"
    // Colors are chosen by comparing against the label text, so a change to "营业中" must also be
    // made here and in the foreground color below.
    val operationStatusBg =
        if (operationStatusText == "营业中") Color(0xFFE8F6EA).copy(alpha = 0.95f)
        else Color(0xFFFFF0DD).copy(alpha = 0.95f)
    val operationStatusFg =
        if (operationStatusText == "营业中") Color(0xFF2E7D32).copy(alpha = 0.95f)
        else Color(0xFFFF8C00).copy(alpha = 0.95f)
    // Uses the default street icon when the emoji has no matching drawable.
    val streetIcon = TownDecor.StreetEmojiDrawable(ui.streetEmoji) ?: TownDecor.StreetDefaultIcon
    val prestigeText = RestaurantTitleCatalog.prestigeTextForTenthLevel(ui.prestigeLevel)
    // A blank label falls back to the level, floored at 1. For example, level 0 or -2 shows "1".
    val chefPowerText = ui.chefPowerLabel.ifBlank { ui.level.coerceAtLeast(1).toString() }
    // Blank dish names are shown as "未公开", never as an empty value.
    val goldenDishText = ui.goldenRecipeName.ifBlank { "未公开" }.annotated()
    val featuredDishText = ui.featuredRecipeName.ifBlank { "未公开" }.annotated()

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = Color(0xFFFFFCF7).copy(alpha = 0.94f),
        border = BorderStroke(1.dp, Color(0xFFD6B184).copy(alpha = 0.55f)),
        shadowElevation = 6.dp,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    TownAvatar(
                        avatarUrl = ui.avatarUrl,
                        frameUrl = ui.avatarFrameUrl,
                        size = 68.dp,
                    )
                    // The minimum height together with SpaceEvenly spreads the name row and the
                    // title over about the 68dp height of the avatar.
                    Column(
                        modifier = Modifier.weight(1f).heightIn(min = 64.dp),
                        verticalArrangement = Arrangement.SpaceEvenly,
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Unweighted siblings are measured first, so the pills keep their full
                            // width. The name gets only the space left over and is ellipsized
                            // rather than pushing the pills off the row.
                            Text(
                                text = ownerDisplayName,
                                modifier = Modifier.weight(1f, fill = false),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                color = Color(0xFF3B2A1B),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            // The empty onClick makes this pill a label only; tapping it does
                            // nothing.
                            FlatPillButton(
                                text = "Lv.${ui.level}",
                                onClick = {},
                                horizontal = 9.dp,
                                height = 28.dp,
                                background = Color(0xFFFFE0AF),
                                contentColor = Color(0xFF5A3A1E),
                            )
                            // The rank pill and its spacer appear only for a positive rank; 0 or a
                            // negative rank hides both.
                            if (ui.levelRank > 0) {
                                Spacer(modifier = Modifier.width(6.dp))
                                FlatPillButton(
                                    text = "第${ui.levelRank}名",
                                    onClick = {},
                                    horizontal = 9.dp,
                                    height = 28.dp,
                                    background = Color(0xFFF0ECFF).copy(alpha = 0.95f),
                                    contentColor = Color(0xFF3F3275),
                                )
                            }
                            Spacer(modifier = Modifier.width(6.dp))
                            FlatPillButton(
                                text = operationStatusText,
                                onClick = {},
                                horizontal = 9.dp,
                                height = 28.dp,
                                background = operationStatusBg,
                                contentColor = operationStatusFg,
                            )
                        }
                        TownTitleField(
                            rawText = ui.titleText,
                            styleCode = ui.titleStyleCode,
                            modifier = Modifier.fillMaxWidth(),
                            textColor = Color(0xFF4A2F1B),
                        )
                    }
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The name takes only the width left after the identity label and pill.
                    // Tapping it shows restaurantDisplayName in a snackbar.
                    IconTitleValue(
                        icon = Res.drawable.ui_can_ting_ming_pian,
                        title = "餐厅:",
                        value = restaurantDisplayName,
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .clickableNoRipple(role = Role.Button, onClick = { AppEventBus.showSnack(restaurantDisplayName) }),
                    )
                    ResidentIdentityLabel(identityLabel = ui.identityLabel)
                    Spacer(modifier = Modifier.width(2.dp))
                    IdentityPill(role = state.relationship)
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    IconTitleValue(
                        icon = streetIcon,
                        title = "街道:",
                        value = ui.streetName,
                    )
                    // The weighted spacer pushes the prestige item to the right edge.
                    Spacer(Modifier.weight(1f))
                    IconTitleValue(
                        icon = Res.drawable.ui_huo_yue_du,
                        title = "威望:",
                        value = prestigeText,
                    )
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    StarRow(star = ui.starLevel, iconDrawable = Res.drawable.ui_xing_ji)
                    Spacer(Modifier.weight(1f))
                    IconTitleValue(
                        icon = Res.drawable.ui_jing_yan,
                        title = "综合厨力:",
                        value = chefPowerText,
                    )
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // This is the imported shared IconTitleValue, called positionally. The alias
                    // keeps it apart from the IconTitleValue used above with named arguments.
                    sharedIconTitleValue(
                        Res.drawable.ui_jin_pai_cai,
                        "金牌菜:",
                        goldenDishText,
                    )
                    Spacer(Modifier.weight(1f))
                    sharedIconTitleValue(
                        Res.drawable.ui_te_se_cai_pu,
                        "特色菜:",
                        featuredDishText,
                    )
                }
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        FriendSectionTitle("荣誉")
                        Spacer(Modifier.weight(1f))
                        FlatPillButton(
                            text = "赛厨名片",
                            onClick = actions::openIdentityBackground,
                            modifier = Modifier.wrapContentWidth(),
                            horizontal = 10.dp,
                            height = 26.dp,
                            borderColor = Color(0xFFC14E00).copy(alpha = 0.16f),
                            background = Color(0xFFFFC07A).copy(alpha = 0.96f),
                            contentColor = Color(0xFF7A2F10).copy(alpha = 0.95f),
                        )
                        Spacer(Modifier.width(8.dp))
                        val liked = ui.liked
                        val likeCount = ui.likeCount
                        LikePill(liked = liked, likeCount = likeCount, onClick = actions::toggleLike)
                    }
                    // With no medals, a placeholder text replaces the wall, so
                    // ExpandableFriendBadgeWall never receives an empty list.
                    if (state.medalWallItems.isEmpty()) {
                        Text(
                            text = "暂无荣誉",
                            fontSize = 12.sp,
                            color = Color(0xFF6B4D34).copy(alpha = 0.7f),
                        )
                    } else {
                        // Keying on the neighbor and the flag rebuilds the wall whenever either
                        // changes, so any state it remembers, such as whether it is expanded, is
                        // dropped and expandedByDefault is applied again. Without the key,
                        // switching neighbors could keep the previous neighbor's expansion.
                        key(state.neighborId, expandHonorsOnEnter) {
                            ExpandableFriendBadgeWall(
                                items = state.medalWallItems,
                                expandedByDefault = expandHonorsOnEnter,
                                onOpenHonorGallery = actions::openHonorGallery,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }
                }
            }
        }
    }
}
