package com.dorbevan.tastytown.ui.recipe

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.contract.todayMenuLabel
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.recipe.actions.RecipeActions
import com.dorbevan.tastytown.ui.recipe.contract.LearnedSubTab
import com.dorbevan.tastytown.ui.recipe.contract.RecipeIntroUi
import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudyListItem
import com.dorbevan.tastytown.ui.recipe.contract.SearchScope
import com.dorbevan.tastytown.ui.recipe.contract.ShortageFlag
import com.dorbevan.tastytown.ui.recipe.contract.StudyMainTab
import com.dorbevan.tastytown.ui.recipe.contract.UnlearnedSubTab
import com.dorbevan.tastytown.ui.recipe.dialogs.RecipeStudyDialog
import com.dorbevan.tastytown.ui.recipe.state.RecipeUiState
import com.dorbevan.tastytown.ui.theme.TtPalette
import com.dorbevan.tastytown.ui.components.TownPanelDialog
import com.dorbevan.tastytown.ui.components.TownPanelDialogHeader
import com.dorbevan.tastytown.ui.components.TownPillTabRow

/**
 * 食谱学习列表：未学/已学标签、搜索、分页的食谱行，学习/升级弹窗、食谱简介弹窗与学成动效。
 * highlightRecipeId marks the tutorial's target row; while it is set the other rows are locked.
 */
@Composable
fun RecipeStudyListScreen(
    state: RecipeUiState,
    actions: RecipeActions,
    highlightRecipeId: String?,
    onTutorialLearnButtonClick: () -> Unit,
    onLearnRecipeSuccess: (Boolean) -> Unit,
    onTutorialTargetBoundsChanged: (Rect) -> Unit,
) {
    val study = state.recipeStudy
    LaunchedEffect(Unit) {
        actions.prepareRecipeStudyIfNeeded()
    }
    DisposableEffect(actions) {
        RecipeStudyListScreenOnDispose(actions)
    }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize()) {
            CommonTopBar(
                title = "食谱学习",
                onBackClick = { actions.onNavigateUp() },
                backgroundColor = Color(0xFFFFD28A),
            )
            TownPillTabRow(
                labels = listOf("未学" to StudyMainTab.Unlearned, "已学" to StudyMainTab.Learned, "特色菜" to StudyMainTab.SpecialDish),
                selected = study.mainTab,
                onSelect = actions::selectStudyMainTab,
            )
            when (study.mainTab) {
                StudyMainTab.Learned -> TownPillTabRow(
                    labels = listOf(
                        "全部" to LearnedSubTab.All,
                        QualityLabel.Normal to LearnedSubTab.Normal,
                        QualityLabel.Feature to LearnedSubTab.Feature,
                        QualityLabel.Superior to LearnedSubTab.Superior,
                        QualityLabel.Excellent to LearnedSubTab.Excellent,
                        QualityLabel.Gold to LearnedSubTab.Gold,
                    ),
                    selected = study.subTabLearned,
                    onSelect = actions::selectLearnedSubTab,
                )
                else -> TownPillTabRow(
                    labels = listOf("全部" to UnlearnedSubTab.All, "可学习" to UnlearnedSubTab.Learnable, "可升级" to UnlearnedSubTab.Upgradable),
                    selected = study.subTabUnlearned,
                    onSelect = actions::selectUnlearnedSubTab,
                )
            }
            StudySearchBar(
                query = study.searchQuery,
                scope = study.searchScope,
                onSearch = actions::applyRecipeSearch,
            )
            Text(
                text = "金牌菜 ${study.goldDishCount}/${study.goldDishTotal}  排名 ${study.goldDishRank}  本街金牌 ${study.streetGoldDishLearned}/${study.streetGoldDishTotal}",
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
            )
            val items = study.visibleItems
            val rowContent = RecipeStudyListItemContent(
                items = items,
                tutorialTargetId = highlightRecipeId,
                actions = actions,
                tutorialLocked = highlightRecipeId != null,
                onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
            )
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 10.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item(content = RecipeStudyListScreenSlots.getInfoLegendItem())
                if (study.loading) {
                    item(content = RecipeStudyListScreenSlots.getLoadingItem())
                } else if (items.isEmpty()) {
                    item {
                        Text(
                            text = "暂无食谱",
                            modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        )
                    }
                } else {
                    items(
                        count = items.size,
                        key = RecipeStudyListItemKeyProvider({ it.id }, items),
                        contentType = RecipeStudyListItemContentTypeProvider({ "recipe" }, items),
                    ) { index -> rowContent(this, index) }
                }
            }
            val totalPages = ((study.filteredTotal - 1) / study.pageSize.coerceAtLeast(1) + 1).coerceAtLeast(1)
            Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(onClick = actions::studyFirstPage, enabled = study.currentPage > 1) { Text("首页") }
                TextButton(onClick = actions::studyPrevPage, enabled = study.currentPage > 1) { Text("上一页") }
                Text("${study.currentPage}/$totalPages", style = MaterialTheme.typography.bodyMedium)
                TextButton(onClick = actions::studyNextPage, enabled = study.currentPage < totalPages) { Text("下一页") }
                TextButton(onClick = actions::studyLastPage, enabled = study.currentPage < totalPages) { Text("末页") }
            }
        }
    }

    study.studyDialog?.let { dialog ->
        val isTutorialTarget = highlightRecipeId != null && highlightRecipeId == dialog.recipeId
        RecipeStudyDialog(
            ui = dialog,
            onPrimary = {
                if (isTutorialTarget) onTutorialLearnButtonClick()
                actions.confirmRecipeStudyPrimary(showSuccessFeedback = true, onFinished = onLearnRecipeSuccess)
            },
            onUseUniversal = {
                if (isTutorialTarget) onTutorialLearnButtonClick()
                actions.confirmRecipeStudyWithUniversal(onFinished = onLearnRecipeSuccess)
            },
            onGotoMarket = actions::gotoMarketFromStudyDialog,
            onGotoCupboard = actions::goToCupboard,
            submitting = study.submitting,
            onDismiss = actions::closeRecipeStudyDialog,
        )
    }

    study.recipeIntro?.let { intro ->
        RecipeIntroDialog(
            intro = intro,
            onStudy = actions::goStudyFromIntro,
            onDismiss = actions::closeRecipeIntroDialog,
        )
    }

    RecipeStudySuccessFxHost(
        fx = study.successFx,
        onFinished = actions::clearRecipeStudySuccessFx,
    )
}

/** Quality labels in the order of the learned sub tabs. */
private object QualityLabel {
    val Normal = com.dorbevan.tastytown.ui.recipe.contract.QualityTier.Normal.todayMenuLabel
    val Feature = com.dorbevan.tastytown.ui.recipe.contract.QualityTier.Feature.todayMenuLabel
    val Superior = com.dorbevan.tastytown.ui.recipe.contract.QualityTier.Superior.todayMenuLabel
    val Excellent = com.dorbevan.tastytown.ui.recipe.contract.QualityTier.Excellent.todayMenuLabel
    val Gold = com.dorbevan.tastytown.ui.recipe.contract.QualityTier.Gold.todayMenuLabel
}

@Composable
private fun StudySearchBar(
    query: String,
    scope: SearchScope,
    onSearch: (String, SearchScope) -> Unit,
) {
    // The draft starts from the applied search and is sent only on the search button.
    var draft by remember(query) { mutableStateOf(query) }
    var draftScope by remember(scope) { mutableStateOf(scope) }
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp)) {
        TownPillTabRow(
            labels = listOf("菜名" to SearchScope.Name, "特色" to SearchScope.Feature, "菜系" to SearchScope.Street, "食材" to SearchScope.Ingredient),
            selected = draftScope,
            onSelect = { draftScope = it },
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = draft,
                onValueChange = { draft = it },
                modifier = Modifier.weight(1f),
                singleLine = true,
                placeholder = { Text("搜索食谱") },
            )
            Spacer(modifier = Modifier.size(6.dp))
            Button(onClick = { onSearch(draft.trim(), draftScope) }) { Text("搜索") }
        }
    }
}

/** The marks of the shortage flags on a recipe row. */
@Composable
internal fun InfoLegend() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ShortageFlag.entries.filter { it != ShortageFlag.None }.forEach { flag ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.size(8.dp).clip(RoundedCornerShape(999.dp)).background(shortageColor(flag)))
                Spacer(modifier = Modifier.size(4.dp))
                Text(text = shortageText(flag), style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

private fun shortageColor(flag: ShortageFlag): Color = when (flag) {
    ShortageFlag.None -> Color.Transparent
    ShortageFlag.Low12 -> Color(0xFF66C6A5)
    ShortageFlag.High35 -> Color(0xFFFF8A65)
    ShortageFlag.Mystery -> Color(0xFF9C7BEF)
}

private fun shortageText(flag: ShortageFlag): String = when (flag) {
    ShortageFlag.None -> ""
    ShortageFlag.Low12 -> "缺1-2级食材"
    ShortageFlag.High35 -> "缺3-5级食材"
    ShortageFlag.Mystery -> "缺神秘食材"
}

/**
 * One recipe: icon, name and quality, and its button. Unlearned recipes learn, learned ones
 * upgrade; a learned recipe short of ingredients offers to get them. While the tutorial is locked
 * only its target row acts, and the target reports its bounds.
 */
@Composable
internal fun RecipeRow(
    item: RecipeStudyListItem,
    onIntro: () -> Unit,
    onLearnCook: () -> Unit,
    onLearnProduce: () -> Unit,
    onBuyNoIngredient: () -> Unit,
    tutorialLocked: Boolean,
    tutorialTarget: Boolean,
    onTutorialTargetBoundsChanged: (Rect) -> Unit,
) {
    val enabled = !tutorialLocked || tutorialTarget
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.92f))
            .clickable(enabled = enabled, onClick = onIntro)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TownAsyncImage(
            url = item.iconUrl,
            contentDescription = item.name,
            modifier = Modifier.size(44.dp),
        )
        Spacer(modifier = Modifier.size(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.displayName.ifBlank { item.name },
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (item.learned) {
                    Text(
                        text = item.quality?.todayMenuLabel ?: "",
                        style = MaterialTheme.typography.bodySmall,
                        color = TtPalette.orangeDeep,
                    )
                }
                if (item.shortageFlag != ShortageFlag.None) {
                    Spacer(modifier = Modifier.size(6.dp))
                    Box(
                        modifier = Modifier.size(8.dp).clip(RoundedCornerShape(999.dp))
                            .background(shortageColor(item.shortageFlag)),
                    )
                }
            }
        }
        val buttonModifier = if (tutorialTarget) {
            Modifier.onGloballyPositioned { onTutorialTargetBoundsChanged(it.boundsInRoot()) }
        } else {
            Modifier
        }
        when {
            !item.learned -> Button(
                onClick = onLearnCook,
                enabled = enabled && item.canLearnNow,
                modifier = buttonModifier,
            ) { Text("学习") }
            item.canUpgradeNow || item.shortageFlag == ShortageFlag.None -> Button(
                onClick = onLearnProduce,
                enabled = enabled && item.canUpgradeNow,
                modifier = buttonModifier,
            ) { Text("升级") }
            else -> Button(
                onClick = onBuyNoIngredient,
                enabled = enabled,
                modifier = buttonModifier,
            ) { Text("缺食材") }
        }
    }
}

@Composable
private fun RecipeIntroDialog(
    intro: RecipeIntroUi,
    onStudy: () -> Unit,
    onDismiss: () -> Unit,
) {
    TownPanelDialog(onDismiss = onDismiss) {
        TownPanelDialogHeader(
            imageUrl = intro.iconUrl,
            name = intro.name,
            subtitle = listOf(intro.cuisine, intro.qualityLabel).filter { it.isNotBlank() }.joinToString(" · "),
        )
        if (intro.tags.isNotEmpty()) {
            Text(text = intro.tags.joinToString(" ") { it.label }, style = MaterialTheme.typography.bodySmall)
        }
        Text(text = intro.description, style = MaterialTheme.typography.bodyMedium)
        Text(text = "售价：${intro.priceGold} 金币", style = MaterialTheme.typography.bodySmall)
        intro.difficulty?.let { Text(text = "难度：$it", style = MaterialTheme.typography.bodySmall) }
        intro.cookingTime?.let { Text(text = "烹饪时间：$it", style = MaterialTheme.typography.bodySmall) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onDismiss) { Text("关闭") }
            if (!intro.isMaxQuality) {
                Button(onClick = onStudy) { Text("去学习") }
            }
        }
    }
}
