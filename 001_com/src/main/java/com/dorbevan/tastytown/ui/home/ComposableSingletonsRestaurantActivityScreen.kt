package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Compose 内部生成的 composable lambda 单例。
 * 不要编辑。
 */
@Suppress(names = ["FunctionName", "PrivatePropertyName", "UNCHECKED_CAST"])
internal object `ComposableSingletons$RestaurantActivityScreenKt` {
  /**
   * Capture-free loading item, built once and reused by every list that passes it.
   */
  internal val `lambda$1149942536`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(
        1149942536,
        false) { _: LazyItemScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
        } else {
         LoadingCard()
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * Same text and skip rule as lambda$_691183925 in the earnings screen. It is still a separate
   * instance with its own key, 1148633204.
   */
  internal val `lambda$1148633204`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
        1148633204,
        false) { _: RowScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
        } else {
         Text(
                text = "重新加载"
            )
        }
      } as Function3<RowScope, Composer, Int, Unit>
}
