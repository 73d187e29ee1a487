/*
 * Draws one recipe row of a lazy list by index, and wires the row's buttons to RecipeActions
 * dialogs keyed by the item id. The items, the tutorial target id and the lock flag are vals fixed
 * at construction, so changing them needs a new instance.
 */
package com.dorbevan.tastytown.ui.recipe

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect

import com.dorbevan.tastytown.ui.recipe.actions.RecipeActions
import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudyListItem
import com.dorbevan.tastytown.ui.recipe.contract.StudyAction

class RecipeStudyListItemContent(
    private val items: List<RecipeStudyListItem>,
    private val tutorialTargetId: String?,
    private val actions: RecipeActions,
    private val tutorialLocked: Boolean,
    private val onTutorialTargetBoundsChanged: (Rect) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // The index must lie within items, so the lazy list's item count has to match
            // items.size or this throws.
            val item = items[index]
            RecipeRow(
                item = item,
                onIntro = remember(actions, item) { { actions.openRecipeIntroDialog(item.id) } },
                onLearnCook = remember(actions, item) { { actions.openRecipeStudyDialog(item.id, StudyAction.LEARN) } },
                onLearnProduce = remember(actions, item) { { actions.openRecipeStudyDialog(item.id, StudyAction.UPGRADE) } },
                onBuyNoIngredient = remember(actions, item) { { actions.openRecipeStudyDialog(item.id, StudyAction.UPGRADE) } },
                tutorialLocked = tutorialLocked,
                tutorialTarget = tutorialTargetId == item.id,
                onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
            )
        }
    }
}
