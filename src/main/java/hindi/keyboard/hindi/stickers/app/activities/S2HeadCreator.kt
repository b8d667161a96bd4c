/*
 * Sends a face photo to a server that returns a generated head image with its type, skin tone and
 * feature points, then stores the result on the face record. createHeadFromFile, createHeadFromUrl
 * and the companion's requestDefaultHead load a bitmap and pass it to createHead. createHead
 * checks its guards, scales the picture to 600 px wide, writes it as a PNG in the cache directory
 * and uploads it as multipart data. The response handler runs on an RxJava computation thread
 * under a shared lock: it saves the decoded head to private storage, fills the face's per-type
 * maps, marks face and character as not sent and posts events. The companion state (requested
 * types per face, the exists cache, last type and tone) is shared by every instance in the
 * process.
 */
package hindi.keyboard.hindi.stickers.app.activities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Base64
import android.util.Log
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.facebook.drawee.backends.pipeline.Fresco
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils
import hindi.keyboard.hindi.stickers.app.util.BobbleConstants
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.MediaSaver
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder
import hindi.keyboard.hindi.stickers.app.database.Face
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance carries one request; face, screenName, characterId, callback, isDefaultHead and
 * requestTag are read by createHead and the response handler, so they need setting before a create
 * call.
 */
class S2HeadCreator() {
    /**
     * Built once per instance; every createHead call adds its multipart parts and options to this
     * same builder before build().
     */
    private var requestBuilder = AndroidNetworking.upload(hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.GET_SERVER_HEAD)
    /**
     * Holds the type last looked up by canCreateHead or incrementRetryCount, with 0 standing in
     * for a null type.
     */
    private var currentId: Long = 0
    /**
     * Starts as the companion default and is overwritten with the server's returned type on
     * success; saveHeadToFace writes under this value.
     */
    var bobbleType: Long = defaultServerHeadType
    var isDefaultHead = false
    /**
     * Set to the current time when the upload starts and put into the started, completed and
     * failed events, so the three can be matched.
     */
    var requestId: Long = 0
    // Tag attached to the upload request so it can be cancelled later
    var requestTag: Long = 0
    var face: Face? = null
    var screenName: String = "S2 Head"
    var characterId: Long? = null
    var callback: ((Boolean, String?) -> Unit)? = null
    var isFinished: Boolean = false
    var isReady: Boolean = false
    /**
     * Parsed from the response's faceFeaturePoints JSON as a map from index to Point.
     */
    var featurePoints: Map<Int, Point>? = null
    var faceTone: String = ""
    /**
     * Set to the saved head path after a success and reset to "" when a face took the path, so
     * cancelAndDestroyRequest only deletes a file no face refers to.
     */
    var imagePath: String = ""
    /**
     * Start of the current upload; the completed and failed events report the time elapsed since
     * then as timeTaken.
     */
    var requestStartTime: Long = 0

    companion object {
        val tag = "S2 Head"
        /**
         * Keys join the face localId and the type as strings, e.g. localId 12 and type 2101 give
         * "122101". Only true is ever stored, and a failed response removes the key.
         */
        var headExistsCache: MutableMap<String, Boolean> = mutableMapOf()
        var isNewHead: Boolean = false
        // True while a server head request is in flight
        var serverHeadRefreshed: Boolean = false
        val lock = Any()
        /**
         * Maps each face localId to the types already requested for it. createHead returns early
         * on a repeated type, and requestDefaultHead skips any face that has an entry. Nothing in
         * this class removes entries.
         */
        var faceBobbleTypes: MutableMap<Long, MutableSet<Long>> = mutableMapOf()
        var lastRequestedBobbleType: Long? = null
        var lastFaceTone: String? = null
        /**
         * Set to true by requestDefaultHead and never reset here; while true, each success makes
         * its type the new default and refreshes the caches.
         */
        var useDefaultServerHead = false
        /**
         * Read from ContentPrefs when the companion initialises, then replaced after default-head
         * successes.
         */
        var defaultServerHeadType = ContentPrefs.getInstance().defaultServerHeadType
        var facePoints: Map<Int, Point>? = null
        fun clearHeadExistsCache() {
            headExistsCache.clear()
        }

        // Null while the face has no picture yet, as for a head pulled from the cloud whose files
        // are still on their way; the callers leave such a head out.
        @JvmOverloads
        fun getHeadPath(face: Face?, bobbleType: Long? = null): String? {
            return when {
                face==null -> ""
                // With no type given, the face's defaultVariantId is used only if it is above 999
                // and its file is on disk. For example, a default of 2101 with an existing file
                // returns variantImageUrls[2101], while a default of 500 returns thumbnailUrl.
                bobbleType == null -> if (face.defaultVariantId!= null && face.defaultVariantId!! > 999) {
                    if (hasCachedHead(face, face.defaultVariantId)) {
                        val picUrl: String = face?.variantImageUrls?.get(face.defaultVariantId!!)
                                ?: ""
                        picUrl
                    } else
                        face.thumbnailUrl
                } else
                    face.thumbnailUrl
                bobbleType <= 999 -> face.thumbnailUrl
                else -> {
                    // Falls back in order: the requested type's file, then the file for
                    // defaultServerHeadType, then the thumbnail.
                    if (hasCachedHead(face, bobbleType)) {
                        val picUrl: String = face?.variantImageUrls?.get(bobbleType) ?: ""
                        picUrl
                    } else {
                        if (hasCachedHead(face, defaultServerHeadType)) {
                            val picUrl: String = face?.variantImageUrls?.get(defaultServerHeadType) ?: ""
                            picUrl
                        } else {
                            face.thumbnailUrl
                        }
                    }
                }
            }
        }

        fun hasCachedHead(face: Face?, bobbleType: Long?): Boolean {
            // A null type means defaultServerHeadType. Hits are remembered, but misses are checked
            // on disk again on each call, so a file written later is still found.
            val bobbleId = bobbleType ?: defaultServerHeadType
            val hashName = "${face?.localId.toString()}${bobbleId.toString()}"
            return when {
                headExistsCache.containsKey(hashName) && headExistsCache[hashName] == true -> {
                    Logger.d(tag, "S2 head exist returned from cache")
                    true
                }
                else -> {
                    val path: String? = face?.variantImageUrls?.get(bobbleId)
                    // A path recorded in variantImageUrls is not enough; the file must exist on
                    // disk too.
                    if (path != null && face != null && File(path).exists()) {
                        val exists = File(path).absolutePath
                        headExistsCache[hashName] = true
                        true
                    } else
                        false
                }
            }
        }

        /**
         * Runs at most once per face per process. It prefers the local original image over the
         * original URL and passes a null type, so createHead uses defaultServerHeadType.
         * useDefaultServerHead is set even when the face has neither image.
         */
        fun requestDefaultHead(face: Face?, gender: String, context: Context, screenName: String, characterId: Long?) {
            Log.d("S2 Head", "S2 head Default request called")
            when {
                // A null face gives a null key, which no Long-keyed entry matches, so it falls
                // through to the branch below.
                faceBobbleTypes.containsKey(face?.localId) -> Log.d("S2 Head", "S2 head requested already done")
                else -> {
                    useDefaultServerHead = true
                    when {
                        face != null && face.originalImage != null -> {
                            val headCreator = S2HeadCreator()
                            headCreator.face = face
                            headCreator.screenName = screenName
                            headCreator.characterId = characterId
                            headCreator.createHeadFromFile(context, face.originalImage, null, gender)
                        }
                        face != null && face.originalImageUrl != null -> {
                            val headCreator = S2HeadCreator()
                            headCreator.face = face
                            headCreator.screenName = screenName
                            headCreator.characterId = characterId
                            headCreator.createHeadFromUrl(context, face.originalImageUrl, null, gender)
                        }
                    }
                }
            }
        }
    }

    /**
     * Refuses mascot ids (a null localId counts as 0), types whose retry count is above
     * maxS2Retries, and any call made without network. With a maximum of 3, a count of 3 still
     * passes and a count of 4 is refused.
     */
    fun canCreateHead(head: Face, bobbleType: Long?, context: Context?): Boolean {
        if (DataSeeder.isMascotId(head.localId ?: 0)) return false
        // variantLinks serves as the per-type retry counter, which incrementRetryCount raises
        // after each failure.
        if (head.variantLinks != null && head.variantLinks?.containsKey(bobbleType) == true) {
            currentId = bobbleType ?: 0
            val retryCount = head.variantLinks?.get(currentId) ?: 0
            val maxRetries = ContentPrefs.getInstance().maxS2Retries
            if (retryCount > maxRetries) {
                Logger.d(tag, "Head creation cancelled due to retries exceed")
                return false
            }
        }
        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
            Logger.d(tag, "Head creation cancelled due to Internet Not connected")
            return false
        }
        return true
    }

    /**
     * Guards run in order: a null bitmap, a mascot face, a type already requested for this face,
     * then canCreateHead, which is skipped when face is null. lastRequestedBobbleType is updated
     * before the duplicate check.
     */
    fun createHead(bitmap: Bitmap?, context: Context, requestedBobbleType: Long?, gender: String?) {
        bitmap ?: return
        val requestedType = requestedBobbleType ?: defaultServerHeadType
        if (face != null && DataSeeder.isMascotId(face?.localId ?: 0)) return
        lastRequestedBobbleType = requestedType
        if (faceBobbleTypes.get(face?.localId)?.contains(requestedType) == true) return
        face?.let {
            if(!canCreateHead(it, requestedType, context)){
                return
            }
        }
        Logger.d(tag, "Head creation request done")
        // Runs on GlobalScope's default dispatcher. The type is recorded in faceBobbleTypes here,
        // and a null face is stored under key 0.
        GlobalScope.launch {
            val bobbleTypes = faceBobbleTypes.get(face?.localId)
                    ?: mutableSetOf()
            if (requestedType != null)
                bobbleTypes.add(requestedType)
            faceBobbleTypes.put(face?.localId ?: 0, bobbleTypes)
            // Keeps the aspect ratio at a width of 600: a 1200x1600 bitmap becomes 600x800.
            val height = (600 * (bitmap.height.toDouble() / bitmap.width.toDouble()))
            val bobbleHeight = height.roundToInt()
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 600, bobbleHeight, true)
            val byteArray: ByteArray
            // Named from the type followed by the localId, e.g. type 2101 and face 12 give
            // "210112.png", so a rerun for the same pair overwrites the file.
            val fileName: String? =
                    "${requestedType.toString()}${face?.localId ?: 0}.png"
            val file = File(context.cacheDir, fileName)
            file.createNewFile()
            val bos = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            byteArray = bos.toByteArray()
            val fos = FileOutputStream(file)
            fos.write(byteArray)
            fos.flush()
            fos.close()
            // The same timeout from ContentPrefs, in seconds, applies to connecting, reading and
            // writing.
            val okHttpClient = OkHttpClient().newBuilder().connectTimeout(ContentPrefs.getInstance().serverHeadMaxTimeout, TimeUnit.SECONDS)
                    .readTimeout(ContentPrefs.getInstance().serverHeadMaxTimeout, TimeUnit.SECONDS).writeTimeout(ContentPrefs.getInstance().serverHeadMaxTimeout, TimeUnit.SECONDS).build()
            Logger.d(tag, "S2 head Requesting s2 head $requestedType")
            requestStartTime = System.currentTimeMillis()
            requestId = System.currentTimeMillis()
            logRequestStarted(requestedType, gender)
            // Raised before the request is built; onError and the success path lower it.
            serverHeadRefreshed = true
            requestBuilder
                    .addMultipartFile("image", file)
                    .addMultipartParameter("gender", gender ?: "male")
                    .setPriority(Priority.IMMEDIATE)
                    .setOkHttpClient(okHttpClient)
            if (requestTag > 0)
                requestBuilder.setTag(requestTag)
            // requestedType was given a default at the top of createHead and cannot be null here,
            // so bobbleType is always sent.
            if (requestedType != null)
                requestBuilder.addMultipartParameter("bobbleType", requestedType.toString())

            requestBuilder.addMultipartParameter("deviceId", DeviceUtils.getDeviceId(BobbleApp.getInstance().applicationContext))
            requestBuilder.addMultipartParameter("deviceType", "android")
            requestBuilder.addMultipartParameter("sdkVersion", Build.VERSION.RELEASE)
            requestBuilder.addMultipartParameter("clientId", AppPrefs.getInstance().getAppClientId())
            requestBuilder.addMultipartParameter("appVersion", BobbleApp.getInstance().settings.appVersion().get().toString())


            requestBuilder.build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // Moves parsing and disk writes off the networking callback thread. The shared
                    // lock keeps responses from different instances from interleaving their
                    // updates to companion fields and face maps.
                    io.reactivex.Completable.fromRunnable(Runnable {
                        synchronized(lock) {
                            try {
                                Logger.d(tag, "Recieved s2 response")
                                // A missing key or bad value throws here and lands in the catch
                                // block, which counts as a failed attempt.
                                bobbleType = response.getLong("bobbleType")
                                lastRequestedBobbleType = bobbleType
                                val reqBobleType = requestedType
                                faceTone = response.getString("faceTone")
                                val s2hHeadJson = response.getString("faceFeaturePoints")
                                // Gson needs a TypeToken to keep the generic Map<Int, Point> type.
                                val type: Type = object : com.google.gson.reflect.TypeToken<Map<Int, Point>>() {}.type
                                featurePoints = BobbleApp.getInstance().gson.fromJson(s2hHeadJson, type)
                                facePoints = featurePoints
                                lastFaceTone = faceTone
                                // The bobbleHead field holds Base64 image bytes; BitmapFactory
                                // returns null if they cannot be decoded.
                                val bobbleImage = Base64.decode(response.getString("bobbleHead"), Base64.DEFAULT)
                                val decodedByte = BitmapFactory.decodeByteArray(bobbleImage, 0, bobbleImage.size)
                                HeadCreationState.getInstance().setS2HeadBitmap(decodedByte)
                                // The saved head path is keyed by face, requested type and device
                                // suffix.
                                val path: String = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "faces" + File.separator + "${face?.localId ?: 0}_" + reqBobleType + DeviceUtils.getFaceSuffix() + ".png"
                                MediaSaver.saveBitmap(decodedByte, path)
                                imagePath = path
                                face?.let {
                                    Log.d("S2 Head", "S2 head Saved in requested face")
                                    // The puts below use safe calls and would do nothing on a null
                                    // map, so the maps are created first.
                                    checkHashMaps()
                                    if (isDefaultHead)
                                        face?.defaultVariantId = reqBobleType
                                    // Stored under the requested type, not under the type the
                                    // server returned in bobbleType; the two can differ.
                                    face?.variantImageUrls?.put(reqBobleType, path)
                                    face?.skinColors?.put(reqBobleType, faceTone)
                                    face?.featurePointsByVariant?.put(reqBobleType, featurePoints)
                                    face?.syncedAt = Date()
                                    if (useDefaultServerHead) {
                                        defaultServerHeadType = reqBobleType ?: 2101
                                        face?.defaultVariantId = defaultServerHeadType
                                    }
                                    imagePath = ""
                                }
                                isReady = true
                                isFinished = true
                                // Persists the face through FaceRepository together with the new
                                // per-type entries, and flags it and its character for sync.
                                markFaceNotSent()
                                // Listeners receive this string event as a signal to reload the
                                // head.
                                de.greenrobot.event.EventBus.getDefault().post("reloadForS2Head")
                                serverHeadRefreshed = false
                                logRequestCompleted(requestedType, bobbleType, gender)
                                // Invoked on the computation thread while the lock is still held.
                                callback?.invoke(true, null)
                                if (useDefaultServerHead) {
                                    UiPrefs.getInstance().setHeadUpdatedPromptShown(true)
                                    isNewHead = true
                                }
                                if (useDefaultServerHead)
                                    refreshCaches()
                            } catch (e: Exception) {
                                // Failure still sets isReady, drops the exists-cache entry, counts
                                // a retry and saves the face before reporting the message to
                                // callback.
                                isReady = true
                                val hashName = "${face?.localId.toString()}${requestedType.toString()}"
                                headExistsCache.remove(hashName)
                                incrementRetryCount(requestedType)
                                markFaceNotSent()
                                Logger.d(tag, "S2 head creaton file save failed")
                                logRequestFailed(e.message, null, requestedType, gender)
                                e.printStackTrace()
                                callback?.invoke(false, e.message)
                            }
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe()
                }

                // callback fires before the analytics event. The error code is taken from the
                // errorCode field of a JSON error body when there is one.
                override fun onError(error: com.androidnetworking.error.ANError) {
                    isReady = true
                    System.out.print(error)
                    incrementRetryCount(requestedType)
                    markFaceNotSent()
                    Logger.d(tag, "S2 head Error ${error.errorBody}")
                    serverHeadRefreshed = false
                    callback?.invoke(false, error.localizedMessage)
                    val httpStatus = error.errorCode
                    var errorMessage: String? = null
                    if (error.errorBody != null) {
                        try {
                            val errorObject = JSONObject(error.errorBody)
                            if (errorObject.has("errorCode"))
                                errorMessage = errorObject.getString("errorCode")
                        } catch (e: Exception) {
                            Logger.e("S2HEAD", "JSON Object Cast Error")
                        }
                    }
                    logRequestFailed(errorMessage, httpStatus, requestedType, gender)
                }

            })
        }
    }

    /**
     * Creates any missing per-type map on the held face so the response handler's puts take
     * effect.
     */
    private fun checkHashMaps() {
        if (face?.variantImageUrls == null)
            face?.variantImageUrls = mutableMapOf()
        if (face?.skinColors == null)
            face?.skinColors = mutableMapOf()
        if (face?.featurePointsByVariant == null)
            face?.featurePointsByVariant = mutableMapOf()
    }

    /**
     * A blank path or an unloadable bitmap ends here without calling createHead or callback.
     */
    fun createHeadFromFile(context: Context, path: String?, bobbleType: Long?, gender: String?) {
        if (path.isNullOrBlank().not()) {
            System.out.print("Bitmap found")
            val bitmap = BitmapUtils.loadBitmap(context, path!!)
            if (bitmap != null) {
                System.out.print("Head Created from File $path")
                createHead(bitmap, context, bobbleType, gender)
            }
        }
    }

    /**
     * Only starts when the context's activity is alive. No failure handler is overridden, so a
     * failed load reaches neither createHead nor callback.
     */
    fun createHeadFromUrl(context: Context, path: String, bobbleType: Long?, gender: String?) {
        if (AppUtils.isActivityAlive(context)) {
            Glide.with(context).asBitmap().load(path).into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    System.out.print("Head Created from url $path")
                    createHead(resource, context, bobbleType, gender)
                }

                // Nothing to release: the bitmap has already been handed to createHead.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })
        }

    }

    /**
     * Writes this instance's last response (bobbleType, imagePath, faceTone, featurePoints) onto
     * the given face and saves it. It makes sense only after a success, and the default flag it
     * reads is the instance field isDefaultHead.
     */
    fun saveHeadToFace(face: Face?, isDefaultHead: Boolean) {
        face?.let {
            if (face.variantImageUrls == null)
                face.variantImageUrls = mutableMapOf()
            if (face.skinColors == null)
                face.skinColors = mutableMapOf()
            if (face.featurePointsByVariant == null)
                face.featurePointsByVariant = mutableMapOf()
            if(this.isDefaultHead)
                face.defaultVariantId = bobbleType
            face.variantImageUrls?.put(bobbleType, imagePath)
            face.skinColors?.put(bobbleType, faceTone)
            face.featurePointsByVariant?.put(bobbleType, featurePoints)
            face.syncedAt = Date()
            if (useDefaultServerHead) {
                defaultServerHeadType = bobbleType
                face.defaultVariantId = defaultServerHeadType
            }
            FaceRepository.save(face)

        }
    }

    /**
     * Cancels through AndroidNetworking only if a tag was set. It deletes the saved head only
     * while imagePath is non-blank, that is, when no face took the path.
     */
    fun cancelAndDestroyRequest() {
        if (requestTag > 0)
            AndroidNetworking.cancel(requestTag)
        if (imagePath.isNotBlank()) {
            GlobalScope.launch {
                deleteFile(imagePath)

            }
        }
    }

    /**
     * Runs on a coroutine; errors are printed and swallowed.
     */
    private fun deleteFile(path: String) {
        try {
            val file = File(path)
            if (file.exists())
                file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing without a face. A null id is counted under 0, and a type with no count yet goes
     * to 1.
     */
    fun incrementRetryCount(bobbleId: Long?) {
        face?.let {
            if (it.variantLinks == null) {
                it.variantLinks = mutableMapOf()
            }
            currentId = bobbleId ?: 0
            val retryCount = (face?.variantLinks?.get(currentId) ?: 0) + 1
            face?.variantLinks?.put(currentId, retryCount)
        }
    }

    /**
     * Records the start of a request with its request id, the desired type, the gender and the
     * current head type constant.
     */
    @Throws(JSONException::class)
    fun logRequestStarted(requestedBobbleType: Long?, gender: String?) {
        val logMessage = "requestedBobbleType : $requestedBobbleType, gender : $gender"

        val properties = JSONObject()
        properties.put(AnalyticsKeys.requestId, requestId)
        properties.put(AnalyticsKeys.desiredBobbleType, requestedBobbleType)
        properties.put(AnalyticsKeys.gender, gender)
        properties.put(AnalyticsKeys.currentBobbleType, BobbleConstants.RT_HEAD_TYPE)
        EventTracker.getInstance().logEventAt(screenName, "feature", "automated_custom_head_creation_started", properties.toString(), System.currentTimeMillis())
    }

    /**
     * Adds the HTTP status and error code only when known, plus the time since requestStartTime.
     */
    fun logRequestFailed(errorMessage: String?, httpStatus: Int?, requestedBobbleType: Long?, gender: String?) {
        Log.e("Head Creation", errorMessage ?: "No message")
        val logMessage = "error : $errorMessage, requestedBobbleType : $requestedBobbleType, gender : $gender"

        val timeTaken = System.currentTimeMillis() - requestStartTime
        val properties = JSONObject()
        properties.put(AnalyticsKeys.requestId, requestId)
        properties.put(AnalyticsKeys.desiredBobbleType, requestedBobbleType)
        properties.put(AnalyticsKeys.gender, gender)
        if (httpStatus != null)
            properties.put(AnalyticsKeys.requestHttpStatus, httpStatus)
        if (errorMessage != null)
            properties.put(AnalyticsKeys.errorCode, errorMessage)
        properties.put(AnalyticsKeys.timeTaken, timeTaken)
        properties.put(AnalyticsKeys.currentBobbleType, BobbleConstants.RT_HEAD_TYPE)
        EventTracker.getInstance().logEventAt(screenName, "feature", "automated_custom_head_creation_failed", properties.toString(), System.currentTimeMillis())
    }

    /**
     * Sends the completed event with the time taken. The type the server returned goes only into
     * the unused log string, not into the properties.
     */
    @Throws(JSONException::class)
    fun logRequestCompleted(requestedBobbleType: Long?, recievedHeadType: Long?, gender: String?) {

        val logMessage = "requestedBobbleType : $requestedBobbleType, recievedHeadType : $recievedHeadType, gender : $gender"

        val timeTaken = System.currentTimeMillis() - requestStartTime
        val properties = JSONObject()
        properties.put(AnalyticsKeys.requestId, requestId)
        properties.put(AnalyticsKeys.timeTaken, timeTaken)
        properties.put(AnalyticsKeys.desiredBobbleType, requestedBobbleType)
        properties.put(AnalyticsKeys.gender, gender)
        properties.put(AnalyticsKeys.currentBobbleType, BobbleConstants.RT_HEAD_TYPE)
        EventTracker.getInstance().logEventAt(screenName, "feature", "automated_custom_head_creation_completed", properties.toString(), System.currentTimeMillis())
    }

    /**
     * Only a positive characterId is updated: the character is loaded, given a fresh modifiedAt
     * and "not_sent", then saved.
     */
    fun markCharacterNotSent() {
        if ((characterId?.compareTo(0) ?: 0) > 0) {
            val character = CharacterRepository.findById(characterId!!)!!
            character.modifiedAt = Date()
            character.syncStatus = "not_sent"
            CharacterRepository.save(character)
        }
    }

    /**
     * Saves the face with sync status "not_sent", then does the same for the character through
     * markCharacterNotSent.
     */
    fun markFaceNotSent() {
        if (face != null) {
            face?.syncStatus = "not_sent"
            FaceRepository.save(face)
        }
        markCharacterNotSent()
    }

    /**
     * Clears the Fresco and BitmapCache2 memory caches so stale head images are not reused,
     * reloads the characters and posts "serverHeadUpdated".
     */
    private fun refreshCaches() {
        Fresco.getImagePipeline().clearMemoryCaches()
        BitmapCache2.getInstance().clearCache()
        CharacterCache.getInstance().loadCharacters()
        de.greenrobot.event.EventBus.getDefault().post("serverHeadUpdated")
    }

}
