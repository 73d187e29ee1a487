package com.dorbevan.tastytown.ui.components.input

import kotlin.test.Test
import kotlin.test.assertEquals

class DraftTextFieldTest {

    @Test
    fun commitNormalizesAndPublishesOnlyNewText() {
        val published = mutableListOf<String>()
        val draft = DraftTextField("", normalize = { it.limitInputCodePoints(3) }, onTextChange = { published += it })
        draft.replaceText("a😀bc")
        assertEquals("a😀b", draft.state.text.toString())
        assertEquals("a😀b", draft.commit())
        // Text coming back from the caller as an echo of the published value leaves the field alone.
        draft.syncSource("a😀b")
        assertEquals(listOf("a😀b"), published)
    }
}
