package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.AssociationPageResponse
import com.dorbevan.tastytown.data.network.model.DailyGiftClaimResponse
import com.dorbevan.tastytown.data.network.model.DailyGiftInfoResponse
import com.dorbevan.tastytown.data.network.model.FacilityDetailResponse
import com.dorbevan.tastytown.data.network.model.FacilityDiscardRequest
import com.dorbevan.tastytown.data.network.model.FacilityDiscardResponse
import com.dorbevan.tastytown.data.network.model.GiftRedeemRequest
import com.dorbevan.tastytown.data.network.model.GiftRedeemResponse
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeInfoResponse
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeRequest
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeResponse
import com.dorbevan.tastytown.data.network.model.OpeningCheckInRequest
import com.dorbevan.tastytown.data.network.model.OpeningCheckInResponse
import com.dorbevan.tastytown.data.network.model.RestProfileAggResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardClaimRequest
import com.dorbevan.tastytown.data.network.model.RestProgressRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardDetailResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardListResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardAttributeAllocateRequest
import com.dorbevan.tastytown.data.network.model.RestaurantCardAttributeAllocateResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardAttributeResetResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardPageResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardRenameRequest
import com.dorbevan.tastytown.data.network.model.RestaurantCardRenameResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldFacilityRewardClaimRequest
import com.dorbevan.tastytown.data.network.model.RestaurantGoldFacilityRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldFacilityRewardListResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldHonorBadgeRewardClaimRequest
import com.dorbevan.tastytown.data.network.model.RestaurantGoldHonorBadgeRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldHonorBadgeRewardListResponse
import com.dorbevan.tastytown.data.network.model.RestaurantOpenRequest
import com.dorbevan.tastytown.data.network.model.RestaurantOpenResponse
import com.dorbevan.tastytown.data.network.model.StarApplyInfoResponse
import com.dorbevan.tastytown.data.network.model.StarApplyRequest
import com.dorbevan.tastytown.data.network.model.StarApplyResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * 餐厅接口：初始化信息、名片、设施、油壶、星级申请、协会、成长奖励、礼包码、每日礼包、开业签到、金牌奖励。
 *
 * Each call captures the email requirement context before the request, decodes the
 * [Envelope], hands it to [BizCodeDispatch] and then returns it, whatever its code.
 */
object RestApi {
    suspend fun getRestProfile(): Envelope<RestProfileAggResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/profile") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<RestProfileAggResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getRestaurantCard(): Envelope<RestaurantCardPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/card") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<RestaurantCardPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun resetRestaurantCardAttributes(): Envelope<RestaurantCardAttributeResetResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/card/attributes/reset")
        val env = resp.body<Envelope<RestaurantCardAttributeResetResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun allocateRestaurantCardAttribute(key: String, points: Int): Envelope<RestaurantCardAttributeAllocateResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/card/attributes/allocate") {
            setBody(RestaurantCardAttributeAllocateRequest(key, points))
        }
        val env = resp.body<Envelope<RestaurantCardAttributeAllocateResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun renameRestaurantCard(restaurantName: String): Envelope<RestaurantCardRenameResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/card/rename") {
            setBody(RestaurantCardRenameRequest(restaurantName))
        }
        val env = resp.body<Envelope<RestaurantCardRenameResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getFacilityDetail(facilityId: Long): Envelope<FacilityDetailResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/facility/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("facilityId", facilityId)
        }
        val env = resp.body<Envelope<FacilityDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun unloadFacility(facilityId: Long): Envelope<FacilityDiscardResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/facility/unload") {
            setBody(FacilityDiscardRequest(facilityId))
        }
        val env = resp.body<Envelope<FacilityDiscardResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun discardFacility(facilityId: Long): Envelope<FacilityDiscardResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/facility/discard") {
            setBody(FacilityDiscardRequest(facilityId))
        }
        val env = resp.body<Envelope<FacilityDiscardResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getOilCanUpgradeInfo(): Envelope<OilCanUpgradeInfoResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/oil-can/upgrade-info") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<OilCanUpgradeInfoResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun upgradeOilCan(goodsId: Long): Envelope<OilCanUpgradeResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/oil-can/upgrade") {
            setBody(OilCanUpgradeRequest(goodsId))
        }
        val env = resp.body<Envelope<OilCanUpgradeResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getStarApplyInfo(): Envelope<StarApplyInfoResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/star-apply/info") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<StarApplyInfoResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun applyStar(goodsId: Long): Envelope<StarApplyResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/star-apply") {
            setBody(StarApplyRequest(goodsId))
        }
        val env = resp.body<Envelope<StarApplyResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getAssociationPage(): Envelope<AssociationPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/association/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<AssociationPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun openRestaurant(restaurantName: String): Envelope<RestaurantOpenResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/open") {
            setBody(RestaurantOpenRequest(restaurantName))
        }
        val env = resp.body<Envelope<RestaurantOpenResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getRestLevelProgressRewards(): Envelope<RestProgressRewardListResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/level-progress-rewards") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<RestProgressRewardListResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getRestLevelProgressRewardDetail(rewardCode: String): Envelope<RestProgressRewardDetailResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/level-progress-rewards/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("rewardCode", rewardCode)
        }
        val env = resp.body<Envelope<RestProgressRewardDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun claimRestLevelProgressReward(rewardCode: String): Envelope<RestProgressRewardClaimResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/level-progress-rewards/claim") {
            setBody(RestProgressRewardClaimRequest(rewardCode))
        }
        val env = resp.body<Envelope<RestProgressRewardClaimResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun redeemGiftCode(code: String): Envelope<GiftRedeemResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/gift-code/redeem") {
            setBody(GiftRedeemRequest(code))
        }
        val env = resp.body<Envelope<GiftRedeemResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getDailyGift(): Envelope<DailyGiftInfoResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/daily-gift") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<DailyGiftInfoResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun claimDailyGift(): Envelope<DailyGiftClaimResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/daily-gift/claim")
        val env = resp.body<Envelope<DailyGiftClaimResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getOpeningCheckIn(): Envelope<OpeningCheckInResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/opening-check-in") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<OpeningCheckInResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun checkInOpeningPolicy(policyCode: String): Envelope<OpeningCheckInResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/opening-check-in") {
            setBody(OpeningCheckInRequest(policyCode))
        }
        val env = resp.body<Envelope<OpeningCheckInResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getGoldFacilityRewards(): Envelope<RestaurantGoldFacilityRewardListResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/gold-facility-rewards") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<RestaurantGoldFacilityRewardListResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun claimGoldFacilityReward(goodsCode: String): Envelope<RestaurantGoldFacilityRewardClaimResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/gold-facility-rewards/claim") {
            setBody(RestaurantGoldFacilityRewardClaimRequest(goodsCode))
        }
        val env = resp.body<Envelope<RestaurantGoldFacilityRewardClaimResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getGoldHonorBadgeRewards(): Envelope<RestaurantGoldHonorBadgeRewardListResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/rest/gold-honor-badge-rewards") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<RestaurantGoldHonorBadgeRewardListResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun claimGoldHonorBadgeReward(medalCode: String): Envelope<RestaurantGoldHonorBadgeRewardClaimResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/rest/gold-honor-badge-rewards/claim") {
            setBody(RestaurantGoldHonorBadgeRewardClaimRequest(medalCode))
        }
        val env = resp.body<Envelope<RestaurantGoldHonorBadgeRewardClaimResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
