package com.dorbevan.tastytown.ui.active

// Default content type for reward preview rows: every row shares the same (null) type.
object RewardPreviewNullKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so every reward row gets the same content type.
     */
    override fun invoke(reward: Any?): Any? = null
}
