/*
 * Clears the image loader's memory and disk caches; a null cache is skipped.
 */
package com.dorbevan.tastytown.core.platform

import coil3.PlatformContext
import com.dorbevan.tastytown.core.image.TownImages

/**
 * 清空资源缓存：图片加载器的内存缓存与磁盘缓存
 */
fun clearResourceCache() {
    val loader = TownImages.imageLoader(PlatformContext.INSTANCE)
    loader.memoryCache?.clear()
    loader.diskCache?.clear()
}
