/*
 * Checks pure home rules with no server involved: the layout policy, the padding of facility
 * slots, and the grouping of broadcast history by day. Each test feeds fixed input straight into
 * the function and compares the whole output.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.data.network.model.TownTextSegmentDto
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayoutPolicy
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi
import com.dorbevan.tastytown.ui.home.state.buildBroadcastHistorySections
import com.dorbevan.tastytown.ui.home.util.ensure5Slots
import kotlinx.datetime.TimeZone
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Instant

class HomeRulesTest {
    @Test
    fun desktopShowsTheClassicHomeWhateverLayoutIsStored() {
        // Both stored layouts resolve to Classic.
        assertEquals(HomeLayout.Classic, HomeLayoutPolicy.resolve(HomeLayout.Clean))
        assertEquals(HomeLayout.Classic, HomeLayoutPolicy.resolve(HomeLayout.Classic))
    }

    @Test
    fun facilitySlotsArePaddedToFiveWithTheFifthLocked() {
        // One installed slot goes in and five slots come out, numbered one to five.
        val slots = ensure5Slots(listOf(FacilitySlotUi(slotNo = 1, installed = true)))
        assertEquals(listOf(1, 2, 3, 4, 5), slots.map { it.slotNo })
        // Only the fifth slot is a VIP slot.
        assertEquals(listOf(false, false, false, false, true), slots.map { it.vipSlot })
    }

    @Test
    fun broadcastHistoryGroupsByDay() {
        // A fixed now and the UTC zone make the day boundaries and the labels repeatable.
        val now = Instant.parse("2026-03-07T12:00:00Z")
        fun item(id: String, at: String) = BroadcastHistoryItemUi(
            id = id, channel = BroadcastChannel.Town, messageType = "SHOUT",
            occurredAtEpochMillis = Instant.parse(at).toEpochMilliseconds(),
            content = TownTextContentDto(), tag = TownTextSegmentDto(), isPinned = false, isSelf = false,
            avatarUrl = "", avatarFrameUrl = "",
        )
        // Three items: half an hour before now, the previous morning, and six days earlier. Each
        // one falls into its own section.
        val sections = buildBroadcastHistorySections(
            listOf(item("a", "2026-03-07T11:30:00Z"), item("b", "2026-03-06T09:05:00Z"), item("c", "2026-03-01T09:05:00Z")),
            now, TimeZone.UTC,
        )
        assertEquals(listOf("今日", "昨日", "更早"), sections.map { it.title })
        // The first label counts the 30 minutes back from now, while the other two show a day and
        // a time in UTC.
        assertEquals(listOf("30分钟前", "昨天 09:05", "3月1日 09:05"), sections.map { it.items.single().timeLabel })
    }
}
