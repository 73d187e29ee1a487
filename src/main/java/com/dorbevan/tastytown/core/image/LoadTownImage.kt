/*
 * Builds a sized Coil request for the URL and unwraps the image only when the loader reports
 * success.
 */
package com.dorbevan.tastytown.core.image

import coil3.Image
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.size.Size

/** 通过 Coil 执行请求，成功时返回 [SuccessResult.image]；url 为空白或请求失败时返回 null。 */
suspend fun ImageLoader.loadTownImage(
    context: PlatformContext,
    url: String,
    size: Size,
): Image? {
    if (url.isBlank()) return null
    val request = ImageRequest.Builder(context)
        .data(url)
        .size(size)
        .build()
    // Any result other than SuccessResult fails the safe cast and yields null.
    return (execute(request) as? SuccessResult)?.image
}
