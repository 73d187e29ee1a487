package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.ratingColor
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseKitchenwareGem
import org.jetbrains.compose.resources.painterResource

@Composable
private fun WarehouseRatingTagClean(rating: KitchenwareRating) {
  val shape = RoundedCornerShape(9.dp)
  val (bg, border, fg) = ratingColor(rating)

  // Clipping before the background keeps the fill inside the rounded corners. Padding comes last
  // so the label sits inside the border.
  Text(
    text = rating.label,
    modifier =
      Modifier.clip(shape)
        .background(bg)
        .border(1.dp, border, shape)
        .padding(horizontal = 9.dp, vertical = 5.dp),
    style = MaterialTheme.typography.bodySmall,
    fontWeight = FontWeight.ExtraBold,
    color = fg
  )
}

@Composable
private fun WarehouseGemSlots(
  gems: List<WarehouseKitchenwareGem>,
  modifier: Modifier = Modifier,
) {
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Only the first three gems are drawn, and any beyond that are dropped silently. A shorter
    // list draws fewer icons, and an empty list leaves an empty Row.
    gems.take(3).forEach { gem -> WarehouseGemIconLarge(gem) }
  }
}

@Composable
private fun WarehouseGemIconLarge(gem: WarehouseKitchenwareGem) {
  // The 22dp icon centred in a 24dp box leaves 1dp on each side, so the slot size stays fixed even
  // when the image fails.
  val box = 24.dp
  val icon = 22.dp

  Box(
    modifier = Modifier.size(box),
    contentAlignment = Alignment.Center
  ) {
    // A blank or whitespace-only URL skips the network load and shows the bundled placeholder
    // directly.
    if (gem.iconUrl.isNotBlank()) {
      TownAsyncImage(
        model = gem.iconUrl,
        contentDescription = null,
        modifier = Modifier.size(icon),
        error = painterResource(Res.drawable.placeholder_64),
        placeholder = painterResource(Res.drawable.placeholder_64),
      )
    } else {
      Image(
        painter = painterResource(Res.drawable.placeholder_64),
        contentDescription = null,
        modifier = Modifier.size(icon),
      )
    }
  }
}

@Composable
private fun WarehouseTotalAttrPill(points: Int) {
  val shape = RoundedCornerShape(12.dp)
  // Low-alpha black tints whatever surface lies behind instead of painting a fixed colour.
  val bg = Color.Black.copy(alpha = 0.03f)
  val border = Color.Black.copy(alpha = 0.06f)
  val fg = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)

  Text(
    text = "总属性点:$points",
    modifier =
      Modifier.clip(shape)
        .background(bg)
        .border(1.dp, border, shape)
        .padding(horizontal = 10.dp, vertical = 6.dp),
    style = MaterialTheme.typography.bodySmall,
    fontWeight = FontWeight.Bold,
    color = fg
  )
}
