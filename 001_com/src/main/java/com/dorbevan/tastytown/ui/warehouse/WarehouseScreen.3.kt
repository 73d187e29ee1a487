package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.kitchenwareQualityColor
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseKitchenware

import org.jetbrains.compose.resources.painterResource

// One kitchenware entry of the warehouse list: icon on the left, then the quality-coloured title,
// the rating tag, up to three gem slots and the total attribute points.
@Composable
private fun WarehouseKitchenwareRow(
    kitchenware: WarehouseKitchenware,
    iconUrl: String,
    isLast: Boolean,
    onClick: () -> Unit,
) {
    val rowShape = RoundedCornerShape(16.dp)
    val cardBg = Color.White.copy(alpha = 0.70f)
    val cardStroke = Color.Black.copy(alpha = 0.06f)

    val leftIconBoxWidth = 56.dp

    // A blank quality becomes a label built from qualityOrder. The same text drives the accent
    // colour, so label and colour always match.
    val qualityText = kitchenware.quality.ifBlank { "品质${kitchenware.qualityOrder}" }
    val qualityAccent = kitchenwareQualityColor(qualityText).copy(alpha = 0.96f)

    // Keyed on every input the string uses, so the styled title is rebuilt only when one of them
    // changes.
    val titleAnnotated = remember(qualityText, kitchenware.name, kitchenware.level, qualityAccent) {
        buildAnnotatedString {
            withStyle(SpanStyle(color = qualityAccent, fontWeight = FontWeight.ExtraBold)) {
                append(qualityText)
            }
            append("·")
            append("${kitchenware.name}(${kitchenware.level}级)")
        }
    }

    // Match the rating by label or enum name; unknown labels fall back to D.
    val rating = remember(kitchenware.ratingLabel) {
        KitchenwareRating.entries.firstOrNull { it.label == kitchenware.ratingLabel || it.name == kitchenware.ratingLabel }
            ?: KitchenwareRating.D
    }

    // take(3) returns fewer items for short lists. An empty list hides the gem slots and their
    // spacer.
    val gemTop3 = kitchenware.gems.take(3)
    // Remembered so the same source survives recomposition. With indication = null, a tap shows no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Padding comes before clip and background, so the 8dp gap sits outside the card. The last row
    // has no gap. The 64dp minimum height leaves room for the 52dp icon.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = if (isLast) 0.dp else 8.dp)
            .heightIn(min = 64.dp)
            .clip(rowShape)
            .background(cardBg)
            .border(1.dp, cardStroke, rowShape)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = { onClick() },
            ),
    ) {
        // matchParentSize takes the row's measured size without adding to it, so the text column
        // alone sets the height and the icon stays vertically centred over it.
        Box(modifier = Modifier.matchParentSize()) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(leftIconBoxWidth),
                contentAlignment = Alignment.Center,
            ) {
                // A blank URL skips loading and shows the bundled placeholder directly.
                if (iconUrl.isNotBlank()) {
                    val placeholder = painterResource(Res.drawable.placeholder_64)
                    TownAsyncImage(
                        model = iconUrl,
                        contentDescription = kitchenware.name,
                        modifier = Modifier.size(52.dp),
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = placeholder,
                    )
                } else {
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = kitchenware.name,
                        modifier = Modifier.size(52.dp),
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = leftIconBoxWidth + 2.dp, top = 6.dp, end = 10.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) with one line and an ellipsis truncates long names instead of
                    // pushing the row wider.
                    Text(
                        text = titleAnnotated,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                }

                Spacer(modifier = Modifier.height(2.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    WarehouseRatingTagClean(rating = rating)

                    if (gemTop3.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(8.dp))
                        WarehouseGemSlots(gems = gemTop3)
                    }

                    Spacer(modifier = Modifier.width(10.dp))
                    WarehouseTotalAttrPill(points = kitchenware.totalAttrPoints)

                }
            }
        }
    }
}
