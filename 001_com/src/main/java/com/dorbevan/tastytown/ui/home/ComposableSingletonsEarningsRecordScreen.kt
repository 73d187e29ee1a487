package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Compose 内部生成的 composable lambda 单例。
 * 不要编辑。
 */
@Suppress(names = ["FunctionName", "PrivatePropertyName", "UNCHECKED_CAST"])
internal object `ComposableSingletons$EarningsRecordScreenKt` {
  /**
   * Captures nothing, so one instance is built and shared by every caller. Key 456538131 keeps its
   * group identity fixed across recompositions.
   */
  internal val `lambda$456538131`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(
        456538131,
        false) { _: LazyItemScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          // Skipping keeps what the last run emitted. It happens only when changed and 0x11 equals
          // 16 and the composer allows it. For example, changed = 17 gives 17, not 16, so the body
          // runs.
          composer.skipToGroupEnd()
        } else {
         SectionMessageRow("当天暂无收益明细")
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * Takes a RowScope receiver, so it can only be passed where row content is expected.
   */
  internal val `lambda$_691183925`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
        -691183925,
        false) { _: RowScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
        } else {
         Text(
                text = "重新加载"
            )
        }
      } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$1645306392`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(
        1645306392,
        false) { _: LazyItemScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
        } else {
         Spacer(Modifier.height(12.dp))
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * The negative key -1763954677 appears in the name as _1763954677.
   */
  internal val `lambda$_1763954677`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(
        -1763954677,
        false) { _: LazyItemScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
        } else {
         SectionMessageRow("正在加载当天收益明细", loading = true)
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>

  internal val `lambda$_1816655542`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(
        -1816655542,
        false) { _: LazyItemScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
        } else {
         Spacer(Modifier.height(6.dp))
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>

  internal val `lambda$_1880742705`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(
        -1880742705,
        false) { _: LazyItemScope, composer: Composer, changed: Int ->
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
        } else {
         LoadingMoreRow("正在加载收益记录")
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>
}
