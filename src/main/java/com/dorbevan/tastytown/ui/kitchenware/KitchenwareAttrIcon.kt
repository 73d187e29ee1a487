/*
 * Maps a kitchenware attribute code to one of six bundled attribute icons and draws it as a
 * decorative image, falling back to the placeholder drawable for any code it does not recognise.
 */
package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_cooking
import com.dorbevan.tastytown.resources.ui_creativity
import com.dorbevan.tastytown.resources.ui_heat_control
import com.dorbevan.tastytown.resources.ui_knife_skill
import com.dorbevan.tastytown.resources.ui_luck
import com.dorbevan.tastytown.resources.ui_seasoning
import org.jetbrains.compose.resources.painterResource

@Composable
fun KitchenwareAttrIcon(attrCode: String) {
    // Centring a 20 dp image in this 22 dp box leaves 1 dp of space on every side.
    Box(Modifier.size(22.dp), contentAlignment = Alignment.Center) {
        // Matching ignores case, so "knife_skill" is uppercased to "KNIFE_SKILL" and picks the
        // knife-skill icon, while any code outside the six listed, such as a misspelling, gets the
        // placeholder.
        val iconRes =
            when (attrCode.uppercase()) {
                "KNIFE_SKILL" -> Res.drawable.ui_knife_skill
                "HEAT_CONTROL" -> Res.drawable.ui_heat_control
                "LUCK" -> Res.drawable.ui_luck
                "SEASONING" -> Res.drawable.ui_seasoning
                "COOKING" -> Res.drawable.ui_cooking
                "CREATIVITY" -> Res.drawable.ui_creativity
                else -> Res.drawable.placeholder_64
            }
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }
}
