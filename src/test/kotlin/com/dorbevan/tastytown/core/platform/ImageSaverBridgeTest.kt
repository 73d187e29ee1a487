/*
 * Checks ImageSaverBridge.saveImageFromUrl against LocalServer. A served image is written as
 * tastytown-qr.png, with the query string left out of the name, in either the user's home or its
 * Pictures folder (removeSuffix accepts both), holding the served bytes. A 404 gives null instead
 * of a file.
 */
package com.dorbevan.tastytown.core.platform

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class ImageSaverBridgeTest {
    private val server = LocalServer

    @Test
    fun savesTheImageUnderTheUsersHomeAndFailsOnAMissingOne() = runBlocking {
        val base = System.getProperty("tastyTown.apiBaseUrl")
        server.reply = { if (it.path == "/qr.png") Reply(200, "qr-bytes") else Reply(404) }
        val saved = assertNotNull(ImageSaverBridge.saveImageFromUrl("$base/qr.png?v=1"))
        assertEquals("tastytown-qr.png", saved.name)
        assertEquals(System.getProperty("user.home"), saved.parentFile.path.removeSuffix("/Pictures"))
        assertEquals("qr-bytes", saved.readText())
        assertNull(ImageSaverBridge.saveImageFromUrl("$base/missing.png"))
    }
}
