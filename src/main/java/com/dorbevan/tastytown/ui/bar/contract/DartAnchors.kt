/*
 * Four preset anchors, each 36 dp and using DartAnchorRatio's default tip fractions.
 */
package com.dorbevan.tastytown.ui.bar.contract

import androidx.compose.ui.unit.dp

object DartAnchors {
    val PlayerIdle = DartAnchorRatio(size = 36.dp)
    val PlayerHit = DartAnchorRatio(size = 36.dp)
    val WjIdle = DartAnchorRatio(size = 36.dp)
    val WjHit = DartAnchorRatio(size = 36.dp)

}
