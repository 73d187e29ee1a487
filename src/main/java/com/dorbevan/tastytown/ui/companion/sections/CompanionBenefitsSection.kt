/*
 * Builds a benefits block from one CompanionBenefitsUi: a muted intro line, one rounded card per
 * benefit with an icon, title and description, a gold-tinted activity note, then a small delivery
 * note. Data flows one way from the state object into the text and image calls, and nothing is
 * remembered here, so the output is fixed by the values passed in.
 */
package com.dorbevan.tastytown.ui.companion.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.companion.shared.CompanionPalette
import com.dorbevan.tastytown.ui.companion.state.CompanionBenefitsUi
import com.dorbevan.tastytown.ui.components.TownAsyncImage

import org.jetbrains.compose.resources.painterResource

/**
 * Emits its items with no wrapping layout, so the caller's own Column or LazyColumn scope spaces
 * and orders them.
 */
@Composable
internal fun CompanionBenefitsSection(content: CompanionBenefitsUi) {
    Text(content.description, color = CompanionPalette.Muted, style = MaterialTheme.typography.bodyMedium)
    // Each card is wrapped in key(benefitCode), so its composition, including the image load,
    // follows that code when the list is reordered rather than staying at a position. An empty
    // list leaves only the intro and the two notes.
    content.benefits.forEach { benefit ->
        key(benefit.benefitCode) {
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = CompanionPalette.Section,
            ) {
                // Top alignment keeps the icon level with the title when the text wraps to several
                // lines.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Decorative icon; the title text carries the meaning. The same drawable shows
                    // while loading and after a failed load.
                    TownAsyncImage(
                        url = benefit.iconUrl,
                        contentDescription = null,
                        modifier = Modifier.size(44.dp),
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64),
                    )
                    // Takes the width left after the 44dp icon and 12dp gap, so long text wraps
                    // instead of squeezing the icon.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                    ) {
                        // The title sits above the description with a 5dp gap, and bold weight
                        // sets it apart from the body text.
                        Text(benefit.title, color = CompanionPalette.Title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                        Text(benefit.description, color = CompanionPalette.Body, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
    Surface(shape = RoundedCornerShape(12.dp), color = CompanionPalette.GoldSoft) {
        // fillMaxWidth on the text stretches the Surface around it, so the gold tint spans the
        // full row, not just the text.
        Text(
            content.activityDescription,
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            color = CompanionPalette.GoldText,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    // This is the smallest text style in the section, and it comes after every card and the
    // activity note.
    Text(content.deliveryDescription, color = CompanionPalette.Muted, style = MaterialTheme.typography.bodySmall)
}
