package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_can_ting_ming_pian
import com.dorbevan.tastytown.resources.ui_huo_yue_du
import com.dorbevan.tastytown.resources.ui_jin_pai_cai
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_te_se_cai_pu
import com.dorbevan.tastytown.resources.ui_xing_ji
import com.dorbevan.tastytown.resources.ui_you_hu
import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.shared.ExpandableFriendBadgeWall
import com.dorbevan.tastytown.ui.friend.state.FriendBusinessStatus
import com.dorbevan.tastytown.ui.friend.state.FriendDetailUiState
import com.dorbevan.tastytown.ui.friend.state.FriendIdentityUi
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.home.shared.IconTitleValue
import com.dorbevan.tastytown.ui.home.shared.LikePill
import com.dorbevan.tastytown.ui.home.shared.StarRow
import com.dorbevan.tastytown.ui.home.shared.TextLinkAction
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.title.shared.TownTitleField

import org.jetbrains.compose.resources.DrawableResource

/**
 * Draws the friend identity card. The caller passes in every display string already formatted. The
 * card only lays them out and sends clicks to actions.
 */
@Composable
private fun IdentityCardContent(
    ui: FriendIdentityUi,
    ownerDisplayName: String,
    restaurantDisplayName: String,
    streetIcon: DrawableResource,
    prestigeText: String,
    starLevel: Int,
    chefPowerText: String,
    oilText: String,
    actions: FriendDetailActions,
    goldenDishText: AnnotatedString,
    featuredDishText: AnnotatedString,
    state: FriendDetailUiState,
    expandHonorsOnEnter: Boolean
) {
    Column(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp)
    ) {
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp)
        ) {
            TownAvatar(
                avatarUrl = ui.avatarUrl,
                avatarFrameUrl = ui.avatarFrameUrl,
                size = 68.dp,
            )
            // The weight gives this column all the row width left over after the 68 dp avatar. The
            // minimum height leaves room for SpaceEvenly to spread the name row and the title.
            Column(
                modifier = androidx.compose.ui.Modifier.weight(1f).heightIn(min = 64.dp),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceEvenly,
                horizontalAlignment = androidx.compose.ui.Alignment.Start
            ) {
                Row(
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
                ) {
                    // fill = false lets the name take only the width it needs, up to what is left
                    // after the pills. The level and status pills then sit right after a short
                    // name, and a long name is cut with an ellipsis instead of pushing the pills
                    // out of the row.
                    androidx.compose.material3.Text(
                        modifier = Modifier.weight(1f, false),
                        text = ownerDisplayName,
                        color = Color(0xFF3B2A1B),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(6.dp))
                    // 等级
                    FlatPillButton(
                        text = "Lv." + ui.level,
                        modifier = Modifier,
                        onClick = {},
                        height = 28.dp,
                        horizontalPadding = 9.dp,
                        containerColor = Color(0xFFFFE4B8),
                        contentColor = Color(0xFF5A3A1E)
                    )
                    Spacer(Modifier.width(6.dp))
                    // A blank operationStatusText falls back to the fixed label for the status, so
                    // the pill is never empty. The when has no else branch, so any new
                    // FriendBusinessStatus value must get its own colour and text triple here
                    // before this compiles.
                    val (sBg, sFg, sText) = when (ui.status) {
                        FriendBusinessStatus.Open -> Triple(
                            Color(0xFFDFF5D5).copy(alpha = 0.95f),
                            Color(0xFF216C3A),
                            ui.operationStatusText.ifBlank { "营业中" }
                        )
                        FriendBusinessStatus.Closed -> Triple(
                            Color(0xFFFFD0B8).copy(alpha = 0.98f),
                            Color(0xFF8A2F15),
                            ui.operationStatusText.ifBlank { "已打烊" }
                        )
                    }
                    // 营业状态
                    FlatPillButton(
                        text = sText,
                        modifier = Modifier,
                        onClick = {},
                        height = 28.dp,
                        horizontalPadding = 9.dp,
                        containerColor = sBg,
                        contentColor = sFg
                    )

                }

                // 称号
                TownTitleField(
                    title = ui.titleText,
                    styleCode = ui.titleStyleCode,
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                    highlightColor = Color(0xFF4A2F1B)
                )
            }
        }

        // 餐厅
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ){
            // fill = false lets a long restaurant name shrink while the identity label stays right
            // beside it.
            IconTitleValue(
                icon = Res.drawable.ui_can_ting_ming_pian,
                title = "餐厅:",
                value = restaurantDisplayName,
                modifier = Modifier.weight(1f, fill = false)
            )
            ResidentIdentityLabel(ui.identityLabel)
        }

        // 街道
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ) {
            IconTitleValue(icon = streetIcon, title = "街道:", value = ui.streetName)
            // The weighted spacer pushes prestige to the right edge, whatever the length of the
            // street name.
            Spacer(Modifier.weight(1f))
            IconTitleValue(icon = Res.drawable.ui_huo_yue_du, title = "威望:", value = prestigeText)
        }

        // 评分
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ) {
            StarRow(
                starLevel = starLevel,
                icon = Res.drawable.ui_xing_ji,
            )
            Spacer(Modifier.weight(1f))
            IconTitleValue(icon = Res.drawable.ui_jing_yan, title = "综合厨力:", value = chefPowerText)
        }

        // 油壶
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ) {
            IconTitleValue(
                icon = Res.drawable.ui_you_hu,
                title = "油壶:",
                value = oilText
            )
            Spacer(Modifier.width(6.dp))
            // The label is built by concatenation, so a minAddOilMl of 50 reads "添50毫升".
            val addOilText = "添"+ui.minAddOilMl+"毫升"
            // Remembering the bound reference keeps the same function instance across
            // recompositions, so TextLinkAction is handed a new click handler only when actions
            // changes.
            val onClick = remember(actions) { actions::onAddOilClick }
            TextLinkAction(addOilText,onClick)
        }

        // 菜肴
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ) {
            IconTitleValue(
                icon = Res.drawable.ui_jin_pai_cai,
                title = "金牌菜:",
                value = goldenDishText
            )
            Spacer(Modifier.weight(1f))
            IconTitleValue(
                icon = Res.drawable.ui_te_se_cai_pu,
                title = "特色菜:",
                value = featuredDishText
            )
        }

        Column(
            modifier = Modifier,
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
            ) {
                FriendSectionTitle("荣誉")
                Spacer(Modifier.weight(1f))
                val battleBg = Color(0xFFFFC07A).copy(alpha = 0.96f)
                val battleBorder = Color(0xFFC14E00).copy(alpha = 0.16f)
                val battleText = Color(0xFF7A2F10).copy(alpha = 0.95f)

                // The click lambda reads state.targetRestId when it runs. It is remembered with
                // state as a key, so it is rebuilt when state changes. Keyed on actions alone, it
                // would keep the first state it captured and open the battle chef card of an
                // earlier restaurant.
                FlatPillButton(
                    text = "赛厨名片",
                    modifier = Modifier.wrapContentWidth(),
                    onClick = remember(actions, state) {
                        { actions.navigateTo(Screen.BattleChefCard(state.targetRestId)) }
                    },
                    height = 26.dp,
                    horizontalPadding = 10.dp,
                    containerColor = battleBg,
                    borderColor = battleBorder,
                    contentColor = battleText
                )
                Spacer(Modifier.width(8.dp))
                // onToggle is remembered the same way, so a change to the like count alone does
                // not give LikePill a new handler.
                LikePill(
                    liked = ui.liked,
                    likeCount = ui.likeCount,
                    onToggle = remember(actions) { actions::onToggleLike }
                )
            }
            // With no medal items, a placeholder line is shown and the badge wall is not composed
            // at all.
            if (state.medalWallItems.isEmpty()) {
                Text(
                    text = "暂无荣誉",
                    color = Color(0xFF6B4D34).copy(alpha = 0.7f),
                    fontSize = 12.sp
                )
            } else {
                // Keying on the target restaurant and the expand flag throws away the badge wall's
                // remembered state whenever either changes. Opening a different friend, or
                // changing expandHonorsOnEnter, therefore applies autoExpandOnEnter again instead
                // of keeping the previous friend's expansion.
                key(state.targetRestId, expandHonorsOnEnter) {
                    ExpandableFriendBadgeWall(
                        items = state.medalWallItems,
                        autoExpandOnEnter = expandHonorsOnEnter,
                        onClick = remember(actions) { actions::onMedalClick },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }
}
