/*
 * Sets up image networking and caching: one function builds a Ktor CIO client, the other wraps a
 * given client in a Coil loader with memory and disk caches. The client is passed in, so callers
 * decide whether it is shared.
 */
package com.dorbevan.tastytown.core.image

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.ktor3.KtorNetworkFetcherFactory
import coil3.request.crossfade
import com.dorbevan.tastytown.core.app.AppVersion
import com.dorbevan.tastytown.getPlatform
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import okio.FileSystem

fun createImageHttpClient(): HttpClient = HttpClient(CIO) {
    // Non-2xx responses make Ktor throw, so the fetch fails instead of handing an error body on as
    // image data.
    expectSuccess = true
    // web 平台不安装 UserAgent 插件
    val platform = getPlatform()
    if (platform.netHeader != "web") {
        install(UserAgent) {
            agent = AppVersion.userAgent(platform.netHeader)
        }
    }
    // Connect limit 10 s; whole request and socket inactivity limits 30 s each.
    install(HttpTimeout) {
        connectTimeoutMillis = 10_000
        requestTimeoutMillis = 30_000
        socketTimeoutMillis = 30_000
    }
}

/**
 * The disk cache is a lazy factory defaulting to 128 MiB under the system temp directory; a lambda
 * returning null runs without a disk cache.
 */
fun createTownImageLoader(
    context: PlatformContext,
    httpClient: HttpClient,
    diskCache: () -> DiskCache? = {
        DiskCache.Builder()
            .directory(FileSystem.SYSTEM_TEMPORARY_DIRECTORY / "com.dorbevan.tastytown-coil3")
            .maxSizeBytes(128L * 1024 * 1024)
            .build()
    },
): ImageLoader {
    return ImageLoader.Builder(context)
        .components {
            add(KtorNetworkFetcherFactory(httpClient))
        }
        .memoryCache {
            // Decoded-image memory cache capped at 32 MiB, independent of the disk cache size.
            MemoryCache.Builder()
                .maxSizeBytes(32L * 1024 * 1024)
                .build()
        }
        .diskCache(diskCache)
        // 关闭淡入动画
        .crossfade(false)
        .build()
}
