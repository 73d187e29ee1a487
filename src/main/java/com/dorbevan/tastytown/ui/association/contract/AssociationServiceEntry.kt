/*
 * Describes one service entry with an optional badge and a priority that defaults to Normal, and
 * builds the default list of entries.
 */
package com.dorbevan.tastytown.ui.association.contract

data class AssociationServiceEntry(
    val id: String,
    val title: String,
    val badge: String? = null,
    val priority: AssociationServicePriority = AssociationServicePriority.Normal,
) {
    companion object {
        /**
         * Returns two entries in a fixed order: first the daily gift entry, whose title and badge
         * come from the caller, then the gift code entry, which has a fixed title and no badge and
         * is the only entry set to Highlight.
         */
        fun defaults(
            dailyGiftEntryTitle: String,
            dailyGiftBadge: String?,
        ): List<AssociationServiceEntry> {
            return listOf(
                AssociationServiceEntry(
                    id = "daily_gift",
                    title = dailyGiftEntryTitle,
                    badge = dailyGiftBadge,
                ),
                AssociationServiceEntry(
                    id = "gift_code",
                    title = "礼包码兑换",
                    priority = AssociationServicePriority.Highlight,
                ),
            )
        }
    }
}
