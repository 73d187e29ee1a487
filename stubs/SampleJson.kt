// Stand-in of the game server for local runs and tests: NOT the real game server.
// Builds answer JSON from the client's own DTO classes (their serial descriptors), so field names and
// required fields always match what the client decodes; values come from the field names.
package com.dorbevan.tastytown.standin

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializer

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
object SampleJson {
    private const val PKG = "com.dorbevan.tastytown."
    private val dishes = listOf("番茄炒蛋", "红烧肉", "宫保鸡丁", "麻婆豆腐", "糖醋排骨", "清蒸鱼")
    private val people = listOf("小林", "阿美", "老王", "橙子", "大厨张", "米粒")
    private val restaurants = listOf("林记小馆", "阿美甜品", "老王面馆", "橙子餐厅", "张家菜", "米粒食堂")
    private val goods = listOf("番茄", "鸡蛋", "面粉", "白菜", "豆腐", "土豆")
    /** Drawables of the placeholder art for the goods above (the client shows them by icon code). */
    private val goodsArt = listOf("food_fan_qie", "food_ji_dan", "food_mian_fen", "food_bai_cai", "food_dou_fu", "food_tu_dou")
    private val foodish = Regex(".*(goods|food|item|reward|recipe|dish|cupboard|material|ingredient|gift|prize).*")
    private val words = listOf("今日特惠", "美食小镇", "新手礼包", "周末活动", "好友互助", "每日任务")
    private val things = mapOf("kitchenware" to listOf("铁锅", "菜刀", "蒸笼"), "medal" to listOf("美食勋章", "人气勋章", "勤劳勋章"),
        "task" to listOf("完成3道菜", "拜访好友", "补充食材"), "activity" to words, "title" to listOf("小镇名厨", "美食达人", "人气新星"), "facility" to listOf("烤箱", "冰柜", "招牌灯"),
        "staff" to people, "friend" to people, "player" to people, "npc" to people, "rank" to people,
        "recipe" to dishes, "food" to dishes, "dish" to dishes, "menu" to dishes, "goods" to goods, "item" to goods, "gift" to goods)
    /** Codes the client's mappers accept only from a fixed set (they refuse the page otherwise), by field or "owner.field". */
    private val known = mapOf("rewardmode" to "FIXED_GOODS", "roundstatus" to "RUNNING", "roundstatusafter" to "RUNNING",
        "phase" to "ACTIVE", "batchstatus" to "ACTIVE", "templeexchangeleadingresponse.type" to "ICON", "itemtype" to "GOODS", "actiontype" to "PURCHASE", "scopetype" to "DAY", "metric" to "TIMES",
        "policytype" to "OPERATION", "availability" to "AVAILABLE", "applystatus" to "NONE",
        "allowedpattern" to "[A-Za-z0-9_-]+", "townidprefix" to "TT", "progresstype" to "NUMERIC")
    /** Non-null optional strings of these kinds keep the DTO's own default (they name styles and modes the client matches). */
    private val styleLike = Regex("(?i).*(style|type|mode|status|state|kind|tone|variant|layout|theme|scene|category)$")

    /** Descriptor of a route's type as written in the route table ("ShopPageResponse", "List<X>", "Unit"...). */
    fun descriptorOf(type: String): SerialDescriptor? {
        val t = type.removeSuffix("?").trim()
        return when {
            t == "Unit" -> null
            t == "String" -> String.serializer().descriptor
            t.startsWith("List<") -> descriptorOf(t.substring(5, t.length - 1))?.let { ListSerializer(Dummy(it)).descriptor }
            t.startsWith("Map<") -> MapSerializer(String.serializer(), JsonElement.serializer()).descriptor
            else -> classFor(t)?.let { runCatching { serializer(it).descriptor }.getOrNull() }
        }
    }

    fun classFor(name: String): Class<*>? {
        val fqn = if (name.contains('.')) PKG + name else PKG + "data.network.model." + name
        var n = fqn
        while (true) {
            runCatching { return Class.forName(n) }
            val dot = n.lastIndexOf('.').takeIf { it > PKG.length } ?: return null
            n = n.substring(0, dot) + "$" + n.substring(dot + 1)
        }
    }

    /** A sample value for [d]; [name] is the field it fills, [i] the index of its list item. */
    fun sample(d: SerialDescriptor, name: String, i: Int, depth: Int, ctx: Town?, owner: String = ""): JsonElement {
        if (d.serialName.startsWith("kotlinx.serialization.json.Json")) return JsonObject(emptyMap())
        if (d.isInline) return sample(d.getElementDescriptor(0), name, i, depth, ctx)
        if (depth > 7 && d.isNullable) return JsonNull
        return when (val k: SerialKind = d.kind) {
            StructureKind.CLASS, StructureKind.OBJECT -> consistent((0 until d.elementsCount).associate { e ->
                val n = d.getElementName(e)
                val ed = d.getElementDescriptor(e)
                n to if (depth > 7 && ed.isNullable) JsonNull else sample(ed, n, i, depth + 1, ctx, d.serialName)
            }.filterNot { (n, _) ->
                val e = d.getElementIndex(n)
                d.isElementOptional(e) && !d.getElementDescriptor(e).isNullable && d.getElementDescriptor(e).kind == PrimitiveKind.STRING && styleLike.matches(n) && n.lowercase() !in known
            })
            // Colour lists are gradients: they keep three stops at any depth.
            StructureKind.LIST -> JsonArray(if (depth > 7) emptyList() else List(if (depth > 4 && !name.endsWith("Colors")) 1 else 3) {
                sample(d.getElementDescriptor(0), name.removeSuffix("s").removeSuffix("List"), it, depth + 1, ctx, owner)
            })
            StructureKind.MAP -> if (depth > 7) JsonObject(emptyMap()) else JsonObject(mapOf(
                (sample(d.getElementDescriptor(0), name + "Key", i, depth + 1, ctx) as? JsonPrimitive)?.content.orEmpty()
                    to sample(d.getElementDescriptor(1), name, i, depth + 1, ctx)))
            SerialKind.ENUM -> JsonPrimitive(d.getElementName(0))
            PolymorphicKind.SEALED -> {
                val sub = d.getElementDescriptor(1).getElementDescriptor(0)
                JsonObject(mapOf("type" to JsonPrimitive(sub.serialName)) + (sample(sub, name, i, depth, ctx) as JsonObject))
            }
            PrimitiveKind.STRING -> JsonPrimitive(text(name, i, ctx, owner.substringAfterLast('.').lowercase()))
            PrimitiveKind.BOOLEAN -> JsonPrimitive(flag(name, i))
            PrimitiveKind.FLOAT, PrimitiveKind.DOUBLE -> JsonPrimitive(number(name, i, ctx).toDouble())
            PrimitiveKind.LONG -> JsonPrimitive(number(name, i, ctx))
            is PrimitiveKind -> JsonPrimitive(number(name, i, ctx).let { if (it > Int.MAX_VALUE) it / 1000 else it }.coerceAtMost(127L.takeIf { k != PrimitiveKind.INT } ?: Long.MAX_VALUE))
            else -> JsonNull
        }
    }

    /** Values that the client checks against each other: unlearned = total - learned, spent = earned - balance, listed items' activity. */
    private fun consistent(m: Map<String, JsonElement>): JsonObject {
        fun n(k: String?): Long? = (m[k ?: return null] as? JsonPrimitive)?.content?.toLongOrNull()
        val out = m.toMutableMap()
        m.keys.filter { it.startsWith("unlearned") }.forEach { k ->
            val what = k.removePrefix("unlearned")
            val total = n(m.keys.firstOrNull { it.contains("Total") && it.contains(what.removeSuffix("Count"), ignoreCase = true) }) ?: return@forEach
            n("learned$what")?.let { out[k] = JsonPrimitive(total - it) }
        }
        if (n("totalEarned") != null && n("balance") != null) out["totalSpent"] = JsonPrimitive(n("totalEarned")!! - n("balance")!!)
        // The items an object lists belong to it: they carry its activity code.
        m["activityCode"]?.let { code -> m.forEach { (k, v) -> if (v is JsonArray) out[k] = JsonArray(v.map { e -> if (e is JsonObject && "activityCode" in e) JsonObject(e + ("activityCode" to code)) else e }) } }
        // A ranking names an activity only when it is the town activity ranking.
        if ("rankCode" in m && "activityCode" in m) out["activityCode"] = JsonNull
        return JsonObject(out)
    }

    private fun pick(list: List<String>, i: Int) = list[i % list.size]

    /** Name of the stand-in's goods "GOODS_n" (item n of every goods list). */
    fun goodsName(code: String): String? = code.removePrefix("GOODS_").toIntOrNull()?.let { pick(goods, it - 1) }

    private fun text(name: String, i: Int, ctx: Town?, owner: String): String {
        val n = name.lowercase()
        return when {
            // Colours (an "imageColor" too); medal styles take #AARRGGBB, the others #RRGGBB.
            n.contains("color") || n.contains("colour") || owner.startsWith("medal") && n.endsWith("ink") -> (if (owner.startsWith("medal")) "#FF" else "#") + listOf("E8743B", "4A9D5B", "3B7BE8")[i % 3]
            n.endsWith("iconcode") || n.endsWith("iconkey") || n.endsWith("imagecode") -> pick(goodsArt, i)
            n.endsWith("url") || n.contains("icon") || n.contains("image") || n.contains("avatar") || n.contains("cover") || n.endsWith("pic") ->
                "${StandInServer.baseUrl}/img/${if (foodish.matches(owner) || foodish.matches(n)) pick(goodsArt, i) else "$name-${i + 1}"}.png"
            n == "id" || n.endsWith("id") || n.endsWith("no") -> "${i + 101}"
            n in known -> known.getValue(n)
            "$owner.$n" in known -> known.getValue("$owner.$n")
            n == "status" && owner.contains("energyreward") -> "PENDING"
            n == "status" && owner.contains("reward") -> "CLAIMABLE"
            // Instants for "...At" and claim/preview times, local date-times for other "...Time"/"...Until", dates for "...Date". Local date-times are the game's (Asia/Shanghai).
            !owner.startsWith("townactivity") && (name.endsWith("At") || n.startsWith("claim") && n.endsWith("time") ||
                n.startsWith("preview") && n.endsWith("time") || n == "servertime" && owner.contains("goodday")) ->
                java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).plusSeconds(3600L * (i + 1)).toString()
            name.endsWith("Time") || name.endsWith("Until") || name.endsWith("At") -> java.time.LocalDateTime.now(java.time.ZoneId.of("Asia/Shanghai")).withNano(0).plusHours(if (n == "servertime") 0 else i + 1L).toString()
            n.endsWith("date") || n == "datekey" -> java.time.LocalDate.now().toString()
            (n.contains("rest") || n.contains("town") || n.contains("shop")) && n.contains("name") -> pick(restaurants, i)
            n == "townid" -> ctx?.townId ?: "${i + 8001}"
            n == "email" -> ctx?.email ?: "friend${i + 1}@example.com"
            n == "status" || n == "state" -> "NORMAL"
            n == "toast" -> ""
            n.endsWith("token") || n.endsWith("ticket") -> "$name-${i + 1}"
            n == "name" || n == "title" || n == "displayname" || n.endsWith("name") && n.length < 6 -> things.entries.firstOrNull { owner.contains(it.key) }?.value?.let { pick(it, i) } ?: pick(words, i)
            n.endsWith("code") || n.endsWith("tab") || n.endsWith("type") || n.endsWith("key") || n.endsWith("kind") ->
                name.removeSuffix("Code").removeSuffix("code").ifEmpty { "code" }.replace(Regex("([a-z])([A-Z])"), "$1_$2").uppercase() + "_${i + 1}"
            n.contains("desc") || n.contains("message") || n.contains("content") || n.contains("tip") ||
                n.contains("hint") || n.contains("notice") || n.contains("reason") -> "小镇替身服务器的示例说明（${i + 1}）"
            n.contains("text") || n.contains("label") -> pick(words, i)
            n.contains("nick") || n.contains("user") || n.contains("owner") || n.contains("friend") ||
                n.contains("chef") || n.contains("staff") || n.contains("npc") || n.contains("player") -> pick(people, i)
            n.contains("food") || n.contains("dish") || n.contains("recipe") || n.contains("menu") -> pick(dishes, i)
            n.contains("goods") || n.contains("item") || n.contains("reward") || n.contains("gift") -> pick(goods, i)
            else -> pick(words, i)
        }
    }

    private fun flag(name: String, i: Int): Boolean {
        val n = name.lowercase()
        // The first of a list of filter options is the one "all" option.
        if (n == "all") return i == 0
        return n.startsWith("can") || listOf("enable", "available", "unlock", "visible", "open", "show", "online", "valid", "success", "usable")
            .any { n.contains(it) } && !n.contains("un" + "available")
    }

    fun number(name: String, i: Int, ctx: Town?): Long {
        ctx?.assets?.get(name)?.let { return it }
        val n = name.lowercase()
        return when {
            n == "id" || n.endsWith("id") -> i + 101L
            n == "page" || n == "pageindex" -> 1
            n == "pagesize" -> 20
            n.contains("minlength") -> 2
            n.contains("maxlength") -> 12
            n == "total" -> 3
            n == "totalcount" -> 10
            n == "totalpages" -> 1
            n.startsWith("total") || n.startsWith("max") || n.endsWith("max") || n.endsWith("total") || n.endsWith("limit") || n.contains("capacity") || n == "staffcap" -> 99
            n.contains("price") || n.contains("cost") || n.contains("gold") || n.contains("coin") -> 100L * (i + 1)
            n.contains("level") || n.contains("lv") || n.contains("star") -> 3
            n.contains("seconds") || n.contains("countdown") -> 3600
            name.endsWith("At") || name.endsWith("Time") || name.endsWith("Ts") || n == "ts" || n == "timestamp" -> System.currentTimeMillis() + 3_600_000L * (i + 1)
            n.contains("percent") || n.contains("progress") || n.contains("rate") -> 50
            n.contains("count") || n.contains("quantity") || n.contains("num") || n.contains("amount") -> 5L + i
            else -> i + 1L
        }
    }

    /** Wraps a descriptor as a serializer so that the builtin List/Map descriptors can be made from it. */
    private class Dummy(override val descriptor: SerialDescriptor) : kotlinx.serialization.KSerializer<Any> {
        /**
         * Unlike a working KSerializer, this wrapper throws IllegalStateException from error()
         * whenever it is asked to encode or decode, so it can only lend its descriptor to
         * ListSerializer when list descriptors are built.
         */
        override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: Any) = error("stand-in")
        override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): Any = error("stand-in")
    }
}
