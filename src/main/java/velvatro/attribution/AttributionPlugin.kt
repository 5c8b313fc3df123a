/*
 * Bridges a Flutter method channel to the AttributionSdk singleton. onMethodCall sends each method
 * name to a private helper, which unpacks the argument map (missing strings become "") and
 * forwards the values to the SDK. register, login, setAppUser and setAppUserInfo write the cached
 * user fields, and autoInstance reads them, so user info set before autoInstance goes into the
 * SDK's initialization. The with*Callback helpers register SDK listeners that build plain maps and
 * post them to the main looper, calling Dart methods whose names end in "CB"; four of them also
 * record the campaign Activity for closeCampaignPage. Helpers that use the activity field need
 * onAttachedToActivity to have run first.
 */
package velvatro.attribution

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import core.AttributionSdk

import deeplink.DeepLinkBuilder
import deeplink.DeepLinkResponse
import deeplink.LinkData
import deeplink.ShareInfo

import event.EventApi

import listener.CampaignListeners

import properties.CampaignCallbackProperties
import properties.ListenerEventProperties
import properties.ListenerPointProperties
import properties.ListenerRedirectProperties
import properties.ListenerShareProperties

import response.EventResponse

import track.EventKeyValues

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

/**
 * One instance acts as method-call handler, stream handler and activity listener, so all channel
 * traffic shares the fields below.
 */
class AttributionPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, Application.ActivityLifecycleCallbacks, EventChannel.StreamHandler {

    private lateinit var context: Context
    /**
     * Set by onAttachedToActivity and onReattachedToActivityForConfigChanges; logout, register,
     * login, codeSearch, loadDelayRedirectUrl, loadUrl and customEvent read it and throw
     * UninitializedPropertyAccessException if no activity has been attached yet.
     */
    private lateinit var activity: Activity

    // Activity last reported by a campaign listener; finished by closeCampaignPage
    private var campaignActivity: Activity? = null

    /**
     * The Dart side must open its MethodChannel under exactly this name, and the SDK callbacks
     * below are invoked back on it.
     */
    private val methodChannelName = "flutter_velvatro_attribution"

    /**
     * The event channel name is the method channel name with "/event" appended.
     */
    private val eventChannelName = "flutter_velvatro_attribution/event"

    private lateinit var methodChannel: MethodChannel

    private lateinit var eventChannel: EventChannel

    private var eventSink: EventChannel.EventSink? = null

    /**
     * Guards autoInstance against a second initialization and decides whether setAppUser and
     * setAppUserInfo forward to the SDK or only update the cache.
     */
    private var sdkInitialized: Boolean = false

    /**
     * These user fields act as a cache that autoInstance pushes into the SDK; each holds "" or an
     * empty list when Dart omits the key.
     */
    private var userId: String = ""

    private var userLevel: String = ""

    private var nickName: String = ""

    private var avatar: String = ""

    private var tags: List<String> = listOf()

    private var inviteCode: String = ""

    /**
     * Applied to PluginLogger once per engine attach; nothing in this class changes it afterwards.
     */
    private var loggerEnabled:Boolean = true

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, methodChannelName)
        methodChannel.setMethodCallHandler(this)

        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, eventChannelName)
        eventChannel.setStreamHandler(this)

        context = flutterPluginBinding.applicationContext
        // Only the plugin's own logger is configured here; the "enableLogger" method call switches
        // on the SDK logger instead.
        PluginLogger.setEnabled(loggerEnabled)
    }

    /**
     * Every handled branch completes the Dart await with result.success(null) once it returns;
     * unknown methods get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A helper that gets a non-map argument throws IllegalArgumentException, which leaves
        // onMethodCall before result.success is reached.
        when (call.method) {
            "autoInstance" -> {
                autoInstance(call)
            }

            "logout" -> {
                logout()
            }

            "register" -> {
                register(call)
            }

            "login" -> {
                login(call)
            }

            "setAppUser" -> {
                setAppUser(call)
            }

            "setAppUserInfo" -> {
                setAppUserInfo(call)
            }

            "setLang" -> {
                setLang(call)
            }

            "setLaunchCampaignDelay" -> {
                setLaunchCampaignDelay(call)
            }

            "enableLogger" -> {
                // Only the SDK logger changes here; PluginLogger keeps the setting from
                // onAttachedToEngine.
                AttributionSdk.enableLogger()
            }

            "createDeepLink" -> {
                createDeepLink(call)
            }

            "codeSearch" -> {
                codeSearch(call)
            }

            "showToast" -> {
                showToast(call)
            }

            "switchEnv" -> {
                switchEnv()
            }

            "setInitTitle" -> {
                setInitTitle(call)
            }

            "setTitleSize" -> {
                setTitleSize(call)
            }

            "setLoadingPic" -> {
                setLoadingPic(call)
            }

            "setNightMode" -> {
                setNightMode(call)
            }

            "setFullScreenMode" -> {
                setFullScreenMode(call)
            }

            "setSimpleParameterMode" -> {
                setSimpleParameterMode()
            }

            "setIdSimpleMode" -> {
                setIdSimpleMode()
            }

            "loadDelayRedirectUrl" -> {
                loadDelayRedirectUrl()
            }

            "closeCampaignPage" -> {
                closeCampaignPage()
            }

            "loadUrl" -> {
                loadUrl(call)
            }

            "setScreenOrientationAll" -> {
                setScreenOrientationAll()
            }

            "customEvent" -> {
                customEvent(call)
            }

            "openLoading" -> {
                openLoading()
            }

            "closeLoading" -> {
                closeLoading()
            }

            "withCampaignCreateCallback" -> {
                withCampaignCreateCallback()
            }

            "withCampaignDestroyCallback" -> {
                withCampaignDestroyCallback()
            }

            "withEventCallback" -> {
                withEventCallback()
            }

            "withEventListenerCallback" -> {
                withEventListenerCallback()
            }

            "withLoginListenerCallback" -> {
                withLoginListenerCallback()
            }

            "withPointListenerCallback" -> {
                withPointListenerCallback()
            }

            "withRedirectListenerCallback" -> {
                withRedirectListenerCallback()
            }

            "withRegListenerCallback" -> {
                withRegListenerCallback()
            }

            "withShareListenerCallback" -> {
                withShareListenerCallback()
            }

            else -> {
                result.notImplemented()
                return
            }
        }
        // Success is reported as soon as the helper returns, even when the SDK work finishes
        // later; createDeepLink, for example, delivers its link afterwards through
        // invokeMethod("withCreateDeepLinkCB").
        result.success(null)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the method handler is cleared; the event channel keeps this stream handler.
        methodChannel.setMethodCallHandler(null)
    }

    /**
     * Runs once per plugin instance: after a successful run, later calls return at once, even with
     * different credentials. A missing projectID, appKey or appSecret is passed on as "".
     */
    private fun autoInstance(call: MethodCall) {
        if (sdkInitialized) {
            return
        }

        // `as?` turns a null or non-map argument into null, which the elvis turns into an
        // exception; key and value types are not checked by this cast.
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        val projectId = argsMap["projectID"] as String? ?: ""
        val appKey = argsMap["appKey"] as String? ?: ""
        val appSecret = argsMap["appSecret"] as String? ?: ""

        AttributionSdk.apply {
            // Platform, prepare and the cached user info are set before initialize, so user data
            // from earlier register, login or setAppUserInfo calls is already present when the SDK
            // starts.
            setPlatform("flutter")
            prepare()

            setAppUserInfo(
                userId,
                nickName,
                avatar,
                tags.toTypedArray(),
                inviteCode
            )

            // The context is the application context stored in onAttachedToEngine, so the cast to
            // Application holds only after engine attach; the cached userId is also passed here.
            initialize(this@AttributionPlugin.context as Application, projectId, appKey, appSecret, userId)
            // Set only after initialize returns, so if initialize throws, the flag stays false and
            // a later autoInstance call tries again.
            sdkInitialized = true
        }
    }

    /**
     * The cached user fields are left unchanged by logout.
     */
    private fun logout() {
        AttributionSdk.UserActions.logout(activity)
            .execute()
    }

    /**
     * All five cached fields are overwritten, so a key missing from this call resets its field to
     * "" or an empty list instead of keeping the earlier value; userLevel is not touched.
     */
    private fun register(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        userId = argsMap["userId"] as String? ?: ""
        nickName = argsMap["nickName"] as String? ?: ""
        avatar = argsMap["avatar"] as String? ?: ""
        inviteCode = argsMap["inviteCode"] as String? ?: ""
        tags = argsMap["tags"] as List<String>? ?: listOf()

        AttributionSdk.UserActions.register(
            activity,
            userId,
            nickName,
            avatar,
            tags.toTypedArray(),
            inviteCode
        ).execute()
    }

    /**
     * Same argument handling as register: the five cached fields are replaced before the login
     * action runs with the current activity.
     */
    private fun login(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        userId = argsMap["userId"] as String? ?: ""
        nickName = argsMap["nickName"] as String? ?: ""
        avatar = argsMap["avatar"] as String? ?: ""
        inviteCode = argsMap["inviteCode"] as String? ?: ""
        tags = argsMap["tags"] as List<String>? ?: listOf()

        AttributionSdk.UserActions.login(
            activity,
            userId,
            nickName,
            avatar,
            tags.toTypedArray(),
            inviteCode
        ).execute()
    }

    /**
     * Before initialization the values are only cached; autoInstance later uses the cached userId
     * but does not read userLevel.
     */
    private fun setAppUser(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        userId = (argsMap["userId"] as String?) ?: ""
        userLevel = (argsMap["userLevel"] as String?) ?: ""
        if (sdkInitialized) {
            AttributionSdk.apply {
                setAppUser(userId, userLevel)
            }
        }
    }

    /**
     * Before initialization this only fills the cache that autoInstance reads; afterwards the same
     * values also go straight to the SDK.
     */
    private fun setAppUserInfo(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        userId = (argsMap["userId"] as String?) ?: ""
        nickName = (argsMap["nickName"] as String?) ?: ""
        avatar = (argsMap["avatar"] as String?) ?: ""
        inviteCode = (argsMap["inviteCode"] as String?) ?: ""
        tags = (argsMap["tags"] as List<String>?) ?: listOf()
        if (sdkInitialized) {
            AttributionSdk.apply {
                setAppUserInfo(
                    userId,
                    nickName,
                    avatar,
                    tags.toTypedArray(),
                    inviteCode
                )
            }
        }
    }

    private fun setLang(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        val language = (argsMap["lang"] as String?) ?: ""
        AttributionSdk.CampaignPage.setLang(language)
    }

    private fun setLaunchCampaignDelay(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        // The standard codec delivers a Dart int that fits in 32 bits as Int and a larger one as
        // Long, which would fail this cast; a missing key gives 0.
        val milliseconds = (argsMap["delayTime"] as Int?) ?: 0
        AttributionSdk.CampaignPage.setLaunchCampaignDelay(milliseconds)
    }

    /**
     * properties is a JSON string, and an empty or missing string skips the whole step without any
     * callback. Every top-level key is optional, but inside androidRedirectObj, iOSRedirectObj,
     * webRedirectObj and shareObj every listed sub-key is required: getBoolean and getString throw
     * JSONException when one is absent, as does malformed JSON.
     */
    private fun createDeepLink(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        val properties = (argsMap["properties"] as String?) ?: ""
        if (properties.isNotEmpty()) {
            val jsonObject = JSONObject(properties)
            val builder = AttributionSdk.createDeepLink()
            if (jsonObject.has("templateId")) {
                val templateId = jsonObject.getString("templateId")
                builder.setTemplateId(templateId)
            }

            if (jsonObject.has("title")) {
                val title = jsonObject.getString("title")
                builder.setTitle(title)
            }

            if (jsonObject.has("tags")) {
                val tags = arrayListOf<String>()
                val jsonArray = jsonObject.getJSONArray("tags")
                val length = jsonArray.length()
                for (index in 0 until length) {
                    val tag = jsonArray.getString(index)
                    tags.add(tag)
                }
                builder.setTags(tags.toTypedArray())
            }

            if (jsonObject.has("userId")) {
                val userId = jsonObject.getString("userId")
                builder.setUserId(userId)
            }

            if (jsonObject.has("linkData")) {
                val linkDataObj = jsonObject.getJSONObject("linkData")
                val linkData = LinkData()
                // Every value is stored as its toString text, so {"level": 3} becomes level → "3"
                // and a nested object becomes its JSON text.
                linkDataObj.keys().forEach {
                    linkData.add(it, linkDataObj.get(it).toString())
                }
                builder.setLinkData(linkData)
            }

            if (jsonObject.has("androidRedirectObj")) {
                val androidRedirectObj = jsonObject.getJSONObject("androidRedirectObj")
                val useLand = androidRedirectObj.getBoolean("useLand")
                val redirectUrl = androidRedirectObj.getString("redirectUrl")
                builder.setAndroidRedirect(useLand, redirectUrl)
            }

            if (jsonObject.has("iOSRedirectObj")) {
                val iOSRedirectObj = jsonObject.getJSONObject("iOSRedirectObj")
                val useLand = iOSRedirectObj.getBoolean("useLand")
                val redirectUrl = iOSRedirectObj.getString("redirectUrl")
                builder.setIosRedirect(useLand, redirectUrl)
            }

            if (jsonObject.has("webRedirectObj")) {
                val webRedirectObj = jsonObject.getJSONObject("webRedirectObj")
                val webFirst = webRedirectObj.getBoolean("webFirst")
                val pcCustomUrl = webRedirectObj.getString("pcCustomUrl")
                val h5CustomUrl = webRedirectObj.getString("h5CustomUrl")
                builder.setWebRedirect(webFirst, pcCustomUrl, h5CustomUrl)
            }

            if (jsonObject.has("defaultRedirectUrl")) {
                val defaultRedirectUrl = jsonObject.getString("defaultRedirectUrl")
                builder.setDefaultRedirectUrl(defaultRedirectUrl)
            }

            if (jsonObject.has("shareObj")) {
                val shareObj = jsonObject.getJSONObject("shareObj")
                val title = shareObj.getString("title")
                val desc = shareObj.getString("desc")
                val displayUrl = shareObj.getString("displayUrl")
                val shareBuilder = ShareInfo()
                // ShareInfo setters are chained, so the object passed to setShareInfo carries all
                // three values.
                builder.setShareInfo(shareBuilder.setTitle(title).setDesc(desc).setDisplayUrl(displayUrl))
            }

            // The created link reaches Dart asynchronously as a map with linkTemplate, linkUrl and
            // shortHash, not through this call's result.
            builder.create(object : DeepLinkBuilder.Callback {
                override fun onSuccess(linkProperties: DeepLinkResponse) {
                    val map = mapOf<String, Any?>(
                        "linkTemplate" to linkProperties.getLinkTemplate(),
                        "linkUrl" to linkProperties.getLinkUrl(),
                        "shortHash" to linkProperties.getShortHash()
                    )
                    // The SDK callback thread is not known here, and Flutter channel calls must
                    // run on the platform main thread, so the call is posted to the main looper.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        try {
                            methodChannel.invokeMethod("withCreateDeepLinkCB", map)
                        } catch (e : Exception) {
                            // An exception from invokeMethod is only logged, so Dart does not
                            // learn of it.
                            PluginLogger.log("Exception:" + e)
                        }
                    }
                }

                override fun throwError(code: Int, errorMsg: String) {
                }
            })
        }
    }

    private fun codeSearch(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        val code = (argsMap["code"] as String?) ?: ""
        // The search code is written to the plugin log before the SDK action runs.
        PluginLogger.log("codeSearch:" + code)
        AttributionSdk.UserActions.codeSearch(activity, code)
            .execute()
    }

    private fun showToast(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        val tipMsg = (argsMap["message"] as String?) ?: ""
        AttributionSdk.showToast(tipMsg)
    }

    private fun switchEnv() {
        AttributionSdk.switchEnv()
    }

    private fun setInitTitle(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        // A missing title is passed on as "".
        val initTile = argsMap["title"] as String?
        AttributionSdk.CampaignPage.setInitTitle(initTile ?: "")
    }

    private fun setTitleSize(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        // A missing titleSize gives 16; the same Int-versus-Long codec rule as delayTime applies.
        val titleSize = argsMap["titleSize"] as Int?
        AttributionSdk.CampaignPage.setTitleSize(titleSize ?: 16)
    }

    private fun setLoadingPic(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        // A Dart Uint8List arrives as ByteArray; when the key is missing, the SDK is not called.
        val loadingPicData = argsMap["loadingPicData"] as ByteArray?
        if (loadingPicData != null) {
            AttributionSdk.CampaignPage.setLoadingPic(loadingPicData)
        }
    }

    private fun setNightMode(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        // A missing nightMode key gives false.
        val isNightMode = argsMap["nightMode"] as Boolean?
        AttributionSdk.CampaignPage.setNightMode(isNightMode ?: false)
    }

    private fun setFullScreenMode(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>?
            ?: throw IllegalArgumentException("Map argument expected")
        // A missing fullscreen key gives false.
        val fullscreen = argsMap["fullscreen"] as Boolean? ?: false
        AttributionSdk.CampaignPage.setFullScreenMode(fullscreen)
    }

    private fun setSimpleParameterMode() {
        AttributionSdk.setSimpleParameterMode()
    }

    private fun setIdSimpleMode() {
        AttributionSdk.setIdSimpleMode()
    }

    private fun loadDelayRedirectUrl() {
        // Uses the Flutter host activity, not the campaign activity recorded by the listeners.
        AttributionSdk.CampaignPage.loadDelayRedirectUrl(activity)
    }

    /**
     * Finishes the Activity last recorded by the event, point, redirect or share listener, then
     * clears the reference so a second call does nothing. Login and registration pages are never
     * recorded here; they close through LoginListenerCallback and RegListenerCallback.
     */
    private fun closeCampaignPage() {
        if (campaignActivity != null) {
            campaignActivity?.finish()
        }
        campaignActivity = null
    }

    private fun loadUrl(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>? ?: throw IllegalArgumentException("Map argument expected")
        // A missing url is passed on as "".
        val url = (argsMap["url"] as String?) ?: ""
        AttributionSdk.CampaignPage.loadUrl(activity, url).execute()
    }

    private fun setScreenOrientationAll() {
        AttributionSdk.CampaignPage.setScreenOrientationAll()
    }

    private fun customEvent(call: MethodCall) {
        val argsMap = call.arguments as? Map<String, Any>? ?: throw IllegalArgumentException("Map argument expected")
        val eventId = (argsMap["eventId"] as String?) ?: ""
        // A missing map gives an empty EventKeyValues, and the event is still sent under eventId
        // ("" if absent); entries are copied in the map's iteration order.
        val eventKeyValue = (argsMap["eventKeyValue"] as Map<String, String>?) ?: mapOf()
        val b = EventKeyValues()
        eventKeyValue.forEach {
            b.add(it.key, it.value)
        }
        AttributionSdk.customEvent(activity, eventId).setKeyValues(b).execute()
    }

    private fun openLoading() {
        AttributionSdk.CampaignPage.openLoading()
    }

    private fun closeLoading() {
        AttributionSdk.CampaignPage.closeLoading()
    }

    /**
     * Dart must call this before it receives withCampaignCreateCallbackCB; the payload is whatever
     * toArguments builds from the SDK properties.
     */
    private fun withCampaignCreateCallback() {
        AttributionSdk.withCampaignCreateCallback(object : CampaignListeners.OnCampaignCreateListener {
            override fun onCreated(
                context: Context,
                campaignCallbackProperties: CampaignCallbackProperties
            ) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        methodChannel.invokeMethod("withCampaignCreateCallbackCB", campaignCallbackProperties.toArguments())
                    } catch (e : Exception) {
                        PluginLogger.log("Exception:" + e)
                    }
                }
            }
        })
    }

    /**
     * Mirrors the create callback but reports page teardown through withCampaignDestroyCallbackCB.
     */
    private fun withCampaignDestroyCallback() {
        AttributionSdk.withCampaignDestroyCallback(object : CampaignListeners.OnCampaignDestroyListener {
            override fun onCampaignDestory(
                context: Context,
                campaignCallbackProperties: CampaignCallbackProperties
            ) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        methodChannel.invokeMethod("withCampaignDestroyCallbackCB", campaignCallbackProperties.toArguments())
                    } catch (e : Exception) {
                        PluginLogger.log("Exception:" + e)
                    }
                }
            }

        })
    }

    /**
     * Flattens the EventResponse into nested maps of codec-friendly values: start, end and status
     * are converted to strings, and linkData, campaignData and fromUser become child maps of the
     * payload.
     */
    private fun withEventCallback() {
        AttributionSdk.withEventCallback(object : EventApi.Callback {
            override fun onEventCallback(response: EventResponse) {
                val linkData = mutableMapOf<String, String>()
                response.getLinkData().forEach {
                    // A null key or value becomes "", so a later entry with the same resulting key
                    // overwrites an earlier one.
                    linkData[it.getKey() ?: ""] = it.getValue() ?: ""
                }

                val campaignData = mutableMapOf<String, Any?>()
                campaignData["campaignId"] = response.getCampaign().getCampaignId()
                campaignData["title"] = response.getCampaign().getTitle()
                campaignData["start"] = response.getCampaign().getStart().toString()
                campaignData["end"] = response.getCampaign().getEnd().toString()
                campaignData["status"] = response.getCampaign().getStatus().toString()

                val fromUser = mutableMapOf<String, Any?>()
                fromUser["userId"] = response.getFromUser().getUserId()
                fromUser["inviteCode"] = response.getFromUser().getInviteCode()

                val map = mapOf<String, Any?>(
                    "linkHashId" to response.getLinkHashId(),
                    "blackBox" to response.getBlackBox(),
                    "deviceStatus" to response.getDeviceStatus(),
                    "linkData" to linkData,
                    "campaignData" to campaignData,
                    "fromUser" to fromUser
                )

                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        methodChannel.invokeMethod("withEventCallbackCB", map)
                    } catch (e : Exception) {
                        PluginLogger.log("Exception: " + e)
                    }
                }
            }

            override fun throwError(code: Int, message: String) {
            }
        })
    }

    /**
     * Payload keys are arguments, scheme, campaignUrl and additionalParam, sent to Dart as
     * withEventListenerCallbackCB.
     */
    private fun withEventListenerCallback() {
        AttributionSdk.withEventListener(object : CampaignListeners.OnEventListener {
            override fun onEventShow(
                context: Context,
                listenerEventProperties: ListenerEventProperties
            ) {
                val map = mapOf<String, Any?>(
                    "arguments" to listenerEventProperties.getArguments(),
                    "scheme" to listenerEventProperties.getScheme(),
                    "campaignUrl" to listenerEventProperties.getCampaignUrl(),
                    "additionalParam" to listenerEventProperties.getAdditionalParam()
                )
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        // Recorded on the main thread just before Dart is called, so a
                        // closeCampaignPage sent in response finds it. If the context is not an
                        // Activity, the cast throws inside the try: Dart is not called and
                        // campaignActivity keeps its old value.
                        campaignActivity = context as Activity?
                        methodChannel.invokeMethod("withEventListenerCallbackCB", map)
                    } catch (e : Exception) {
                        PluginLogger.log("Exception: " + e)
                    }
                }
            }

        })
    }

    /**
     * No campaignActivity is recorded for the login page.
     */
    private fun withLoginListenerCallback() {
        AttributionSdk.withLoginListener(object : CampaignListeners.OnLoginListener {
            override fun onLoginShow(context: Context) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        // Arguments are "", and the LoginListenerCallback handles Dart's reply, so
                        // the value Dart returns decides whether the login page is finished.
                        methodChannel.invokeMethod("withLoginListenerCallbackCB", "", LoginListenerCallback(context))
                    } catch (e : Exception) {
                        PluginLogger.log("Exception: " + e)
                    }
                }
            }

        })
    }

    /**
     * Payload keys are campaignTitle, campaignLang, campaignUrl, user and position, sent to Dart
     * as withPointListenerCallbackCB.
     */
    private fun withPointListenerCallback() {
        AttributionSdk.withPointListener(object : CampaignListeners.OnPointListener {
            override fun onPointShow(
                context: Context,
                listenerPointProperties: ListenerPointProperties
            ) {
                val map = mapOf<String, Any?>(
                    "campaignTitle" to listenerPointProperties.getCampaignTitle(),
                    "campaignLang" to listenerPointProperties.getCampaignLang(),
                    "campaignUrl" to listenerPointProperties.getCampaignUrl(),
                    "user" to listenerPointProperties.getUser(),
                    "position" to listenerPointProperties.getPosition()
                )
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        // Same recording rule as the event listener: set just before Dart is
                        // called, and skipped along with the Dart call if the cast fails.
                        campaignActivity = context as Activity?
                        methodChannel.invokeMethod("withPointListenerCallbackCB", map)
                    } catch (e : Exception) {
                        PluginLogger.log("Exception: " + e)
                    }
                }
            }

        })
    }

    private fun withRedirectListenerCallback() {
        AttributionSdk.withRedirectListener(object : CampaignListeners.OnRedirectListener {
            override fun onRedirectShow(
                context: Context,
                listenerRedirectProperties: ListenerRedirectProperties
            ) {
                // Null keys or values become "", so entries that map to the same key keep the last
                // value.
                val kvData = mutableMapOf<String, String>()
                // When the reward or its kvData is null, kvData stays empty.
                listenerRedirectProperties.getReward()?.getKvData()?.forEach {
                    kvData[it.getKey() ?: ""] = it.getValue() ?: ""
                }

                // rewardTitle is "" when there is no reward, so Dart always receives a string for
                // it.
                val map = mapOf<String, Any?>(
                    "campaignId" to listenerRedirectProperties.getCampaignId(),
                    "campaignTitle" to listenerRedirectProperties.getCampaignTitle(),
                    "campaignLang" to listenerRedirectProperties.getCampaignLang(),
                    "campaignUrl" to listenerRedirectProperties.getCampaignUrl(),
                    "user" to listenerRedirectProperties.getUser(),
                    "type" to listenerRedirectProperties.getType(),
                    "transId" to listenerRedirectProperties.getTransId(),
                    "appUrl" to listenerRedirectProperties.getAppUrl(),
                    "rewardTitle" to (listenerRedirectProperties.getReward()?.getTitle() ?: ""),
                    "kvData" to kvData
                )
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        // Recorded so closeCampaignPage can finish the redirect page; a failed
                        // cast skips both this assignment and the Dart call.
                        campaignActivity = context as Activity?
                        methodChannel.invokeMethod("withRedirectListenerCallbackCB", map)
                    } catch (e : Exception) {
                        PluginLogger.log("Exception: " + e)
                    }
                }
            }

        })
    }

    /**
     * As with login, the registration page is not recorded in campaignActivity.
     */
    private fun withRegListenerCallback() {
        AttributionSdk.withRegListener(object : CampaignListeners.OnRegListener {
            override fun onRegShow(context: Context) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        // The RegListenerCallback handles Dart's reply and decides whether the
                        // registration page finishes.
                        methodChannel.invokeMethod("withRegListenerCallbackCB", "", RegListenerCallback(context))
                    } catch (e : Exception) {
                        PluginLogger.log("Exception: " + e)
                    }
                }
            }

        })
    }

    private fun withShareListenerCallback() {
        AttributionSdk.withShareListener(object : CampaignListeners.OnShareListener {
            override fun onShareShow(
                context: Context,
                listenerShareProperties: ListenerShareProperties
            ) {
                // Payload keys are campaignId, targetScheme, noInstallPrompt, shareLink, shareText
                // and sharingText.
                val map = mapOf<String, Any?>(
                    "campaignId" to listenerShareProperties.getCampaignId(),
                    "targetScheme" to listenerShareProperties.getTargetScheme(),
                    "noInstallPrompt" to listenerShareProperties.getNoInstallPrompt(),
                    "shareLink" to listenerShareProperties.getShareLink(),
                    "shareText" to listenerShareProperties.getShareText(),
                    "sharingText" to listenerShareProperties.getSharingText()
                )
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        // Recorded so closeCampaignPage can finish the share page; a failed cast
                        // skips both this assignment and the Dart call.
                        campaignActivity = context as Activity?
                        methodChannel.invokeMethod("withShareListenerCallbackCB", map)
                    } catch (e : Exception) {
                        PluginLogger.log("Exception: " + e)
                    }
                }
            }
        })
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Stores the Flutter host activity that SDK actions receive, and registers this object for
        // the application's activity lifecycle callbacks.
        activity = binding.activity
        binding.activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * The activity field keeps the old activity until onReattachedToActivityForConfigChanges
     * reassigns it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Replaces the activity reference after a configuration change such as rotation.
        activity = binding.activity
    }

    /**
     * The activity field is left as it is.
     */
    override fun onDetachedFromActivity() {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    /**
     * Stores the sink Dart provides when it starts listening on the event channel.
     */
    override fun onListen(args: Any?, events: EventChannel.EventSink?) {
        eventSink = events;
    }

    override fun onCancel(o: Any?) {
    }
}
