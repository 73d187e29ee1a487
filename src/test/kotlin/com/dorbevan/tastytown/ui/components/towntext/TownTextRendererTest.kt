/*
 * Checks buildTownTextAnnotatedString and the action rules. Segments are joined into one string.
 * Only a segment whose action passes isStructurallyValid becomes a clickable link, and that link
 * hands its action to the dispatcher. The fake dispatcher supports every action and records what
 * it gets, so any filtering seen here comes from the renderer's validity checks. A schema version
 * other than 1 falls back to plain text with no links.
 */
package com.dorbevan.tastytown.ui.components.towntext

import androidx.compose.ui.text.LinkAnnotation
import com.dorbevan.tastytown.data.network.model.TownTextActionDto
import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.data.network.model.TownTextSegmentDto
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class TownTextRendererTest {

    private val dispatched = mutableListOf<TownTextActionDto>()
    private val dispatcher = object : TownTextActionDispatcher {
        override fun supports(action: TownTextActionDto) = true
        override fun dispatch(action: TownTextActionDto) { dispatched += action }
    }

    @Test
    fun onlyValidActionsBecomeLinksThatDispatch() {
        val market = TownTextActionDto(type = "OPEN_MARKET")
        val content = TownTextContentDto(
            schemaVersion = 1,
            segments = listOf(
                TownTextSegmentDto(text = "去"),
                TownTextSegmentDto(text = "市场", action = market),
                TownTextSegmentDto(text = "看看", action = TownTextActionDto(type = "OPEN_MARKET", targetId = 3)),
            ),
        )
        val text = buildTownTextAnnotatedString(content, TownTextPalette.Default, dispatcher)
        assertEquals("去市场看看", text.text)
        val links = text.getLinkAnnotations(0, text.length)
        // Only "市场" is a link, spanning offsets 1 to 3 after the one-character "去"; the
        // OPEN_MARKET segment that carries a targetId stays plain.
        assertEquals(listOf(1 to 3), links.map { it.start to it.end })
        val link = links.single().item as LinkAnnotation.Clickable
        // Clicking must pass the very action object of the linked segment to the dispatcher.
        link.linkInteractionListener!!.onClick(link)
        assertEquals(listOf(market), dispatched)
    }

    @Test
    fun actionRulesCheckEachTypesOwnField() {
        assertTrue(TownTextActionDto(type = "OPEN_SCRATCH_CARD", targetCode = "GOLD_1").isStructurallyValid())
        // The same type fails once its code is lower case. An id of 0, a code with a leading space
        // and an unknown type all fail as well.
        assertFalse(TownTextActionDto(type = "OPEN_SCRATCH_CARD", targetCode = "gold").isStructurallyValid())
        assertTrue(TownTextActionDto(type = "OPEN_NEIGHBOR_DETAIL", targetId = 7).isStructurallyValid())
        assertFalse(TownTextActionDto(type = "OPEN_NEIGHBOR_DETAIL", targetId = 0).isStructurallyValid())
        assertFalse(TownTextActionDto(type = "OPEN_TOWN_ACTIVITY", targetCode = " spring").isStructurallyValid())
        assertFalse(TownTextActionDto(type = "OPEN_SOMEWHERE").isStructurallyValid())
    }

    @Test
    fun unknownSchemaVersionIsPlainText() {
        val content = TownTextContentDto(
            schemaVersion = 2,
            segments = listOf(TownTextSegmentDto(text = "市场", action = TownTextActionDto(type = "OPEN_MARKET"))),
        )
        val text = buildTownTextAnnotatedString(content, TownTextPalette.Default, dispatcher)
        assertEquals("市场", text.text)
        assertTrue(text.getLinkAnnotations(0, text.length).isEmpty())
    }
}
