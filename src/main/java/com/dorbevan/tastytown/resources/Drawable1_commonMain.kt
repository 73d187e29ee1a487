/*
 * Declares 100 private drawable resources, each tied to one PNG under
 * composeResources/com.dorbevan.tastytown.resources/drawable/, and hands them to the rest of the
 * module through _collectCommonMainDrawable1Resources. That function writes each resource into a
 * map the caller supplies, keyed by the resource's bare name. Control runs one way: the caller
 * passes a mutable map, the function reads each property, and each first read runs that property's
 * lazy initializer before the DrawableResource is stored. The file-level opt-in lets these
 * declarations use library APIs marked InternalResourceApi. The file keeps no state beyond the
 * lazy holders, and it never reads the map back.
 */
@file:OptIn(InternalResourceApi::class)

package com.dorbevan.tastytown.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each property below keeps three spellings of one name in step: the property food_lian_yu, the id
 * "drawable:food_lian_yu", and the file drawable/food_lian_yu.png under
 * composeResources/com.dorbevan.tastytown.resources/. Changing only one of them leaves the id, the
 * file path and the map key disagreeing. The lazy delegate builds the DrawableResource on first
 * read rather than when the file loads. Kotlin's default lazy mode is synchronized, so concurrent
 * first reads still get one shared instance. Each resource lists a single ResourceItem with an
 * empty qualifier set, so no qualifier narrows where that one file applies. The properties are
 * private, so code outside this file reaches them only through the map filled by
 * _collectCommonMainDrawable1Resources.
 */
private val Res.drawable.food_lian_yu: DrawableResource by lazy { DrawableResource("drawable:food_lian_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lian_yu.png", -1, -1),
    )) }

/**
 * This name appears in four places: the property, the "drawable:" id, the ".png" path, and the
 * matching put call further down. Renaming it therefore means editing all four, because nothing
 * here derives one spelling from another.
 */
private val Res.drawable.food_lian_zi: DrawableResource by lazy { DrawableResource("drawable:food_lian_zi", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lian_zi.png", -1, -1),
    )) }

/**
 * This entry sorts after food_lian_zi because the first differing characters are "n" in lian and
 * "o" in liao, and "n" comes first in ASCII. Every declaration in the file follows plain ASCII
 * order, and the collector repeats that order entry for entry.
 */
private val Res.drawable.food_liao_shen: DrawableResource by lazy { DrawableResource("drawable:food_liao_shen", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_liao_shen.png", -1, -1),
    )) }

/**
 * Every ResourceItem in this file passes -1 for both of its trailing numeric arguments, and none
 * of the 100 entries differs there. A new entry copied from any neighbour therefore keeps the same
 * pair.
 */
private val Res.drawable.food_long_xu_cai: DrawableResource by lazy { DrawableResource("drawable:food_long_xu_cai", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_long_xu_cai.png", -1, -1),
    )) }

private val Res.drawable.food_lu_chong: DrawableResource by lazy { DrawableResource("drawable:food_lu_chong", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lu_chong.png", -1, -1),
    )) }

/**
 * Here is the naming rule traced through one entry. The property food_lu_jin yields the id
 * "drawable:food_lu_jin", which is "drawable:" plus the name. It yields the path
 * ".../drawable/food_lu_jin.png", which is the folder plus the name plus ".png".
 */
private val Res.drawable.food_lu_jin: DrawableResource by lazy { DrawableResource("drawable:food_lu_jin", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lu_jin.png", -1, -1),
    )) }

/**
 * food_lu_rong and food_lu_rou differ only in their last letters, and the path is a plain string
 * the compiler does not check against the file system. A slip between these two would compile and
 * load the neighbour's image instead of failing.
 */
private val Res.drawable.food_lu_rong: DrawableResource by lazy { DrawableResource("drawable:food_lu_rong", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lu_rong.png", -1, -1),
    )) }

private val Res.drawable.food_lu_rou: DrawableResource by lazy { DrawableResource("drawable:food_lu_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lu_rou.png", -1, -1),
    )) }

private val Res.drawable.food_lu_wei: DrawableResource by lazy { DrawableResource("drawable:food_lu_wei", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lu_wei.png", -1, -1),
    )) }

/**
 * food_lu_yu is placed before food_luo_rou because at the eighth character "_" (0x5F) is compared
 * with "o" (0x6F). The underscore sorts lower, so shorter segments come ahead of longer ones that
 * extend them.
 */
private val Res.drawable.food_lu_yu: DrawableResource by lazy { DrawableResource("drawable:food_lu_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_lu_yu.png", -1, -1),
    )) }

private val Res.drawable.food_luo_rou: DrawableResource by lazy { DrawableResource("drawable:food_luo_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_luo_rou.png", -1, -1),
    )) }

private val Res.drawable.food_man_yu: DrawableResource by lazy { DrawableResource("drawable:food_man_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_man_yu.png", -1, -1),
    )) }

/**
 * The same underscore rule puts food_mi_jiu ahead of food_mian_fen, since "_" sorts below "a". New
 * names should be slotted in by this byte order, in both this list and the collector, so the two
 * lists stay aligned line for line.
 */
private val Res.drawable.food_mi_jiu: DrawableResource by lazy { DrawableResource("drawable:food_mi_jiu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_mi_jiu.png", -1, -1),
    )) }

private val Res.drawable.food_mian_fen: DrawableResource by lazy { DrawableResource("drawable:food_mian_fen", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_mian_fen.png", -1, -1),
    )) }

private val Res.drawable.food_mo_gu: DrawableResource by lazy { DrawableResource("drawable:food_mo_gu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_mo_gu.png", -1, -1),
    )) }

private val Res.drawable.food_mu_er: DrawableResource by lazy { DrawableResource("drawable:food_mu_er", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_mu_er.png", -1, -1),
    )) }

private val Res.drawable.food_nai_you: DrawableResource by lazy { DrawableResource("drawable:food_nai_you", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_nai_you.png", -1, -1),
    )) }

private val Res.drawable.food_nan_gua: DrawableResource by lazy { DrawableResource("drawable:food_nan_gua", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_nan_gua.png", -1, -1),
    )) }

private val Res.drawable.food_nian_gao: DrawableResource by lazy { DrawableResource("drawable:food_nian_gao", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_nian_gao.png", -1, -1),
    )) }

private val Res.drawable.food_nian_yu: DrawableResource by lazy { DrawableResource("drawable:food_nian_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_nian_yu.png", -1, -1),
    )) }

/**
 * The four food_niu_ entries share a prefix and are ordered by their last segment: bian, nai, rou,
 * wa. Each still gets its own lazy holder, so reading one does not build the others.
 */
private val Res.drawable.food_niu_bian: DrawableResource by lazy { DrawableResource("drawable:food_niu_bian", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_niu_bian.png", -1, -1),
    )) }

private val Res.drawable.food_niu_nai: DrawableResource by lazy { DrawableResource("drawable:food_niu_nai", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_niu_nai.png", -1, -1),
    )) }

private val Res.drawable.food_niu_rou: DrawableResource by lazy { DrawableResource("drawable:food_niu_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_niu_rou.png", -1, -1),
    )) }

private val Res.drawable.food_niu_wa: DrawableResource by lazy { DrawableResource("drawable:food_niu_wa", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_niu_wa.png", -1, -1),
    )) }

private val Res.drawable.food_nuo_mi: DrawableResource by lazy { DrawableResource("drawable:food_nuo_mi", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_nuo_mi.png", -1, -1),
    )) }

private val Res.drawable.food_pai_gu: DrawableResource by lazy { DrawableResource("drawable:food_pai_gu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_pai_gu.png", -1, -1),
    )) }

/**
 * Multi-part names like this one keep every underscore unchanged in the id and in the file name.
 * No case change or other separator is applied, so the PNG on disk must be named
 * food_pi_xian_dou_ban.png exactly.
 */
private val Res.drawable.food_pi_xian_dou_ban: DrawableResource by lazy { DrawableResource("drawable:food_pi_xian_dou_ban", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_pi_xian_dou_ban.png", -1, -1),
    )) }

private val Res.drawable.food_pu_cai: DrawableResource by lazy { DrawableResource("drawable:food_pu_cai", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_pu_cai.png", -1, -1),
    )) }

private val Res.drawable.food_pu_tao: DrawableResource by lazy { DrawableResource("drawable:food_pu_tao", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_pu_tao.png", -1, -1),
    )) }

/**
 * food_qi_feng_dan_gao precedes food_qie_zi because "_" sorts below "e". food_qie_zi then precedes
 * food_qin_cai because "e" sorts below "n", which is the same byte comparison applied at
 * successive characters.
 */
private val Res.drawable.food_qi_feng_dan_gao: DrawableResource by lazy { DrawableResource("drawable:food_qi_feng_dan_gao", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_qi_feng_dan_gao.png", -1, -1),
    )) }

private val Res.drawable.food_qie_zi: DrawableResource by lazy { DrawableResource("drawable:food_qie_zi", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_qie_zi.png", -1, -1),
    )) }

private val Res.drawable.food_qin_cai: DrawableResource by lazy { DrawableResource("drawable:food_qin_cai", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_qin_cai.png", -1, -1),
    )) }

private val Res.drawable.food_qing_xie: DrawableResource by lazy { DrawableResource("drawable:food_qing_xie", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_qing_xie.png", -1, -1),
    )) }

/**
 * food_qin_cai, food_qing_xie, food_qing_yu and food_qiong_zhi show the rule at three depths. The
 * underscore beats "g", so qin_ comes before qing. The comparison "x" against "y" orders the two
 * qing entries. Then "n" against "o" puts qiong last.
 */
private val Res.drawable.food_qing_yu: DrawableResource by lazy { DrawableResource("drawable:food_qing_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_qing_yu.png", -1, -1),
    )) }

private val Res.drawable.food_qiong_zhi: DrawableResource by lazy { DrawableResource("drawable:food_qiong_zhi", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_qiong_zhi.png", -1, -1),
    )) }

private val Res.drawable.food_quan_mai_fen: DrawableResource by lazy { DrawableResource("drawable:food_quan_mai_fen", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_quan_mai_fen.png", -1, -1),
    )) }

private val Res.drawable.food_ren_shen: DrawableResource by lazy { DrawableResource("drawable:food_ren_shen", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ren_shen.png", -1, -1),
    )) }

/**
 * The id and the path are built from the same text, but each is typed out separately. Changing the
 * id string alone would leave the path pointing at the same PNG, while anything looking the
 * resource up by id would no longer find "drawable:food_ri_ben_he_niu".
 */
private val Res.drawable.food_ri_ben_he_niu: DrawableResource by lazy { DrawableResource("drawable:food_ri_ben_he_niu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ri_ben_he_niu.png", -1, -1),
    )) }

private val Res.drawable.food_san_huang_ji_rou: DrawableResource by lazy { DrawableResource("drawable:food_san_huang_ji_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_san_huang_ji_rou.png", -1, -1),
    )) }

private val Res.drawable.food_sang_shen: DrawableResource by lazy { DrawableResource("drawable:food_sang_shen", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_sang_shen.png", -1, -1),
    )) }

private val Res.drawable.food_sha_cha_jiang: DrawableResource by lazy { DrawableResource("drawable:food_sha_cha_jiang", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_sha_cha_jiang.png", -1, -1),
    )) }

/**
 * The three food_shan_ entries are ordered by their third segment: hei, xi, yu. The later
 * food_she_rou sorts after all of them because "a" in sha precedes "e" in she.
 */
private val Res.drawable.food_shan_hei_zhu_rou: DrawableResource by lazy { DrawableResource("drawable:food_shan_hei_zhu_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_shan_hei_zhu_rou.png", -1, -1),
    )) }

private val Res.drawable.food_shan_xi_lao_chen_cu: DrawableResource by lazy { DrawableResource("drawable:food_shan_xi_lao_chen_cu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_shan_xi_lao_chen_cu.png", -1, -1),
    )) }

private val Res.drawable.food_shan_yu: DrawableResource by lazy { DrawableResource("drawable:food_shan_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_shan_yu.png", -1, -1),
    )) }

private val Res.drawable.food_she_rou: DrawableResource by lazy { DrawableResource("drawable:food_she_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_she_rou.png", -1, -1),
    )) }

private val Res.drawable.food_sheng_cai: DrawableResource by lazy { DrawableResource("drawable:food_sheng_cai", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_sheng_cai.png", -1, -1),
    )) }

private val Res.drawable.food_sheng_jiang: DrawableResource by lazy { DrawableResource("drawable:food_sheng_jiang", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_sheng_jiang.png", -1, -1),
    )) }

/**
 * Each lazy holder keeps its DrawableResource for as long as the holder lives. Once built,
 * food_shi_ban is never rebuilt, so a second read returns the very object the collector stored in
 * the map.
 */
private val Res.drawable.food_shi_ban: DrawableResource by lazy { DrawableResource("drawable:food_shi_ban", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_shi_ban.png", -1, -1),
    )) }

private val Res.drawable.food_shi_san_xiang: DrawableResource by lazy { DrawableResource("drawable:food_shi_san_xiang", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_shi_san_xiang.png", -1, -1),
    )) }

private val Res.drawable.food_shi_yu: DrawableResource by lazy { DrawableResource("drawable:food_shi_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_shi_yu.png", -1, -1),
    )) }

private val Res.drawable.food_shui_yu: DrawableResource by lazy { DrawableResource("drawable:food_shui_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_shui_yu.png", -1, -1),
    )) }

private val Res.drawable.food_song_jiang_lu_yu: DrawableResource by lazy { DrawableResource("drawable:food_song_jiang_lu_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_song_jiang_lu_yu.png", -1, -1),
    )) }

private val Res.drawable.food_song_rong: DrawableResource by lazy { DrawableResource("drawable:food_song_rong", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_song_rong.png", -1, -1),
    )) }

private val Res.drawable.food_suan_cai: DrawableResource by lazy { DrawableResource("drawable:food_suan_cai", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_suan_cai.png", -1, -1),
    )) }

private val Res.drawable.food_suan_miao: DrawableResource by lazy { DrawableResource("drawable:food_suan_miao", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_suan_miao.png", -1, -1),
    )) }

private val Res.drawable.food_suan_tang: DrawableResource by lazy { DrawableResource("drawable:food_suan_tang", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_suan_tang.png", -1, -1),
    )) }

/**
 * Three entries share the food_tai_hu_ prefix. bai_xia comes before bai_yu because "x" sorts below
 * "y", and both come before yin_yu because "b" sorts below "y".
 */
private val Res.drawable.food_tai_hu_bai_xia: DrawableResource by lazy { DrawableResource("drawable:food_tai_hu_bai_xia", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tai_hu_bai_xia.png", -1, -1),
    )) }

private val Res.drawable.food_tai_hu_bai_yu: DrawableResource by lazy { DrawableResource("drawable:food_tai_hu_bai_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tai_hu_bai_yu.png", -1, -1),
    )) }

private val Res.drawable.food_tai_hu_yin_yu: DrawableResource by lazy { DrawableResource("drawable:food_tai_hu_yin_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tai_hu_yin_yu.png", -1, -1),
    )) }

private val Res.drawable.food_tian_mian_jiang: DrawableResource by lazy { DrawableResource("drawable:food_tian_mian_jiang", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tian_mian_jiang.png", -1, -1),
    )) }

/**
 * food_tie_gun_shan_yao comes after food_tian_mian_jiang because "a" sorts below "e" at the fourth
 * letter of the segment. Segment length plays no part, since only the first differing character
 * decides.
 */
private val Res.drawable.food_tie_gun_shan_yao: DrawableResource by lazy { DrawableResource("drawable:food_tie_gun_shan_yao", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tie_gun_shan_yao.png", -1, -1),
    )) }

private val Res.drawable.food_tong_cai: DrawableResource by lazy { DrawableResource("drawable:food_tong_cai", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tong_cai.png", -1, -1),
    )) }

private val Res.drawable.food_tu_dou: DrawableResource by lazy { DrawableResource("drawable:food_tu_dou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tu_dou.png", -1, -1),
    )) }

/**
 * Each setOf here holds exactly one ResourceItem, so the set cannot hold a rival file for this
 * resource. Adding a second item would be the only way to give this id more than one candidate
 * path.
 */
private val Res.drawable.food_tu_rou: DrawableResource by lazy { DrawableResource("drawable:food_tu_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tu_rou.png", -1, -1),
    )) }

private val Res.drawable.food_tuo_feng: DrawableResource by lazy { DrawableResource("drawable:food_tuo_feng", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tuo_feng.png", -1, -1),
    )) }

private val Res.drawable.food_tuo_zhang: DrawableResource by lazy { DrawableResource("drawable:food_tuo_zhang", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_tuo_zhang.png", -1, -1),
    )) }

private val Res.drawable.food_wan_dou: DrawableResource by lazy { DrawableResource("drawable:food_wan_dou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_wan_dou.png", -1, -1),
    )) }

private val Res.drawable.food_wo_sun: DrawableResource by lazy { DrawableResource("drawable:food_wo_sun", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_wo_sun.png", -1, -1),
    )) }

private val Res.drawable.food_wu_chang_yu: DrawableResource by lazy { DrawableResource("drawable:food_wu_chang_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_wu_chang_yu.png", -1, -1),
    )) }

private val Res.drawable.food_wu_xiang_liao: DrawableResource by lazy { DrawableResource("drawable:food_wu_xiang_liao", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_wu_xiang_liao.png", -1, -1),
    )) }

/**
 * food_xi_hu_long_jing, food_xi_lan_hua and food_xian_yu are ordered by the underscore rule. The
 * two xi_ names come before xian because "_" sorts below "a", and hu precedes lan because "h"
 * sorts below "l".
 */
private val Res.drawable.food_xi_hu_long_jing: DrawableResource by lazy { DrawableResource("drawable:food_xi_hu_long_jing", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xi_hu_long_jing.png", -1, -1),
    )) }

private val Res.drawable.food_xi_lan_hua: DrawableResource by lazy { DrawableResource("drawable:food_xi_lan_hua", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xi_lan_hua.png", -1, -1),
    )) }

private val Res.drawable.food_xian_yu: DrawableResource by lazy { DrawableResource("drawable:food_xian_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xian_yu.png", -1, -1),
    )) }

private val Res.drawable.food_xiang_cai: DrawableResource by lazy { DrawableResource("drawable:food_xiang_cai", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xiang_cai.png", -1, -1),
    )) }

/**
 * The food_xiang_ entries run cai, chang, cong, gan, gu, jiao. cai precedes chang because "a"
 * sorts below "h", and gan precedes gu because "a" sorts below "u".
 */
private val Res.drawable.food_xiang_chang: DrawableResource by lazy { DrawableResource("drawable:food_xiang_chang", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xiang_chang.png", -1, -1),
    )) }

private val Res.drawable.food_xiang_cong: DrawableResource by lazy { DrawableResource("drawable:food_xiang_cong", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xiang_cong.png", -1, -1),
    )) }

private val Res.drawable.food_xiang_gan: DrawableResource by lazy { DrawableResource("drawable:food_xiang_gan", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xiang_gan.png", -1, -1),
    )) }

private val Res.drawable.food_xiang_gu: DrawableResource by lazy { DrawableResource("drawable:food_xiang_gu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xiang_gu.png", -1, -1),
    )) }

private val Res.drawable.food_xiang_jiao: DrawableResource by lazy { DrawableResource("drawable:food_xiang_jiao", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xiang_jiao.png", -1, -1),
    )) }

/**
 * food_xiao_long_xia follows the whole food_xiang_ group because "n" in xian sorts below "o" in
 * xiao. The comparison never reaches the later segments.
 */
private val Res.drawable.food_xiao_long_xia: DrawableResource by lazy { DrawableResource("drawable:food_xiao_long_xia", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xiao_long_xia.png", -1, -1),
    )) }

private val Res.drawable.food_xing_ren: DrawableResource by lazy { DrawableResource("drawable:food_xing_ren", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xing_ren.png", -1, -1),
    )) }

private val Res.drawable.food_xiong_zhang: DrawableResource by lazy { DrawableResource("drawable:food_xiong_zhang", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xiong_zhang.png", -1, -1),
    )) }

private val Res.drawable.food_xue_hua_niu_rou: DrawableResource by lazy { DrawableResource("drawable:food_xue_hua_niu_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_xue_hua_niu_rou.png", -1, -1),
    )) }

/**
 * The four food_ya_ entries (rou, she, xue, yu) all precede food_yan_wo, because "_" sorts below
 * "n" at the position after ya.
 */
private val Res.drawable.food_ya_rou: DrawableResource by lazy { DrawableResource("drawable:food_ya_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ya_rou.png", -1, -1),
    )) }

private val Res.drawable.food_ya_she: DrawableResource by lazy { DrawableResource("drawable:food_ya_she", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ya_she.png", -1, -1),
    )) }

private val Res.drawable.food_ya_xue: DrawableResource by lazy { DrawableResource("drawable:food_ya_xue", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ya_xue.png", -1, -1),
    )) }

private val Res.drawable.food_ya_yu: DrawableResource by lazy { DrawableResource("drawable:food_ya_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ya_yu.png", -1, -1),
    )) }

private val Res.drawable.food_yan_wo: DrawableResource by lazy { DrawableResource("drawable:food_yan_wo", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yan_wo.png", -1, -1),
    )) }

private val Res.drawable.food_yang_cong: DrawableResource by lazy { DrawableResource("drawable:food_yang_cong", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yang_cong.png", -1, -1),
    )) }

private val Res.drawable.food_yang_rou: DrawableResource by lazy { DrawableResource("drawable:food_yang_rou", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yang_rou.png", -1, -1),
    )) }

private val Res.drawable.food_yao_zhu: DrawableResource by lazy { DrawableResource("drawable:food_yao_zhu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yao_zhu.png", -1, -1),
    )) }

private val Res.drawable.food_yi_ren: DrawableResource by lazy { DrawableResource("drawable:food_yi_ren", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yi_ren.png", -1, -1),
    )) }

/**
 * food_yin_er and food_yin_yu come before food_ying_tao because, after "yin", the underscore sorts
 * below "g".
 */
private val Res.drawable.food_yin_er: DrawableResource by lazy { DrawableResource("drawable:food_yin_er", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yin_er.png", -1, -1),
    )) }

private val Res.drawable.food_yin_yu: DrawableResource by lazy { DrawableResource("drawable:food_yin_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yin_yu.png", -1, -1),
    )) }

private val Res.drawable.food_ying_tao: DrawableResource by lazy { DrawableResource("drawable:food_ying_tao", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_ying_tao.png", -1, -1),
    )) }

private val Res.drawable.food_yong_yu: DrawableResource by lazy { DrawableResource("drawable:food_yong_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yong_yu.png", -1, -1),
    )) }

/**
 * food_yong_zhou_qi_she sits between food_yong_yu and food_you_mian. It follows yong_yu because
 * "y" sorts below "z". It precedes you_mian because "n" in yong sorts below "u" in you.
 */
private val Res.drawable.food_yong_zhou_qi_she: DrawableResource by lazy { DrawableResource("drawable:food_yong_zhou_qi_she", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yong_zhou_qi_she.png", -1, -1),
    )) }

private val Res.drawable.food_you_mian: DrawableResource by lazy { DrawableResource("drawable:food_you_mian", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_you_mian.png", -1, -1),
    )) }

private val Res.drawable.food_you_yu: DrawableResource by lazy { DrawableResource("drawable:food_you_yu", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_you_yu.png", -1, -1),
    )) }

/**
 * food_yu_chi is the last declaration and the highest name in the ASCII order used here. It is
 * also the last key the collector writes.
 */
private val Res.drawable.food_yu_chi: DrawableResource by lazy { DrawableResource("drawable:food_yu_chi", setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yu_chi.png", -1, -1),
    )) }

/**
 * Callers outside this file must also opt in to InternalResourceApi to call this function, and
 * internal keeps it inside the module. The function only adds entries to the map it is given and
 * never clears or reads it, so entries under other keys survive. An existing entry under any of
 * these 100 keys is replaced, because put overwrites and the returned old value is dropped.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable1Resources(map: MutableMap<String, DrawableResource>) {
  // Each right-hand side reads a lazy property, so this call is where that property's initializer
  // runs if nothing read it earlier. After the function returns, all 100 DrawableResource objects
  // exist, and the map holds the same instances later reads would return.
  map.put("food_lian_yu", Res.drawable.food_lian_yu)
  // The map key is the bare name, without the "drawable:" prefix the id carries. A lookup with
  // "food_lian_zi" finds this entry, but a lookup with "drawable:food_lian_zi" misses it.
  map.put("food_lian_zi", Res.drawable.food_lian_zi)
  map.put("food_liao_shen", Res.drawable.food_liao_shen)
  map.put("food_long_xu_cai", Res.drawable.food_long_xu_cai)
  map.put("food_lu_chong", Res.drawable.food_lu_chong)
  map.put("food_lu_jin", Res.drawable.food_lu_jin)
  map.put("food_lu_rong", Res.drawable.food_lu_rong)
  // Here is one key traced to its file. The key "food_lu_rou" maps to the resource with id
  // "drawable:food_lu_rou", whose single item points at .../drawable/food_lu_rou.png.
  map.put("food_lu_rou", Res.drawable.food_lu_rou)
  map.put("food_lu_wei", Res.drawable.food_lu_wei)
  map.put("food_lu_yu", Res.drawable.food_lu_yu)
  // These put lines follow the property declarations in the same order, one call per property.
  // Checking that the two lists line up position by position confirms that no resource was left
  // out of the map.
  map.put("food_luo_rou", Res.drawable.food_luo_rou)
  map.put("food_man_yu", Res.drawable.food_man_yu)
  map.put("food_mi_jiu", Res.drawable.food_mi_jiu)
  map.put("food_mian_fen", Res.drawable.food_mian_fen)
  map.put("food_mo_gu", Res.drawable.food_mo_gu)
  map.put("food_mu_er", Res.drawable.food_mu_er)
  map.put("food_nai_you", Res.drawable.food_nai_you)
  map.put("food_nan_gua", Res.drawable.food_nan_gua)
  map.put("food_nian_gao", Res.drawable.food_nian_gao)
  map.put("food_nian_yu", Res.drawable.food_nian_yu)
  map.put("food_niu_bian", Res.drawable.food_niu_bian)
  map.put("food_niu_nai", Res.drawable.food_niu_nai)
  map.put("food_niu_rou", Res.drawable.food_niu_rou)
  map.put("food_niu_wa", Res.drawable.food_niu_wa)
  map.put("food_nuo_mi", Res.drawable.food_nuo_mi)
  map.put("food_pai_gu", Res.drawable.food_pai_gu)
  // Each key here is a string literal separate from the property it pairs with. If the two
  // spellings drift apart, the map still compiles, but the entry can only be found under the
  // literal's spelling.
  map.put("food_pi_xian_dou_ban", Res.drawable.food_pi_xian_dou_ban)
  map.put("food_pu_cai", Res.drawable.food_pu_cai)
  map.put("food_pu_tao", Res.drawable.food_pu_tao)
  map.put("food_qi_feng_dan_gao", Res.drawable.food_qi_feng_dan_gao)
  map.put("food_qie_zi", Res.drawable.food_qie_zi)
  map.put("food_qin_cai", Res.drawable.food_qin_cai)
  map.put("food_qing_xie", Res.drawable.food_qing_xie)
  map.put("food_qing_yu", Res.drawable.food_qing_yu)
  map.put("food_qiong_zhi", Res.drawable.food_qiong_zhi)
  map.put("food_quan_mai_fen", Res.drawable.food_quan_mai_fen)
  map.put("food_ren_shen", Res.drawable.food_ren_shen)
  map.put("food_ri_ben_he_niu", Res.drawable.food_ri_ben_he_niu)
  map.put("food_san_huang_ji_rou", Res.drawable.food_san_huang_ji_rou)
  map.put("food_sang_shen", Res.drawable.food_sang_shen)
  map.put("food_sha_cha_jiang", Res.drawable.food_sha_cha_jiang)
  map.put("food_shan_hei_zhu_rou", Res.drawable.food_shan_hei_zhu_rou)
  // No key repeats among these 100 calls, so none of them overwrites another made by this same
  // function. Adding a duplicate literal would silently keep only the later put.
  map.put("food_shan_xi_lao_chen_cu", Res.drawable.food_shan_xi_lao_chen_cu)
  map.put("food_shan_yu", Res.drawable.food_shan_yu)
  map.put("food_she_rou", Res.drawable.food_she_rou)
  map.put("food_sheng_cai", Res.drawable.food_sheng_cai)
  map.put("food_sheng_jiang", Res.drawable.food_sheng_jiang)
  map.put("food_shi_ban", Res.drawable.food_shi_ban)
  map.put("food_shi_san_xiang", Res.drawable.food_shi_san_xiang)
  map.put("food_shi_yu", Res.drawable.food_shi_yu)
  map.put("food_shui_yu", Res.drawable.food_shui_yu)
  map.put("food_song_jiang_lu_yu", Res.drawable.food_song_jiang_lu_yu)
  map.put("food_song_rong", Res.drawable.food_song_rong)
  map.put("food_suan_cai", Res.drawable.food_suan_cai)
  map.put("food_suan_miao", Res.drawable.food_suan_miao)
  map.put("food_suan_tang", Res.drawable.food_suan_tang)
  // The three food_tai_hu_ keys stay next to each other here just as their declarations do. Any
  // insertion into that run should match the position it takes in the property list.
  map.put("food_tai_hu_bai_xia", Res.drawable.food_tai_hu_bai_xia)
  map.put("food_tai_hu_bai_yu", Res.drawable.food_tai_hu_bai_yu)
  map.put("food_tai_hu_yin_yu", Res.drawable.food_tai_hu_yin_yu)
  map.put("food_tian_mian_jiang", Res.drawable.food_tian_mian_jiang)
  map.put("food_tie_gun_shan_yao", Res.drawable.food_tie_gun_shan_yao)
  map.put("food_tong_cai", Res.drawable.food_tong_cai)
  map.put("food_tu_dou", Res.drawable.food_tu_dou)
  map.put("food_tu_rou", Res.drawable.food_tu_rou)
  map.put("food_tuo_feng", Res.drawable.food_tuo_feng)
  map.put("food_tuo_zhang", Res.drawable.food_tuo_zhang)
  map.put("food_wan_dou", Res.drawable.food_wan_dou)
  map.put("food_wo_sun", Res.drawable.food_wo_sun)
  map.put("food_wu_chang_yu", Res.drawable.food_wu_chang_yu)
  map.put("food_wu_xiang_liao", Res.drawable.food_wu_xiang_liao)
  map.put("food_xi_hu_long_jing", Res.drawable.food_xi_hu_long_jing)
  map.put("food_xi_lan_hua", Res.drawable.food_xi_lan_hua)
  map.put("food_xian_yu", Res.drawable.food_xian_yu)
  // The map stores references to the resource objects, not names or paths. Whoever reads
  // "food_xiang_cai" from the map gets the same DrawableResource instance that
  // Res.drawable.food_xiang_cai returns inside this file.
  map.put("food_xiang_cai", Res.drawable.food_xiang_cai)
  map.put("food_xiang_chang", Res.drawable.food_xiang_chang)
  map.put("food_xiang_cong", Res.drawable.food_xiang_cong)
  map.put("food_xiang_gan", Res.drawable.food_xiang_gan)
  map.put("food_xiang_gu", Res.drawable.food_xiang_gu)
  map.put("food_xiang_jiao", Res.drawable.food_xiang_jiao)
  map.put("food_xiao_long_xia", Res.drawable.food_xiao_long_xia)
  map.put("food_xing_ren", Res.drawable.food_xing_ren)
  map.put("food_xiong_zhang", Res.drawable.food_xiong_zhang)
  // Calling the collector twice on the same map puts the same instances under the same keys again.
  // The second call therefore leaves the map's contents unchanged.
  map.put("food_xue_hua_niu_rou", Res.drawable.food_xue_hua_niu_rou)
  map.put("food_ya_rou", Res.drawable.food_ya_rou)
  map.put("food_ya_she", Res.drawable.food_ya_she)
  map.put("food_ya_xue", Res.drawable.food_ya_xue)
  map.put("food_ya_yu", Res.drawable.food_ya_yu)
  map.put("food_yan_wo", Res.drawable.food_yan_wo)
  map.put("food_yang_cong", Res.drawable.food_yang_cong)
  map.put("food_yang_rou", Res.drawable.food_yang_rou)
  // Because put replaces rather than merges, a caller that wants entries from elsewhere to win
  // must write them after this function runs.
  map.put("food_yao_zhu", Res.drawable.food_yao_zhu)
  map.put("food_yi_ren", Res.drawable.food_yi_ren)
  map.put("food_yin_er", Res.drawable.food_yin_er)
  map.put("food_yin_yu", Res.drawable.food_yin_yu)
  map.put("food_ying_tao", Res.drawable.food_ying_tao)
  map.put("food_yong_yu", Res.drawable.food_yong_yu)
  // food_yong_zhou_qi_she is inserted between food_yong_yu and food_you_mian, the same position
  // its declaration takes, which keeps the one-to-one order intact.
  map.put("food_yong_zhou_qi_she", Res.drawable.food_yong_zhou_qi_she)
  map.put("food_you_mian", Res.drawable.food_you_mian)
  map.put("food_you_yu", Res.drawable.food_you_yu)
  // This is the hundredth and last put, matching the hundredth declaration. The function then
  // returns Unit, and its only visible effect is on the caller's map.
  map.put("food_yu_chi", Res.drawable.food_yu_chi)
}
