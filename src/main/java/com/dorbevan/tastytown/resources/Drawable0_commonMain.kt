/*
 * Declares one hundred drawable handles, each an extension property on Res.drawable that is built
 * lazily and ties an id string to a single PNG path under composeResources. A function then copies
 * all of them into a map that the caller supplies, keyed by the bare name. A caller can read a
 * property directly, which builds its DrawableResource on first access. It can instead call the
 * collector to get a lookup by name, which forces every property at once. The file-wide opt-in
 * lets these declarations use the library's internal-marked constructors, and the collector's own
 * annotation passes that requirement on to whoever calls it.
 */
@file:OptIn(InternalResourceApi::class)

package com.dorbevan.tastytown.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * The `by lazy` delegate runs its block once, on the first read, and caches the result, so later
 * reads return the same DrawableResource instance. The property is top-level, so that one cached
 * value is shared by every reader in the process. The default lazy mode synchronizes the first
 * initialization, so concurrent first reads still build only one object.
 */
internal val Res.drawable.food_an_chun: DrawableResource by lazy {
      // The id is the type prefix "drawable", a colon, then the property name. Keeping this
      // pattern means the id can be read back to the plain name that the collector below uses as
      // its map key. The second argument is a set holding exactly one ResourceItem, so this
      // drawable has a single variant.
      DrawableResource("drawable:food_an_chun", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_an_chun.png", -1, -1),
      ))
    }

/**
 * Only the name differs from the entry above. Renaming the property without also changing the id
 * string, the PNG path and the matching map.put key puts the four out of step. Nothing ties them
 * together except that each is spelled the same way by hand.
 */
internal val Res.drawable.food_an_chun_dan: DrawableResource by lazy {
      // The path ends in food_an_chun_dan.png and is passed through as a literal string. Nothing
      // in this file checks that the asset exists at that relative path, so a missing or misnamed
      // file shows up only when something tries to load the image.
      DrawableResource("drawable:food_an_chun_dan", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_an_chun_dan.png", -1, -1),
      ))
    }

/**
 * The empty qualifier set gives the single item no language, theme or density condition. This
 * property therefore has only one file to offer whatever the device configuration.
 */
internal val Res.drawable.food_bai_cai: DrawableResource by lazy {
      // The two trailing -1 values are the item's offset and size. With both at -1 the library
      // reads the whole file at the path, not a byte range inside a larger file.
      DrawableResource("drawable:food_bai_cai", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bai_cai.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bai_guo: DrawableResource by lazy {
      DrawableResource("drawable:food_bai_guo", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bai_guo.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bai_he: DrawableResource by lazy {
      DrawableResource("drawable:food_bai_he", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bai_he.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bai_luo_bo: DrawableResource by lazy {
      DrawableResource("drawable:food_bai_luo_bo", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bai_luo_bo.png", -1, -1),
      ))
    }

/**
 * Declaration order has no effect on behavior. Each property initializes on its own and only when
 * read, so reading food_bai_tang does not build food_bai_he or any other neighbor.
 */
internal val Res.drawable.food_bai_tang: DrawableResource by lazy {
      DrawableResource("drawable:food_bai_tang", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bai_tang.png", -1, -1),
      ))
    }

internal val Res.drawable.food_ban_li: DrawableResource by lazy {
      DrawableResource("drawable:food_ban_li", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ban_li.png", -1, -1),
      ))
    }

/**
 * Long names stay whole in all four places: the property, the id after "drawable:", the file stem
 * before ".png" and the collector's key. For food_bao_qing_chao_tian_jiao the id is
 * "drawable:food_bao_qing_chao_tian_jiao" and the path ends in
 * "drawable/food_bao_qing_chao_tian_jiao.png".
 */
internal val Res.drawable.food_bao_qing_chao_tian_jiao: DrawableResource by lazy {
      DrawableResource("drawable:food_bao_qing_chao_tian_jiao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bao_qing_chao_tian_jiao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bao_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_bao_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bao_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bi_gen_guo: DrawableResource by lazy {
      DrawableResource("drawable:food_bi_gen_guo", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bi_gen_guo.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bi_jing_mi: DrawableResource by lazy {
      DrawableResource("drawable:food_bi_jing_mi", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bi_jing_mi.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bi_qi: DrawableResource by lazy {
      DrawableResource("drawable:food_bi_qi", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bi_qi.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bian_dou: DrawableResource by lazy {
      DrawableResource("drawable:food_bian_dou", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bian_dou.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bin_lang_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_bin_lang_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bin_lang_yu.png", -1, -1),
      ))
    }

/**
 * A top-level extension property cannot hold a backing field, so the lazy delegate lives once at
 * file level. Lazy ignores the receiver object handed to it, which means every Res.drawable
 * receiver sees the same cached food_bing_tang value.
 */
internal val Res.drawable.food_bing_tang: DrawableResource by lazy {
      DrawableResource("drawable:food_bing_tang", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bing_tang.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bo_cai: DrawableResource by lazy {
      DrawableResource("drawable:food_bo_cai", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bo_cai.png", -1, -1),
      ))
    }

/**
 * food_bo_hai_dui_xia and food_dui_xia are separate properties, each with its own id, path and
 * cache. One name ending with the other does not link them, and reading one never builds the
 * other.
 */
internal val Res.drawable.food_bo_hai_dui_xia: DrawableResource by lazy {
      DrawableResource("drawable:food_bo_hai_dui_xia", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bo_hai_dui_xia.png", -1, -1),
      ))
    }

internal val Res.drawable.food_bo_luo: DrawableResource by lazy {
      DrawableResource("drawable:food_bo_luo", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_bo_luo.png", -1, -1),
      ))
    }

internal val Res.drawable.food_cai_xin: DrawableResource by lazy {
      DrawableResource("drawable:food_cai_xin", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_cai_xin.png", -1, -1),
      ))
    }

internal val Res.drawable.food_cao_ji_dan: DrawableResource by lazy {
      DrawableResource("drawable:food_cao_ji_dan", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_cao_ji_dan.png", -1, -1),
      ))
    }

internal val Res.drawable.food_cao_mi: DrawableResource by lazy {
      DrawableResource("drawable:food_cao_mi", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_cao_mi.png", -1, -1),
      ))
    }

internal val Res.drawable.food_cao_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_cao_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_cao_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_cha_ye: DrawableResource by lazy {
      DrawableResource("drawable:food_cha_ye", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_cha_ye.png", -1, -1),
      ))
    }

/**
 * The object built here holds only the id string and the set of items. No image bytes are read
 * inside this block, so reading the property from many places costs one small allocation the first
 * time and nothing after that.
 */
internal val Res.drawable.food_chang_jiang_dao_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_chang_jiang_dao_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_chang_jiang_dao_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_chong_cao: DrawableResource by lazy {
      DrawableResource("drawable:food_chong_cao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_chong_cao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_chun_cai: DrawableResource by lazy {
      DrawableResource("drawable:food_chun_cai", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_chun_cai.png", -1, -1),
      ))
    }

internal val Res.drawable.food_chun_sun: DrawableResource by lazy {
      DrawableResource("drawable:food_chun_sun", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_chun_sun.png", -1, -1),
      ))
    }

internal val Res.drawable.food_cu: DrawableResource by lazy {
      DrawableResource("drawable:food_cu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_cu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_da_cong: DrawableResource by lazy {
      DrawableResource("drawable:food_da_cong", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_da_cong.png", -1, -1),
      ))
    }

internal val Res.drawable.food_da_suan: DrawableResource by lazy {
      DrawableResource("drawable:food_da_suan", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_da_suan.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dan_cai: DrawableResource by lazy {
      DrawableResource("drawable:food_dan_cai", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dan_cai.png", -1, -1),
      ))
    }

/**
 * Both the property and the collector are internal. Code elsewhere in this module can read them,
 * but other modules cannot reach these handles directly.
 */
internal val Res.drawable.food_di_wang_xie: DrawableResource by lazy {
      DrawableResource("drawable:food_di_wang_xie", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_di_wang_xie.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dong_gua: DrawableResource by lazy {
      DrawableResource("drawable:food_dong_gua", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dong_gua.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dong_sun: DrawableResource by lazy {
      DrawableResource("drawable:food_dong_sun", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dong_sun.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dou_ban_jiang: DrawableResource by lazy {
      DrawableResource("drawable:food_dou_ban_jiang", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dou_ban_jiang.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dou_chi: DrawableResource by lazy {
      DrawableResource("drawable:food_dou_chi", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dou_chi.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dou_fu: DrawableResource by lazy {
      DrawableResource("drawable:food_dou_fu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dou_fu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dou_miao: DrawableResource by lazy {
      DrawableResource("drawable:food_dou_miao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dou_miao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dou_sha: DrawableResource by lazy {
      DrawableResource("drawable:food_dou_sha", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dou_sha.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dou_ya: DrawableResource by lazy {
      DrawableResource("drawable:food_dou_ya", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dou_ya.png", -1, -1),
      ))
    }

internal val Res.drawable.food_dui_xia: DrawableResource by lazy {
      DrawableResource("drawable:food_dui_xia", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_dui_xia.png", -1, -1),
      ))
    }

internal val Res.drawable.food_e_rou: DrawableResource by lazy {
      DrawableResource("drawable:food_e_rou", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_e_rou.png", -1, -1),
      ))
    }

/**
 * Trace of a first read of Res.drawable.food_fan_hong_hua_fen: this block runs and yields id
 * "drawable:food_fan_hong_hua_fen" with one item pointing at
 * ".../drawable/food_fan_hong_hua_fen.png". A second read skips the block and returns that same
 * object, so a reference-equality check between the two reads is true.
 */
internal val Res.drawable.food_fan_hong_hua_fen: DrawableResource by lazy {
      DrawableResource("drawable:food_fan_hong_hua_fen", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_fan_hong_hua_fen.png", -1, -1),
      ))
    }

internal val Res.drawable.food_fan_qie: DrawableResource by lazy {
      DrawableResource("drawable:food_fan_qie", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_fan_qie.png", -1, -1),
      ))
    }

internal val Res.drawable.food_fan_qie_jiang: DrawableResource by lazy {
      DrawableResource("drawable:food_fan_qie_jiang", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_fan_qie_jiang.png", -1, -1),
      ))
    }

internal val Res.drawable.food_fen_si: DrawableResource by lazy {
      DrawableResource("drawable:food_fen_si", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_fen_si.png", -1, -1),
      ))
    }

internal val Res.drawable.food_fen_tiao: DrawableResource by lazy {
      DrawableResource("drawable:food_fen_tiao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_fen_tiao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_fu_ru: DrawableResource by lazy {
      DrawableResource("drawable:food_fu_ru", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_fu_ru.png", -1, -1),
      ))
    }

internal val Res.drawable.food_gan_ju: DrawableResource by lazy {
      DrawableResource("drawable:food_gan_ju", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_gan_ju.png", -1, -1),
      ))
    }

internal val Res.drawable.food_gan_la_jiao: DrawableResource by lazy {
      DrawableResource("drawable:food_gan_la_jiao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_gan_la_jiao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_gao_tang: DrawableResource by lazy {
      DrawableResource("drawable:food_gao_tang", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_gao_tang.png", -1, -1),
      ))
    }

internal val Res.drawable.food_ge_dan: DrawableResource by lazy {
      DrawableResource("drawable:food_ge_dan", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ge_dan.png", -1, -1),
      ))
    }

internal val Res.drawable.food_ge_rou: DrawableResource by lazy {
      DrawableResource("drawable:food_ge_rou", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ge_rou.png", -1, -1),
      ))
    }

internal val Res.drawable.food_gou_qi: DrawableResource by lazy {
      DrawableResource("drawable:food_gou_qi", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_gou_qi.png", -1, -1),
      ))
    }

internal val Res.drawable.food_gui_hua: DrawableResource by lazy {
      DrawableResource("drawable:food_gui_hua", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_gui_hua.png", -1, -1),
      ))
    }

internal val Res.drawable.food_gui_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_gui_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_gui_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_gui_yuan: DrawableResource by lazy {
      DrawableResource("drawable:food_gui_yuan", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_gui_yuan.png", -1, -1),
      ))
    }

internal val Res.drawable.food_ha_shi_ma: DrawableResource by lazy {
      DrawableResource("drawable:food_ha_shi_ma", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ha_shi_ma.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hai_dai: DrawableResource by lazy {
      DrawableResource("drawable:food_hai_dai", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hai_dai.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hai_shen: DrawableResource by lazy {
      DrawableResource("drawable:food_hai_shen", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hai_shen.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hai_zhe: DrawableResource by lazy {
      DrawableResource("drawable:food_hai_zhe", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hai_zhe.png", -1, -1),
      ))
    }

internal val Res.drawable.food_han_cheng_hua_jiao: DrawableResource by lazy {
      DrawableResource("drawable:food_han_cheng_hua_jiao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_han_cheng_hua_jiao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_he_tao: DrawableResource by lazy {
      DrawableResource("drawable:food_he_tao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_he_tao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_he_tao_ren: DrawableResource by lazy {
      DrawableResource("drawable:food_he_tao_ren", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_he_tao_ren.png", -1, -1),
      ))
    }

internal val Res.drawable.food_he_xia: DrawableResource by lazy {
      DrawableResource("drawable:food_he_xia", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_he_xia.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hei_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_hei_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hei_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hong_zao: DrawableResource by lazy {
      DrawableResource("drawable:food_hong_zao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hong_zao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hou_tou_gu: DrawableResource by lazy {
      DrawableResource("drawable:food_hou_tou_gu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hou_tou_gu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hu_jiao: DrawableResource by lazy {
      DrawableResource("drawable:food_hu_jiao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hu_jiao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hu_luo_bo: DrawableResource by lazy {
      DrawableResource("drawable:food_hu_luo_bo", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hu_luo_bo.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hua_cai: DrawableResource by lazy {
      DrawableResource("drawable:food_hua_cai", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hua_cai.png", -1, -1),
      ))
    }

/**
 * Every path begins with "composeResources/", then the package name as one directory segment, then
 * "drawable/". These are literal strings, so a change to that folder layout must be matched by
 * editing every path in this file.
 */
internal val Res.drawable.food_hua_diao_jiu: DrawableResource by lazy {
      DrawableResource("drawable:food_hua_diao_jiu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hua_diao_jiu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hua_jiao: DrawableResource by lazy {
      DrawableResource("drawable:food_hua_jiao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hua_jiao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_hua_sheng: DrawableResource by lazy {
      DrawableResource("drawable:food_hua_sheng", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_hua_sheng.png", -1, -1),
      ))
    }

internal val Res.drawable.food_huai_shan: DrawableResource by lazy {
      DrawableResource("drawable:food_huai_shan", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_huai_shan.png", -1, -1),
      ))
    }

internal val Res.drawable.food_huang_gu_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_huang_gu_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_huang_gu_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_huang_gua: DrawableResource by lazy {
      DrawableResource("drawable:food_huang_gua", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_huang_gua.png", -1, -1),
      ))
    }

internal val Res.drawable.food_huang_he_li_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_huang_he_li_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_huang_he_li_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_huang_shan_mao_feng: DrawableResource by lazy {
      DrawableResource("drawable:food_huang_shan_mao_feng", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_huang_shan_mao_feng.png", -1, -1),
      ))
    }

internal val Res.drawable.food_huang_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_huang_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_huang_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_huo_bei_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_huo_bei_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_huo_bei_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_huo_tui: DrawableResource by lazy {
      DrawableResource("drawable:food_huo_tui", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_huo_tui.png", -1, -1),
      ))
    }

/**
 * setOf with one ResourceItem gives a read-only set through this reference. The item list of
 * food_ji_dan cannot grow at runtime, and another variant would need a second ResourceItem
 * declared here.
 */
internal val Res.drawable.food_ji_dan: DrawableResource by lazy {
      DrawableResource("drawable:food_ji_dan", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ji_dan.png", -1, -1),
      ))
    }

internal val Res.drawable.food_ji_rou: DrawableResource by lazy {
      DrawableResource("drawable:food_ji_rou", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ji_rou.png", -1, -1),
      ))
    }

internal val Res.drawable.food_jiang_tuan: DrawableResource by lazy {
      DrawableResource("drawable:food_jiang_tuan", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_jiang_tuan.png", -1, -1),
      ))
    }

internal val Res.drawable.food_jie_lan: DrawableResource by lazy {
      DrawableResource("drawable:food_jie_lan", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_jie_lan.png", -1, -1),
      ))
    }

internal val Res.drawable.food_jin_gao: DrawableResource by lazy {
      DrawableResource("drawable:food_jin_gao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_jin_gao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_jin_hua_huo_tui: DrawableResource by lazy {
      DrawableResource("drawable:food_jin_hua_huo_tui", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_jin_hua_huo_tui.png", -1, -1),
      ))
    }

internal val Res.drawable.food_jin_zhen_gu: DrawableResource by lazy {
      DrawableResource("drawable:food_jin_zhen_gu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_jin_zhen_gu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_jiu_hua: DrawableResource by lazy {
      DrawableResource("drawable:food_jiu_hua", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_jiu_hua.png", -1, -1),
      ))
    }

internal val Res.drawable.food_jiu_zao: DrawableResource by lazy {
      DrawableResource("drawable:food_jiu_zao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_jiu_zao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_ke_ke_dou: DrawableResource by lazy {
      DrawableResource("drawable:food_ke_ke_dou", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ke_ke_dou.png", -1, -1),
      ))
    }

internal val Res.drawable.food_la_jiao: DrawableResource by lazy {
      DrawableResource("drawable:food_la_jiao", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_la_jiao.png", -1, -1),
      ))
    }

internal val Res.drawable.food_la_rou: DrawableResource by lazy {
      DrawableResource("drawable:food_la_rou", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_la_rou.png", -1, -1),
      ))
    }

internal val Res.drawable.food_lan_mei: DrawableResource by lazy {
      DrawableResource("drawable:food_lan_mei", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lan_mei.png", -1, -1),
      ))
    }

internal val Res.drawable.food_li: DrawableResource by lazy {
      DrawableResource("drawable:food_li", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_li.png", -1, -1),
      ))
    }

internal val Res.drawable.food_li_yu: DrawableResource by lazy {
      DrawableResource("drawable:food_li_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_li_yu.png", -1, -1),
      ))
    }

internal val Res.drawable.food_lian_cheng_bai_ya: DrawableResource by lazy {
      DrawableResource("drawable:food_lian_cheng_bai_ya", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lian_cheng_bai_ya.png", -1, -1),
      ))
    }

/**
 * This is the last property. The collector below registers exactly the one hundred properties
 * declared above, in the same alphabetical order. A property added here but not listed there can
 * still be used by direct reference but cannot be found by name.
 */
internal val Res.drawable.food_lian_ou: DrawableResource by lazy {
      DrawableResource("drawable:food_lian_ou", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lian_ou.png", -1, -1),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Each put reads its property, so this first line already forces the lazy block of food_an_chun.
  // After the call returns, all one hundred DrawableResource objects exist even if none is ever
  // drawn. Calling the function a second time reuses the cached values, and put replaces each
  // value with the same instance.
  map.put("food_an_chun", Res.drawable.food_an_chun)
  map.put("food_an_chun_dan", Res.drawable.food_an_chun_dan)
  map.put("food_bai_cai", Res.drawable.food_bai_cai)
  map.put("food_bai_guo", Res.drawable.food_bai_guo)
  map.put("food_bai_he", Res.drawable.food_bai_he)
  map.put("food_bai_luo_bo", Res.drawable.food_bai_luo_bo)
  map.put("food_bai_tang", Res.drawable.food_bai_tang)
  map.put("food_ban_li", Res.drawable.food_ban_li)
  map.put("food_bao_qing_chao_tian_jiao", Res.drawable.food_bao_qing_chao_tian_jiao)
  map.put("food_bao_yu", Res.drawable.food_bao_yu)
  map.put("food_bi_gen_guo", Res.drawable.food_bi_gen_guo)
  map.put("food_bi_jing_mi", Res.drawable.food_bi_jing_mi)
  map.put("food_bi_qi", Res.drawable.food_bi_qi)
  map.put("food_bian_dou", Res.drawable.food_bian_dou)
  map.put("food_bin_lang_yu", Res.drawable.food_bin_lang_yu)
  map.put("food_bing_tang", Res.drawable.food_bing_tang)
  map.put("food_bo_cai", Res.drawable.food_bo_cai)
  map.put("food_bo_hai_dui_xia", Res.drawable.food_bo_hai_dui_xia)
  map.put("food_bo_luo", Res.drawable.food_bo_luo)
  map.put("food_cai_xin", Res.drawable.food_cai_xin)
  map.put("food_cao_ji_dan", Res.drawable.food_cao_ji_dan)
  map.put("food_cao_mi", Res.drawable.food_cao_mi)
  map.put("food_cao_yu", Res.drawable.food_cao_yu)
  map.put("food_cha_ye", Res.drawable.food_cha_ye)
  map.put("food_chang_jiang_dao_yu", Res.drawable.food_chang_jiang_dao_yu)
  map.put("food_chong_cao", Res.drawable.food_chong_cao)
  map.put("food_chun_cai", Res.drawable.food_chun_cai)
  map.put("food_chun_sun", Res.drawable.food_chun_sun)
  // Worked lookup after the collector has run: map["food_cu"] returns the same object as
  // Res.drawable.food_cu, whose id is "drawable:food_cu". map["drawable:food_cu"] returns null,
  // because the keys leave out the prefix. Keys are also case-sensitive, so "Food_cu" finds
  // nothing.
  map.put("food_cu", Res.drawable.food_cu)
  map.put("food_da_cong", Res.drawable.food_da_cong)
  map.put("food_da_suan", Res.drawable.food_da_suan)
  map.put("food_dan_cai", Res.drawable.food_dan_cai)
  map.put("food_di_wang_xie", Res.drawable.food_di_wang_xie)
  map.put("food_dong_gua", Res.drawable.food_dong_gua)
  map.put("food_dong_sun", Res.drawable.food_dong_sun)
  map.put("food_dou_ban_jiang", Res.drawable.food_dou_ban_jiang)
  map.put("food_dou_chi", Res.drawable.food_dou_chi)
  map.put("food_dou_fu", Res.drawable.food_dou_fu)
  map.put("food_dou_miao", Res.drawable.food_dou_miao)
  map.put("food_dou_sha", Res.drawable.food_dou_sha)
  map.put("food_dou_ya", Res.drawable.food_dou_ya)
  map.put("food_dui_xia", Res.drawable.food_dui_xia)
  map.put("food_e_rou", Res.drawable.food_e_rou)
  map.put("food_fan_hong_hua_fen", Res.drawable.food_fan_hong_hua_fen)
  // food_fan_qie and food_fan_qie_jiang go in as two independent keys. Each key is the exact
  // property name, so the shorter one does not match or overwrite the longer one.
  map.put("food_fan_qie", Res.drawable.food_fan_qie)
  map.put("food_fan_qie_jiang", Res.drawable.food_fan_qie_jiang)
  map.put("food_fen_si", Res.drawable.food_fen_si)
  map.put("food_fen_tiao", Res.drawable.food_fen_tiao)
  map.put("food_fu_ru", Res.drawable.food_fu_ru)
  map.put("food_gan_ju", Res.drawable.food_gan_ju)
  map.put("food_gan_la_jiao", Res.drawable.food_gan_la_jiao)
  map.put("food_gao_tang", Res.drawable.food_gao_tang)
  map.put("food_ge_dan", Res.drawable.food_ge_dan)
  map.put("food_ge_rou", Res.drawable.food_ge_rou)
  map.put("food_gou_qi", Res.drawable.food_gou_qi)
  map.put("food_gui_hua", Res.drawable.food_gui_hua)
  map.put("food_gui_yu", Res.drawable.food_gui_yu)
  map.put("food_gui_yuan", Res.drawable.food_gui_yuan)
  map.put("food_ha_shi_ma", Res.drawable.food_ha_shi_ma)
  map.put("food_hai_dai", Res.drawable.food_hai_dai)
  map.put("food_hai_shen", Res.drawable.food_hai_shen)
  map.put("food_hai_zhe", Res.drawable.food_hai_zhe)
  map.put("food_han_cheng_hua_jiao", Res.drawable.food_han_cheng_hua_jiao)
  map.put("food_he_tao", Res.drawable.food_he_tao)
  map.put("food_he_tao_ren", Res.drawable.food_he_tao_ren)
  map.put("food_he_xia", Res.drawable.food_he_xia)
  map.put("food_hei_yu", Res.drawable.food_hei_yu)
  map.put("food_hong_zao", Res.drawable.food_hong_zao)
  map.put("food_hou_tou_gu", Res.drawable.food_hou_tou_gu)
  map.put("food_hu_jiao", Res.drawable.food_hu_jiao)
  map.put("food_hu_luo_bo", Res.drawable.food_hu_luo_bo)
  map.put("food_hua_cai", Res.drawable.food_hua_cai)
  map.put("food_hua_diao_jiu", Res.drawable.food_hua_diao_jiu)
  map.put("food_hua_jiao", Res.drawable.food_hua_jiao)
  map.put("food_hua_sheng", Res.drawable.food_hua_sheng)
  map.put("food_huai_shan", Res.drawable.food_huai_shan)
  map.put("food_huang_gu_yu", Res.drawable.food_huang_gu_yu)
  map.put("food_huang_gua", Res.drawable.food_huang_gua)
  map.put("food_huang_he_li_yu", Res.drawable.food_huang_he_li_yu)
  map.put("food_huang_shan_mao_feng", Res.drawable.food_huang_shan_mao_feng)
  map.put("food_huang_yu", Res.drawable.food_huang_yu)
  map.put("food_huo_bei_yu", Res.drawable.food_huo_bei_yu)
  map.put("food_huo_tui", Res.drawable.food_huo_tui)
  map.put("food_ji_dan", Res.drawable.food_ji_dan)
  map.put("food_ji_rou", Res.drawable.food_ji_rou)
  map.put("food_jiang_tuan", Res.drawable.food_jiang_tuan)
  map.put("food_jie_lan", Res.drawable.food_jie_lan)
  map.put("food_jin_gao", Res.drawable.food_jin_gao)
  // The key string and the property are written separately on each line. If the key here were
  // misspelled, the entry would land under the wrong name and a lookup for food_jin_hua_huo_tui
  // would return null. The property itself would still work when read directly.
  map.put("food_jin_hua_huo_tui", Res.drawable.food_jin_hua_huo_tui)
  map.put("food_jin_zhen_gu", Res.drawable.food_jin_zhen_gu)
  map.put("food_jiu_hua", Res.drawable.food_jiu_hua)
  map.put("food_jiu_zao", Res.drawable.food_jiu_zao)
  map.put("food_ke_ke_dou", Res.drawable.food_ke_ke_dou)
  map.put("food_la_jiao", Res.drawable.food_la_jiao)
  map.put("food_la_rou", Res.drawable.food_la_rou)
  map.put("food_lan_mei", Res.drawable.food_lan_mei)
  // A lookup for "food_li" matches only this entry and never food_li_yu on the next line. Map keys
  // compare whole strings, not prefixes.
  map.put("food_li", Res.drawable.food_li)
  map.put("food_li_yu", Res.drawable.food_li_yu)
  map.put("food_lian_cheng_bai_ya", Res.drawable.food_lian_cheng_bai_ya)
  // This is the last put. The map grows by at most one hundred entries, and by exactly one hundred
  // only if none of these keys was already in it.
  map.put("food_lian_ou", Res.drawable.food_lian_ou)
}
