/*
 * Draws the home screen's menu card. The header shows an optional badge and an item count that
 * links to the overview. Below it sits either an empty-state prompt or a horizontally scrolling
 * strip of dish cards with a footer hint. Every user action leaves through the three callbacks:
 * onOverview, onManage and onDish with a recipe id. No state is kept apart from one remembered
 * click lambda per dish.
 */
package com.dorbevan.tastytown.ui.cleanhome.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_weather_shun_tian_ling
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.contract.FrontMenuItem

import org.jetbrains.compose.resources.painterResource

@Composable
fun CleanHomeMenu(
    items: List<FrontMenuItem>,
    capacity: Int,
    shuntianActive: Boolean,
    onOverview: () -> Unit,
    onManage: () -> Unit,
    onDish: (Long) -> Unit,
) {
    // Locked items are left out of the badge check only. For example, 5 items with 1 locked leave
    // 4 unlocked; 3 recommended gives 6 > 4, so the badge shows, but 2 recommended gives 4 > 4, so
    // an exact half does not show it.
    val unlocked = items.filterNot { it.isLocked }
    // Badge only when more than half of the unlocked dishes are recommended
    val showShuntian = shuntianActive && unlocked.isNotEmpty() &&
        unlocked.count { it.isShuntianRecommended } * 2 > unlocked.size
    // The header count uses items.size, which includes locked dishes, so 5 items and capacity 8
    // read "5/8" even when some are locked.
    CleanCard(
        title = "今日菜单",
        trailing = {
            if (showShuntian) {
                // The badge is drawn before the link, so it sits to the left of the count.
                Image(
                    painter = painterResource(Res.drawable.ui_weather_shun_tian_ling),
                    contentDescription = "顺天令推荐",
                    modifier = Modifier.size(22.dp),
                )
            }
            CleanTextLink("${items.size}/$capacity · 总览", onOverview, underline = true)
        },
        elevation = 2.dp,
        contentPadding = PaddingValues(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 4.dp),
        headerPadding = PaddingValues(start = 14.dp, end = 14.dp, bottom = 4.dp),
    ) {
        if (items.isEmpty()) {
            Text("菜单还在准备中，去挑选几道拿手菜吧。", color = CleanHomeColors.muted, fontSize = 13.sp)
            CleanButton("管理菜单", onManage)
            // This early return ends the card content after the prompt and button, so neither the
            // strip nor the footer row is composed for an empty menu.
            return@CleanCard
        }
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keying by recipeId lets per-item remembered state follow a dish when the list
            // reorders. Compose rejects duplicate keys in a lazy list, so recipeIds must be unique
            // within items.
            items(items, key = { it.recipeId }) { item ->
                val open = remember(onDish, item) { { onDish(item.recipeId) } }
                // The remembered lambda keeps the same onClick instance across recompositions
                // until onDish or the item changes.
                Surface(
                    onClick = open,
                    shape = RoundedCornerShape(14.dp),
                    color = CleanHomeColors.paper,
                ) {
                    // The fixed width of 92dp minus 7dp of padding on each side leaves 78dp, which
                    // fits the 76dp image and bounds the name text.
                    Column(
                        modifier = Modifier
                            .width(92.dp)
                            .padding(horizontal = 7.dp, vertical = 6.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The same drawable serves as both loading placeholder and error image.
                        // Fit scaling keeps the whole picture inside the square without cropping.
                        TownAsyncImage(
                            url = item.imageUrl,
                            contentDescription = item.name,
                            modifier = Modifier.size(76.dp),
                            contentScale = ContentScale.Fit,
                            error = painterResource(Res.drawable.placeholder_64),
                            placeholder = painterResource(Res.drawable.placeholder_64),
                        )
                        // Names are limited to one ellipsized line so long names cannot change the
                        // card height.
                        Text(
                            text = item.name,
                            color = CleanHomeColors.contentInk,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            "${item.priceGold}金币/份",
                            color = CleanHomeColors.accent,
                            fontSize = 10.sp,
                        )
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the hint all the space the link does not need, which keeps the link
            // pinned to the end of the row.
            Text(
                "滑动看看 · 点击菜品可调整",
                color = CleanHomeColors.muted,
                fontSize = 11.sp,
                modifier = Modifier.weight(1f).padding(end = 8.dp),
            )
            // This is a second route to onManage, matching the empty-state button.
            CleanTextLink("管理菜单", onManage, underline = true)
        }
    }
}
