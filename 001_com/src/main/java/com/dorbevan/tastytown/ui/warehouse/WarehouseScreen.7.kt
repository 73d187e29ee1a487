package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab

@Composable
private fun WarehouseSummaryCard(summary: WarehouseSummary, onExpand: () -> Unit) {
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight pushes the count link to the right edge.
                Text(
                    "仓库文件",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f)
                )
                // Padding comes after clickable, so the tap target extends past the text and
                // chevron.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .clickable { onExpand() }
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                ) {
                    Text("总 ${summary.total} 个文件", color = PrimaryOrange, fontSize = 13.sp)
                    Spacer(Modifier.width(4.dp))
                    // The icon is decorative; the count text beside it carries the meaning.
                    Icon(
                        Icons.Default.ChevronRight,
                        contentDescription = null,
                        tint = PrimaryOrange,
                        modifier = Modifier.size(16.dp)
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            Text(summary.folderKeywordsText, color = TextSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(8.dp))
            // Chips scroll sideways instead of wrapping. With no categories the row is empty, but
            // the spacer above still takes its 8dp.
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                summary.categories.forEach { stat ->
                    CategoryStatChip(stat)
                }
            }
        }
    }
}

@Composable
private fun CategoryStatChip(stat: CategoryFileStat) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = stat.bgColor
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
        ) {
            // Each chip takes all three of its colors from the stat itself.
            Text(stat.categoryName, fontSize = 11.sp, color = stat.nameColor)
            Spacer(Modifier.width(4.dp))
            Text("(${stat.fileCount})", fontSize = 11.sp, color = stat.countColor)
        }
    }
}

@Composable
private fun WarehouseSubTabRow(
    tabs: List<WarehouseSubTab>,
    current: WarehouseSubTab,
    onSelect: (WarehouseSubTab) -> Unit
) {
    // The sub tab row selects with a flat gold; each item wraps it in a SolidColor so both tab
    // rows pass a Brush to background().
    val selectedBg = FavoriteGold
    // Every tab code must be unique, because LazyRow throws on duplicate keys. If current is not
    // in tabs, no pill is highlighted.
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        // Sub tabs are keyed by their code
        items(tabs, key = { it.code }) { tab ->
            WarehouseSubTabItem(tab, tab == current, selectedBg, onSelect)
        }
    }
}

@Composable
private fun WarehouseSubTabItem(
    tab: WarehouseSubTab,
    isSelected: Boolean,
    selectedBg: Color,
    onSelect: (WarehouseSubTab) -> Unit
) {
    // Alpha 0x99 is 153/255 (about 60%) and 0x59 is 89/255 (about 35%), so unselected pills fade
    // from stronger to fainter white, left to right. The hex literals exceed Int range, so toInt()
    // keeps the ARGB bits for Color(Int).
    val bg = if (isSelected) SolidColor(selectedBg) else Brush.horizontalGradient(
        listOf(Color(0x99FFFFFF.toInt()), Color(0x59FFFFFF.toInt()))
    )
    val textColor = if (isSelected) Color.White else FavoriteGold
    // clickable comes before padding, so the whole padded pill responds to taps.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .clickable { onSelect(tab) }
            .background(bg, RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp, vertical = 6.dp)
    ) {
        Text(tab.label, fontSize = 13.sp, fontWeight = FontWeight.Medium, color = textColor)
    }
}

@Composable
private fun WarehouseTabRow(
    tabs: List<WarehouseTab>,
    current: WarehouseTab,
    onSelect: (WarehouseTab) -> Unit
) {
    // The brush is remembered so one instance is shared by every item across recompositions, not
    // rebuilt per tab.
    val selectedBg = remember {
        Brush.horizontalGradient(listOf(PrimaryOrange, SecondaryOrange))
    }
    // Codes must be unique here as well; selection compares whole tabs by equality.
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        // Tabs are keyed by their code
        items(tabs, key = { it.code }) { tab ->
            WarehouseTabItem(tab, tab == current, selectedBg, onSelect)
        }
    }
}

@Composable
private fun WarehouseTabItem(
    tab: WarehouseTab,
    isSelected: Boolean,
    selectedBg: Brush,
    onSelect: (WarehouseTab) -> Unit
) {
    // This is the same translucent white gradient as the sub tabs, so both rows look alike when
    // nothing is selected.
    val bg = if (isSelected) selectedBg else Brush.horizontalGradient(
        listOf(Color(0x99FFFFFF.toInt()), Color(0x59FFFFFF.toInt()))
    )
    val textColor = if (isSelected) Color.White else PrimaryOrangeText
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .clickable { onSelect(tab) }
            .background(bg, RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 6.dp)
    ) {
        Text(tab.label, fontSize = 13.sp, fontWeight = FontWeight.Medium, color = textColor)
    }
}

@Composable
private fun WarehouseEmptyState(title: String, desc: String) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 32.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Center
    ) {
        Text(title, fontSize = 14.sp, color = Color(0xFF888888), fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(4.dp))
        Text(desc, fontSize = 13.sp, color = Color(0xFFB3B3B3))
    }
}
