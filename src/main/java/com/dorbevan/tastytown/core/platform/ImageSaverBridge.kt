/*
 * Downloads an image on the IO dispatcher and writes it into the home folder's Pictures directory,
 * or the home folder itself, returning null on failure.
 */
package com.dorbevan.tastytown.core.platform

import com.dorbevan.tastytown.core.image.createImageHttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.readRawBytes
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * JVM 图片保存能力桥接：下载图片并写入用户的“图片”目录（没有时写入主目录）。
 */
object ImageSaverBridge {

    /**
     * Returns the file written, or null when the download or the write failed.
     */
    @JvmStatic
    suspend fun saveImageFromUrl(url: String): File? = withContext(Dispatchers.IO) {
        try {
            val bytes = createImageHttpClient().use { it.get(url).readRawBytes() }
            val home = File(System.getProperty("user.home"))
            val dir = File(home, "Pictures").takeIf { it.isDirectory } ?: home
            // Drops the query, then takes the last path segment: "/a/b.jpg?w=2" gives "b.jpg"; a
            // trailing slash gives "image.png".
            val name = url.substringBefore('?').substringAfterLast('/').ifBlank { "image.png" }
            File(dir, "tastytown-$name").apply { writeBytes(bytes) }
        } catch (e: Exception) {
            // Rethrown so cancellation isn't turned into a null result.
            if (e is CancellationException) throw e
            null
        }
    }

}
