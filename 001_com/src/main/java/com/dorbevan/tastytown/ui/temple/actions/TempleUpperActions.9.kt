package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyResultUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyUi
import com.dorbevan.tastytown.ui.temple.state.TempleUpperUiState
import kotlinx.coroutines.Job

class TempleUpperActions(
    private val vm: HomeViewModel
) : NpcExchangeActions {

    private var furnaceComposeSessionId: Long = 0L
    private var templeDecomposeSessionId: Long = 0L
    private var templeExchangeSubmitJob: Job? = null
    private var recipeIdentifySessionId: Long = 0L

    private fun submitFurnaceComposeReducer(state: TempleUpperUiState): TempleUpperUiState {
        val dialog = state.furnaceComposeDialog ?: return state
        return state.copy(
            furnaceComposeDialog = dialog.copy(submitting = true)
        )
    }

    private fun loadPageReducer(state: TempleUpperUiState): TempleUpperUiState =
        state.copy(
            loading = true,
            errorMessage = null
        )

    /**
     * Unlike closing the result, closing the dialog also ends any pending load.
     */
    private fun closeRecipeIdentifyReducer(state: TempleUpperUiState): TempleUpperUiState =
        state.copy(
            recipeIdentifyLoading = false,
            recipeIdentify = null,
            recipeIdentifyResult = null
        )

    private fun closeRecipeIdentifyResultReducer(state: TempleUpperUiState): TempleUpperUiState =
        state.copy(
            recipeIdentify = null,
            recipeIdentifyResult = null
        )

    private fun continueRecipeIdentifyReducer(state: TempleUpperUiState): TempleUpperUiState =
        state.copy(
            recipeIdentifyResult = null
        )

    private fun switchRecipeIdentifyMethodReducer(
        methodCode: String,
        state: TempleUpperUiState
    ): TempleUpperUiState {
        val dialog = state.recipeIdentify ?: return state
        if (dialog.submitting) return state
        // Unknown method codes are ignored; a switch resets quantity to the method's default and
        // clears typed text.
        val method = dialog.methods.firstOrNull { it.methodCode == methodCode } ?: return state
        return state.copy(
            recipeIdentify = dialog.copy(
                selectedMethodCode = method.methodCode,
                selectedQuantity = method.defaultQuantity,
                customAmountText = ""
            )
        )
    }

    private fun selectRecipeIdentifyQuantityReducer(
        quantity: Int,
        state: TempleUpperUiState
    ): TempleUpperUiState {
        val dialog = state.recipeIdentify ?: return state
        if (dialog.submitting) return state
        val method = dialog.selectedMethod ?: return state
        if (method.quantityOptions.none { it.quantity == quantity }) return state
        return state.copy(
            recipeIdentify = dialog.copy(
                selectedQuantity = quantity,
                customAmountText = ""
            )
        )
    }

    private fun updateRecipeIdentifyCustomAmountReducer(
        text: String,
        state: TempleUpperUiState
    ): TempleUpperUiState {
        val dialog = state.recipeIdentify ?: return state
        // Edits are ignored while a submit is in flight, so the submitted selection cannot change
        // underneath it.
        if (dialog.submitting) return state
        val method = dialog.selectedMethod ?: return state
        // Only the TASTY_STAMP method accepts a typed amount.
        if (method.methodCode != "TASTY_STAMP") return state
        // Caps input at as many digits as maxQuantity has, so a maxQuantity of 50 turns "12345"
        // into "12".
        val filtered = text.filter(Char::isDigit).take(method.maxQuantity.toString().length)
        // Clearing the field empties the text but keeps the current selectedQuantity.
        if (filtered.isBlank()) {
            return state.copy(
                recipeIdentify = dialog.copy(
                    customAmountText = ""
                )
            )
        }
        val parsed = filtered.toIntOrNull() ?: return state
        // Out-of-range amounts are pulled into range: with min 1 and max 50, "0" becomes 1 and
        // "99" becomes 50.
        val clamped = parsed.coerceIn(method.minQuantity, method.maxQuantity)
        // Only amounts that match one of the offered quantity options are accepted.
        if (method.quantityOptions.none { it.quantity == clamped }) return state
        return state.copy(
            recipeIdentify = dialog.copy(
                selectedQuantity = clamped,
                customAmountText = clamped.toString()
            )
        )
    }

    private fun confirmRecipeIdentifyReducer(state: TempleUpperUiState): TempleUpperUiState {
        // With no dialog open, recipeIdentify stays null.
        val dialog = state.recipeIdentify
        return state.copy(
            recipeIdentify = dialog?.copy(
                submitting = true
            )
        )
    }

    private fun loadRecipeIdentifyReducer(
        preserveSelection: Boolean,
        state: TempleUpperUiState
    ): TempleUpperUiState =
        state.copy(
            recipeIdentifyLoading = true,
            recipeIdentifyResult = if (preserveSelection) state.recipeIdentifyResult else null
        )

    private fun isTempleWorshipActive(sessionId: Long): Boolean =
        isTempleWorshipPageActive(sessionId) &&
            vm.homeUiState.value.templeUpper.templeWorshipDialog != null

    /**
     * A result is applied only if its session id is current, this object is still the page's
     * actions and the dialog is open; otherwise it is stale.
     */
    private fun isTempleDecomposeActive(sessionId: Long): Boolean =
        templeDecomposeSessionId == sessionId &&
            vm.currentPageActions === this &&
            vm.homeUiState.value.templeUpper.templeDecomposeDialog != null

    private fun isFurnaceComposeActive(sessionId: Long): Boolean =
        furnaceComposeSessionId == sessionId &&
            vm.currentPageActions === this &&
            vm.homeUiState.value.templeUpper.furnaceComposeDialog != null

    private fun isRecipeIdentifyActive(sessionId: Long): Boolean =
        recipeIdentifySessionId == sessionId &&
            vm.currentPageActions === this &&
            vm.homeUiState.value.templeUpper.recipeIdentify != null

    // Applies the remaining counts reported by an identify result to the dialog and ends submitting.
    private fun applyIdentifyResultCounts(
        dialog: RecipeIdentifyUi,
        result: RecipeIdentifyResultUi
    ): RecipeIdentifyUi =
        dialog.copy(
            mysteryRecipe = dialog.mysteryRecipe.copy(
                count = result.remainingMysteryRecipeCount
            ),
            methods = dialog.methods.map { method ->
                if (method.methodCode == result.methodCode) {
                    // Only the method just used gets its goods count updated.
                    method.copy(goodsCount = result.remainingMethodGoodsCount)
                } else {
                    method
                }
            },
            submitting = false
        )

    // Carries the previous method, quantity and custom amount over to a reloaded dialog where they are still valid.
    private fun preserveRecipeIdentifySelection(
        next: RecipeIdentifyUi,
        previous: RecipeIdentifyUi
    ): RecipeIdentifyUi {
        // Falls back to the reloaded dialog's own selection, and returns it untouched when neither
        // method exists.
        val method = next.methods.firstOrNull { it.methodCode == previous.selectedMethodCode }
            ?: next.selectedMethod
            ?: return next
        // The old quantity is dropped for the method's default when the method no longer offers
        // it.
        val quantity = previous.selectedQuantity
            .takeIf { selected -> method.quantityOptions.any { it.quantity == selected } }
            ?: method.defaultQuantity
        // The old custom text survives only if it parses to the quantity kept; otherwise it is
        // cleared.
        val customAmountText = previous.customAmountText
            .takeIf { it.toIntOrNull() == quantity }
            ?: ""
        return next.copy(
            selectedMethodCode = method.methodCode,
            selectedQuantity = quantity,
            customAmountText = customAmountText,
            submitting = false
        )
    }

    private companion object
}
