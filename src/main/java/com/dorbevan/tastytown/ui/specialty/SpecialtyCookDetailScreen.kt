/*
 * Shows one recipe's cook detail from SpecialtyUiState. The row item is looked up in cookItems,
 * then allItems, the detail in cookDishDetails by recipe id, and the selected multiplier scales
 * each ingredient's need. Without a detail the body is a single message line; with one it lists
 * ingredients as owned against needed, voucher hints, the card error and three action buttons.
 * Back and the top bar arrow both call onNavigateUp, and the method, result and replace-confirm
 * dialogs are drawn over the screen whenever their state fields are set.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import com.dorbevan.tastytown.ui.specialty.dialogs.CookMethodDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.CookReplaceConfirmDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.CookResultDialog

/**
 * Cooking one learned recipe: its ingredients against what is owned for the chosen multiplier,
 * the method, the town record history, and the cook button; the cook dialogs show over it.
 */
@Composable
fun SpecialtyCookDetailScreen(
    recipeId: String,
    state: SpecialtyUiState,
    actions: SpecialtyActions,
) {
    // System back runs the same onNavigateUp as the top bar.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    // cookItems comes first, so a recipe in both lists uses its cook entry; a null item only
    // affects the title and the image description.
    val item = (state.cookItems + state.allItems).firstOrNull { it.id == recipeId }
    val detail = state.cookDishDetails.firstOrNull { it.recipeId == recipeId }
    val multiplier = state.cookSelectedMultiplier
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize()) {
            CommonTopBar(title = item?.let { "${it.name}(${it.level}级)" } ?: "烹制特色菜", onBackClick = actions::onNavigateUp)
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Loading wins over the error, and with neither, the missing detail is reported as
                // a recipe not yet learned.
                if (detail == null) {
                    Text(
                        text = if (state.cookDetailLoading) "加载中..." else state.cookDetailError ?: "该特色菜尚未学会，无法烹制",
                        color = Color(0xFF8A6A4A),
                        style = MaterialTheme.typography.bodyMedium
                    )
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        TownAsyncImage(url = detail.iconUrl, contentDescription = item?.name, modifier = Modifier.size(64.dp).clip(RoundedCornerShape(12.dp)))
                        Text(text = detail.mentorText, modifier = Modifier.weight(1f), color = Color(0xFF795336), style = MaterialTheme.typography.bodySmall)
                    }
                    Text(text = "所需食材（${multiplier.batches}份）", color = Color(0xFF6C421D), fontWeight = FontWeight.SemiBold)
                    // Each need comes from the multiplier's requiredCount for the per-batch
                    // amount. Negative owned counts display as 0, while the colour compares the
                    // raw count, e.g. owned 3 against need 4 reads 3/4 in the second colour.
                    detail.ingredients.forEach { ing ->
                        val need = multiplier.requiredCount(ing.needPerBatch)
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            TownAsyncImage(url = ing.iconUrl, contentDescription = ing.name, modifier = Modifier.size(32.dp))
                            Text(text = ing.name, modifier = Modifier.weight(1f), color = Color(0xFF4D321E))
                            Text(
                                text = "${ing.ownedCount.coerceAtLeast(0)}/$need",
                                color = if (ing.ownedCount >= need) Color(0xFF3C8A3C) else Color(0xFFC0392B)
                            )
                        }
                    }
                    // Only voucher plans with a hint add a line.
                    detail.voucherPlans.filter { it.hintText.isNotBlank() }.forEach {
                        Text(text = it.hintText, color = Color(0xFF8A6A4A), style = MaterialTheme.typography.labelSmall)
                    }
                    state.cookSelectedCardError?.let { Text(text = it, color = Color(0xFFC0392B), style = MaterialTheme.typography.bodySmall) }
                    // Method and history take the recipe id passed to this screen, not one from
                    // the detail.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        SpecialtyPillButton(label = "详细做法", enabled = true, onClick = { actions.onOpenCookMethodDetail(recipeId) })
                        SpecialtyPillButton(label = "小镇纪录", enabled = true, onClick = { actions.openTownHistory(recipeId) })
                        // Any cook in flight disables this button; only the recipe being submitted
                        // reads 烹制中, so while another recipe is submitting this one shows the
                        // normal label but disabled.
                        SpecialtyPillButton(
                            label = if (state.cookSubmittingRecipeId == recipeId) "烹制中" else "烹制",
                            enabled = state.cookSubmittingRecipeId == null,
                            onClick = { actions.startCookFromDetail(recipeId) }
                        )
                    }
                }
            }
        }
    }
    // Each dialog shows while its state field is non-null; replace-confirm goes on to
    // onConfirmDiscardAndCook.
    state.cookMethodDialog?.let { CookMethodDialog(ui = it, onDismiss = actions::onDismissCookMethodDialog) }
    state.cookResultDialog?.let { CookResultDialog(ui = it, onDismiss = actions::onDismissCookResultDialog) }
    state.cookReplaceConfirmDialog?.let {
        CookReplaceConfirmDialog(ui = it, onDismiss = actions::onDismissCookReplaceConfirmDialog, onConfirm = actions::onConfirmDiscardAndCook)
    }
}
