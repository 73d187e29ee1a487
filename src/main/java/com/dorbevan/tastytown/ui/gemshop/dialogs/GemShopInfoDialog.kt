/*
 * Renders the gem shop's information dialog from a nullable info model plus separate loading and
 * error inputs. GemShopInfoDialog draws the framed card and passes the title and subtitle to
 * InfoHeader, then shows exactly one body: a status message via InfoStateText or the sections via
 * InfoContent. Both the header's close button and the bottom button call the same onDismiss as a
 * tap outside the dialog, so the caller owns visibility and must hide the dialog in that callback.
 * The card and inner panels share one shape and the GemShopInfoPalette stroke.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.gemshop.contract.GemShopInfoDialogUi

@Composable
fun GemShopInfoDialog(
    info: GemShopInfoDialogUi?,
    loading: Boolean,
    error: String?,
    onDismiss: () -> Unit
) {
    // Dismissal is only requested here; the dialog stays on screen until the caller stops
    // composing it in response to onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        // One shape value is reused by Surface, the gradient background and the border, so all
        // three clip to the same 22dp corners.
        val shape = RoundedCornerShape(22.dp)
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            color = Color.White,
            tonalElevation = 2.dp,
            shadowElevation = 10.dp
        ) {
            // The gradient is painted with the shape argument, so it stays inside the rounded
            // corners instead of filling the square bounds behind them.
            Column(
                modifier = Modifier
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFFFFBFF),
                                Color(0xFFF7F1FF),
                                Color(0xFFFFF4E0),
                                Color(0xFFF2FAFF)
                            )
                        ),
                        shape = shape
                    )
                    .border(1.dp, GemShopInfoPalette.Stroke, shape)
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The header appears in every state: a null info falls back to the built-in title
                // and an empty subtitle, which InfoHeader then hides.
                InfoHeader(
                    title = info?.title ?: "宝石铺说明",
                    subtitle = info?.subtitle.orEmpty(),
                    onDismiss = onDismiss
                )

                // Branch order sets priority: loading beats an error, and an error beats missing
                // info. For example, loading=true with error="timeout" still shows the loading
                // text.
                when {
                    loading -> InfoStateText("正在翻掌柜的小账本...")
                    // isNullOrBlank has a Kotlin contract, so error is smart-cast to a non-null
                    // String for the call. A blank error such as " " is ignored and falls through
                    // to the later branches.
                    !error.isNullOrBlank() -> InfoStateText(error, isError = true)
                    // This branch is reached only when loading is false and the error is null or
                    // blank, which leaves a null info as its own error state.
                    info == null -> InfoStateText("说明暂时不可用。", isError = true)
                    else -> InfoContent(info = info)
                }

                // The button ignores the load state, so the dialog can always be closed, even
                // while loading or after a failure.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = GemShopInfoPalette.Champagne,
                        contentColor = GemShopInfoPalette.ChampagneDeep
                    )
                ) {
                    Text("好的")
                }
            }
        }
    }
}

@Composable
private fun InfoHeader(
    title: String,
    subtitle: String,
    onDismiss: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weight lets the text column take all width left in the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Because of weight(1f) the title only gets width after the close button and
                // spacer are measured, so a long title is cut to one ellipsized line and never
                // pushes the button off the card.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = GemShopInfoPalette.SapphireDeep,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.ExtraBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.width(8.dp))
                DialogCloseButton(onClick = onDismiss)
            }

            // A blank subtitle, including the empty string from a null info, adds no Text, so no
            // empty line is left under the title.
            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    color = GemShopInfoPalette.Hint,
                    fontSize = 11.5.sp,
                    lineHeight = 16.sp
                )
            }
        }
    }
}

@Composable
private fun InfoStateText(
    text: String,
    isError: Boolean = false
) {
    // The 132dp minimum height gives short status messages a fixed-size panel, so a one-line
    // message does not shrink the card. The background and border match InfoContent's panel.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 132.dp)
            .background(Color.White.copy(alpha = 0.68f), RoundedCornerShape(14.dp))
            .border(1.dp, GemShopInfoPalette.Stroke.copy(alpha = 0.92f), RoundedCornerShape(14.dp))
            .padding(12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (isError) GemShopInfoPalette.Error else GemShopInfoPalette.Hint,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * The outer column holds the scrolling sections and the optional footer as siblings, so the footer
 * is drawn outside the scroll area and stays visible however long the sections are.
 */
@Composable
private fun InfoContent(info: GemShopInfoDialogUi) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.68f), RoundedCornerShape(14.dp))
            .border(1.dp, GemShopInfoPalette.Stroke.copy(alpha = 0.92f), RoundedCornerShape(14.dp))
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The sections are capped at 260dp and scroll past that height. Shorter content just wraps
        // its own height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 260.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // An empty list shows a placeholder line. The forEach below then draws nothing, so
            // both never appear together.
            if (info.sections.isEmpty()) {
                Text(
                    text = "暂无说明内容。",
                    color = GemShopInfoPalette.Hint,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Sections are drawn in list order, each as a title over its content with 3dp between
            // them and 8dp between sections.
            info.sections.forEach { section ->
                Column(
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = section.title,
                        color = GemShopInfoPalette.SapphireDeep,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = section.content,
                        color = GemShopInfoPalette.Body,
                        fontSize = 11.5.sp,
                        lineHeight = 17.sp
                    )
                }
            }
        }

        // A null or blank footer draws nothing; only text with a non-whitespace character gets the
        // champagne box.
        info.footer
            ?.takeIf { it.isNotBlank() }
            ?.let { footer ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            GemShopInfoPalette.Champagne.copy(alpha = 0.16f),
                            RoundedCornerShape(10.dp)
                        )
                        .border(
                            1.dp,
                            GemShopInfoPalette.Champagne.copy(alpha = 0.22f),
                            RoundedCornerShape(10.dp)
                        )
                        .padding(horizontal = 9.dp, vertical = 7.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = footer,
                        color = GemShopInfoPalette.ChampagneDeep,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 16.sp
                    )
                }
            }
    }
}
