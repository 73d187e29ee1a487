/*
 * Holds the content of a read-only medal detail and gives it value semantics by hand, like a data
 * class that also carries a private id. The id is not exposed, but toString, hashCode and equals
 * all include it, so two details with the same visible content and different ids stay distinct.
 * The constructor's acquired argument is dropped and the property is fixed to true.
 */
package com.dorbevan.tastytown.ui.medal.contract

import org.jetbrains.compose.resources.DrawableResource

/**
 * `acquired=false` 不属于内容契约：只读详情总是已获得的勋章。
 */
class MedalReadOnlyDetailUi(
    private val id: String,
    val name: String,
    val icon: DrawableResource,
    val rarity: MedalRarity,
    val iconUrl: String,
    val description: String,
    val buffDisplayTexts: List<String>,
    val typeLabel: String,
    @Suppress("UNUSED_PARAMETER") acquired: Boolean = true,
    val acquiredAt: String?,
    val validityType: MedalValidityType?,
    val expireAt: String?,
    val privateVisibility: MedalPrivateVisibilityUi?,
) {
    // The passed value is ignored; a read-only detail is always acquired.
    val acquired: Boolean = true

    /**
     * Also prints the private id, with fields in constructor order, so logs can tell apart details
     * that look the same.
     */
    override fun toString(): String =
        "MedalReadOnlyDetailUi(id=$id, name=$name, icon=$icon, rarity=$rarity, iconUrl=$iconUrl, " +
            "description=$description, buffDisplayTexts=$buffDisplayTexts, typeLabel=$typeLabel, " +
            "acquired=$acquired, acquiredAt=$acquiredAt, validityType=$validityType, expireAt=$expireAt, " +
            "privateVisibility=$privateVisibility)"

    /**
     * Folds each field with the usual multiplier 31 in constructor order, and a null field adds 0.
     * Because acquired is always true, its step adds the same amount for every instance.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + icon.hashCode()
        result = result * 31 + rarity.hashCode()
        result = result * 31 + iconUrl.hashCode()
        result = result * 31 + description.hashCode()
        result = result * 31 + buffDisplayTexts.hashCode()
        result = result * 31 + typeLabel.hashCode()
        result = result * 31 + acquired.hashCode()
        result = result * 31 + (acquiredAt?.hashCode() ?: 0)
        result = result * 31 + (validityType?.hashCode() ?: 0)
        result = result * 31 + (expireAt?.hashCode() ?: 0)
        result = result * 31 + (privateVisibility?.hashCode() ?: 0)
        return result
    }

    /**
     * Checks the same fields that hashCode folds, so details that compare equal also get equal
     * hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MedalReadOnlyDetailUi) return false
        // id is private, so only this class can compare it, which it does through other.id.
        if (id != other.id) return false
        if (name != other.name) return false
        if (icon != other.icon) return false
        if (rarity != other.rarity) return false
        if (iconUrl != other.iconUrl) return false
        if (description != other.description) return false
        if (buffDisplayTexts != other.buffDisplayTexts) return false
        if (typeLabel != other.typeLabel) return false
        if (acquired != other.acquired) return false
        if (acquiredAt != other.acquiredAt) return false
        if (validityType !== other.validityType) return false
        if (expireAt != other.expireAt) return false
        if (privateVisibility != other.privateVisibility) return false
        return true
    }
}
