package com.dorbevan.tastytown.ui.battle

// FeedMoreContent 中 LazyListScope.items 的 contentType 默认值：任何条目都返回 null。
internal object BattleLobbyFeedMoreKeyDefault : (Any?) -> Any? {
    /**
     * Returning null puts every entry under one shared content type, so any row's composition may
     * be reused for another.
     */
    override fun invoke(item: Any?): Any? = null
}
