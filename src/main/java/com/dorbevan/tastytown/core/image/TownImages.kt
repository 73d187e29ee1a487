/*
 * Exposes one process-wide Coil loader built from a lazily created shared HTTP client.
 */
package com.dorbevan.tastytown.core.image

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.SingletonImageLoader

object TownImages {
    private val httpClient by lazy { createImageHttpClient() }

    /**
     * 返回单例 [ImageLoader]：通过 `setSafe` 注册工厂，[SingletonImageLoader] 只会构造一次。
     */
    @JvmStatic
    fun imageLoader(context: PlatformContext): ImageLoader {
        // Once a factory is registered, repeat calls change nothing; httpClient is only created
        // when that factory first runs.
        SingletonImageLoader.setSafe { ctx -> createTownImageLoader(ctx, httpClient) }
        return SingletonImageLoader.get(context)
    }
}
