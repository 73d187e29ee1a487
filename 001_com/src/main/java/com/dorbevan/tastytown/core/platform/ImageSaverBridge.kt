package com.dorbevan.tastytown.core.platform

/**
 * JVM 图片保存能力桥接（暂不支持）。
 */
object ImageSaverBridge {

    /**
     * 图片保存能力暂未在 JVM 平台实现。
     */
    @JvmStatic
    fun saveImageFromUrl(): Any? {
        // Always false despite the Any? return type, so no image is saved.
        return false
    }

}
