/*
 * Renders the judge-comment panel for one battle round. It shows a heading, then the two dish
 * names as pills on either side of a VS marker, then one row per judge comment. Each row appears
 * with an animation once its index falls below revealedJudgeCount. A row pairs a tag pill naming
 * the judge and the target with a styled sentence built from the comment's points and its score.
 * Aspect colours come from matching each point's code, or its name when the code is blank, against
 * the palette, and a pending line stays visible while some comments are still hidden.
 */
package com.dorbevan.tastytown.ui.battle.shared

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeRoundUi

/**
 * Holds no state of its own, so the caller drives the reveal by raising revealedJudgeCount. A
 * count of 0 hides every comment, and any count at or above comments.size shows them all.
 */
@Composable
fun BattleJudgeCommentSection(
    round: BattleJudgeRoundUi,
    revealedJudgeCount: Int,
    palette: BattleJudgeCommentPalette,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = "评委点评",
            color = palette.titleFg,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both pills get weight(1f), so they split the width left after the VS marker and
            // spacers equally, and a long dish name ellipsizes instead of pushing the marker
            // off-centre.
            DishPill(
                text = round.myDishName,
                bg = palette.dishPillBg,
                fg = palette.dishPillFg,
                modifier = Modifier.weight(1f),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "VS",
                color = palette.vsFg,
                fontSize = 12.sp,
                fontWeight = FontWeight.Black,
            )
            Spacer(Modifier.width(8.dp))
            DishPill(
                text = round.opponentDishName,
                bg = palette.dishPillBg,
                fg = palette.dishPillFg,
                modifier = Modifier.weight(1f),
            )
        }

        // Every comment is composed from the start and only its visibility changes. With 3
        // comments and revealedJudgeCount 2, indices 0 and 1 are shown and index 2 stays hidden.
        // Entering rows fade in while sliding up from one third of their own height below.
        round.comments.forEachIndexed { index, comment ->
            AnimatedVisibility(
                visible = index < revealedJudgeCount,
                enter = fadeIn(animationSpec = tween(180)) +
                    slideInVertically(
                        initialOffsetY = { fullHeight -> fullHeight / 3 },
                        animationSpec = tween(180),
                    ),
            ) {
                JudgeCommentRow(comment = comment, palette = palette)
            }
        }

        // With 3 comments and a count of 2 this line shows, and at a count of 3 it disappears. An
        // empty comment list never shows it unless the count is negative.
        if (revealedJudgeCount < round.comments.size) {
            Text(
                text = "……点评整理中",
                color = palette.subFg,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
private fun JudgeCommentRow(
    comment: BattleJudgeCommentUi,
    palette: BattleJudgeCommentPalette,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CommentTagPill(
                judgeName = comment.judgeName,
                targetName = comment.targetName,
                bg = palette.tagBg,
                fg = palette.tagFg,
            )
        }
        JudgeCommentText(
            comment = comment,
            palette = palette,
        )
    }
}

@Composable
private fun JudgeCommentText(
    comment: BattleJudgeCommentUi,
    palette: BattleJudgeCommentPalette,
) {
    // Points are joined into one sentence and the score is appended. For two points with scores 3
    // and 2, the text reads 以[name1]result1，以[name2]result2，比分:3比2, and only the bracketed aspect
    // names and the score label are bold and coloured.
    val text = buildAnnotatedString {
        comment.commentPoints.forEachIndexed { index, point ->
            if (index > 0) append("，")
            append("以[")
            withStyle(
                SpanStyle(
                    color = aspectColor(point.aspectCode, point.aspectName, palette.aspects),
                    fontWeight = FontWeight.ExtraBold,
                ),
            ) {
                // Shows the code when the name is blank, and if both are blank the brackets are
                // left empty.
                append(point.aspectName.ifBlank { point.aspectCode })
            }
            append("]")
            append(point.resultText)
        }
        // Adds the separator before the score only when points exist, so a comment with no points
        // renders just the score part.
        if (comment.commentPoints.isNotEmpty()) append("，")
        withStyle(SpanStyle(color = palette.titleFg, fontWeight = FontWeight.ExtraBold)) {
            append("比分:")
        }
        append("${comment.myScore}比${comment.opponentScore}")
    }
    Text(
        text = text,
        color = palette.mainFg,
        fontSize = 13.5.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 21.sp,
    )
}

/**
 * The code takes priority, and the name is consulted only when the code is blank. Matching is
 * exact and case-sensitive, so "taste" falls to fallback. A non-blank unknown code also gives
 * fallback even if the name would have matched.
 */
private fun aspectColor(
    aspectCode: String,
    aspectName: String,
    palette: BattleJudgeAspectPalette,
): Color = when (aspectCode.ifBlank { aspectName }) {
    "NUTRITION", "养" -> palette.nutrition
    "TASTE", "味" -> palette.taste
    "SHAPE", "形" -> palette.shape
    "COLOR", "色" -> palette.color
    "AROMA", "香" -> palette.aroma
    else -> palette.fallback
}

@Composable
private fun DishPill(
    text: String,
    bg: Color,
    fg: Color,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier = modifier
            .background(bg, shape)
            .border(1.dp, fg.copy(alpha = 0.18f), shape)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = fg,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
private fun CommentTagPill(
    judgeName: String,
    targetName: String,
    bg: Color,
    fg: Color,
) {
    val shape = RoundedCornerShape(12.dp)
    // ifBlank also treats whitespace-only names as missing and substitutes the defaults.
    val safeJudgeName = judgeName.ifBlank { "评委" }
    val safeTargetName = targetName.ifBlank { "我" }
    // fg is a key because its alpha-adjusted colour is baked into the span. bg is not a key
    // because it is applied only on the Box.
    val label = remember(safeJudgeName, safeTargetName, fg) {
        buildAnnotatedString {
            append(safeJudgeName)
            append("  ")
            withStyle(
                SpanStyle(
                    color = fg.copy(alpha = 0.72f),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                ),
            ) {
                append("点评 ")
                append(safeTargetName)
            }
        }
    }
    // The background is dimmed to 62% and the border uses fg at 14%, so the pill reads lighter
    // than the dish pills, whose border is at 18%.
    Box(
        modifier = Modifier
            .background(bg.copy(alpha = 0.62f), shape)
            .border(1.dp, fg.copy(alpha = 0.14f), shape)
            .padding(horizontal = 9.dp, vertical = 3.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = fg,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
