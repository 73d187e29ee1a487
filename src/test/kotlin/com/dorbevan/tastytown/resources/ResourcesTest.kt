/*
 * Proves every bundled resource loads through the Compose resources API and Skia. Each drawable
 * and both window icons must decode to a bitmap wider than zero, and both fonts must map sample
 * characters to a real glyph.
 */
package com.dorbevan.tastytown.resources

import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.decodeToImageBitmap
import org.jetbrains.compose.resources.getDrawableResourceBytes
import org.jetbrains.compose.resources.getFontResourceBytes
import org.jetbrains.compose.resources.getSystemResourceEnvironment
import org.jetbrains.skia.Data
import org.jetbrains.skia.FontMgr
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class ResourcesTest {

    private val env = getSystemResourceEnvironment()

    @Test
    fun everyDrawableAndWindowIconDecodesAtItsPath() = runBlocking {
        // The count is pinned, so adding or removing a drawable means updating 383.
        assertEquals(383, Res.allDrawableResources.size)
        for ((name, drawable) in Res.allDrawableResources) {
            assertTrue(getDrawableResourceBytes(env, drawable).decodeToImageBitmap().width > 0, name)
        }
        for (icon in listOf("tastytown-window.png", "tastytown-window-windows.png")) {
            // Window icons sit at the classpath root rather than in Res, so they are read
            // separately; a missing file fails on !!.
            val bytes = javaClass.classLoader.getResourceAsStream(icon)!!.readBytes()
            assertTrue(bytes.decodeToImageBitmap().width > 0, icon)
        }
    }

    @Test
    fun bothFontsLoadAndCoverChineseAndEmoji() = runBlocking {
        val cjk = typeface(getFontResourceBytes(env, Res.font.NotoSansSC_VariableFont_wght_subset))
        val emoji = typeface(getFontResourceBytes(env, Res.font.NotoColorEmoji))
        // Glyph id 0 is the font's missing-glyph entry, so a non-zero id means the CJK character
        // and the emoji code point are covered.
        assertNotEquals(0, cjk.getUTF32Glyph('美'.code).toInt())
        assertNotEquals(0, emoji.getUTF32Glyph(0x1F600).toInt())
    }

    private fun typeface(bytes: ByteArray) = FontMgr.default.makeFromData(Data.makeFromBytes(bytes))!!
}
