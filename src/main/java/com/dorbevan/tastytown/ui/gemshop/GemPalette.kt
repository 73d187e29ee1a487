/*
 * Defines the gem shop's shared colours as named, read-only Compose Color constants in one object,
 * so screens pick colours by role rather than repeating raw hex values.
 */
package com.dorbevan.tastytown.ui.gemshop

import androidx.compose.ui.graphics.Color

object GemPalette {
  /**
   * Each literal is packed ARGB, and the leading FF alpha byte makes every colour here fully
   * opaque.
   */
  val PageTop = Color(0xFFF8F3FF)
  val PageMid = Color(0xFFFFF4E0)
  val PageBottom = Color(0xFFF1FAFF)
  val Sapphire = Color(0xFF1E63FF)
  val SapphireDeepText = Color(0xFF1C2D5A)
  val Amethyst = Color(0xFF8E52FF)
  val Mint = Color(0xFF1EC8B3)
  val MintDeepText = Color(0xFF0D4C44)
  val Gold = Color(0xFFFFC76B)
  val GoldDeepText = Color(0xFF6A3F14)
  val Title = Color(0xFF1A1630)
  val Body = Color(0xFF2E2A45)
  val Hint = Color(0xFF6E6A8A)
  val CardStroke = Color(0xFFE7DEFF)
  val RowStroke = Color(0xFFEFE6FF)
  val Divider = Color(0xFFEAE6F5)
  val Error = Color(0xFFE56443)
  val CtaChampagne = Color(0xFFF6C86A)
  val CtaChampagneDeep = Color(0xFFEAB85A)
  val CtaChampagneText = Color(0xFF5B3A12)
  val RewardedCard = Color(0xFFF3E2BD)
}
