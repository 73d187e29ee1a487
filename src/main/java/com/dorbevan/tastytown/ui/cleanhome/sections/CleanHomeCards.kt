/*
 * Provides the clean home's visual building blocks, all coloured from CleanHomeColors. CleanCard
 * frames a section as a rounded surface with a header row above a body column that receives the
 * caller's content. CleanTextLink and CleanButton are the two tap targets used inside cards, and
 * CleanRightIcon is the shared trailing arrow. CleanHomeExplore combines these into one card
 * holding two equal-width ExploreEntry tiles, each ending in that arrow.
 */
package com.dorbevan.tastytown.ui.cleanhome.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_kuai_su_pk
import com.dorbevan.tastytown.resources.ui_hao_you_can_ting
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/** How strongly a to-do row asks for the player's attention. */
enum class TodoEmphasis { Normal, Quiet, Attention }

/**
 * The clean home's section card: a title row (optional icon, trailing content at the end) over
 * the body column.
 */
@Composable
fun CleanCard(
    title: String,
    modifier: Modifier = Modifier,
    iconRes: DrawableResource? = null,
    trailing: @Composable RowScope.() -> Unit = {},
    elevation: Dp = 1.dp,
    spacing: Dp = 8.dp,
    headerPadding: PaddingValues = PaddingValues(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 6.dp),
    contentPadding: PaddingValues = PaddingValues(start = 14.dp, end = 14.dp, bottom = 12.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    // fillMaxWidth is added after the caller's modifier, so the card always takes the full
    // available width, whatever modifier it is given.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = CleanHomeColors.card,
        shadowElevation = elevation,
    ) {
        Column {
            // The title's weight(1f) takes all leftover width, pushing the trailing content to the
            // end of the row; the optional icon is 22dp.
            Row(
                Modifier.fillMaxWidth().padding(headerPadding),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (iconRes != null) {
                    // The icon is decorative, with a null content description, so the title alone
                    // is announced.
                    Image(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(22.dp))
                }
                Text(title, color = CleanHomeColors.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                trailing()
            }
            // The caller's content runs directly in this Column's scope, so its children are
            // spaced by the spacing value, 8dp by default.
            Column(
                Modifier.fillMaxWidth().padding(contentPadding),
                verticalArrangement = Arrangement.spacedBy(spacing),
                content = content,
            )
        }
    }
}

/** A text link in the accent colour, optionally underlined or followed by an arrow. */
@Composable
fun CleanTextLink(
    text: String,
    onClick: () -> Unit,
    underline: Boolean = false,
    showArrow: Boolean = false,
) {
    // clickable comes before padding, so the padded margin around the text is tappable too.
    Row(
        Modifier.clickable(onClick = onClick).padding(horizontal = 2.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text,
            color = CleanHomeColors.accent,
            fontSize = 12.sp,
            textDecoration = if (underline) TextDecoration.Underline else null,
        )
        // The arrow is the same CleanRightIcon that the explore tiles use.
        if (showArrow) CleanRightIcon()
    }
}

/** The clean home's filled pill button. */
@Composable
fun CleanButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = CleanHomeColors.accent,
) {
    // Any caller-chosen container colour is paired with white content, so the label stays white.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = Color.White),
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
    ) {
        Text(text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** The small trailing arrow of rows and links. */
@Composable
fun CleanRightIcon() {
    // The auto-mirrored arrow flips to point left in right-to-left layouts; it has no content
    // description because it only decorates a row or link.
    Icon(
        Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = null,
        tint = CleanHomeColors.muted,
        modifier = Modifier.size(16.dp),
    )
}

/** The "explore the town" card: the friends' restaurants and the battle lobby. */
@Composable
fun CleanHomeExplore(onFriendRestaurant: () -> Unit, onBattle: () -> Unit) {
    CleanCard(title = "小镇探索") {
        // Both entries use weight(1f), so the two tiles split the row's width equally.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            ExploreEntry("好友餐厅", Res.drawable.ui_hao_you_can_ting, onFriendRestaurant)
            ExploreEntry("厨神对战", Res.drawable.ui_kuai_su_pk, onBattle)
        }
    }
}

@Composable
private fun RowScope.ExploreEntry(title: String, icon: DrawableResource, onClick: () -> Unit) {
    // Declared on RowScope so that weight(1f) is available; it can therefore be called only inside
    // a Row.
    Surface(onClick = onClick, shape = RoundedCornerShape(14.dp), color = CleanHomeColors.paper, modifier = Modifier.weight(1f)) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(28.dp))
            // The title's weight pushes the arrow to the tile's trailing edge.
            Text(title, color = CleanHomeColors.contentInk, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            CleanRightIcon()
        }
    }
}
