package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions
import com.dorbevan.tastytown.ui.warehouse.state.WarehouseUiState
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

private val CardRadius = 22.dp
internal val PillRadius = 999.dp
private val ExpiredTextColor = Color(0xFFC04D3F)

@Composable
fun WarehouseScreen(
    state: WarehouseUiState,
    actions: WarehouseActions
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    DisposableEffect(Unit) {
        warehouseDisposableEffect(actions, this)
    }

    val c = MaterialTheme.colorScheme
    // Remembered without keys, so it keeps the background color from the first composition even if
    // the color scheme changes.
    val pageBg = remember {
        Brush.verticalGradient(
            colors = listOf(Color(0xFFEFF6F6), Color(0xFFF7F5EF), c.background)
        )
    }

    // Back always navigates up and reports the event as handled.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    val totalItems = state.warehouseGoodsTotal
    // Kept at least 1 so the page count below never divides by zero.
    val pageSize = state.warehousePageSize.coerceAtLeast(1)
    // Ceiling division, e.g. 45 items at 20 per page gives (44 / 20) + 1 = 3 pages; zero or
    // negative totals still count as one page.
    val totalPages = if (totalItems <= 0) 1 else ((totalItems - 1) / pageSize.coerceAtLeast(1)) + 1
    // Clamping is valid because totalPages is never below 1; an out-of-range page from state, e.g.
    // 5 of 3, shows as 3.
    val currentPage = state.warehouseCurrentPage.coerceIn(1, totalPages)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBg)
    ) {
        Column(Modifier.fillMaxSize()) {
            val topBrush = remember {
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF2D5B5A).copy(alpha = 0.18f),
                        Color(0xFF4AA39E).copy(alpha = 0.10f),
                        Color(0xFFFFC46B).copy(alpha = 0.06f),
                        Color.Transparent
                    )
                )
            }

            CommonTopBar(
                title = "仓库",
                onBack = { actions.onNavigateUp() },
                showDivider = false,
                brush = topBrush
            )

            val contentTop = 0.dp
            val contentBottom = 16.dp

            BoxWithConstraints(Modifier.fillMaxSize()) {
                warehouseSection(
                    contentTop = contentTop,
                    contentBottom = contentBottom,
                    state = state,
                    totalItems = totalItems,
                    pageSize = pageSize,
                    actions = actions,
                    currentPage = currentPage,
                    totalPages = totalPages
                )
            }
        }
    }
}
