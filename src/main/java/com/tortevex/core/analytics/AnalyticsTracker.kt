/*
 * Turns app actions into named analytics events and user properties, and forwards each one to
 * every registered AnalyticsSink. A caller invokes a typed log method. That method builds a
 * parameter map from domain objects, using the string keys in the companion object, and hands it
 * to logEvent. logEvent, the purchase, sign-up and finish hooks, and the user-property setters all
 * go through pipe, which loops over the sink list in registration order. The sink list is the only
 * mutable state, so sinks must be registered before logging starts; events logged earlier reach no
 * sink. Some methods emit several events or follow an event with a sink-specific hook, and each
 * method fixes the order of those steps.
 */
package com.tortevex.core.analytics

import android.content.Context
import android.os.Build
import com.appsflyer.AppsFlyerLib
import com.tortevex.core.data.entity.AudioGuideType
import com.tortevex.core.data.entity.getLogTitle
import com.tortevex.core.notification.NotificationType
import com.tortevex.core.util.isEnglish
import com.tortevex.fitify.data.entity.Exercise
import com.tortevex.fitify.data.entity.FitnessPlan
import com.tortevex.fitify.data.entity.FitnessPlanDay
import com.tortevex.fitify.data.entity.PlanProgress
import com.tortevex.fitify.data.entity.PredefinedFitnessTool
import com.tortevex.fitify.data.entity.UnitSystem
import com.tortevex.fitify.data.entity.UserAbility
import com.tortevex.fitify.data.entity.UserProfile
import com.tortevex.fitify.data.entity.workout.PlanScheduledWorkout
import com.tortevex.fitify.data.entity.workout.Workout
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import java.util.Date

/**
 * Keeps the Context for three uses: resolving workout log titles through getLogTitle, reading
 * display density during sign-up, and fetching the AppsFlyer UID for setUserProperties.
 */
class AnalyticsTracker(
    private val context: Context
) {
    /**
     * Holds event names, parameter keys and user-property keys. Callers can pass the public
     * constants directly to logEvent or setUserProperty, while the private ones are reachable only
     * through this class's typed methods. Several constants share one string value, so the same
     * key can appear across unrelated events.
     */
    companion object {
        const val EVENT_SIGNUP = "signup"
        const val EVENT_SIGNUP_GOODDVC = "signup_gooddvc"
        const val EVENT_AF_CONVERSION = "af_conversion"
        const val EVENT_EXERCISE_PAUSE = "exercise_pause"
        const val EVENT_EXERCISE_RESUME = "exercise_resume"
        const val EVENT_EXERCISE_SKIP = "exercise_skip"
        const val EVENT_EXERCISE_START = "exercise_start"
        const val EVENT_PURCHASE_START = "begin_checkout"
        const val EVENT_PURCHASE_CANCEL = "cancel_checkout"
        const val EVENT_MUSIC_PLAYLIST = "music_playlist"
        const val EVENT_NOTIFICATION_CLICK = "notification_click"
        const val EVENT_NOTIFICATION_SHOW = "notification_show"
        const val EVENT_REMOTE_CONFIG_FETCH = "remote_config_fetch"
        const val EVENT_ASSETARIO_PREDICT = "assetario_predict"
        const val EVENT_AI_COACH_CHAT = "ai_coach_chat"
        const val EVENT_AI_COACH_DETAIL = "ai_coach_detail"
        const val EVENT_HC_COACH_DETAIL = "coach_detail"
        const val EVENT_INSTALL_REFERRER_CONVERSION = "installreferrer_conversion"
        const val EVENT_SOUND_COACH_TYPE_CHANGE = "sound_coach_type_change"
        const val EVENT_PAYWALL = "paywall"
        const val EVENT_DOWNLOAD_TOOL = "download_tool"
        const val EVENT_REMOVE_TOOL = "remove_tool"
        const val EVENT_PAYWALL_PRIMARY2_NO_PROMO = "paywall_primary2_no_promo"
        const val EVENT_ONBOARDING_START = "onboarding_start"
        const val EVENT_ONBOARDING_WELCOME = "onboarding_welcome"
        const val EVENT_ONBOARDING_SIGNIN = "onboarding_signin"
        const val EVENT_ONBOARDING_SIGNUP = "onboarding_signup"
        const val EVENT_ONBOARDING_PLAN_SUMMARY = "onboarding_plan_summary"
        const val EVENT_GOOGLE_FIT_ENABLED = "gfit_enable"
        const val EVENT_HUAWEI_WATCH_ENABLED = "huawei_watch_enable"
        const val EVENT_APP_START = "app_start"
        const val EVENT_BANNER_IMPRESSION = "banner_impression"
        const val EVENT_BANNER_CLICK = "banner_click"
        const val EVENT_BANNER_DISMISS = "banner_dismiss"
        const val EVENT_BANNER_CONVERSION = "banner_conversion"
        const val EVENT_YOGA_BANNER_IMPRESSION = "yoga_banner_impression"
        const val EVENT_YOGA_BANNER_CLICK = "yoga_banner_click"
        const val EVENT_ENGLISH_WORKOUT_START = "english_workout_start"
        const val EVENT_NON_ENGLISH_WORKOUT_START = "non_english_workout_start"
        const val EVENT_WORKOUT_SCHEDULE = "workout_schedule"
        const val EVENT_WORKOUT_RATING = "workout_rating"
        const val EVENT_WORKOUT_FEEDBACK = "workout_feedback"
        const val EVENT_REVIEW_REQUEST = "review_request"
        const val EVENT_WORKOUT_AWESOME_OR_SCHEDULE = "workout_awesome_or_schedule"
        const val EVENT_WORKOUT_FINISH = "workout_finish"
        const val EVENT_WORKOUT_START = "workout_start"
        const val EVENT_WORKOUT_CATEGORIES = "workout_categories"
        const val EVENT_WORKOUT_PREVIEW = "workout_preview"
        const val EVENT_WORKOUT_LEAVE = "workout_leave"
        const val EVENT_WORKOUT_LEAVE_FEEDBACK = "workout_leave_feedback"
        const val EVENT_AI_QUESTION_TIP_CLICK = "ai_question_tip_click"
        const val EVENT_REFERRAL_ELIGIBLE = "referral_eligible"
        const val EVENT_REFERRAL_DETAIL_IMPRESSION = "referral_detail_impression"
        const val EVENT_REFERRAL_COPY = "referral_copy"
        const val EVENT_REFERRAL_SHARE = "referral_share"
        const val EVENT_AD_ELIGIBLE = "ad_eligible"
        const val EVENT_PROGRESS_PIC_ADD = "progress_pic_add"
        const val EVENT_PROGRESS_PIC_SHARE = "progress_pic_share"
        const val EVENT_PLAN_LIST = "plan_list"
        const val EVENT_PLAN_LIST_FREE = "plan_list_free"
        const val EVENT_PLAN_DETAIL = "plan_detail"
        const val EVENT_PLAN_START = "plan_start"
        const val EVENT_PLAN_LEAVE = "plan_leave"
        const val EVENT_PLAN_DAY_SKIP = "plan_day_skip"
        const val EVENT_PLAN_DAY_FINISH = "plan_day_finish"
        const val EVENT_PLAN_DAY_AUTO_FINISH = "plan_day_auto_finish"
        const val EVENT_PLAN_WEEK_FINISH = "plan_week_finish"
        const val EVENT_PLAN_SETTINGS_CHANGE = "plan_settings_change"
        const val EVENT_CONGRATS_IMAGE_SHARE = "congrats_image_share"
        const val EVENT_RECIPE_DISCOVER = "recipe_discover"
        const val EVENT_COACH_SELECT = "coach_select"
        /**
         * Same string as EVENT_REVIEW_REQUEST. So logAppReviewRequest and the custom-dialog,
         * in-app review and in-app comments methods all produce one event name, and only the
         * review_type parameter tells them apart.
         */
        const val EVENT_APP_REVIEW_REQUEST = "review_request"
        const val EVENT_APP_REVIEW_FEEDBACK = "review_response_feedback"
        const val EVENT_APP_REVIEW_RESPONSE_POSITIVE = "review_response_positive"
        const val EVENT_APP_REVIEW_RESPONSE_NEGATIVE = "review_response_negative"
        const val EVENT_NOTIFICATION_WELCOME_RECEIVE = "notification_welcome_receive"
        const val EVENT_NOTIFICATION_DISCOUNT_RECEIVE = "notification_discount_receive"
        const val EVENT_AUTH_PROVIDER_CLICK = "auth_provider_click"
        /**
         * Private, so this event can only be sent through logNotificationPermissionRequest.
         */
        private const val EVENT_NOTIFICATION_PERMISSION_REQUEST = "notification_permission_request"

        /**
         * PARAM_SOURCE, PARAM_APP_REVIEW_SOURCE and PROPERTY_SOURCE all resolve to source, and
         * PARAM_APP_REVIEW_TYPE equals PARAM_REVIEW_TYPE. Changing one constant's value changes
         * only the events built with that constant, not the others sharing its current string.
         */
        private const val PARAM_SCREEN = "screen"
        /**
         * Screen value used only by logGoogleFitEnabledFromOnboarding.
         */
        private const val PARAM_SCREEN_ONBOARDING_HEALTH = "onboarding_health"
        private const val PARAM_SOURCE = "source"
        private const val PARAM_PROMO = "promo"
        private const val PARAM_SKU = "sku"
        private const val PARAM_PERIOD = "period"
        private const val PARAM_VALUE = "value"
        private const val PARAM_CURRENCY = "currency"
        private const val PARAM_GATEWAY = "gateway"
        private const val PARAM_TOOL = "tool"
        private const val PARAM_TOOLS_COUNT = "tools_count"
        private const val PARAM_AUDIO_GUIDE = "audio_guide"
        private const val PARAM_WORKOUT_TITLE = "workout_title"
        private const val PARAM_WORKOUT_DURATION = "workout_duration"
        private const val PARAM_WORKOUT_DURATION_NOMINAL = "workout_duration_nominal"
        private const val PARAM_SESSION_ID = "session_id"
        private const val PARAM_EXERCISE_TITLE = "exercise_title"
        private const val PARAM_EXERCISE_CODE = "exercise_code"
        private const val PARAM_EXERCISE_SEXYNESS = "exercise_sexyness"
        private const val PARAM_WARMUP = "warmup"
        private const val PARAM_FEEDBACK = "feedback"
        private const val PARAM_FEEDBACK_OTHER = "feedback_other"
        private const val PARAM_DIFFICULTY = "difficulty"
        private const val PARAM_RATING = "rating"
        private const val PARAM_SELECTED_DAY_OFFSET = "selected_day_offset"
        private const val PARAM_HOURS = "hours"
        private const val PARAM_MINUTES = "minutes"
        private const val PARAM_WATCH_APP_INSTALLED = "watch_app_installed"
        private const val PARAM_QUESTION_TIP_ID = "question_tip_id"
        private const val PARAM_GOOGLE_FIT_ACTIVITY_WRITE = "fitness_activity_write_granted"
        private const val PARAM_GOOGLE_FIT_BODY_READ = "fitness_body_read_granted"
        private const val PARAM_GOOGLE_FIT_BODY_WRITE = "fitness_body_write_granted"
        private const val PARAM_COACH_ID = "coach_id"
        private const val PARAM_APP_REVIEW_SOURCE = "source"
        private const val PARAM_APP_REVIEW_TYPE = "review_type"
        private const val PARAM_KEY = "key"
        private const val PARAM_PLAN_CODE = "plan_code"
        private const val PARAM_PLAN_WORKOUT_TYPE = "plan_workout_type"
        private const val PARAM_PLAN_WORKOUT_ID = "plan_workout_id"
        private const val PARAM_PLAN_WORKOUT_VARIANT = "plan_workout_variant"
        private const val PARAM_PLAN_WORKOUT_CATEGORY = "plan_workout_category"
        private const val PARAM_PLAN_WORKOUT_TOOL = "plan_workout_tool"
        private const val PARAM_PLAN_WORKOUT_DIFFICULTY = "plan_workout_difficulty"
        private const val PARAM_PLAN_WORKOUT_DAY = "plan_workout_day"
        private const val PARAM_PLAN_WEEK = "plan_week"
        private const val PARAM_PLAN_WEEK_DAY = "plan_week_day"
        private const val PARAM_AI_COACH_ID = "ai_coach_id"
        private const val PARAM_WORKOUT_LEAVE_REASON = "reason"
        /**
         * Despite the PARAM_ prefix, these are values of the review_type key rather than keys.
         * Each fixed review-request method sends exactly one of them.
         */
        private const val PARAM_REVIEW_TYPE_HUAWEI_INAPP = "huawei_inapp_comments_api"
        private const val PARAM_REVIEW_TYPE_GOOGLE_PLAY_INAPP = "google_play_inapp_review_api"
        private const val PARAM_REVIEW_TYPE_CUSTOM_DIALOG_POSITIVE = "custom_dialog_positive"
        private const val PARAM_REVIEW_TYPE_CUSTOM_DIALOG_NEGATIVE = "custom_dialog_negative"
        private const val PARAM_REVIEW_TYPE_CUSTOM_DIALOG = "custom_dialog"
        private const val PARAM_REVIEW_TYPE = "review_type"
        private const val PARAM_APP_REVIEW_FEEDBACK = "feedback"
        private const val PARAM_APP_REVIEW_RATING = "rating"
        private const val PARAM_ATTRIBUTION_NETWORK = "attribution_network"
        private const val PARAM_PREDICTED_VALUE = "predicted_value"
        private const val PARAM_USER_ID = "user_id"
        private const val PARAM_PREDICTION_TYPE = "prediction_type"
        private const val PARAM_ASSETARIO_ENABLED = "assetario_enabled"
        private const val PARAM_SUCCESS = "success"
        private const val PARAM_ERROR = "error"
        private const val PARAM_DEVICE_PLATFORM_VERSION = "device_platform_version"
        private const val PARAM_DEVICE_PLATFORM_NAME = "device_platform_name"
        private const val PARAM_DEVICE_MODEL = "device_model"
        private const val PARAM_DEVICE_MAKE = "device_make"
        private const val PARAM_DEVICE_FAMILY = "device_family"
        private const val PARAM_DEVICE_LANGUAGE = "device_language"
        private const val PARAM_APP_VERSION = "app_version"
        /**
         * Each prefix is joined with a tool code to form one key per tool. The tool_ flags cover
         * every PredefinedFitnessTool in start and leave events, while plan_workout_tool_ keys
         * cover only the plan workout's own tools.
         */
        private const val PARAM_PLAN_WORKOUT_TOOL_PREFIX = "plan_workout_tool_"
        private const val PARAM_WORKOUT_TOOL_PREFIX = "tool_"
        private const val PARAM_PROVIDER_ID = "provider_id"
        private const val PARAM_AUTH_FLOW = "flow"
        private const val PARAM_NOTIFICATION_TYPE = "notification_type"
        private const val PARAM_URL = "url"
        private const val PARAM_CLICK_TIME = "click_time"
        private const val PARAM_INSTALL_TIME = "install_time"
        private const val PARAM_GRANTED = "granted"
        private const val PARAM_BANNER = "banner"
        private const val PARAM_PLACEMENT = "placement"
        private const val PARAM_ONBOARDING_WELCOME_VARIANT = "variant"
        private const val PARAM_ONBOARDING_WELCOME_THEME = "theme"
        /**
         * The seven private keys here, plus PROPERTY_EMAIL, are written only inside
         * updateUserProperties. The public PROPERTY_ names can also be passed to setUserProperty
         * by callers.
         */
        private const val PROPERTY_REGISTERED = "registered"
        private const val PROPERTY_PRO = "pro"
        private const val PROPERTY_PLUS = "plus"
        private const val PROPERTY_ABILITY_DEFAULT = "ability_default"
        private const val PROPERTY_ABILITY_STRENGTH = "ability_strength"
        private const val PROPERTY_ABILITY_CARDIO = "ability_cardio"
        private const val PROPERTY_ABILITY_FLEXIBILITY = "ability_flexibility"
        const val PROPERTY_GENDER = "gender"
        const val PROPERTY_TYPICAL_DAY = "typical_day"
        const val PROPERTY_GOAL = "goal"
        const val PROPERTY_FITNESS = "fitness"
        const val PROPERTY_AGE = "age"
        const val PROPERTY_BIRTHDAY = "birthday"
        const val PROPERTY_WEIGHT = "weight"
        const val PROPERTY_GOAL_WEIGHT_KG = "goal_weight_kg"
        const val PROPERTY_UNITS = "units"
        const val PROPERTY_HEIGHT = "height"
        const val PROPERTY_HEIGHT_CM = "height_cm"
        const val PROPERTY_MAX_IMPACT = "max_impact"
        const val PROPERTY_SOURCE = "source"
        const val PROPERTY_FIRST_OPEN = "first_open"
        const val PROPERTY_APEX = "apex"
        const val PROPERTY_APPSFLYER_ID = "appsflyer_id"
        private const val PROPERTY_EMAIL = "email"
        const val PROPERTY_NAME = "name"
        const val PROPERTY_WEIGHT_KG = "weight_kg"
        const val PROPERTY_PLAN_PACE = "plan_pace"
        const val PROPERTY_WALKING_DURATION = "walking_duration"
        const val PROPERTY_PUSH_UP_COUNT = "push_up_count"
        const val PROPERTY_WORKOUT_FREQUENCY = "workout_frequency"
        const val PROPERTY_LATEST_IDEAL_WEIGHT = "latest_ideal_weight"
        const val PROPERTY_WATER_INTAKE = "water_intake"
        const val PROPERTY_ENERGY_LEVEL = "energy_level"
        const val PROPERTY_SLEEP_DURATION = "sleep_duration"
        const val PROPERTY_BODY_TYPE = "body_type"

        /**
         * Despite the PROPERTY_ prefix, these keys are sent as parameters of the app_start event
         * by logAppStart, not as user properties.
         */
        private const val PROPERTY_SCREEN_WIDTH = "screen_width"
        private const val PROPERTY_SCREEN_HEIGHT = "screen_height"
        private const val PROPERTY_SCREEN_DENSITY = "screen_density"
        private const val PROPERTY_FONT_SCALE = "font_scale"
        private const val PROPERTY_DISPLAY_SCALE = "display_scale"
        private const val PROPERTY_MOBILE_CARRIER_TMOBILE = "app_tmobile_cz"
        private const val PROPERTY_MOBILE_CARRIER_O2 = "app_o2_cz"
        private const val PROPERTY_MOBILE_CARRIER_VODAFONE = "app_vodafone_cz"
    }

    /**
     * A plain list, so registration order is delivery order. While it is empty, every log method
     * and setter does nothing.
     */
    private val sinks: MutableList<AnalyticsSink> = mutableListOf()

    /**
     * Register a new analytics sink.
     */
    fun registerSink(sink: AnalyticsSink) {
        // The list accepts the same sink twice, and such a sink then receives every call twice.
        // Sinks cannot be removed once added.
        sinks.add(sink)
    }

    /**
     * Asks every sink to drop its stored user properties. Nothing is cached in this class, so
     * properties must be sent again through updateUserProperties or setUserProperty afterwards.
     */
    fun clearUserProperties() {
        pipe { it.clearUserProperties() }
    }

    /**
     * Uses the literal share event name with content_type achievement. logWorkoutShareEvent sends
     * the same event name with content_type workout plus workout keys.
     */
    fun logAchievementShareEvent() {
        val parameters = mutableMapOf<String, Any?>().apply {
            put("content_type", "achievement")
        }
        logEvent("share", parameters)
    }

    /**
     * Sent without parameters, so sinks receive a null map rather than an empty one.
     */
    fun logAiCoachChatOpened() {
        logEvent(EVENT_AI_COACH_CHAT)
    }

    /**
     * Differs from logHcCoachDetailPresented in both event name and key: ai_coach_detail with
     * ai_coach_id, versus coach_detail with coach_id.
     */
    fun logAiCoachDetailPresented(coachId: String) {
        val parameters = mutableMapOf<String, Any>().apply {
            put(PARAM_AI_COACH_ID, coachId)
        }
        logEvent(EVENT_AI_COACH_DETAIL, parameters)
    }

    fun logAiQuestionTipClick(questionTipId: String) {
        logEvent(
            EVENT_AI_QUESTION_TIP_CLICK, mapOf(
                PARAM_QUESTION_TIP_ID to questionTipId
            )
        )
    }

    /**
     * The feedback key is shared with logWorkoutFeedbackEvent and logWorkoutLeaveFeedback. Only
     * the event name separates these records.
     */
    fun logAppReviewFeedback(feedback: String) {
        val params = mutableMapOf<String, Any?>().apply {
            put(PARAM_APP_REVIEW_FEEDBACK, feedback)
        }
        logEvent(EVENT_APP_REVIEW_FEEDBACK, params)
    }

    /**
     * Here the caller supplies the review_type value, unlike the fixed-value review methods that
     * send the same review_request event name.
     */
    fun logAppReviewRequest(variant: String, source: String) {
        val params = mutableMapOf<String, Any?>().apply {
            put(PARAM_APP_REVIEW_TYPE, variant)
            put(PARAM_APP_REVIEW_SOURCE, source)
        }
        logEvent(EVENT_APP_REVIEW_REQUEST, params)
    }

    /**
     * The rating key is added only when stars is non-null. For example, stars 2 sends rating=2 and
     * source, while null sends only source.
     */
    fun logAppReviewResponseNegative(stars: Int?, source: String) {
        val params = mutableMapOf<String, Any?>()
        if (stars != null) params[PARAM_APP_REVIEW_RATING] = stars
        params[PARAM_APP_REVIEW_SOURCE] = source
        logEvent(EVENT_APP_REVIEW_RESPONSE_NEGATIVE, params)
    }

    fun logAppReviewResponsePositive(source: String) {
        val params = mutableMapOf<String, Any?>().apply {
            put(PARAM_APP_REVIEW_SOURCE, source)
        }
        logEvent(EVENT_APP_REVIEW_RESPONSE_POSITIVE, params)
    }

    /**
     * Gathers display metrics and three carrier flags into one app_start event. Each flag is sent
     * whether true or false, so the lack of a carrier is recorded explicitly rather than by a
     * missing key.
     */
    fun logAppStart(
        screenWidth: Int,
        screenHeight: Int,
        screenDensity: Float,
        fontScale: Float,
        displayScale: Float,
        hasMobileCarrierTMobile: Boolean,
        hasMobileCarrierO2: Boolean,
        hasMobileCarrierVodafone: Boolean,
    ) {
        val parameters = mutableMapOf<String, Any?>().apply {
            put(PROPERTY_SCREEN_WIDTH, screenWidth)
            put(PROPERTY_SCREEN_HEIGHT, screenHeight)
            put(PROPERTY_SCREEN_DENSITY, screenDensity)
            put(PROPERTY_FONT_SCALE, fontScale)
            put(PROPERTY_DISPLAY_SCALE, displayScale)
            put(PROPERTY_MOBILE_CARRIER_TMOBILE, hasMobileCarrierTMobile)
            put(PROPERTY_MOBILE_CARRIER_O2, hasMobileCarrierO2)
            put(PROPERTY_MOBILE_CARRIER_VODAFONE, hasMobileCarrierVodafone)
        }
        logEvent(EVENT_APP_START, parameters)
    }

    /**
     * flow is a free string from the caller. provider_id is the same key logSignUpEvent uses for
     * its provider.
     */
    fun logAuthProviderClick(providerId: String, flow: String) {
        val parameters = mutableMapOf<String, Any?>().apply {
            put(PARAM_PROVIDER_ID, providerId)
            put(PARAM_AUTH_FLOW, flow)
        }
        logEvent(EVENT_AUTH_PROVIDER_CLICK, parameters)
    }

    /**
     * Click and impression carry both banner name and placement, while conversion and dismiss
     * below carry only the banner name.
     */
    fun logBannerClick(name: String, placement: String) {
        val params = mutableMapOf<String, Any>().apply {
            put(PARAM_BANNER, name)
            put(PARAM_PLACEMENT, placement)
        }
        logEvent(EVENT_BANNER_CLICK, params)
    }

    fun logBannerConversion(name: String) {
        val params = mutableMapOf<String, Any>().apply { put(PARAM_BANNER, name) }
        logEvent(EVENT_BANNER_CONVERSION, params)
    }

    fun logBannerDismiss(name: String) {
        val params = mutableMapOf<String, Any>().apply { put(PARAM_BANNER, name) }
        logEvent(EVENT_BANNER_DISMISS, params)
    }

    fun logBannerImpression(name: String, placement: String) {
        val params = mutableMapOf<String, Any>().apply {
            put(PARAM_BANNER, name)
            put(PARAM_PLACEMENT, placement)
        }
        logEvent(EVENT_BANNER_IMPRESSION, params)
    }

    /**
     * position is written under an inline key literal and stays an Int in the map.
     */
    fun logCoachSelected(coachId: String, position: Int) {
        val params = mutableMapOf<String, Any?>().apply {
            put(PARAM_COACH_ID, coachId)
            put("position", position)
        }
        logEvent(EVENT_COACH_SELECT, params)
    }

    /**
     * Sends the fixed review_type custom_dialog. The user's answer later arrives through
     * logCustomReviewRequestAnswer under the same event name.
     */
    fun logCustomReviewRequest() {
        val params = mutableMapOf<String, Any>().apply {
            put(PARAM_REVIEW_TYPE, PARAM_REVIEW_TYPE_CUSTOM_DIALOG)
        }
        logEvent(EVENT_REVIEW_REQUEST, params)
    }

    /**
     * positive true sends custom_dialog_positive and false sends custom_dialog_negative. Both
     * still use review_request, so the request and its answer differ only in review_type.
     */
    fun logCustomReviewRequestAnswer(positive: Boolean) {
        val params = mutableMapOf<String, Any>().apply {
            put(
                PARAM_REVIEW_TYPE,
                if (positive) {
                    PARAM_REVIEW_TYPE_CUSTOM_DIALOG_POSITIVE
                } else {
                    PARAM_REVIEW_TYPE_CUSTOM_DIALOG_NEGATIVE
                }
            )
        }
        logEvent(EVENT_REVIEW_REQUEST, params)
    }

    /**
     * Records the tool by its code, the same code that forms the suffix of the tool_ flags in
     * workout start and leave events.
     */
    fun logDownloadTool(tool: PredefinedFitnessTool) {
        val params = mutableMapOf<String, Any>().apply { put(PARAM_TOOL, tool.code) }
        logEvent(EVENT_DOWNLOAD_TOOL, params)
    }

    /**
     * Central entry for plain events; it forwards the name and the map unchanged to each sink.
     * params defaults to null, which differs from the empty map some callers pass, and sinks see
     * whichever was given.
     */
    fun logEvent(name: String, params: Map<String, Any?>? = null) {
        pipe {
            it.logEvent(name, params)
        }
    }

    /**
     * Reads title and code from the Exercise nested inside the WorkoutExercise. The resume and
     * start methods build the same two keys.
     */
    fun logExercisePauseEvent(exercise: WorkoutExercise) {
        logEvent(EVENT_EXERCISE_PAUSE, mapOf(
            PARAM_EXERCISE_TITLE to exercise.exercise.title,
            PARAM_EXERCISE_CODE to exercise.exercise.code,
        ))
    }

    fun logExerciseResumeEvent(exercise: WorkoutExercise) {
        logEvent(EVENT_EXERCISE_RESUME, mapOf(
            PARAM_EXERCISE_TITLE to exercise.exercise.title,
            PARAM_EXERCISE_CODE to exercise.exercise.code,
        ))
    }

    /**
     * Adds workout context to the two exercise keys: the exercise's sexyness value, the workout
     * title resolved with the Context, and durationInMins as a number.
     */
    fun logExerciseSkipEvent(exercise: WorkoutExercise, workout: Workout) {
        logEvent(EVENT_EXERCISE_SKIP, mapOf(
            PARAM_EXERCISE_TITLE to exercise.exercise.title,
            PARAM_EXERCISE_CODE to exercise.exercise.code,
            PARAM_EXERCISE_SEXYNESS to exercise.exercise.sexyness,
            PARAM_WORKOUT_TITLE to workout.getLogTitle(context),
            PARAM_WORKOUT_DURATION to workout.durationInMins,
        ))
    }

    fun logExerciseStartEvent(exercise: WorkoutExercise) {
        logEvent(EVENT_EXERCISE_START, mapOf(
            PARAM_EXERCISE_TITLE to exercise.exercise.title,
            PARAM_EXERCISE_CODE to exercise.exercise.code,
        ))
    }

    /**
     * Each of the three flags is true only when that exact Scope is in grantedScopes, and screen
     * is added only when given. For example, a set holding only SCOPE_BODY_READ sends false, true
     * and false in that key order.
     */
    fun logGoogleFitEnabled(grantedScopes: Set<Scope>, screen: String? = null) {
        logEvent(EVENT_GOOGLE_FIT_ENABLED, mutableMapOf<String, Any?>().apply {
            put(PARAM_GOOGLE_FIT_ACTIVITY_WRITE,
                grantedScopes.contains(Fitness.SCOPE_ACTIVITY_READ_WRITE))
            put(PARAM_GOOGLE_FIT_BODY_READ,
                grantedScopes.contains(Fitness.SCOPE_BODY_READ))
            put(PARAM_GOOGLE_FIT_BODY_WRITE,
                grantedScopes.contains(Fitness.SCOPE_BODY_READ_WRITE))
            if (screen != null) {
                put(PARAM_SCREEN, screen)
            }
        })
    }

    /**
     * Fixes the screen parameter to onboarding_health.
     */
    fun logGoogleFitEnabledFromOnboarding(grantedScopes: Set<Scope>) {
        logGoogleFitEnabled(grantedScopes, PARAM_SCREEN_ONBOARDING_HEALTH)
    }

    /**
     * Sends the same review_request event as the custom dialog, told apart only by its review_type
     * value.
     */
    fun logGooglePlayInAppReviewRequest() {
        val params = mutableMapOf<String, Any?>().apply {
            put(PARAM_REVIEW_TYPE, PARAM_REVIEW_TYPE_GOOGLE_PLAY_INAPP)
        }
        logEvent(EVENT_REVIEW_REQUEST, params)
    }

    fun logHcCoachDetailPresented(coachId: String) {
        val parameters = mutableMapOf<String, Any?>().apply {
            put(PARAM_COACH_ID, coachId)
        }
        logEvent(EVENT_HC_COACH_DETAIL, parameters)
    }

    /**
     * Same event again, with the in-app comments review_type value.
     */
    fun logHuaweiInAppCommentsRequest() {
        val params = mutableMapOf<String, Any?>().apply {
            put(PARAM_REVIEW_TYPE, PARAM_REVIEW_TYPE_HUAWEI_INAPP)
        }
        logEvent(EVENT_REVIEW_REQUEST, params)
    }

    /**
     * The flag is sent for both outcomes, so a missing key never stands for false.
     */
    fun logHuaweiWatchIntegrationEnabled(isWatchAppInstalled: Boolean) {
        logEvent(EVENT_HUAWEI_WATCH_ENABLED, mutableMapOf<String, Any?>().apply {
            put(PARAM_WATCH_APP_INSTALLED, isWatchAppInstalled)
        })
    }

    /**
     * Both timestamps pass through as Long seconds with no unit conversion, and url goes
     * unchanged.
     */
    fun logInstallReferrerConversion(
        url: String,
        referrerClickTimestampSeconds: Long,
        installBeginTimestampSeconds: Long
    ) {
        logEvent(EVENT_INSTALL_REFERRER_CONVERSION, mutableMapOf<String, Any?>().apply {
            put(PARAM_URL, url)
            put(PARAM_CLICK_TIME, referrerClickTimestampSeconds)
            put(PARAM_INSTALL_TIME, installBeginTimestampSeconds)
        })
    }

    fun logMusicPlaylistEvent(key: String) {
        logEvent(EVENT_MUSIC_PLAYLIST, mapOf(PARAM_KEY to key))
    }

    /**
     * Sends the enum constant's name, so renaming a NotificationType constant changes the logged
     * value. logNotificationShowEvent follows the same rule.
     */
    fun logNotificationClickEvent(type: NotificationType) {
        logEvent(EVENT_NOTIFICATION_CLICK,
            mapOf(PARAM_NOTIFICATION_TYPE to type.name))
    }

    /**
     * Passes an empty map rather than null, unlike parameterless calls such as
     * logPaywallPrimary2NoPromo.
     */
    fun logNotificationDiscountReceiveEvent() {
        logEvent(EVENT_NOTIFICATION_DISCOUNT_RECEIVE, mapOf())
    }

    /**
     * granted is recorded for both answers.
     */
    fun logNotificationPermissionRequest(isGranted: Boolean) {
        val params = mutableMapOf<String, Any>().apply { put(PARAM_GRANTED, isGranted) }
        logEvent(EVENT_NOTIFICATION_PERMISSION_REQUEST, params)
    }

    fun logNotificationShowEvent(type: NotificationType) {
        logEvent(EVENT_NOTIFICATION_SHOW,
            mapOf(PARAM_NOTIFICATION_TYPE to type.name))
    }

    fun logNotificationWelcomeReceiveEvent() {
        logEvent(EVENT_NOTIFICATION_WELCOME_RECEIVE, mapOf())
    }

    fun logOnboardingStarted() {
        logEvent(EVENT_ONBOARDING_START, mapOf())
    }

    fun logOnboardingWelcome(variant: String, theme: String) {
        val params = mutableMapOf<String, Any>().apply {
            put(PARAM_ONBOARDING_WELCOME_VARIANT, variant)
            put(PARAM_ONBOARDING_WELCOME_THEME, theme)
        }
        logEvent(EVENT_ONBOARDING_WELCOME, params)
    }

    /**
     * The map is typed to reject nulls, so the promo key is left out when promoCode is null.
     * source contributes its code, not the object.
     */
    fun logPaymentScreenShown(promoCode: String?, source: PaymentScreenSource, screen: String) {
        logEvent(EVENT_PAYWALL, mutableMapOf<String, Any>().apply {
            put(PARAM_SCREEN, screen)
            if (promoCode != null) {
                put(PARAM_PROMO, promoCode)
            }
            put(PARAM_SOURCE, source.code)
        })
    }

    fun logPaywallPrimary2NoPromo() {
        logEvent(EVENT_PAYWALL_PRIMARY2_NO_PROMO)
    }

    /**
     * The auto-finish, finish and skip methods build the same four keys from FitnessPlanDay and
     * differ only in event name. workoutType is sent as its enum name.
     */
    fun logPlanDayAutoFinish(day: FitnessPlanDay) {
        val parameters = mutableMapOf<String, Any?>().apply {
            put(PARAM_PLAN_CODE, day.planCode)
            put(PARAM_PLAN_WORKOUT_TYPE, day.workoutType.name)
            // Here plan_workout_day comes from the day entity. In workout events,
            // addPlanWorkoutParams fills the same key from the scheduled workout instead.
            put(PARAM_PLAN_WORKOUT_DAY, day.planDay)
            put(PARAM_PLAN_WEEK_DAY, day.weekDay)
        }
        logEvent(EVENT_PLAN_DAY_AUTO_FINISH, parameters)
    }

    fun logPlanDayFinish(day: FitnessPlanDay) {
        val parameters = mutableMapOf<String, Any?>().apply {
            put(PARAM_PLAN_CODE, day.planCode)
            put(PARAM_PLAN_WORKOUT_TYPE, day.workoutType.name)
            put(PARAM_PLAN_WORKOUT_DAY, day.planDay)
            put(PARAM_PLAN_WEEK_DAY, day.weekDay)
        }
        logEvent(EVENT_PLAN_DAY_FINISH, parameters)
    }

    fun logPlanDaySkip(day: FitnessPlanDay) {
        val parameters = mutableMapOf<String, Any?>().apply {
            put(PARAM_PLAN_CODE, day.planCode)
            put(PARAM_PLAN_WORKOUT_TYPE, day.workoutType.name)
            put(PARAM_PLAN_WORKOUT_DAY, day.planDay)
            put(PARAM_PLAN_WEEK_DAY, day.weekDay)
        }
        logEvent(EVENT_PLAN_DAY_SKIP, parameters)
    }

    /**
     * The detail, leave and start plan events carry only plan_code.
     */
    fun logPlanDetailEvent(plan: FitnessPlan) {
        logEvent(EVENT_PLAN_DETAIL, mapOf(PARAM_PLAN_CODE to plan.code))
    }

    fun logPlanLeaveEvent(plan: FitnessPlan) {
        logEvent(EVENT_PLAN_LEAVE, mapOf(PARAM_PLAN_CODE to plan.code))
    }

    /**
     * Emits plan_list for everyone and a second, parameterless plan_list_free event only for
     * non-pro users. So pro=false yields two events and pro=true yields one.
     */
    fun logPlanList(pro: Boolean) {
        logEvent(EVENT_PLAN_LIST)
        if (!pro) {
            logEvent(EVENT_PLAN_LIST_FREE)
        }
    }

    /**
     * Both values are strings. The value key is also used by logPurchaseFlowStart and
     * logSoundCoachTypeChange.
     */
    fun logPlanSettingsChangeEvent(key: String, value: String) {
        logEvent(EVENT_PLAN_SETTINGS_CHANGE,
            mapOf(PARAM_KEY to key, PARAM_VALUE to value))
    }

    fun logPlanStartEvent(plan: FitnessPlan) {
        logEvent(EVENT_PLAN_START, mapOf(PARAM_PLAN_CODE to plan.code))
    }

    /**
     * Only the plan code and the week number read from PlanProgress are sent.
     */
    fun logPlanWeekFinish(plan: FitnessPlan, progress: PlanProgress) {
        logEvent(EVENT_PLAN_WEEK_FINISH, mutableMapOf<String, Any?>().apply {
            put(PARAM_PLAN_CODE, plan.code)
            put(PARAM_PLAN_WEEK, progress.week)
        })
    }

    /**
     * Records the outcome of a price-level prediction together with device and attribution
     * details. error and predicted_value are omitted when null. predicted_value is turned into
     * text, so 3 is sent as "3". success and the enabled flag stay booleans.
     */
    fun logPriceLevelPrediction(
        success: Boolean,
        error: String?,
        predictedValue: Int?,
        assetarioEnabled: Boolean,
        userId: String,
        predictionType: String,
        deviceMake: String,
        deviceModel: String,
        devicePlatform: String,
        devicePlatformVersion: String,
        deviceFamily: String,
        deviceLanguage: String,
        appVersion: String,
        attributionNetwork: String
    ) {
        logEvent(EVENT_ASSETARIO_PREDICT, mutableMapOf<String, Any?>().apply {
            put(PARAM_SUCCESS, success)
            if (error != null) {
                put(PARAM_ERROR, error)
            }
            if (predictedValue != null) {
                put(PARAM_PREDICTED_VALUE, predictedValue.toString())
            }
            put(PARAM_ASSETARIO_ENABLED, assetarioEnabled)
            put(PARAM_USER_ID, userId)
            put(PARAM_PREDICTION_TYPE, predictionType)
            put(PARAM_DEVICE_MAKE, deviceMake)
            put(PARAM_DEVICE_MODEL, deviceModel)
            put(PARAM_DEVICE_PLATFORM_NAME, devicePlatform)
            put(PARAM_DEVICE_PLATFORM_VERSION, devicePlatformVersion)
            put(PARAM_DEVICE_FAMILY, deviceFamily)
            put(PARAM_DEVICE_LANGUAGE, deviceLanguage)
            put(PARAM_ATTRIBUTION_NETWORK, attributionNetwork)
            put(PARAM_APP_VERSION, appVersion)
        })
    }

    /**
     * Reuses the weight user-property key as an event parameter, with the Double passed unchanged.
     */
    fun logProgressPicAdded(weight: Double) {
        logEvent(EVENT_PROGRESS_PIC_ADD, mutableMapOf<String, Any>().apply {
            put(PROPERTY_WEIGHT, weight)
        })
    }

    /**
     * combinedPic true gives content=before_after, and false gives content=progress_pic.
     */
    fun logProgressPicShare(combinedPic: Boolean) {
        logEvent(EVENT_PROGRESS_PIC_SHARE, mutableMapOf<String, Any>().apply {
            put("content", if (combinedPic) "before_after" else "progress_pic")
        })
    }

    /**
     * Bypasses logEvent, so each sink receives its own purchase call with the price in micros. For
     * example, 4,990,000 micros stands for 4.99 in currencyCode.
     */
    fun logPurchaseEvent(sku: String, priceAmountMicros: Long, currencyCode: String) {
        pipe {
            it.logPurchaseEvent(sku, priceAmountMicros, currencyCode)
        }
    }

    /**
     * Sent as cancel_checkout with no parameters.
     */
    fun logPurchaseFlowCanceled() {
        logEvent(EVENT_PURCHASE_CANCEL)
    }

    /**
     * The non-null map skips promo when it is absent. value is a Float amount, unlike the micros
     * Long used by logPurchaseEvent.
     */
    fun logPurchaseFlowStart(
        promoCode: String?,
        sku: String,
        period: String,
        currency: String,
        gateway: String,
        value: Float,
        screen: String
    ) {
        logEvent(EVENT_PURCHASE_START, mutableMapOf<String, Any>().apply {
            if (promoCode != null) {
                put(PARAM_PROMO, promoCode)
            }
            put(PARAM_SCREEN, screen)
            put(PARAM_SKU, sku)
            put(PARAM_PERIOD, period)
            put(PARAM_CURRENCY, currency)
            put(PARAM_GATEWAY, gateway)
            put(PARAM_VALUE, value)
        })
    }

    fun logReferralEligible() {
        logEvent(EVENT_REFERRAL_ELIGIBLE)
    }

    fun logRemoveTool(tool: PredefinedFitnessTool) {
        logEvent(EVENT_REMOVE_TOOL, mutableMapOf<String, Any>().apply {
            put(PARAM_TOOL, tool.code)})
    }

    /**
     * Runs three steps in order: signup with provider_id, an optional signup_gooddvc with the same
     * parameter, then each sink's own sign-up hook.
     */
    fun logSignUpEvent(provider: String) {
        logEvent(EVENT_SIGNUP, mapOf(PARAM_PROVIDER_ID to provider))
        // Devices with a dense display running Android 10+ are additionally tracked
        val isGoodDevice = context.resources.displayMetrics.density >= 3f
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        // Both conditions must hold, and Q is API 29. Density 3.0 on API 29 qualifies, density
        // 2.75 on any API does not, and density 3.5 on API 28 does not.
        if (isGoodDevice) {
            logEvent(EVENT_SIGNUP_GOODDVC, mapOf(PARAM_PROVIDER_ID to provider))
        }
        // The sink hook runs after both events, whatever the provider or device.
        pipe { sink ->
            sink.logSignUpEvent()
        }
    }

    /**
     * Logs the newly chosen audio guide by its code under the value key.
     */
    fun logSoundCoachTypeChange(audioGuideType: AudioGuideType) {
        logEvent(
            EVENT_SOUND_COACH_TYPE_CHANGE, mutableMapOf<String, Any>().apply {
            put(PARAM_VALUE, audioGuideType.code)
        })
    }

    /**
     * Sends the generic event with an empty map first, then the sink-specific hook, so each sink
     * sees the event before its hook.
     */
    fun logWorkoutAwesomeOrScheduleEvent() {
        logEvent(EVENT_WORKOUT_AWESOME_OR_SCHEDULE, mapOf())
        pipe { sink ->
            sink.logWorkoutAwesomeOrScheduleEvent()
        }
    }

    fun logWorkoutCategories() {
        logEvent(EVENT_WORKOUT_CATEGORIES)
    }

    /**
     * Built as a non-null map, so feedback_other is left out when null. The workout title comes
     * from getLogTitle with this Context.
     */
    fun logWorkoutFeedbackEvent(
        workout: Workout,
        sessionId: String,
        exercise: Exercise,
        feedback: String,
        feedbackOther: String? = null
    ) {
        logEvent(EVENT_WORKOUT_FEEDBACK, mutableMapOf<String, Any>().apply {
            put(PARAM_WORKOUT_TITLE, workout.getLogTitle(context))
            put(PARAM_SESSION_ID, sessionId)
            put(PARAM_EXERCISE_TITLE, exercise.title)
            put(PARAM_EXERCISE_CODE, exercise.code)
            put(PARAM_FEEDBACK, feedback)
            if (feedbackOther != null) {
                put(PARAM_FEEDBACK_OTHER, feedbackOther)
            }
        })
    }

    /**
     * durationInMins is sent twice: once as a number and once as text under the nominal key, so 20
     * appears as 20 and "20". Plan keys are appended for plan-scheduled workouts.
     */
    fun logWorkoutFinishEvent(workout: Workout) {
        logEvent(EVENT_WORKOUT_FINISH, mutableMapOf<String, Any?>().apply {
            put(PARAM_WORKOUT_TITLE, workout.getLogTitle(context))
            put(PARAM_WORKOUT_DURATION, workout.durationInMins)
            put(PARAM_WORKOUT_DURATION_NOMINAL, workout.durationInMins.toString())
            if (workout is PlanScheduledWorkout) {
                addPlanWorkoutParams(workout, this)
            }
        })
        // The sink hook fires only after the finish event has reached every sink.
        pipe { sink -> sink.logWorkoutFinishEvent() }
    }

    /**
     * Shares the workout keys of logWorkoutStartEvent and adds an optional reason, but has no
     * audio guide.
     */
    fun logWorkoutLeave(workout: Workout, reason: String? = null) {
        logEvent(EVENT_WORKOUT_LEAVE, mutableMapOf<String, Any?>().apply {
            put(PARAM_WORKOUT_TITLE, workout.getLogTitle(context))
            put(PARAM_WORKOUT_DURATION, workout.durationInMins)
            put(PARAM_WORKOUT_DURATION_NOMINAL, workout.durationInMins.toString())
            // The tools are read once and reused for both the count and the per-tool flags.
            val tools = workout.getTools()
            put(PARAM_TOOLS_COUNT, tools.size)
            put(PARAM_WARMUP, workout.warmup.isNotEmpty())
            if (reason != null) {
                put(PARAM_WORKOUT_LEAVE_REASON, reason)
            }
            // Writes a flag for every PredefinedFitnessTool, so the key set is always the same. A
            // workout using one tool yields tools_count 1, that tool's flag true and every other
            // flag false.
            for (predefinedFitnessTool in PredefinedFitnessTool.values()) {
                put(PARAM_WORKOUT_TOOL_PREFIX + predefinedFitnessTool.code, tools.contains(predefinedFitnessTool))
            }
            // Plan keys use their own prefix, so they sit beside the tool_ flags rather than
            // replacing them.
            if (workout is PlanScheduledWorkout) {
                addPlanWorkoutParams(workout, this)
            }
        })
    }

    fun logWorkoutLeaveFeedback(feedback: String) {
        logEvent(EVENT_WORKOUT_LEAVE_FEEDBACK, mapOf(PARAM_FEEDBACK to feedback))
    }

    fun logWorkoutPreviewEvent() {
        logEvent(EVENT_WORKOUT_PREVIEW, mapOf())
    }

    /**
     * difficulty and rating are turned into text, so difficulty 3 becomes "3". rating is left out
     * when null, and duration stays numeric here with no nominal copy.
     */
    fun logWorkoutRatingEvent(workout: Workout, sessionId: String, difficulty: Int, rating: Int? = null) {
        logEvent(EVENT_WORKOUT_RATING, mutableMapOf<String, Any?>().apply {
            put(PARAM_WORKOUT_TITLE, workout.getLogTitle(context))
            put(PARAM_WORKOUT_DURATION, workout.durationInMins)
            put(PARAM_SESSION_ID, sessionId)
            put(PARAM_DIFFICULTY, difficulty.toString())
            if (rating != null) {
                put(PARAM_RATING, rating.toString())
            }
            if (workout is PlanScheduledWorkout) {
                addPlanWorkoutParams(workout, this)
            }
        })
    }

    /**
     * The offset, hours and minutes are sent as the given Ints; no range is checked here.
     */
    fun logWorkoutScheduleEvent(selectedDayOffset: Int, hours: Int, minutes: Int) {
        logEvent(EVENT_WORKOUT_SCHEDULE, mutableMapOf<String, Any>().apply {
            put(PARAM_SELECTED_DAY_OFFSET, selectedDayOffset)
            put(PARAM_HOURS, hours)
            put(PARAM_MINUTES, minutes)
        })
    }

    /**
     * Same literal share event as logAchievementShareEvent, with content_type workout plus the
     * title and numeric duration.
     */
    fun logWorkoutShareEvent(workout: Workout) {
        logEvent("share", mutableMapOf<String, Any?>().apply {
            put("content_type", "workout")
            put(PARAM_WORKOUT_TITLE, workout.getLogTitle(context))
            put(PARAM_WORKOUT_DURATION, workout.durationInMins)
        })
    }

    /**
     * Builds the same workout keys as logWorkoutLeave and adds audio_guide by code. A
     * language-split event follows it.
     */
    fun logWorkoutStartEvent(workout: Workout, audioGuide: AudioGuideType) {
        logEvent(EVENT_WORKOUT_START, mutableMapOf<String, Any?>().apply {
            put(PARAM_WORKOUT_TITLE, workout.getLogTitle(context))
            put(PARAM_WORKOUT_DURATION, workout.durationInMins)
            put(PARAM_WORKOUT_DURATION_NOMINAL, workout.durationInMins.toString())
            val tools = workout.getTools()
            put(PARAM_TOOLS_COUNT, tools.size)
            put(PARAM_WARMUP, workout.warmup.isNotEmpty())
            for (predefinedFitnessTool in PredefinedFitnessTool.values()) {
                put(PARAM_WORKOUT_TOOL_PREFIX + predefinedFitnessTool.code, tools.contains(predefinedFitnessTool))
            }
            put(PARAM_AUDIO_GUIDE, audioGuide.code)
            if (workout is PlanScheduledWorkout) {
                addPlanWorkoutParams(workout, this)
            }
        })
        // Exactly one of the two language events follows the start event, chosen by isEnglish() at
        // the moment of the call.
        if (isEnglish()) {
            logEvent(EVENT_ENGLISH_WORKOUT_START, mapOf())
        } else {
            logEvent(EVENT_NON_ENGLISH_WORKOUT_START, mapOf())
        }
    }

    /**
     * Applies the full property set, then adds appsflyer_id.
     */
    fun setUserProperties(
        profile: UserProfile,
        userId: String,
        name: String?,
        email: String?,
        ability: UserAbility,
        pro: Boolean,
        hasPlus: Boolean,
        registered: Date
    ) {
        // Every argument here is non-null except name and email, so all profile, ability,
        // subscription and registration properties are written through the shared update path.
        updateUserProperties(profile, userId, name, email, ability, pro, hasPlus, registered)
        // The UID lookup sits inside the loop, so it runs once per registered sink, after that
        // sink's full property set.
        pipe { sink ->
            sink.setUserProperty(PROPERTY_APPSFLYER_ID, AppsFlyerLib.getInstance().getAppsFlyerUID(context))
        }
    }

    /**
     * value may be null and is forwarded as is. Callers pair this with the public PROPERTY_ names.
     */
    fun setUserProperty(name: String, value: String?) {
        pipe { it.setUserProperty(name, value) }
    }

    /**
     * Partial update: every argument defaults to null, and a null argument leaves that property
     * untouched, so a caller can change only pro, for example. The whole sequence runs for one
     * sink before the next sink starts.
     */
    fun updateUserProperties(
        profile: UserProfile? = null,
        userId: String? = null,
        name: String? = null,
        email: String? = null,
        ability: UserAbility? = null,
        pro: Boolean? = null,
        hasPlus: Boolean? = null,
        registered: Date? = null
    ) {
        pipe { sink ->
            if (userId != null) {
                // The user id goes through setUserId, separate from the property calls below.
                sink.setUserId(userId)
            }
            if (name != null) {
                sink.setUserProperty(PROPERTY_NAME, name)
            } 
            if (email != null) {
                sink.setUserProperty(PROPERTY_EMAIL, email)
            }
            // The values below come from profile.copyUnit(UnitSystem.METRIC), not from the profile
            // as passed. When that copy is non-null, gender, birthday and ability_default are
            // always sent, and the other fields depend on their own checks.
            profile?.copyUnit(UnitSystem.METRIC)?.let { profileMetric ->
                sink.setUserProperty(PROPERTY_GENDER, profileMetric.gender.name)
                profileMetric.goal?.let { sink.setUserProperty(PROPERTY_GOAL, it.name) }
                profileMetric.fitness?.let { sink.setUserProperty(PROPERTY_FITNESS, it.name) }
                // Age, height and weight are skipped unless positive, so 0 leaves any earlier
                // value in place; for example, age 0 sends nothing.
                profileMetric.age?.takeIf { it > 0 }?.let {
                    sink.setUserProperty(PROPERTY_AGE, it.toString())
                }
                // birthday is sent without the positivity checks the numeric fields get.
                sink.setUserProperty(PROPERTY_BIRTHDAY, profileMetric.birthday)
                profileMetric.height?.takeIf { it > 0 }?.let {
                    sink.setUserProperty(PROPERTY_HEIGHT, it.toString())
                }
                profileMetric.weight?.takeIf { it > 0.0 }?.let {
                    sink.setUserProperty(PROPERTY_WEIGHT, it.toString())
                }
                profileMetric.maxImpact?.let { sink.setUserProperty(PROPERTY_MAX_IMPACT, it.toString()) }
                // defaultAbility is sent as its toString text.
                sink.setUserProperty(PROPERTY_ABILITY_DEFAULT, profileMetric.defaultAbility.toString())
            }
            // Three separate lets each write one ability score as text, and all three are skipped
            // together when ability is null.
            ability?.let { sink.setUserProperty(PROPERTY_ABILITY_STRENGTH, it.strength.toString()) }
            ability?.let { sink.setUserProperty(PROPERTY_ABILITY_CARDIO, it.cardio.toString()) }
            ability?.let { sink.setUserProperty(PROPERTY_ABILITY_FLEXIBILITY, it.flexibility.toString()) }
            // pro and hasPlus are sent as the text "true" or "false".
            if (pro != null) {
                sink.setUserProperty(PROPERTY_PRO, pro.toString())
            }
            if (hasPlus != null) {
                sink.setUserProperty(PROPERTY_PLUS, hasPlus.toString())
            }
            if (registered != null) {
                // Registration time is sent as milliseconds since the epoch, written as decimal
                // text.
                sink.setUserProperty(PROPERTY_REGISTERED, registered.time.toString())
            }
        }
    }

    /**
     * Calls the callback on each sink in registration order, on the calling thread. An exception
     * thrown for one sink propagates out, and the remaining sinks are not called.
     */
    private fun pipe(callback: (sink: AnalyticsSink) -> Unit) {
        for (sink in sinks) {
            callback(sink)
        }
    }

    /**
     * Writes plan-workout keys into the caller's map in place, replacing any existing entries with
     * the same keys. Every caller runs it while building the map, before logEvent receives it.
     */
    private fun addPlanWorkoutParams(workout: PlanScheduledWorkout, params: MutableMap<String, Any?>) {
        params[PARAM_PLAN_WORKOUT_ID] = workout.workout.id
        params[PARAM_PLAN_WORKOUT_CATEGORY] = workout.workout.category.name
        params[PARAM_PLAN_WORKOUT_DIFFICULTY] = workout.workout.difficulty
        // plan_workout_day is the same key the plan-day events fill from FitnessPlanDay.
        params[PARAM_PLAN_WORKOUT_DAY] = workout.workout.day
        // type is optional, and the key is left out when it is null.
        workout.workout.type?.let { params[PARAM_PLAN_WORKOUT_TYPE] = it.name }
        params[PARAM_PLAN_WORKOUT_VARIANT] = workout.workout.variant.name
        params[PARAM_PLAN_WORKOUT_TOOL] = workout.workout.tool.name
        // Adds one key per tool in the plan workout, each set to 1. Unused tools get no key at
        // all, unlike the true/false tool_ flags.
        for (tool in workout.workout.tools) {
            params[PARAM_PLAN_WORKOUT_TOOL_PREFIX + tool.code] = 1
        }
    }
}
