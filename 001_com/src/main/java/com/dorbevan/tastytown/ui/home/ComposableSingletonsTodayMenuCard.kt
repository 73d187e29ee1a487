package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Compose 内部生成的 composable lambda 单例。
 * 不要编辑。
 */
@Suppress(names = ["FunctionName", "PrivatePropertyName", "UNCHECKED_CAST"])
internal object `ComposableSingletons$TodayMenuCardKt` {
  /**
   * Label at 12.sp, SemiBold. It holds no captured state, so one shared instance serves every card
   * that uses it.
   */
  internal val `lambda$1350430916`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
        1350430916,
        false) { _: RowScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
        } else {
         Text(
                text = "去布置",
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
      } as Function3<RowScope, Composer, Int, Unit>
}
