/*
 * Adds one lazy-list row per medal exchange option, keyed by the caller's key function, with every
 * row sharing a null content type. A row is shown as selected when its exchange code equals the
 * dialog state's selected code.
 */
package com.dorbevan.tastytown.ui.active

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeDialogUiState
import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeOption

internal fun LazyListScope.MedalExchangeItem(
    exchangeOptions: List<ActiveMedalExchangeOption>,
    dialogState: ActiveMedalExchangeDialogUiState,
    onSelectOption: (ActiveMedalExchangeOption) -> Unit,
    key: (ActiveMedalExchangeOption) -> Any,
) {
    items(
        count = exchangeOptions.size,
        key = MedalExchangeKey(key, exchangeOptions),
        contentType = MedalExchangeContentType(MedalExchangeNullKey, exchangeOptions),
    ) { index ->
        val exchange = exchangeOptions[index]
        val selected = dialogState.selectedExchangeCode == exchange.exchangeCode
        // Kept per callback and option, so a row reuses the same click lambda across
        // recompositions until either one changes.
        val onClick = remember(onSelectOption, exchange) { { onSelectOption(exchange) } }
        MedalExchangeOptionRow(
            exchange = exchange,
            selected = selected,
            onClick = onClick,
        )
    }
}
