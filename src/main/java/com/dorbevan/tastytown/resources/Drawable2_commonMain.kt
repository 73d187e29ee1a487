/*
 * Declares one lazily built DrawableResource per packaged image under Res.drawable, plus a
 * function that gathers all of them into a map keyed by image name. Each image pairs an internal
 * extension property with a private Lazy. The getter only reads the Lazy's value: the first read
 * runs the block that builds a DrawableResource holding one unqualified ResourceItem, and every
 * later read gets that same object. _collectCommonMainDrawable2Resources reads every property, so
 * one call builds all 100 resources and stores each under its bare name. The file-wide opt-in lets
 * the code use library API marked InternalResourceApi without annotating each use.
 */
@file:OptIn(InternalResourceApi::class)

package com.dorbevan.tastytown.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Extension property with no backing field, so each read runs the getter and returns
 * food_yu_chunDelegate.value. The first read builds the resource, and every later read returns
 * that same object. The text food_yu_chun serves as the property name, the id suffix, the file
 * name and the collector key. The code ties these together only by writing the name four times, so
 * a rename has to touch all four.
 */
internal val Res.drawable.food_yu_chun: DrawableResource
    get() = food_yu_chunDelegate.value

/**
 * lazy without a mode argument uses synchronized initialization, so simultaneous first reads from
 * several threads still run the block once and all of them see one DrawableResource. Because the
 * delegate is private and top-level, it can be reached only through the property above.
 */
private val food_yu_chunDelegate: Lazy<DrawableResource> = lazy {
      // Each resource is built the same way. The id is "drawable:" followed by the resource name.
      // The set holds exactly one ResourceItem with an empty qualifier set, so that item is the
      // only candidate whatever the locale, theme or density. Example: the name food_yu_chun gives
      // the id drawable:food_yu_chun and the path
      // composeResources/com.dorbevan.tastytown.resources/drawable/food_yu_chun.png.
      DrawableResource(
    "drawable:food_yu_chun",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yu_chun.png", -1, -1),
    )
)
    }

/**
 * Like every property here, this one only forwards to its Lazy, so any number of reads costs a
 * single construction in total.
 */
internal val Res.drawable.food_yu_du: DrawableResource
    get() = food_yu_duDelegate.value

/**
 * Apart from the names, the only values that vary from entry to entry are the id string and the
 * path. The empty qualifier set and the two trailing -1 arguments are identical in all 100
 * delegates.
 */
private val food_yu_duDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_yu_du",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yu_du.png", -1, -1),
    )
)
    }

/**
 * Forwards to food_yu_couDelegate rather than to a delegate named after food_yu_tou. That delegate
 * builds the drawable:food_yu_tou resource, so the property, id and path still agree, and only the
 * delegate's own name departs from the name-plus-Delegate pattern.
 */
internal val Res.drawable.food_yu_tou: DrawableResource
    get() = food_yu_couDelegate.value

/**
 * Despite its own name, this Lazy builds the resource for food_yu_tou. Nothing else refers to it
 * by name, so the collector's food_yu_tou entry reaches it only through the property above.
 */
private val food_yu_couDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_yu_tou",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_yu_tou.png", -1, -1),
    )
)
    }

internal val Res.drawable.food_zhang_qiu_da_cong: DrawableResource
    get() = food_zhang_qiu_da_congDelegate.value

/**
 * Extra underscores in a name are carried through unchanged. The id is
 * drawable:food_zhang_qiu_da_cong and the file is drawable/food_zhang_qiu_da_cong.png, which sits
 * directly in the drawable folder; the name's parts do not become subfolders.
 */
private val food_zhang_qiu_da_congDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_zhang_qiu_da_cong",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_zhang_qiu_da_cong.png", -1, -1),
    )
)
    }

internal val Res.drawable.food_zhen_ji: DrawableResource
    get() = food_zhen_jiDelegate.value

/**
 * The lazy block only builds an object from constant strings and opens no file. Reading the png is
 * left to whatever later consumes the resource.
 */
private val food_zhen_jiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_zhen_ji",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_zhen_ji.png", -1, -1),
    )
)
    }

internal val Res.drawable.food_zhi_ma: DrawableResource
    get() = food_zhi_maDelegate.value

/**
 * If this block threw, lazy would rethrow on that read and run the block again on the next read.
 * Here it only calls constructors with constant arguments.
 */
private val food_zhi_maDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_zhi_ma",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_zhi_ma.png", -1, -1),
    )
)
    }

/**
 * Internal visibility makes the property readable from anywhere in the same module, while its
 * private delegate stays confined to this file.
 */
internal val Res.drawable.food_zhu_du: DrawableResource
    get() = food_zhu_duDelegate.value

private val food_zhu_duDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_zhu_du",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_zhu_du.png", -1, -1),
    )
)
    }

internal val Res.drawable.food_zhu_rou: DrawableResource
    get() = food_zhu_rouDelegate.value

/**
 * The path segment com.dorbevan.tastytown.resources matches the package declared at the top of the
 * file. Every path here is composeResources/ followed by that segment, then drawable/, then the
 * file name.
 */
private val food_zhu_rouDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_zhu_rou",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_zhu_rou.png", -1, -1),
    )
)
    }

internal val Res.drawable.food_zhu_sun: DrawableResource
    get() = food_zhu_sunDelegate.value

private val food_zhu_sunDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_zhu_sun",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_zhu_sun.png", -1, -1),
    )
)
    }

internal val Res.drawable.food_zi_ran: DrawableResource
    get() = food_zi_ranDelegate.value

private val food_zi_ranDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_zi_ran",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_zi_ran.png", -1, -1),
    )
)
    }

internal val Res.drawable.food_zi_su: DrawableResource
    get() = food_zi_suDelegate.value

/**
 * Last of the eleven food_ entries. In the collector function the food_ keys come first, in the
 * same order as here, from food_yu_chun through food_zi_su.
 */
private val food_zi_suDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:food_zi_su",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/food_zi_su.png", -1, -1),
    )
)
    }

/**
 * The only npc_ entry. It sits between the food_ and placeholder_ entries because the list runs in
 * ascending name order.
 */
internal val Res.drawable.npc_mayor_dwg: DrawableResource
    get() = npc_mayor_dwgDelegate.value

private val npc_mayor_dwgDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:npc_mayor_dwg",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/npc_mayor_dwg.png", -1, -1),
    )
)
    }

internal val Res.drawable.placeholder_64: DrawableResource
    get() = placeholder_64Delegate.value

/**
 * The 64 is only part of the name. The ResourceItem records no size; it carries only the empty
 * qualifier set, the path and the same two -1 arguments as every other entry.
 */
private val placeholder_64Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:placeholder_64",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/placeholder_64.png", -1, -1),
    )
)
    }

/**
 * First of ten prop_shen_mi_ entries, each with its own property, delegate and png. They share
 * only a name prefix, and no code here parses that prefix.
 */
internal val Res.drawable.prop_shen_mi_bao_tian_du: DrawableResource
    get() = prop_shen_mi_bao_tian_duDelegate.value

private val prop_shen_mi_bao_tian_duDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_bao_tian_du",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_bao_tian_du.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_shen_mi_gao_shan_chong: DrawableResource
    get() = prop_shen_mi_gao_shan_chongDelegate.value

private val prop_shen_mi_gao_shan_chongDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_gao_shan_chong",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_gao_shan_chong.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_shen_mi_huang_jin_du: DrawableResource
    get() = prop_shen_mi_huang_jin_duDelegate.value

private val prop_shen_mi_huang_jin_duDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_huang_jin_du",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_huang_jin_du.png", -1, -1),
    )
)
    }

/**
 * jin_chan_gu, jin_qian_min and jin_si_zhan share the prefix prop_shen_mi_jin_. Map keys are
 * compared whole, so a lookup by that prefix alone finds none of them.
 */
internal val Res.drawable.prop_shen_mi_jin_chan_gu: DrawableResource
    get() = prop_shen_mi_jin_chan_guDelegate.value

private val prop_shen_mi_jin_chan_guDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_jin_chan_gu",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_jin_chan_gu.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_shen_mi_jin_qian_min: DrawableResource
    get() = prop_shen_mi_jin_qian_minDelegate.value

private val prop_shen_mi_jin_qian_minDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_jin_qian_min",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_jin_qian_min.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_shen_mi_jin_si_zhan: DrawableResource
    get() = prop_shen_mi_jin_si_zhanDelegate.value

private val prop_shen_mi_jin_si_zhanDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_jin_si_zhan",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_jin_si_zhan.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_shen_mi_jiu_kong_bao: DrawableResource
    get() = prop_shen_mi_jiu_kong_baoDelegate.value

private val prop_shen_mi_jiu_kong_baoDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_jiu_kong_bao",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_jiu_kong_bao.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_shen_mi_jiu_tian_chi: DrawableResource
    get() = prop_shen_mi_jiu_tian_chiDelegate.value

private val prop_shen_mi_jiu_tian_chiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_jiu_tian_chi",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_jiu_tian_chi.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_shen_mi_long_xian_xiang: DrawableResource
    get() = prop_shen_mi_long_xian_xiangDelegate.value

private val prop_shen_mi_long_xian_xiangDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_long_xian_xiang",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_long_xian_xiang.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_shen_mi_xue_chuan_chu: DrawableResource
    get() = prop_shen_mi_xue_chuan_chuDelegate.value

private val prop_shen_mi_xue_chuan_chuDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_shen_mi_xue_chuan_chu",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_shen_mi_xue_chuan_chu.png", -1, -1),
    )
)
    }

/**
 * Levels 1 to 5 are five independent resources, and none is computed from another. To pick one by
 * a number at run time, a caller can use the collector's map, where for example the level 3 key is
 * the string prop_universal_food_lv3.
 */
internal val Res.drawable.prop_universal_food_lv1: DrawableResource
    get() = prop_universal_food_lv1Delegate.value

private val prop_universal_food_lv1Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_universal_food_lv1",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_universal_food_lv1.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_universal_food_lv2: DrawableResource
    get() = prop_universal_food_lv2Delegate.value

private val prop_universal_food_lv2Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_universal_food_lv2",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_universal_food_lv2.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_universal_food_lv3: DrawableResource
    get() = prop_universal_food_lv3Delegate.value

private val prop_universal_food_lv3Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_universal_food_lv3",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_universal_food_lv3.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_universal_food_lv4: DrawableResource
    get() = prop_universal_food_lv4Delegate.value

private val prop_universal_food_lv4Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_universal_food_lv4",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_universal_food_lv4.png", -1, -1),
    )
)
    }

internal val Res.drawable.prop_universal_food_lv5: DrawableResource
    get() = prop_universal_food_lv5Delegate.value

/**
 * lv5 is the highest level defined. A key such as prop_universal_food_lv6 gets no entry from the
 * collector, so looking it up in that map returns null.
 */
private val prop_universal_food_lv5Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:prop_universal_food_lv5",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/prop_universal_food_lv5.png", -1, -1),
    )
)
    }

/**
 * First of eleven street_ entries, running from street_anhui to street_zonghe02.
 */
internal val Res.drawable.street_anhui: DrawableResource
    get() = street_anhuiDelegate.value

private val street_anhuiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_anhui",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_anhui.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_fujian: DrawableResource
    get() = street_fujianDelegate.value

private val street_fujianDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_fujian",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_fujian.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_guangdong: DrawableResource
    get() = street_guangdongDelegate.value

private val street_guangdongDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_guangdong",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_guangdong.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_hunan: DrawableResource
    get() = street_hunanDelegate.value

private val street_hunanDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_hunan",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_hunan.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_jiangsu: DrawableResource
    get() = street_jiangsuDelegate.value

private val street_jiangsuDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_jiangsu",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_jiangsu.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_new_user: DrawableResource
    get() = street_new_userDelegate.value

/**
 * street_new_user sits between street_jiangsu and street_shandong because entries follow plain
 * character order, not meaning.
 */
private val street_new_userDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_new_user",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_new_user.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_shandong: DrawableResource
    get() = street_shandongDelegate.value

private val street_shandongDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_shandong",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_shandong.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_sichuan: DrawableResource
    get() = street_sichuanDelegate.value

private val street_sichuanDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_sichuan",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_sichuan.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_zhejiang: DrawableResource
    get() = street_zhejiangDelegate.value

private val street_zhejiangDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_zhejiang",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_zhejiang.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_zonghe01: DrawableResource
    get() = street_zonghe01Delegate.value

/**
 * The suffixes 01 and 02 are plain parts of the name and id. Their leading zero keeps the two
 * entries in numeric order under character sorting.
 */
private val street_zonghe01Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_zonghe01",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_zonghe01.png", -1, -1),
    )
)
    }

internal val Res.drawable.street_zonghe02: DrawableResource
    get() = street_zonghe02Delegate.value

private val street_zonghe02Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:street_zonghe02",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/street_zonghe02.png", -1, -1),
    )
)
    }

/**
 * First of the 61 ui_ entries, which fill the rest of the declarations and of the collector,
 * through ui_jiao_shi_tao_li.
 */
internal val Res.drawable.ui_add_icon: DrawableResource
    get() = ui_add_iconDelegate.value

private val ui_add_iconDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_add_icon",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_add_icon.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_arrow_down: DrawableResource
    get() = ui_arrow_downDelegate.value

private val ui_arrow_downDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_arrow_down",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_arrow_down.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_attention: DrawableResource
    get() = ui_attentionDelegate.value

private val ui_attentionDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_attention",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_attention.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_back_left: DrawableResource
    get() = ui_back_leftDelegate.value

private val ui_back_leftDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_back_left",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_back_left.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_brick: DrawableResource
    get() = ui_brickDelegate.value

private val ui_brickDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_brick",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_brick.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_cai_chang_lou_dou: DrawableResource
    get() = ui_cai_chang_lou_douDelegate.value

private val ui_cai_chang_lou_douDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_cai_chang_lou_dou",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_cai_chang_lou_dou.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_cai_dan: DrawableResource
    get() = ui_cai_danDelegate.value

private val ui_cai_danDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_cai_dan",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_cai_dan.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_can_ting_dong_tai: DrawableResource
    get() = ui_can_ting_dong_taiDelegate.value

private val ui_can_ting_dong_taiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_can_ting_dong_tai",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_can_ting_dong_tai.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_can_ting_ming_pian: DrawableResource
    get() = ui_can_ting_ming_pianDelegate.value

private val ui_can_ting_ming_pianDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_can_ting_ming_pian",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_can_ting_ming_pian.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_check_one_32: DrawableResource
    get() = ui_check_one_32Delegate.value

/**
 * As with placeholder_64, the trailing 32 is only part of the name. Nothing in the ResourceItem
 * records a size or density.
 */
private val ui_check_one_32Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_check_one_32",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_check_one_32.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_chi_bai_shi: DrawableResource
    get() = ui_chi_bai_shiDelegate.value

private val ui_chi_bai_shiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_chi_bai_shi",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_chi_bai_shi.png", -1, -1),
    )
)
    }

/**
 * ui_classroom_level_1 to ui_classroom_level_6 are six separate resources. To choose one by level
 * number at run time, a caller can use the collector's map, for example with key
 * ui_classroom_level_4. A key built from 0 or 7 has no entry, so the lookup returns null.
 */
internal val Res.drawable.ui_classroom_level_1: DrawableResource
    get() = ui_classroom_level_1Delegate.value

private val ui_classroom_level_1Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_classroom_level_1",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_classroom_level_1.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_classroom_level_2: DrawableResource
    get() = ui_classroom_level_2Delegate.value

private val ui_classroom_level_2Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_classroom_level_2",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_classroom_level_2.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_classroom_level_3: DrawableResource
    get() = ui_classroom_level_3Delegate.value

private val ui_classroom_level_3Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_classroom_level_3",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_classroom_level_3.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_classroom_level_4: DrawableResource
    get() = ui_classroom_level_4Delegate.value

private val ui_classroom_level_4Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_classroom_level_4",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_classroom_level_4.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_classroom_level_5: DrawableResource
    get() = ui_classroom_level_5Delegate.value

private val ui_classroom_level_5Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_classroom_level_5",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_classroom_level_5.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_classroom_level_6: DrawableResource
    get() = ui_classroom_level_6Delegate.value

private val ui_classroom_level_6Delegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_classroom_level_6",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_classroom_level_6.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_close_one: DrawableResource
    get() = ui_close_oneDelegate.value

private val ui_close_oneDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_close_one",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_close_one.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_cockroach: DrawableResource
    get() = ui_cockroachDelegate.value

private val ui_cockroachDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_cockroach",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_cockroach.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_cooking: DrawableResource
    get() = ui_cookingDelegate.value

private val ui_cookingDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_cooking",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_cooking.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_copy_town_id: DrawableResource
    get() = ui_copy_town_idDelegate.value

private val ui_copy_town_idDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_copy_town_id",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_copy_town_id.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_creativity: DrawableResource
    get() = ui_creativityDelegate.value

private val ui_creativityDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_creativity",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_creativity.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_da_gong_gong_zi: DrawableResource
    get() = ui_da_gong_gong_ziDelegate.value

private val ui_da_gong_gong_ziDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_da_gong_gong_zi",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_da_gong_gong_zi.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_dart_board: DrawableResource
    get() = ui_dart_boardDelegate.value

/**
 * This is one of two paths ending in .webp rather than .png; the other is ui_edit_bg. The
 * extension appears only in this path string, and the resource is built the same way as the
 * others, so the id drawable:ui_dart_board carries no hint of the file format.
 */
private val ui_dart_boardDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_dart_board",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_dart_board.webp", -1, -1),
    )
)
    }

internal val Res.drawable.ui_edit_bg: DrawableResource
    get() = ui_edit_bgDelegate.value

/**
 * This is the second .webp path. Nothing derives the extension from the name, so swapping in a png
 * file means editing this string as well.
 */
private val ui_edit_bgDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_edit_bg",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_edit_bg.webp", -1, -1),
    )
)
    }

internal val Res.drawable.ui_event_broadcast: DrawableResource
    get() = ui_event_broadcastDelegate.value

private val ui_event_broadcastDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_event_broadcast",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_event_broadcast.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_fang_ke_chuang_jian: DrawableResource
    get() = ui_fang_ke_chuang_jianDelegate.value

private val ui_fang_ke_chuang_jianDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_fang_ke_chuang_jian",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_fang_ke_chuang_jian.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_fire: DrawableResource
    get() = ui_fireDelegate.value

private val ui_fireDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_fire",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_fire.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gem_socket_empty: DrawableResource
    get() = ui_gem_socket_emptyDelegate.value

private val ui_gem_socket_emptyDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gem_socket_empty",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gem_socket_empty.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_general_broadcast: DrawableResource
    get() = ui_general_broadcastDelegate.value

private val ui_general_broadcastDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_general_broadcast",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_general_broadcast.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_geng_huan_you_xiang: DrawableResource
    get() = ui_geng_huan_you_xiangDelegate.value

private val ui_geng_huan_you_xiangDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_geng_huan_you_xiang",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_geng_huan_you_xiang.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_geng_xin_tong_zhi: DrawableResource
    get() = ui_geng_xin_tong_zhiDelegate.value

private val ui_geng_xin_tong_zhiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_geng_xin_tong_zhi",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_geng_xin_tong_zhi.png", -1, -1),
    )
)
    }

/**
 * First of twelve ui_gn_ entries, from ui_gn_cai_chang to ui_gn_xie_hui, each with its own
 * delegate and png.
 */
internal val Res.drawable.ui_gn_cai_chang: DrawableResource
    get() = ui_gn_cai_changDelegate.value

private val ui_gn_cai_changDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_cai_chang",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_cai_chang.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_cang_ku: DrawableResource
    get() = ui_gn_cang_kuDelegate.value

private val ui_gn_cang_kuDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_cang_ku",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_cang_ku.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_chu_gui: DrawableResource
    get() = ui_gn_chu_guiDelegate.value

private val ui_gn_chu_guiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_chu_gui",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_chu_gui.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_jiu_ba: DrawableResource
    get() = ui_gn_jiu_baDelegate.value

private val ui_gn_jiu_baDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_jiu_ba",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_jiu_ba.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_pai_hang: DrawableResource
    get() = ui_gn_pai_hangDelegate.value

private val ui_gn_pai_hangDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_pai_hang",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_pai_hang.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_ren_wu: DrawableResource
    get() = ui_gn_ren_wuDelegate.value

private val ui_gn_ren_wuDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_ren_wu",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_ren_wu.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_she_zhi: DrawableResource
    get() = ui_gn_she_zhiDelegate.value

private val ui_gn_she_zhiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_she_zhi",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_she_zhi.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_shen_dian: DrawableResource
    get() = ui_gn_shen_dianDelegate.value

private val ui_gn_shen_dianDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_shen_dian",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_shen_dian.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_shi_pu: DrawableResource
    get() = ui_gn_shi_puDelegate.value

private val ui_gn_shi_puDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_shi_pu",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_shi_pu.png", -1, -1),
    )
)
    }

/**
 * ui_gn_shop comes after ui_gn_shi_pu because shi sorts before sho in plain character order, the
 * order used throughout the file.
 */
internal val Res.drawable.ui_gn_shop: DrawableResource
    get() = ui_gn_shopDelegate.value

private val ui_gn_shopDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_shop",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_shop.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_tian_qi: DrawableResource
    get() = ui_gn_tian_qiDelegate.value

private val ui_gn_tian_qiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_tian_qi",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_tian_qi.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gn_xie_hui: DrawableResource
    get() = ui_gn_xie_huiDelegate.value

private val ui_gn_xie_huiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gn_xie_hui",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gn_xie_hui.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_good: DrawableResource
    get() = ui_goodDelegate.value

/**
 * ui_good and ui_good_done are distinct resources with distinct ids and files. Sharing a prefix
 * does not make either one resolve to the other.
 */
private val ui_goodDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_good",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_good.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_good_done: DrawableResource
    get() = ui_good_doneDelegate.value

private val ui_good_doneDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_good_done",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_good_done.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_gu_zhu_jia_cheng: DrawableResource
    get() = ui_gu_zhu_jia_chengDelegate.value

private val ui_gu_zhu_jia_chengDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_gu_zhu_jia_cheng",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_gu_zhu_jia_cheng.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_hao_you_can_ting: DrawableResource
    get() = ui_hao_you_can_tingDelegate.value

private val ui_hao_you_can_tingDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_hao_you_can_ting",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_hao_you_can_ting.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_hao_you_cha_zhao: DrawableResource
    get() = ui_hao_you_cha_zhaoDelegate.value

private val ui_hao_you_cha_zhaoDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_hao_you_cha_zhao",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_hao_you_cha_zhao.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_hao_you_tong_zhi: DrawableResource
    get() = ui_hao_you_tong_zhiDelegate.value

private val ui_hao_you_tong_zhiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_hao_you_tong_zhi",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_hao_you_tong_zhi.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_heat_control: DrawableResource
    get() = ui_heat_controlDelegate.value

private val ui_heat_controlDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_heat_control",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_heat_control.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_hei_ming_dan: DrawableResource
    get() = ui_hei_ming_danDelegate.value

private val ui_hei_ming_danDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_hei_ming_dan",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_hei_ming_dan.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_help: DrawableResource
    get() = ui_helpDelegate.value

private val ui_helpDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_help",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_help.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_home_back: DrawableResource
    get() = ui_home_backDelegate.value

private val ui_home_backDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_home_back",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_home_back.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_hourglass: DrawableResource
    get() = ui_hourglassDelegate.value

private val ui_hourglassDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_hourglass",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_hourglass.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_huo_yue_du: DrawableResource
    get() = ui_huo_yue_duDelegate.value

private val ui_huo_yue_duDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_huo_yue_du",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_huo_yue_du.png", -1, -1),
    )
)
    }

/**
 * First of the five ui_jiao_shi_ entries that close the list.
 */
internal val Res.drawable.ui_jiao_shi_deng_ji: DrawableResource
    get() = ui_jiao_shi_deng_jiDelegate.value

private val ui_jiao_shi_deng_jiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_jiao_shi_deng_ji",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jiao_shi_deng_ji.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_jiao_shi_kai_ke: DrawableResource
    get() = ui_jiao_shi_kai_keDelegate.value

private val ui_jiao_shi_kai_keDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_jiao_shi_kai_ke",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jiao_shi_kai_ke.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_jiao_shi_sheng_yu: DrawableResource
    get() = ui_jiao_shi_sheng_yuDelegate.value

private val ui_jiao_shi_sheng_yuDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_jiao_shi_sheng_yu",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jiao_shi_sheng_yu.png", -1, -1),
    )
)
    }

internal val Res.drawable.ui_jiao_shi_shou_yi: DrawableResource
    get() = ui_jiao_shi_shou_yiDelegate.value

private val ui_jiao_shi_shou_yiDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_jiao_shi_shou_yi",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jiao_shi_shou_yi.png", -1, -1),
    )
)
    }

/**
 * Last declared resource. A new image needs both a property and delegate pair here and a put in
 * the collector below. Without the put, lookups by name will not find the image, even though
 * reading the property still works.
 */
internal val Res.drawable.ui_jiao_shi_tao_li: DrawableResource
    get() = ui_jiao_shi_tao_liDelegate.value

private val ui_jiao_shi_tao_liDelegate: Lazy<DrawableResource> = lazy {
      DrawableResource(
    "drawable:ui_jiao_shi_tao_li",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/drawable/ui_jiao_shi_tao_li.png", -1, -1),
    )
)
    }

/**
 * Fills the given map with every drawable declared above, keyed by bare name without the drawable:
 * prefix. Each put reads a property, so by the time the function returns, every delegate has run.
 * put overwrites an existing value for the same key and leaves other entries alone; the map is
 * neither cleared nor trimmed. The InternalResourceApi marker on this function means any caller
 * must opt in too. Example: after the call, map["ui_help"] is the resource whose id is
 * drawable:ui_help.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable2Resources(map: MutableMap<String, DrawableResource>) {
  // Reading Res.drawable.food_yu_chun here runs its lazy block if nothing has read it yet, so the
  // map only ever receives fully built resources. The previous value that put returns for the key
  // is discarded.
  map.put("food_yu_chun", Res.drawable.food_yu_chun)
  map.put("food_yu_du", Res.drawable.food_yu_du)
  // The food_yu_tou key receives the resource built by food_yu_couDelegate, reached through the
  // food_yu_tou property.
  map.put("food_yu_tou", Res.drawable.food_yu_tou)
  map.put("food_zhang_qiu_da_cong", Res.drawable.food_zhang_qiu_da_cong)
  map.put("food_zhen_ji", Res.drawable.food_zhen_ji)
  map.put("food_zhi_ma", Res.drawable.food_zhi_ma)
  map.put("food_zhu_du", Res.drawable.food_zhu_du)
  map.put("food_zhu_rou", Res.drawable.food_zhu_rou)
  map.put("food_zhu_sun", Res.drawable.food_zhu_sun)
  map.put("food_zi_ran", Res.drawable.food_zi_ran)
  map.put("food_zi_su", Res.drawable.food_zi_su)
  map.put("npc_mayor_dwg", Res.drawable.npc_mayor_dwg)
  map.put("placeholder_64", Res.drawable.placeholder_64)
  map.put("prop_shen_mi_bao_tian_du", Res.drawable.prop_shen_mi_bao_tian_du)
  map.put("prop_shen_mi_gao_shan_chong", Res.drawable.prop_shen_mi_gao_shan_chong)
  map.put("prop_shen_mi_huang_jin_du", Res.drawable.prop_shen_mi_huang_jin_du)
  map.put("prop_shen_mi_jin_chan_gu", Res.drawable.prop_shen_mi_jin_chan_gu)
  map.put("prop_shen_mi_jin_qian_min", Res.drawable.prop_shen_mi_jin_qian_min)
  map.put("prop_shen_mi_jin_si_zhan", Res.drawable.prop_shen_mi_jin_si_zhan)
  map.put("prop_shen_mi_jiu_kong_bao", Res.drawable.prop_shen_mi_jiu_kong_bao)
  map.put("prop_shen_mi_jiu_tian_chi", Res.drawable.prop_shen_mi_jiu_tian_chi)
  map.put("prop_shen_mi_long_xian_xiang", Res.drawable.prop_shen_mi_long_xian_xiang)
  map.put("prop_shen_mi_xue_chuan_chu", Res.drawable.prop_shen_mi_xue_chuan_chu)
  // The five level keys are plain strings, and lv1 through lv5 map to five separate resources in
  // order.
  map.put("prop_universal_food_lv1", Res.drawable.prop_universal_food_lv1)
  map.put("prop_universal_food_lv2", Res.drawable.prop_universal_food_lv2)
  map.put("prop_universal_food_lv3", Res.drawable.prop_universal_food_lv3)
  map.put("prop_universal_food_lv4", Res.drawable.prop_universal_food_lv4)
  map.put("prop_universal_food_lv5", Res.drawable.prop_universal_food_lv5)
  map.put("street_anhui", Res.drawable.street_anhui)
  map.put("street_fujian", Res.drawable.street_fujian)
  map.put("street_guangdong", Res.drawable.street_guangdong)
  map.put("street_hunan", Res.drawable.street_hunan)
  map.put("street_jiangsu", Res.drawable.street_jiangsu)
  map.put("street_new_user", Res.drawable.street_new_user)
  map.put("street_shandong", Res.drawable.street_shandong)
  map.put("street_sichuan", Res.drawable.street_sichuan)
  map.put("street_zhejiang", Res.drawable.street_zhejiang)
  map.put("street_zonghe01", Res.drawable.street_zonghe01)
  map.put("street_zonghe02", Res.drawable.street_zonghe02)
  map.put("ui_add_icon", Res.drawable.ui_add_icon)
  map.put("ui_arrow_down", Res.drawable.ui_arrow_down)
  map.put("ui_attention", Res.drawable.ui_attention)
  map.put("ui_back_left", Res.drawable.ui_back_left)
  map.put("ui_brick", Res.drawable.ui_brick)
  map.put("ui_cai_chang_lou_dou", Res.drawable.ui_cai_chang_lou_dou)
  map.put("ui_cai_dan", Res.drawable.ui_cai_dan)
  map.put("ui_can_ting_dong_tai", Res.drawable.ui_can_ting_dong_tai)
  map.put("ui_can_ting_ming_pian", Res.drawable.ui_can_ting_ming_pian)
  map.put("ui_check_one_32", Res.drawable.ui_check_one_32)
  map.put("ui_chi_bai_shi", Res.drawable.ui_chi_bai_shi)
  // The six classroom keys run from _1 to _6 with no gap, matching the six properties above.
  map.put("ui_classroom_level_1", Res.drawable.ui_classroom_level_1)
  map.put("ui_classroom_level_2", Res.drawable.ui_classroom_level_2)
  map.put("ui_classroom_level_3", Res.drawable.ui_classroom_level_3)
  map.put("ui_classroom_level_4", Res.drawable.ui_classroom_level_4)
  map.put("ui_classroom_level_5", Res.drawable.ui_classroom_level_5)
  map.put("ui_classroom_level_6", Res.drawable.ui_classroom_level_6)
  map.put("ui_close_one", Res.drawable.ui_close_one)
  map.put("ui_cockroach", Res.drawable.ui_cockroach)
  map.put("ui_cooking", Res.drawable.ui_cooking)
  map.put("ui_copy_town_id", Res.drawable.ui_copy_town_id)
  map.put("ui_creativity", Res.drawable.ui_creativity)
  map.put("ui_da_gong_gong_zi", Res.drawable.ui_da_gong_gong_zi)
  // Stored like the png entries. The map value is the DrawableResource itself, and the .webp path
  // stays inside its ResourceItem.
  map.put("ui_dart_board", Res.drawable.ui_dart_board)
  map.put("ui_edit_bg", Res.drawable.ui_edit_bg)
  map.put("ui_event_broadcast", Res.drawable.ui_event_broadcast)
  map.put("ui_fang_ke_chuang_jian", Res.drawable.ui_fang_ke_chuang_jian)
  map.put("ui_fire", Res.drawable.ui_fire)
  map.put("ui_gem_socket_empty", Res.drawable.ui_gem_socket_empty)
  map.put("ui_general_broadcast", Res.drawable.ui_general_broadcast)
  map.put("ui_geng_huan_you_xiang", Res.drawable.ui_geng_huan_you_xiang)
  map.put("ui_geng_xin_tong_zhi", Res.drawable.ui_geng_xin_tong_zhi)
  map.put("ui_gn_cai_chang", Res.drawable.ui_gn_cai_chang)
  map.put("ui_gn_cang_ku", Res.drawable.ui_gn_cang_ku)
  map.put("ui_gn_chu_gui", Res.drawable.ui_gn_chu_gui)
  map.put("ui_gn_jiu_ba", Res.drawable.ui_gn_jiu_ba)
  map.put("ui_gn_pai_hang", Res.drawable.ui_gn_pai_hang)
  map.put("ui_gn_ren_wu", Res.drawable.ui_gn_ren_wu)
  map.put("ui_gn_she_zhi", Res.drawable.ui_gn_she_zhi)
  map.put("ui_gn_shen_dian", Res.drawable.ui_gn_shen_dian)
  map.put("ui_gn_shi_pu", Res.drawable.ui_gn_shi_pu)
  map.put("ui_gn_shop", Res.drawable.ui_gn_shop)
  map.put("ui_gn_tian_qi", Res.drawable.ui_gn_tian_qi)
  map.put("ui_gn_xie_hui", Res.drawable.ui_gn_xie_hui)
  // ui_good and ui_good_done are separate keys, so a put for one never touches the other's entry.
  map.put("ui_good", Res.drawable.ui_good)
  map.put("ui_good_done", Res.drawable.ui_good_done)
  map.put("ui_gu_zhu_jia_cheng", Res.drawable.ui_gu_zhu_jia_cheng)
  map.put("ui_hao_you_can_ting", Res.drawable.ui_hao_you_can_ting)
  map.put("ui_hao_you_cha_zhao", Res.drawable.ui_hao_you_cha_zhao)
  map.put("ui_hao_you_tong_zhi", Res.drawable.ui_hao_you_tong_zhi)
  map.put("ui_heat_control", Res.drawable.ui_heat_control)
  map.put("ui_hei_ming_dan", Res.drawable.ui_hei_ming_dan)
  map.put("ui_help", Res.drawable.ui_help)
  map.put("ui_home_back", Res.drawable.ui_home_back)
  map.put("ui_hourglass", Res.drawable.ui_hourglass)
  map.put("ui_huo_yue_du", Res.drawable.ui_huo_yue_du)
  map.put("ui_jiao_shi_deng_ji", Res.drawable.ui_jiao_shi_deng_ji)
  map.put("ui_jiao_shi_kai_ke", Res.drawable.ui_jiao_shi_kai_ke)
  map.put("ui_jiao_shi_sheng_yu", Res.drawable.ui_jiao_shi_sheng_yu)
  map.put("ui_jiao_shi_shou_yi", Res.drawable.ui_jiao_shi_shou_yi)
  // Last put, for the 100th key. Each key appears once in this function, so no later put
  // overwrites an earlier one.
  map.put("ui_jiao_shi_tao_li", Res.drawable.ui_jiao_shi_tao_li)
}
