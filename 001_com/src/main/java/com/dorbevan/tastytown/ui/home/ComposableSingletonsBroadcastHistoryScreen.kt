package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Compose 内部生成的 composable lambda 单例。
 * 不要编辑。
 */
@Suppress(names = ["FunctionName", "PrivatePropertyName", "UNCHECKED_CAST"])
internal object `ComposableSingletons$BroadcastHistoryScreenKt` {
  /**
   * Key -1720068176 identifies this group in the composition. The property name repeats the key,
   * with an underscore for the minus sign.
   */
  internal val `lambda$_1720068176`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(
        -1720068176,
        false) { _: LazyItemScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
        } else {
         BroadcastListEndHint()
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>
}
