/*
 * Declares 83 image resources for the Compose Multiplatform resources library and hands out each
 * one as a single cached DrawableResource. For each image, a private init function builds the
 * resource from its id and one file path. A lazy property in the private object
 * CommonMainDrawable3 calls that function on first read and keeps the result, and an internal
 * extension property on Res.drawable returns that cached value.
 * _collectCommonMainDrawable3Resources walks the same 83 properties and puts each one under its
 * bare name into a map the caller passes in, which builds any resource not yet built. The
 * file-level opt-in lets these declarations use the InternalResourceApi types without marking each
 * one.
 */
@file:OptIn(InternalResourceApi::class)

package com.dorbevan.tastytown.resources

import kotlin.collections.setOf
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Holds one lazily built DrawableResource per image in this group. The object is private, so code
 * elsewhere reaches these only through the Res.drawable extension properties below or through the
 * map filled by _collectCommonMainDrawable3Resources. Reading one property builds only that
 * resource, and the rest stay unbuilt until their own first read.
 */
private object CommonMainDrawable3 {
  /**
   * The default lazy mode is synchronized. If two threads read this property for the first time
   * together, the initializer runs once and both get the same instance. Every later read returns
   * that cached instance. If the initializer throws, nothing is cached and the next read runs it
   * again.
   */
  public val ui_jiao_shi_tong_zhi: DrawableResource by 
      lazy { init_ui_jiao_shi_tong_zhi() }

  /**
   * Properties are sorted by name in plain character order, and the map.put calls and the accessor
   * and init pairs below follow the same order, so a name added in one list but missed in another
   * shows up as a gap when the lists are read side by side.
   */
  public val ui_jiao_shi_xue_yuan: DrawableResource by 
      lazy { init_ui_jiao_shi_xue_yuan() }

  /**
   * The public modifier gives no extra reach here, since a member can be no more visible than the
   * private object that holds it.
   */
  public val ui_jiao_shi_yi_xue: DrawableResource by 
      lazy { init_ui_jiao_shi_yi_xue() }

  /**
   * Each delegate keeps its initializer only until the first successful read and then holds just
   * the built value, so the 83 properties are 83 independent caches and building this one touches
   * none of its neighbours.
   */
  public val ui_jin_bi: DrawableResource by 
      lazy { init_ui_jin_bi() }

  public val ui_jin_pai_cai: DrawableResource by 
      lazy { init_ui_jin_pai_cai() }

  /**
   * Setting up CommonMainDrawable3 only creates the delegates; no DrawableResource is constructed
   * until a getter such as this one is first read.
   */
  public val ui_jing_yan: DrawableResource by 
      lazy { init_ui_jing_yan() }

  public val ui_jing_ying_zhi_shu: DrawableResource by 
      lazy { init_ui_jing_ying_zhi_shu() }

  public val ui_juan_zeng: DrawableResource by 
      lazy { init_ui_juan_zeng() }

  /**
   * ui_juan_zeng_kai_guan has ui_juan_zeng as a prefix, but each is a distinct property with its
   * own delegate, so reading one never builds the other.
   */
  public val ui_juan_zeng_kai_guan: DrawableResource by 
      lazy { init_ui_juan_zeng_kai_guan() }

  public val ui_juan_zeng_xian_shi_guan_bi_icon: DrawableResource by 
      lazy { init_ui_juan_zeng_xian_shi_guan_bi_icon() }

  /**
   * The type is written out rather than inferred from the lazy block, so changing what
   * init_ui_kitchenware_page_icon returns fails to compile here instead of quietly changing what
   * callers receive.
   */
  public val ui_kitchenware_page_icon: DrawableResource by 
      lazy { init_ui_kitchenware_page_icon() }

  public val ui_knife_skill: DrawableResource by 
      lazy { init_ui_knife_skill() }

  public val ui_kuai_su_pk: DrawableResource by 
      lazy { init_ui_kuai_su_pk() }

  public val ui_li_bao: DrawableResource by 
      lazy { init_ui_li_bao() }

  /**
   * ui_lock and ui_unlock are separate resources that sit far apart in the sorted list; nothing
   * here links them, so renaming one leaves the other as it is.
   */
  public val ui_lock: DrawableResource by 
      lazy { init_ui_lock() }

  public val ui_luck: DrawableResource by 
      lazy { init_ui_luck() }

  /**
   * Three names end in _broadcast, here and at ui_player_broadcast and ui_system_broadcast; they
   * share only that suffix, and each builds from its own file.
   */
  public val ui_maintenance_broadcast: DrawableResource by 
      lazy { init_ui_maintenance_broadcast() }

  public val ui_marker_mystic: DrawableResource by 
      lazy { init_ui_marker_mystic() }

  /**
   * The digits in ui_marker_star12 and ui_marker_star35 are part of the names; they are copied
   * unchanged into the id, the path and the map key, and nothing in this code reads them as
   * numbers.
   */
  public val ui_marker_star12: DrawableResource by 
      lazy { init_ui_marker_star12() }

  public val ui_marker_star35: DrawableResource by 
      lazy { init_ui_marker_star35() }

  /**
   * ui_npc_dart and ui_npc_dart_hit are separate delegates, so showing one image never builds the
   * other; the same holds for the ui_player_dart pair further down.
   */
  public val ui_npc_dart: DrawableResource by 
      lazy { init_ui_npc_dart() }

  public val ui_npc_dart_hit: DrawableResource by 
      lazy { init_ui_npc_dart_hit() }

  public val ui_player_broadcast: DrawableResource by 
      lazy { init_ui_player_broadcast() }

  public val ui_player_dart: DrawableResource by 
      lazy { init_ui_player_dart() }

  public val ui_player_dart_hit: DrawableResource by 
      lazy { init_ui_player_dart_hit() }

  public val ui_preview_close: DrawableResource by 
      lazy { init_ui_preview_close() }

  public val ui_qing_shuang: DrawableResource by 
      lazy { init_ui_qing_shuang() }

  public val ui_qq: DrawableResource by 
      lazy { init_ui_qq() }

  public val ui_reduce_icon: DrawableResource by 
      lazy { init_ui_reduce_icon() }

  public val ui_register_top: DrawableResource by 
      lazy { init_ui_register_top() }

  public val ui_right: DrawableResource by 
      lazy { init_ui_right() }

  public val ui_sai_chu_da_ting: DrawableResource by 
      lazy { init_ui_sai_chu_da_ting() }

  public val ui_sai_qu_di_yi: DrawableResource by 
      lazy { init_ui_sai_qu_di_yi() }

  public val ui_seasoning: DrawableResource by 
      lazy { init_ui_seasoning() }

  public val ui_shang_dian_ji_shi: DrawableResource by 
      lazy { init_ui_shang_dian_ji_shi() }

  public val ui_shang_zuo_lv: DrawableResource by 
      lazy { init_ui_shang_zuo_lv() }

  public val ui_she_jiao: DrawableResource by 
      lazy { init_ui_she_jiao() }

  public val ui_shou_yi_jia_cheng: DrawableResource by 
      lazy { init_ui_shou_yi_jia_cheng() }

  public val ui_small_info: DrawableResource by 
      lazy { init_ui_small_info() }

  /**
   * This is one of the six .webp entries, yet its delegate is declared exactly like the .png ones,
   * because the file extension appears only in the path string inside the init function.
   */
  public val ui_splash_bg: DrawableResource by 
      lazy { init_ui_splash_bg() }

  /**
   * To this code, ui_start_1, ui_start_2 and ui_start_3 are three unrelated properties; there is
   * no list or index over them, so code that steps through them must name each one or build the
   * key for the collected map.
   */
  public val ui_start_1: DrawableResource by 
      lazy { init_ui_start_1() }

  public val ui_start_2: DrawableResource by 
      lazy { init_ui_start_2() }

  public val ui_start_3: DrawableResource by 
      lazy { init_ui_start_3() }

  public val ui_suo_zai_sai_qu: DrawableResource by 
      lazy { init_ui_suo_zai_sai_qu() }

  public val ui_system_broadcast: DrawableResource by 
      lazy { init_ui_system_broadcast() }

  /**
   * As with the marker names, the 64 here is only text in the name and is not read by any code in
   * this file.
   */
  public val ui_system_gift_64: DrawableResource by 
      lazy { init_ui_system_gift_64() }

  public val ui_task_done: DrawableResource by 
      lazy { init_ui_task_done() }

  public val ui_tasks_board_bg: DrawableResource by 
      lazy { init_ui_tasks_board_bg() }

  public val ui_te_se_cai_ji_lu: DrawableResource by 
      lazy { init_ui_te_se_cai_ji_lu() }

  public val ui_te_se_cai_pu: DrawableResource by 
      lazy { init_ui_te_se_cai_pu() }

  public val ui_ti_li: DrawableResource by 
      lazy { init_ui_ti_li() }

  public val ui_tian_qi_dao_ju: DrawableResource by 
      lazy { init_ui_tian_qi_dao_ju() }

  public val ui_tian_qi_tu_jian: DrawableResource by 
      lazy { init_ui_tian_qi_tu_jian() }

  /**
   * ui_time_active and ui_time_expired are two separate images; choosing which to show is left to
   * callers, as neither property refers to the other.
   */
  public val ui_time_active: DrawableResource by 
      lazy { init_ui_time_active() }

  public val ui_time_expired: DrawableResource by 
      lazy { init_ui_time_expired() }

  public val ui_today_card_empty_bg: DrawableResource by 
      lazy { init_ui_today_card_empty_bg() }

  public val ui_today_menu_card_frame: DrawableResource by 
      lazy { init_ui_today_menu_card_frame() }

  public val ui_unlock: DrawableResource by 
      lazy { init_ui_unlock() }

  public val ui_vip_level0: DrawableResource by 
      lazy { init_ui_vip_level0() }

  public val ui_vip_level1: DrawableResource by 
      lazy { init_ui_vip_level1() }

  public val ui_vip_level2: DrawableResource by 
      lazy { init_ui_vip_level2() }

  public val ui_weather_shun_tian_ling: DrawableResource by 
      lazy { init_ui_weather_shun_tian_ling() }

  public val ui_wechat: DrawableResource by 
      lazy { init_ui_wechat() }

  public val ui_wei_qian_dao: DrawableResource by 
      lazy { init_ui_wei_qian_dao() }

  public val ui_wen_hao: DrawableResource by 
      lazy { init_ui_wen_hao() }

  public val ui_wen_ti_fan_kui: DrawableResource by 
      lazy { init_ui_wen_ti_fan_kui() }

  public val ui_xing_ji: DrawableResource by 
      lazy { init_ui_xing_ji() }

  public val ui_xun_zhang_qiang: DrawableResource by 
      lazy { init_ui_xun_zhang_qiang() }

  public val ui_yi_qian_dao: DrawableResource by 
      lazy { init_ui_yi_qian_dao() }

  public val ui_yin_si_zheng_ce: DrawableResource by 
      lazy { init_ui_yin_si_zheng_ce() }

  public val ui_yong_hu_xie_yi: DrawableResource by 
      lazy { init_ui_yong_hu_xie_yi() }

  public val ui_you_hu: DrawableResource by 
      lazy { init_ui_you_hu() }

  public val ui_you_xiang: DrawableResource by 
      lazy { init_ui_you_xiang() }

  public val ui_you_xiang_dai_jiao_yan: DrawableResource by 
      lazy { init_ui_you_xiang_dai_jiao_yan() }

  public val ui_you_xiang_tong_guo: DrawableResource by 
      lazy { init_ui_you_xiang_tong_guo() }

  /**
   * ui_yuan_bao is a prefix of ui_yuan_bao_ji_fen, but map keys match whole strings, so looking up
   * the shorter key never returns the longer entry, and each property keeps its own delegate.
   */
  public val ui_yuan_bao: DrawableResource by 
      lazy { init_ui_yuan_bao() }

  public val ui_yuan_bao_ji_fen: DrawableResource by 
      lazy { init_ui_yuan_bao_ji_fen() }

  public val ui_yuan_gong: DrawableResource by 
      lazy { init_ui_yuan_gong() }

  public val ui_yuan_xiao_shou: DrawableResource by 
      lazy { init_ui_yuan_xiao_shou() }

  /**
   * Removing a line from this object breaks its accessor and its map.put at compile time, since
   * both name the property directly; the matching init function would then have no caller left.
   */
  public val ui_zhong_zhi_mi_ma: DrawableResource by 
      lazy { init_ui_zhong_zhi_mi_ma() }

  public val ui_zhu_ce_shi_jian: DrawableResource by 
      lazy { init_ui_zhu_ce_shi_jian() }

  public val ui_zhu_xiao_zhang_hao: DrawableResource by 
      lazy { init_ui_zhu_xiao_zhang_hao() }

  /**
   * Last of the 83 delegates. A new image needs a line here, an accessor, an init function and a
   * map.put call; if only the map.put is left out, the accessor still works but the image cannot
   * be found by name.
   */
  public val ui_zuo_wei_bai_shi: DrawableResource by 
      lazy { init_ui_zuo_wei_bai_shi() }
}

/**
 * Callers must opt in to InternalResourceApi to call this. It reads every property of
 * CommonMainDrawable3, so one call builds all 83 resources of this group at once instead of on
 * first use. Keys are the bare names, without the "drawable:" prefix that the resource ids carry.
 * For example, the key "ui_jin_bi" maps to the resource whose id is "drawable:ui_jin_bi".
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable3Resources(map: MutableMap<String, DrawableResource>) {
  // The map is not cleared first, and put replaces any value already stored under the same key. If
  // the caller passes a map that already holds one of these names, the entry from here wins. Each
  // key must match its property name exactly, because looking up a misspelled name gets null back
  // from the map.
  map.put("ui_jiao_shi_tong_zhi", CommonMainDrawable3.ui_jiao_shi_tong_zhi)
  // Each put reads the lazy property, so resources already read through an accessor are reused
  // here rather than rebuilt, and only the unread ones are constructed by this call.
  map.put("ui_jiao_shi_xue_yuan", CommonMainDrawable3.ui_jiao_shi_xue_yuan)
  map.put("ui_jiao_shi_yi_xue", CommonMainDrawable3.ui_jiao_shi_yi_xue)
  map.put("ui_jin_bi", CommonMainDrawable3.ui_jin_bi)
  map.put("ui_jin_pai_cai", CommonMainDrawable3.ui_jin_pai_cai)
  map.put("ui_jing_yan", CommonMainDrawable3.ui_jing_yan)
  // The value put returns, which is whatever the key held before, is dropped, so a replaced entry
  // disappears without any signal to the caller.
  map.put("ui_jing_ying_zhi_shu", CommonMainDrawable3.ui_jing_ying_zhi_shu)
  map.put("ui_juan_zeng", CommonMainDrawable3.ui_juan_zeng)
  map.put("ui_juan_zeng_kai_guan", CommonMainDrawable3.ui_juan_zeng_kai_guan)
  // Keys are compared as whole strings, case and underscores included, so this long key must match
  // the accessor name character for character to be found.
  map.put("ui_juan_zeng_xian_shi_guan_bi_icon", CommonMainDrawable3.ui_juan_zeng_xian_shi_guan_bi_icon)
  map.put("ui_kitchenware_page_icon", CommonMainDrawable3.ui_kitchenware_page_icon)
  map.put("ui_knife_skill", CommonMainDrawable3.ui_knife_skill)
  map.put("ui_kuai_su_pk", CommonMainDrawable3.ui_kuai_su_pk)
  map.put("ui_li_bao", CommonMainDrawable3.ui_li_bao)
  map.put("ui_lock", CommonMainDrawable3.ui_lock)
  map.put("ui_luck", CommonMainDrawable3.ui_luck)
  map.put("ui_maintenance_broadcast", CommonMainDrawable3.ui_maintenance_broadcast)
  map.put("ui_marker_mystic", CommonMainDrawable3.ui_marker_mystic)
  map.put("ui_marker_star12", CommonMainDrawable3.ui_marker_star12)
  // If reading any property throws, the function stops at that line: keys put above it stay in the
  // map, keys below are never added, and that property's lazy runs its initializer again on the
  // next read.
  map.put("ui_marker_star35", CommonMainDrawable3.ui_marker_star35)
  map.put("ui_npc_dart", CommonMainDrawable3.ui_npc_dart)
  map.put("ui_npc_dart_hit", CommonMainDrawable3.ui_npc_dart_hit)
  map.put("ui_player_broadcast", CommonMainDrawable3.ui_player_broadcast)
  map.put("ui_player_dart", CommonMainDrawable3.ui_player_dart)
  map.put("ui_player_dart_hit", CommonMainDrawable3.ui_player_dart_hit)
  map.put("ui_preview_close", CommonMainDrawable3.ui_preview_close)
  map.put("ui_qing_shuang", CommonMainDrawable3.ui_qing_shuang)
  // No lock is taken around these puts, so a map that another thread reads or changes during this
  // call needs guarding by whoever owns it.
  map.put("ui_qq", CommonMainDrawable3.ui_qq)
  map.put("ui_reduce_icon", CommonMainDrawable3.ui_reduce_icon)
  map.put("ui_register_top", CommonMainDrawable3.ui_register_top)
  map.put("ui_right", CommonMainDrawable3.ui_right)
  map.put("ui_sai_chu_da_ting", CommonMainDrawable3.ui_sai_chu_da_ting)
  map.put("ui_sai_qu_di_yi", CommonMainDrawable3.ui_sai_qu_di_yi)
  map.put("ui_seasoning", CommonMainDrawable3.ui_seasoning)
  map.put("ui_shang_dian_ji_shi", CommonMainDrawable3.ui_shang_dian_ji_shi)
  map.put("ui_shang_zuo_lv", CommonMainDrawable3.ui_shang_zuo_lv)
  map.put("ui_she_jiao", CommonMainDrawable3.ui_she_jiao)
  map.put("ui_shou_yi_jia_cheng", CommonMainDrawable3.ui_shou_yi_jia_cheng)
  map.put("ui_small_info", CommonMainDrawable3.ui_small_info)
  map.put("ui_splash_bg", CommonMainDrawable3.ui_splash_bg)
  // The three ui_start keys are separate entries: for n from 1 to 3 the key "ui_start_" + n finds
  // an image, while n = 4 gives "ui_start_4", which is never put here, so get returns null.
  map.put("ui_start_1", CommonMainDrawable3.ui_start_1)
  map.put("ui_start_2", CommonMainDrawable3.ui_start_2)
  map.put("ui_start_3", CommonMainDrawable3.ui_start_3)
  map.put("ui_suo_zai_sai_qu", CommonMainDrawable3.ui_suo_zai_sai_qu)
  map.put("ui_system_broadcast", CommonMainDrawable3.ui_system_broadcast)
  map.put("ui_system_gift_64", CommonMainDrawable3.ui_system_gift_64)
  map.put("ui_task_done", CommonMainDrawable3.ui_task_done)
  map.put("ui_tasks_board_bg", CommonMainDrawable3.ui_tasks_board_bg)
  map.put("ui_te_se_cai_ji_lu", CommonMainDrawable3.ui_te_se_cai_ji_lu)
  map.put("ui_te_se_cai_pu", CommonMainDrawable3.ui_te_se_cai_pu)
  map.put("ui_ti_li", CommonMainDrawable3.ui_ti_li)
  map.put("ui_tian_qi_dao_ju", CommonMainDrawable3.ui_tian_qi_dao_ju)
  map.put("ui_tian_qi_tu_jian", CommonMainDrawable3.ui_tian_qi_tu_jian)
  map.put("ui_time_active", CommonMainDrawable3.ui_time_active)
  map.put("ui_time_expired", CommonMainDrawable3.ui_time_expired)
  map.put("ui_today_card_empty_bg", CommonMainDrawable3.ui_today_card_empty_bg)
  map.put("ui_today_menu_card_frame", CommonMainDrawable3.ui_today_menu_card_frame)
  map.put("ui_unlock", CommonMainDrawable3.ui_unlock)
  // For a level v, the key "ui_vip_level" + v is put only for 0, 1 and 2; v = 1 gives
  // "ui_vip_level1", whose value is the same instance that Res.drawable.ui_vip_level1 returns, and
  // v = 3 finds nothing from this group.
  map.put("ui_vip_level0", CommonMainDrawable3.ui_vip_level0)
  map.put("ui_vip_level1", CommonMainDrawable3.ui_vip_level1)
  map.put("ui_vip_level2", CommonMainDrawable3.ui_vip_level2)
  map.put("ui_weather_shun_tian_ling", CommonMainDrawable3.ui_weather_shun_tian_ling)
  map.put("ui_wechat", CommonMainDrawable3.ui_wechat)
  map.put("ui_wei_qian_dao", CommonMainDrawable3.ui_wei_qian_dao)
  map.put("ui_wen_hao", CommonMainDrawable3.ui_wen_hao)
  map.put("ui_wen_ti_fan_kui", CommonMainDrawable3.ui_wen_ti_fan_kui)
  map.put("ui_xing_ji", CommonMainDrawable3.ui_xing_ji)
  map.put("ui_xun_zhang_qiang", CommonMainDrawable3.ui_xun_zhang_qiang)
  map.put("ui_yi_qian_dao", CommonMainDrawable3.ui_yi_qian_dao)
  map.put("ui_yin_si_zheng_ce", CommonMainDrawable3.ui_yin_si_zheng_ce)
  map.put("ui_yong_hu_xie_yi", CommonMainDrawable3.ui_yong_hu_xie_yi)
  map.put("ui_you_hu", CommonMainDrawable3.ui_you_hu)
  // Map values are the very objects the accessors return, since both read the same delegate;
  // comparing the value under "ui_you_xiang" with Res.drawable.ui_you_xiang by identity gives
  // true.
  map.put("ui_you_xiang", CommonMainDrawable3.ui_you_xiang)
  map.put("ui_you_xiang_dai_jiao_yan", CommonMainDrawable3.ui_you_xiang_dai_jiao_yan)
  map.put("ui_you_xiang_tong_guo", CommonMainDrawable3.ui_you_xiang_tong_guo)
  map.put("ui_yuan_bao", CommonMainDrawable3.ui_yuan_bao)
  map.put("ui_yuan_bao_ji_fen", CommonMainDrawable3.ui_yuan_bao_ji_fen)
  map.put("ui_yuan_gong", CommonMainDrawable3.ui_yuan_gong)
  map.put("ui_yuan_xiao_shou", CommonMainDrawable3.ui_yuan_xiao_shou)
  map.put("ui_zhong_zhi_mi_ma", CommonMainDrawable3.ui_zhong_zhi_mi_ma)
  map.put("ui_zhu_ce_shi_jian", CommonMainDrawable3.ui_zhu_ce_shi_jian)
  map.put("ui_zhu_xiao_zhang_hao", CommonMainDrawable3.ui_zhu_xiao_zhang_hao)
  // Every key in this list is distinct, so a map that starts empty holds 83 entries after this
  // last put, and a map that already held other keys keeps them alongside these.
  map.put("ui_zuo_wei_bai_shi", CommonMainDrawable3.ui_zuo_wei_bai_shi)
}

/**
 * Each Res.drawable accessor forwards to the lazy property in CommonMainDrawable3. Repeated reads
 * from UI code therefore return the same instance rather than building a new DrawableResource each
 * time.
 */
internal val Res.drawable.ui_jiao_shi_tong_zhi: DrawableResource
  get() = CommonMainDrawable3.ui_jiao_shi_tong_zhi

/**
 * The resource holds exactly one ResourceItem with an empty qualifier set, so this one file is the
 * only variant and is used whatever the locale, theme or density. The offset and size of -1, -1
 * mean the whole file is read, not a slice of a larger file. The path is built as
 * composeResources, then the package name, then drawable, then the file name with its extension.
 * The id, path, lazy property, Res.drawable accessor and map key are linked only by matching text,
 * so renaming an image means changing all five together.
 */
private fun init_ui_jiao_shi_tong_zhi(): DrawableResource = DrawableResource(
  "drawable:ui_jiao_shi_tong_zhi",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jiao_shi_tong_zhi.png", -1, -1),
  )
)

/**
 * Declared internal, so it can be read only from code in the same module; the private object
 * behind it stays hidden even there.
 */
internal val Res.drawable.ui_jiao_shi_xue_yuan: DrawableResource
  get() = CommonMainDrawable3.ui_jiao_shi_xue_yuan

/**
 * Called only from the lazy block for ui_jiao_shi_xue_yuan; being private to the file, it cannot
 * be called from elsewhere to get a second, uncached instance.
 */
private fun init_ui_jiao_shi_xue_yuan(): DrawableResource = DrawableResource(
  "drawable:ui_jiao_shi_xue_yuan",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jiao_shi_xue_yuan.png", -1, -1),
  )
)

internal val Res.drawable.ui_jiao_shi_yi_xue: DrawableResource
  get() = CommonMainDrawable3.ui_jiao_shi_yi_xue

/**
 * Each call constructs a new DrawableResource, so the one instance that callers share comes from
 * the lazy property, which keeps the first result returned without throwing.
 */
private fun init_ui_jiao_shi_yi_xue(): DrawableResource = DrawableResource(
  "drawable:ui_jiao_shi_yi_xue",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jiao_shi_yi_xue.png", -1, -1),
  )
)

/**
 * The getter has no storage of its own, since an extension property cannot have a backing field;
 * the cache therefore has to live in CommonMainDrawable3, and this getter only hands back its
 * value.
 */
internal val Res.drawable.ui_jin_bi: DrawableResource
  get() = CommonMainDrawable3.ui_jin_bi

private fun init_ui_jin_bi(): DrawableResource = DrawableResource(
  "drawable:ui_jin_bi",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jin_bi.png", -1, -1),
  )
)

internal val Res.drawable.ui_jin_pai_cai: DrawableResource
  get() = CommonMainDrawable3.ui_jin_pai_cai

/**
 * The id and the file name carry the same text, here "drawable:ui_jin_pai_cai" and
 * ui_jin_pai_cai.png, with the prefix on the id and the extension on the path as the only
 * differences.
 */
private fun init_ui_jin_pai_cai(): DrawableResource = DrawableResource(
  "drawable:ui_jin_pai_cai",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jin_pai_cai.png", -1, -1),
  )
)

internal val Res.drawable.ui_jing_yan: DrawableResource
  get() = CommonMainDrawable3.ui_jing_yan

/**
 * The path is relative, with no leading slash, and uses forward slashes; every entry in this file
 * writes it the same way.
 */
private fun init_ui_jing_yan(): DrawableResource = DrawableResource(
  "drawable:ui_jing_yan",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jing_yan.png", -1, -1),
  )
)

internal val Res.drawable.ui_jing_ying_zhi_shu: DrawableResource
  get() = CommonMainDrawable3.ui_jing_ying_zhi_shu

private fun init_ui_jing_ying_zhi_shu(): DrawableResource = DrawableResource(
  "drawable:ui_jing_ying_zhi_shu",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jing_ying_zhi_shu.png", -1, -1),
  )
)

internal val Res.drawable.ui_juan_zeng: DrawableResource
  get() = CommonMainDrawable3.ui_juan_zeng

/**
 * This entry points at a .webp file rather than .png. The same holds for ui_register_top,
 * ui_splash_bg, ui_tasks_board_bg, ui_today_menu_card_frame and ui_weather_shun_tian_ling. The
 * extension in the path must match the file on disk. The set holds only this one item, so there is
 * no other file to fall back on.
 */
private fun init_ui_juan_zeng(): DrawableResource = DrawableResource(
  "drawable:ui_juan_zeng",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_juan_zeng.webp", -1, -1),
  )
)

internal val Res.drawable.ui_juan_zeng_kai_guan: DrawableResource
  get() = CommonMainDrawable3.ui_juan_zeng_kai_guan

/**
 * This entry starts with ui_juan_zeng like the one above but points at its own .png, while
 * ui_juan_zeng uses .webp, so the two differ in file format as well as in name.
 */
private fun init_ui_juan_zeng_kai_guan(): DrawableResource = DrawableResource(
  "drawable:ui_juan_zeng_kai_guan",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_juan_zeng_kai_guan.png", -1, -1),
  )
)

internal val Res.drawable.ui_juan_zeng_xian_shi_guan_bi_icon: DrawableResource
  get() = CommonMainDrawable3.ui_juan_zeng_xian_shi_guan_bi_icon

/**
 * At 34 characters this is the longest name in the group, and the path repeats it in full, so the
 * file on disk must carry exactly this name with .png to match.
 */
private fun init_ui_juan_zeng_xian_shi_guan_bi_icon(): DrawableResource = DrawableResource(
  "drawable:ui_juan_zeng_xian_shi_guan_bi_icon",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_juan_zeng_xian_shi_guan_bi_icon.png", -1, -1),
  )
)

internal val Res.drawable.ui_kitchenware_page_icon: DrawableResource
  get() = CommonMainDrawable3.ui_kitchenware_page_icon

private fun init_ui_kitchenware_page_icon(): DrawableResource = DrawableResource(
  "drawable:ui_kitchenware_page_icon",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_kitchenware_page_icon.png", -1, -1),
  )
)

internal val Res.drawable.ui_knife_skill: DrawableResource
  get() = CommonMainDrawable3.ui_knife_skill

/**
 * Names that are English words, like this one, get the same handling as the rest; each is plain
 * text copied into the id, the path and the key.
 */
private fun init_ui_knife_skill(): DrawableResource = DrawableResource(
  "drawable:ui_knife_skill",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_knife_skill.png", -1, -1),
  )
)

internal val Res.drawable.ui_kuai_su_pk: DrawableResource
  get() = CommonMainDrawable3.ui_kuai_su_pk

private fun init_ui_kuai_su_pk(): DrawableResource = DrawableResource(
  "drawable:ui_kuai_su_pk",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_kuai_su_pk.png", -1, -1),
  )
)

internal val Res.drawable.ui_li_bao: DrawableResource
  get() = CommonMainDrawable3.ui_li_bao

private fun init_ui_li_bao(): DrawableResource = DrawableResource(
  "drawable:ui_li_bao",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_li_bao.png", -1, -1),
  )
)

internal val Res.drawable.ui_lock: DrawableResource
  get() = CommonMainDrawable3.ui_lock

private fun init_ui_lock(): DrawableResource = DrawableResource(
  "drawable:ui_lock",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_lock.png", -1, -1),
  )
)

internal val Res.drawable.ui_luck: DrawableResource
  get() = CommonMainDrawable3.ui_luck

/**
 * ui_luck differs from ui_lock by one letter and each has its own file, so a slip between the two
 * shows the wrong image rather than failing to compile.
 */
private fun init_ui_luck(): DrawableResource = DrawableResource(
  "drawable:ui_luck",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_luck.png", -1, -1),
  )
)

internal val Res.drawable.ui_maintenance_broadcast: DrawableResource
  get() = CommonMainDrawable3.ui_maintenance_broadcast

private fun init_ui_maintenance_broadcast(): DrawableResource = DrawableResource(
  "drawable:ui_maintenance_broadcast",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_maintenance_broadcast.png", -1, -1),
  )
)

internal val Res.drawable.ui_marker_mystic: DrawableResource
  get() = CommonMainDrawable3.ui_marker_mystic

private fun init_ui_marker_mystic(): DrawableResource = DrawableResource(
  "drawable:ui_marker_mystic",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_marker_mystic.png", -1, -1),
  )
)

internal val Res.drawable.ui_marker_star12: DrawableResource
  get() = CommonMainDrawable3.ui_marker_star12

/**
 * The file name keeps the digits exactly as in the property, giving ui_marker_star12.png; a path
 * spelled with an extra underscore before the digits would point at a different file.
 */
private fun init_ui_marker_star12(): DrawableResource = DrawableResource(
  "drawable:ui_marker_star12",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_marker_star12.png", -1, -1),
  )
)

internal val Res.drawable.ui_marker_star35: DrawableResource
  get() = CommonMainDrawable3.ui_marker_star35

private fun init_ui_marker_star35(): DrawableResource = DrawableResource(
  "drawable:ui_marker_star35",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_marker_star35.png", -1, -1),
  )
)

internal val Res.drawable.ui_npc_dart: DrawableResource
  get() = CommonMainDrawable3.ui_npc_dart

private fun init_ui_npc_dart(): DrawableResource = DrawableResource(
  "drawable:ui_npc_dart",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_npc_dart.png", -1, -1),
  )
)

internal val Res.drawable.ui_npc_dart_hit: DrawableResource
  get() = CommonMainDrawable3.ui_npc_dart_hit

/**
 * The _hit image is its own file, not a state of ui_npc_dart; this ResourceItem names only
 * ui_npc_dart_hit.png.
 */
private fun init_ui_npc_dart_hit(): DrawableResource = DrawableResource(
  "drawable:ui_npc_dart_hit",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_npc_dart_hit.png", -1, -1),
  )
)

internal val Res.drawable.ui_player_broadcast: DrawableResource
  get() = CommonMainDrawable3.ui_player_broadcast

private fun init_ui_player_broadcast(): DrawableResource = DrawableResource(
  "drawable:ui_player_broadcast",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_player_broadcast.png", -1, -1),
  )
)

internal val Res.drawable.ui_player_dart: DrawableResource
  get() = CommonMainDrawable3.ui_player_dart

private fun init_ui_player_dart(): DrawableResource = DrawableResource(
  "drawable:ui_player_dart",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_player_dart.png", -1, -1),
  )
)

internal val Res.drawable.ui_player_dart_hit: DrawableResource
  get() = CommonMainDrawable3.ui_player_dart_hit

/**
 * Same pattern as the npc pair: ui_player_dart_hit builds from ui_player_dart_hit.png alone and
 * shares no item with ui_player_dart.
 */
private fun init_ui_player_dart_hit(): DrawableResource = DrawableResource(
  "drawable:ui_player_dart_hit",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_player_dart_hit.png", -1, -1),
  )
)

internal val Res.drawable.ui_preview_close: DrawableResource
  get() = CommonMainDrawable3.ui_preview_close

private fun init_ui_preview_close(): DrawableResource = DrawableResource(
  "drawable:ui_preview_close",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_preview_close.png", -1, -1),
  )
)

internal val Res.drawable.ui_qing_shuang: DrawableResource
  get() = CommonMainDrawable3.ui_qing_shuang

private fun init_ui_qing_shuang(): DrawableResource = DrawableResource(
  "drawable:ui_qing_shuang",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_qing_shuang.png", -1, -1),
  )
)

internal val Res.drawable.ui_qq: DrawableResource
  get() = CommonMainDrawable3.ui_qq

private fun init_ui_qq(): DrawableResource = DrawableResource(
  "drawable:ui_qq",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_qq.png", -1, -1),
  )
)

internal val Res.drawable.ui_reduce_icon: DrawableResource
  get() = CommonMainDrawable3.ui_reduce_icon

private fun init_ui_reduce_icon(): DrawableResource = DrawableResource(
  "drawable:ui_reduce_icon",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_reduce_icon.png", -1, -1),
  )
)

internal val Res.drawable.ui_register_top: DrawableResource
  get() = CommonMainDrawable3.ui_register_top

/**
 * The id "drawable:ui_register_top" carries no extension, so converting this .webp file to .png
 * would change only the path string here, while the id, accessor and map key stay as they are.
 */
private fun init_ui_register_top(): DrawableResource = DrawableResource(
  "drawable:ui_register_top",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_register_top.webp", -1, -1),
  )
)

internal val Res.drawable.ui_right: DrawableResource
  get() = CommonMainDrawable3.ui_right

private fun init_ui_right(): DrawableResource = DrawableResource(
  "drawable:ui_right",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_right.png", -1, -1),
  )
)

internal val Res.drawable.ui_sai_chu_da_ting: DrawableResource
  get() = CommonMainDrawable3.ui_sai_chu_da_ting

private fun init_ui_sai_chu_da_ting(): DrawableResource = DrawableResource(
  "drawable:ui_sai_chu_da_ting",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_sai_chu_da_ting.png", -1, -1),
  )
)

internal val Res.drawable.ui_sai_qu_di_yi: DrawableResource
  get() = CommonMainDrawable3.ui_sai_qu_di_yi

private fun init_ui_sai_qu_di_yi(): DrawableResource = DrawableResource(
  "drawable:ui_sai_qu_di_yi",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_sai_qu_di_yi.png", -1, -1),
  )
)

internal val Res.drawable.ui_seasoning: DrawableResource
  get() = CommonMainDrawable3.ui_seasoning

/**
 * Paths are matched as written, so letter case in the file name matters on file systems that tell
 * cases apart; every name in this file is lower case.
 */
private fun init_ui_seasoning(): DrawableResource = DrawableResource(
  "drawable:ui_seasoning",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_seasoning.png", -1, -1),
  )
)

internal val Res.drawable.ui_shang_dian_ji_shi: DrawableResource
  get() = CommonMainDrawable3.ui_shang_dian_ji_shi

private fun init_ui_shang_dian_ji_shi(): DrawableResource = DrawableResource(
  "drawable:ui_shang_dian_ji_shi",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_shang_dian_ji_shi.png", -1, -1),
  )
)

internal val Res.drawable.ui_shang_zuo_lv: DrawableResource
  get() = CommonMainDrawable3.ui_shang_zuo_lv

private fun init_ui_shang_zuo_lv(): DrawableResource = DrawableResource(
  "drawable:ui_shang_zuo_lv",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_shang_zuo_lv.png", -1, -1),
  )
)

internal val Res.drawable.ui_she_jiao: DrawableResource
  get() = CommonMainDrawable3.ui_she_jiao

private fun init_ui_she_jiao(): DrawableResource = DrawableResource(
  "drawable:ui_she_jiao",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_she_jiao.png", -1, -1),
  )
)

internal val Res.drawable.ui_shou_yi_jia_cheng: DrawableResource
  get() = CommonMainDrawable3.ui_shou_yi_jia_cheng

private fun init_ui_shou_yi_jia_cheng(): DrawableResource = DrawableResource(
  "drawable:ui_shou_yi_jia_cheng",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_shou_yi_jia_cheng.png", -1, -1),
  )
)

internal val Res.drawable.ui_small_info: DrawableResource
  get() = CommonMainDrawable3.ui_small_info

private fun init_ui_small_info(): DrawableResource = DrawableResource(
  "drawable:ui_small_info",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_small_info.png", -1, -1),
  )
)

internal val Res.drawable.ui_splash_bg: DrawableResource
  get() = CommonMainDrawable3.ui_splash_bg

private fun init_ui_splash_bg(): DrawableResource = DrawableResource(
  "drawable:ui_splash_bg",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_splash_bg.webp", -1, -1),
  )
)

internal val Res.drawable.ui_start_1: DrawableResource
  get() = CommonMainDrawable3.ui_start_1

private fun init_ui_start_1(): DrawableResource = DrawableResource(
  "drawable:ui_start_1",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_start_1.png", -1, -1),
  )
)

internal val Res.drawable.ui_start_2: DrawableResource
  get() = CommonMainDrawable3.ui_start_2

private fun init_ui_start_2(): DrawableResource = DrawableResource(
  "drawable:ui_start_2",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_start_2.png", -1, -1),
  )
)

internal val Res.drawable.ui_start_3: DrawableResource
  get() = CommonMainDrawable3.ui_start_3

/**
 * The three start entries differ only in the trailing digit, so copying one to add a fourth means
 * changing that digit in the property, the id, the path and the map key.
 */
private fun init_ui_start_3(): DrawableResource = DrawableResource(
  "drawable:ui_start_3",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_start_3.png", -1, -1),
  )
)

internal val Res.drawable.ui_suo_zai_sai_qu: DrawableResource
  get() = CommonMainDrawable3.ui_suo_zai_sai_qu

private fun init_ui_suo_zai_sai_qu(): DrawableResource = DrawableResource(
  "drawable:ui_suo_zai_sai_qu",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_suo_zai_sai_qu.png", -1, -1),
  )
)

internal val Res.drawable.ui_system_broadcast: DrawableResource
  get() = CommonMainDrawable3.ui_system_broadcast

private fun init_ui_system_broadcast(): DrawableResource = DrawableResource(
  "drawable:ui_system_broadcast",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_system_broadcast.png", -1, -1),
  )
)

internal val Res.drawable.ui_system_gift_64: DrawableResource
  get() = CommonMainDrawable3.ui_system_gift_64

/**
 * The path repeats the 64 from the name, giving ui_system_gift_64.png; here too, the number is
 * only part of the file name.
 */
private fun init_ui_system_gift_64(): DrawableResource = DrawableResource(
  "drawable:ui_system_gift_64",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_system_gift_64.png", -1, -1),
  )
)

internal val Res.drawable.ui_task_done: DrawableResource
  get() = CommonMainDrawable3.ui_task_done

private fun init_ui_task_done(): DrawableResource = DrawableResource(
  "drawable:ui_task_done",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_task_done.png", -1, -1),
  )
)

/**
 * ui_task_done and ui_tasks_board_bg differ only by the s after task, so a slip between them
 * reaches a real but different resource instead of failing to compile.
 */
internal val Res.drawable.ui_tasks_board_bg: DrawableResource
  get() = CommonMainDrawable3.ui_tasks_board_bg

private fun init_ui_tasks_board_bg(): DrawableResource = DrawableResource(
  "drawable:ui_tasks_board_bg",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_tasks_board_bg.webp", -1, -1),
  )
)

internal val Res.drawable.ui_te_se_cai_ji_lu: DrawableResource
  get() = CommonMainDrawable3.ui_te_se_cai_ji_lu

private fun init_ui_te_se_cai_ji_lu(): DrawableResource = DrawableResource(
  "drawable:ui_te_se_cai_ji_lu",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_te_se_cai_ji_lu.png", -1, -1),
  )
)

internal val Res.drawable.ui_te_se_cai_pu: DrawableResource
  get() = CommonMainDrawable3.ui_te_se_cai_pu

private fun init_ui_te_se_cai_pu(): DrawableResource = DrawableResource(
  "drawable:ui_te_se_cai_pu",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_te_se_cai_pu.png", -1, -1),
  )
)

/**
 * ui_ti_li sorts before ui_tian_qi_dao_ju because the underscore comes before the letter a in
 * character order, which is why it sits above the two tian_qi entries.
 */
internal val Res.drawable.ui_ti_li: DrawableResource
  get() = CommonMainDrawable3.ui_ti_li

private fun init_ui_ti_li(): DrawableResource = DrawableResource(
  "drawable:ui_ti_li",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_ti_li.png", -1, -1),
  )
)

internal val Res.drawable.ui_tian_qi_dao_ju: DrawableResource
  get() = CommonMainDrawable3.ui_tian_qi_dao_ju

private fun init_ui_tian_qi_dao_ju(): DrawableResource = DrawableResource(
  "drawable:ui_tian_qi_dao_ju",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_tian_qi_dao_ju.png", -1, -1),
  )
)

internal val Res.drawable.ui_tian_qi_tu_jian: DrawableResource
  get() = CommonMainDrawable3.ui_tian_qi_tu_jian

private fun init_ui_tian_qi_tu_jian(): DrawableResource = DrawableResource(
  "drawable:ui_tian_qi_tu_jian",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_tian_qi_tu_jian.png", -1, -1),
  )
)

internal val Res.drawable.ui_time_active: DrawableResource
  get() = CommonMainDrawable3.ui_time_active

private fun init_ui_time_active(): DrawableResource = DrawableResource(
  "drawable:ui_time_active",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_time_active.png", -1, -1),
  )
)

internal val Res.drawable.ui_time_expired: DrawableResource
  get() = CommonMainDrawable3.ui_time_expired

private fun init_ui_time_expired(): DrawableResource = DrawableResource(
  "drawable:ui_time_expired",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_time_expired.png", -1, -1),
  )
)

internal val Res.drawable.ui_today_card_empty_bg: DrawableResource
  get() = CommonMainDrawable3.ui_today_card_empty_bg

/**
 * ui_today_card_empty_bg is a .png while its neighbour ui_today_menu_card_frame is a .webp, so
 * entries whose names look alike can still differ in format; check the path, not the name.
 */
private fun init_ui_today_card_empty_bg(): DrawableResource = DrawableResource(
  "drawable:ui_today_card_empty_bg",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_today_card_empty_bg.png", -1, -1),
  )
)

internal val Res.drawable.ui_today_menu_card_frame: DrawableResource
  get() = CommonMainDrawable3.ui_today_menu_card_frame

private fun init_ui_today_menu_card_frame(): DrawableResource = DrawableResource(
  "drawable:ui_today_menu_card_frame",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_today_menu_card_frame.webp", -1, -1),
  )
)

internal val Res.drawable.ui_unlock: DrawableResource
  get() = CommonMainDrawable3.ui_unlock

private fun init_ui_unlock(): DrawableResource = DrawableResource(
  "drawable:ui_unlock",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_unlock.png", -1, -1),
  )
)

internal val Res.drawable.ui_vip_level0: DrawableResource
  get() = CommonMainDrawable3.ui_vip_level0

/**
 * The 0 in ui_vip_level0 is handled as text like any other character; this entry loads its own
 * file just as level1 and level2 do, with no special case.
 */
private fun init_ui_vip_level0(): DrawableResource = DrawableResource(
  "drawable:ui_vip_level0",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_vip_level0.png", -1, -1),
  )
)

internal val Res.drawable.ui_vip_level1: DrawableResource
  get() = CommonMainDrawable3.ui_vip_level1

private fun init_ui_vip_level1(): DrawableResource = DrawableResource(
  "drawable:ui_vip_level1",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_vip_level1.png", -1, -1),
  )
)

internal val Res.drawable.ui_vip_level2: DrawableResource
  get() = CommonMainDrawable3.ui_vip_level2

private fun init_ui_vip_level2(): DrawableResource = DrawableResource(
  "drawable:ui_vip_level2",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_vip_level2.png", -1, -1),
  )
)

internal val Res.drawable.ui_weather_shun_tian_ling: DrawableResource
  get() = CommonMainDrawable3.ui_weather_shun_tian_ling

/**
 * Last of the six .webp entries in sorted order; every path after this one ends in .png.
 */
private fun init_ui_weather_shun_tian_ling(): DrawableResource = DrawableResource(
  "drawable:ui_weather_shun_tian_ling",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_weather_shun_tian_ling.webp", -1, -1),
  )
)

internal val Res.drawable.ui_wechat: DrawableResource
  get() = CommonMainDrawable3.ui_wechat

private fun init_ui_wechat(): DrawableResource = DrawableResource(
  "drawable:ui_wechat",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_wechat.png", -1, -1),
  )
)

internal val Res.drawable.ui_wei_qian_dao: DrawableResource
  get() = CommonMainDrawable3.ui_wei_qian_dao

/**
 * ui_wei_qian_dao and ui_yi_qian_dao end the same way but are separate files and separate ids;
 * which one to show is decided by callers, not here.
 */
private fun init_ui_wei_qian_dao(): DrawableResource = DrawableResource(
  "drawable:ui_wei_qian_dao",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_wei_qian_dao.png", -1, -1),
  )
)

internal val Res.drawable.ui_wen_hao: DrawableResource
  get() = CommonMainDrawable3.ui_wen_hao

private fun init_ui_wen_hao(): DrawableResource = DrawableResource(
  "drawable:ui_wen_hao",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_wen_hao.png", -1, -1),
  )
)

internal val Res.drawable.ui_wen_ti_fan_kui: DrawableResource
  get() = CommonMainDrawable3.ui_wen_ti_fan_kui

private fun init_ui_wen_ti_fan_kui(): DrawableResource = DrawableResource(
  "drawable:ui_wen_ti_fan_kui",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_wen_ti_fan_kui.png", -1, -1),
  )
)

internal val Res.drawable.ui_xing_ji: DrawableResource
  get() = CommonMainDrawable3.ui_xing_ji

private fun init_ui_xing_ji(): DrawableResource = DrawableResource(
  "drawable:ui_xing_ji",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_xing_ji.png", -1, -1),
  )
)

internal val Res.drawable.ui_xun_zhang_qiang: DrawableResource
  get() = CommonMainDrawable3.ui_xun_zhang_qiang

private fun init_ui_xun_zhang_qiang(): DrawableResource = DrawableResource(
  "drawable:ui_xun_zhang_qiang",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_xun_zhang_qiang.png", -1, -1),
  )
)

internal val Res.drawable.ui_yi_qian_dao: DrawableResource
  get() = CommonMainDrawable3.ui_yi_qian_dao

private fun init_ui_yi_qian_dao(): DrawableResource = DrawableResource(
  "drawable:ui_yi_qian_dao",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_yi_qian_dao.png", -1, -1),
  )
)

internal val Res.drawable.ui_yin_si_zheng_ce: DrawableResource
  get() = CommonMainDrawable3.ui_yin_si_zheng_ce

private fun init_ui_yin_si_zheng_ce(): DrawableResource = DrawableResource(
  "drawable:ui_yin_si_zheng_ce",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_yin_si_zheng_ce.png", -1, -1),
  )
)

internal val Res.drawable.ui_yong_hu_xie_yi: DrawableResource
  get() = CommonMainDrawable3.ui_yong_hu_xie_yi

private fun init_ui_yong_hu_xie_yi(): DrawableResource = DrawableResource(
  "drawable:ui_yong_hu_xie_yi",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_yong_hu_xie_yi.png", -1, -1),
  )
)

internal val Res.drawable.ui_you_hu: DrawableResource
  get() = CommonMainDrawable3.ui_you_hu

private fun init_ui_you_hu(): DrawableResource = DrawableResource(
  "drawable:ui_you_hu",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_you_hu.png", -1, -1),
  )
)

internal val Res.drawable.ui_you_xiang: DrawableResource
  get() = CommonMainDrawable3.ui_you_xiang

private fun init_ui_you_xiang(): DrawableResource = DrawableResource(
  "drawable:ui_you_xiang",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_you_xiang.png", -1, -1),
  )
)

internal val Res.drawable.ui_you_xiang_dai_jiao_yan: DrawableResource
  get() = CommonMainDrawable3.ui_you_xiang_dai_jiao_yan

/**
 * Three entries begin with ui_you_xiang; each has its own id and file, and map lookups treat them
 * as unrelated keys because matching is on the whole string.
 */
private fun init_ui_you_xiang_dai_jiao_yan(): DrawableResource = DrawableResource(
  "drawable:ui_you_xiang_dai_jiao_yan",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_you_xiang_dai_jiao_yan.png", -1, -1),
  )
)

internal val Res.drawable.ui_you_xiang_tong_guo: DrawableResource
  get() = CommonMainDrawable3.ui_you_xiang_tong_guo

private fun init_ui_you_xiang_tong_guo(): DrawableResource = DrawableResource(
  "drawable:ui_you_xiang_tong_guo",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_you_xiang_tong_guo.png", -1, -1),
  )
)

internal val Res.drawable.ui_yuan_bao: DrawableResource
  get() = CommonMainDrawable3.ui_yuan_bao

private fun init_ui_yuan_bao(): DrawableResource = DrawableResource(
  "drawable:ui_yuan_bao",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_yuan_bao.png", -1, -1),
  )
)

internal val Res.drawable.ui_yuan_bao_ji_fen: DrawableResource
  get() = CommonMainDrawable3.ui_yuan_bao_ji_fen

/**
 * The path puts the full longer name before .png, so ui_yuan_bao_ji_fen.png and ui_yuan_bao.png
 * are two different files even though one name starts with the other.
 */
private fun init_ui_yuan_bao_ji_fen(): DrawableResource = DrawableResource(
  "drawable:ui_yuan_bao_ji_fen",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_yuan_bao_ji_fen.png", -1, -1),
  )
)

internal val Res.drawable.ui_yuan_gong: DrawableResource
  get() = CommonMainDrawable3.ui_yuan_gong

private fun init_ui_yuan_gong(): DrawableResource = DrawableResource(
  "drawable:ui_yuan_gong",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_yuan_gong.png", -1, -1),
  )
)

internal val Res.drawable.ui_yuan_xiao_shou: DrawableResource
  get() = CommonMainDrawable3.ui_yuan_xiao_shou

private fun init_ui_yuan_xiao_shou(): DrawableResource = DrawableResource(
  "drawable:ui_yuan_xiao_shou",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_yuan_xiao_shou.png", -1, -1),
  )
)

internal val Res.drawable.ui_zhong_zhi_mi_ma: DrawableResource
  get() = CommonMainDrawable3.ui_zhong_zhi_mi_ma

private fun init_ui_zhong_zhi_mi_ma(): DrawableResource = DrawableResource(
  "drawable:ui_zhong_zhi_mi_ma",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_zhong_zhi_mi_ma.png", -1, -1),
  )
)

internal val Res.drawable.ui_zhu_ce_shi_jian: DrawableResource
  get() = CommonMainDrawable3.ui_zhu_ce_shi_jian

/**
 * ui_zhu_ce_shi_jian and ui_zhu_xiao_zhang_hao share the ui_zhu_ start and are ordered by the next
 * letter, c before x, in every list in this file.
 */
private fun init_ui_zhu_ce_shi_jian(): DrawableResource = DrawableResource(
  "drawable:ui_zhu_ce_shi_jian",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_zhu_ce_shi_jian.png", -1, -1),
  )
)

internal val Res.drawable.ui_zhu_xiao_zhang_hao: DrawableResource
  get() = CommonMainDrawable3.ui_zhu_xiao_zhang_hao

private fun init_ui_zhu_xiao_zhang_hao(): DrawableResource = DrawableResource(
  "drawable:ui_zhu_xiao_zhang_hao",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_zhu_xiao_zhang_hao.png", -1, -1),
  )
)

/**
 * Last accessor and init pair. Together with the lazy property and the map.put call for
 * ui_zuo_wei_bai_shi, it shows the four places where each image in this group has to appear.
 */
internal val Res.drawable.ui_zuo_wei_bai_shi: DrawableResource
  get() = CommonMainDrawable3.ui_zuo_wei_bai_shi

/**
 * Like every init function here, it passes the id first and then a set holding one ResourceItem,
 * so the resource lists exactly one file.
 */
private fun init_ui_zuo_wei_bai_shi(): DrawableResource = DrawableResource(
  "drawable:ui_zuo_wei_bai_shi",
  setOf(
    ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_zuo_wei_bai_shi.png", -1, -1),
  )
)
