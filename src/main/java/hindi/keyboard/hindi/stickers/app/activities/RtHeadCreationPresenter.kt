/*
 * Runs the head-creation step without a real editing screen: it drives an EditFacePresenter2,
 * collects the relation and age the user picks, and sends the user on to the main, edit or camera
 * screen. Callbacks from the editor (face capture) and the controller (recognition), plus two
 * CountDownTimers, all read and write the same set of boolean flags, so whichever event arrives
 * last decides where navigation goes. initialize must run before observeFaceCapture, because it
 * creates the editor, and setController must run before observeRecognition so the callback can be
 * attached. Every navigation path ends in reset(), which drops the editor, the 60-second timer,
 * the callbacks and the controller.
 */
package hindi.keyboard.hindi.stickers.app.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.CountDownTimer
import android.util.Log

import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTViewer

import hindi.keyboard.hindi.stickers.app.activities.others.DummyActivity
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState
import hindi.keyboard.hindi.stickers.app.database.Character
import hindi.keyboard.hindi.stickers.app.database.Face
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs
import hindi.keyboard.hindi.stickers.app.ui.base.MvpPresenter
import hindi.keyboard.hindi.stickers.app.ui.editface.EditFaceActivity
import hindi.keyboard.hindi.stickers.app.ui.editface.EditFacePresenter2
import hindi.keyboard.hindi.stickers.app.ui.editface.EditFaceView
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.util.FaceUtils
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import hindi.keyboard.hindi.stickers.app.util.ToastManager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the EditFaceView that EditFacePresenter2 needs, and exposes that presenter through
 * getPresenter; most view methods are empty stubs that return neutral values.
 */
class RtHeadCreationPresenter(mContext: Context) : EditFaceView {
    /**
     * Created only by initEditor and set to null by reset; every use goes through ?. so editor
     * calls are skipped when it is null.
     */
    private var editor: EditFacePresenter2<EditFaceView>? = null
    /**
     * The 60-second readiness timer; startCountDownTimer cancels and replaces it on each call.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set only by cancelCountDownTimer and never cleared in this class, so once it is true, any
     * later readiness timer does nothing on tick or finish.
     */
    private var cancelled = false
    private var prefs: AppPreferences? = null
    /**
     * Arguments are isSaved, faceId and characterId, as unpacked by the lambda in
     * observeFaceCapture.
     */
    private var captureCallback: ((Boolean, Long, Long?) -> Unit)? = null
    /**
     * Built by observeRecognition and attached to controller.callback.
     */
    private var resultCallback: ((Boolean, String?) -> Unit)? = null
    private var elapsedTime = 0L
    private var landingPage = ""
    private var editRequested = false
    private var captured = false
    private var mainFlow = false
    private var faceSaved = false
    /**
     * Compared case-insensitively with "me"; any other value starts ageTimer in setRelation and
     * gives the character category 2.
     */
    private var relation = "me"
    private var age = ""
    /**
     * Gates the navigation inside setRelation and setAge; only the capture and recognition
     * callbacks set it to true.
     */
    private var navigationAllowed = false
    private var newHead = true
    /**
     * Checks use (characterId ?: -1L) > 0L, so null, -1 and 0 all mean no saved character yet;
     * later lookups use !!, so they rely on the capture callback having supplied an id.
     */
    private var characterId: Long? = -1L
    private var faceId: Long = -1L
    private var timerStarted = false
    private var timerCancelled = false
    /**
     * Set by openEditActivity and by ageTimer's timeout; it blocks the main-flow branch of the
     * recognition callback.
     */
    private var editStarted = false
    private var controller: S2HeadCreator? = null
    private var source = ""
    private var fieldId = -1
    private var fromKeyboard = false
    /**
     * Set when ageTimer finishes; it lets the capture callback open the edit screen even when no
     * edit was requested.
     */
    private var timedOut = false

    /**
     * Returns null before initialize and after reset.
     */
    override fun getPresenter(): MvpPresenter<EditFaceView>?{
        return getEditor()
    }

    fun setElapsedTime(value: Long){
        elapsedTime = value
    }

    fun setLandingPage(page: String){
        landingPage = page
    }

    fun setEditRequested(value: Boolean){
        editRequested = value
    }


    fun getEditRequested(): Boolean{
        return editRequested
    }

    fun setCaptured(value: Boolean){
        captured = value
    }

    fun getCaptured(): Boolean{
        return captured
    }

    fun setMainFlow(value: Boolean){
        mainFlow = value
    }

    fun getMainFlow(): Boolean{
        return mainFlow
    }

    fun setFaceSaved(value: Boolean){
        faceSaved = value
    }

    fun getFaceSaved(): Boolean{
        return faceSaved
    }

    fun getRelation(): String{
        return relation
    }

    fun getAge(): String{
        return age
    }

    fun setNavigationAllowed(value: Boolean){
        navigationAllowed = value
    }

    fun getNewHead(): Boolean{
        return newHead
    }

    fun setCharacterId(id: Long?){
        characterId = id
    }

    fun getCharacterId(): Long?{
        return characterId
    }

    fun setFaceId(id: Long) {
        faceId = id
    }

    fun getTimerStarted(): Boolean{
        return timerStarted
    }

    fun getTimerCancelled(): Boolean{
        return timerCancelled
    }

    fun setEditStarted(value: Boolean){
        editStarted = value
    }

    fun getEditStarted(): Boolean{
        return editStarted
    }

    fun setController(value: S2HeadCreator?){
        controller = value
    }

    fun getController(): S2HeadCreator?{
        return controller
    }

    fun setTimedOut(value: Boolean){
        timedOut = value
    }

    fun getTimedOut(): Boolean{
        return timedOut
    }

    fun setSource(value: String){
        this.source = value
    }

    fun setFromKeyboard(value: Boolean){
        fromKeyboard = value
    }

    fun setFieldId(value: Int){
        fieldId = value
    }

    /**
     * All intents are built from this context with FLAG_ACTIVITY_NEW_TASK, so any Context can
     * start them.
     */
    private val context = mContext
    private var logTag = "RTHEADCREATION"
    private var gender = ""

    // Falls back to the edit screen when the head is not ready in time
    private val ageTimer = object: CountDownTimer((ContentPrefs.getInstance().maxTimeAllowedOnLoader * 1000).toLong(), 1000L){
            override fun onTick(millisUntilFinished: Long) {
            }

            // Marks the timeout first, then opens the edit screen only if the age timer was not
            // cancelled and a face was both captured and saved; the character id must already be
            // set, because !! is used.
            override fun onFinish() {
                setTimedOut(true)
                if(!getTimerCancelled()) {
                    if (getCaptured() && getFaceSaved()) {
                        setEditStarted(true)
                        val character =
                            CharacterRepository.findById(getCharacterId()!!)
                        this@RtHeadCreationPresenter.openEditActivity(character)
                    }
                }
            }

        }



    /**
     * For relations other than "me" this starts ageTimer at once; for "me", setAge starts it
     * instead. If a character already exists, this saves the relation with category 2 and the
     * "FRIENDS" type, then navigates if a callback has allowed it.
     */
    fun setRelation(relation: String) {
        this.relation = relation
        if(!relation.equals("me", ignoreCase = true)){
            timerStarted = true
            ageTimer.start()
        }
        if((characterId ?: -1L) > 0L){
            if(!relation.equals("me", ignoreCase = true))
            {
                Log.d("RTHEADCREATOR","New Head insert character relationship")
                val character = CharacterRepository.findById(characterId!!)
                character.setRelation(relation)
                if(relation.equals("me", ignoreCase = true)){
                    character.setCategoryId(1L)
                    prefs?.currentCharacterType()?.put("personal")
                } else {
                    prefs?.currentCharacterType()?.put("FRIENDS")
                    character.setCategoryId(2L)
                }
                CharacterRepository.save(character)
                // The main flow wins over an edit request; if neither flag is set, nothing is
                // opened here.
                if(navigationAllowed) {
                    if(mainFlow)
                        openMainActivity(characterId)
                    else if(editRequested)
                        openEditActivity(character)
                }
            }
        }
    }


    /**
     * Every call starts ageTimer. When a character exists, it stores relation, age and category (1
     * for "me", 2 otherwise), saves, and then navigates by the same rules as setRelation.
     */
    fun setAge(age: String) {
        this.age = age
        timerStarted = true
        ageTimer.start()
        if((characterId ?: -1L) > 0L){
            Log.d("RTHEADCREATOR","New Head insert character set age")
            val character =
                CharacterRepository.findById(characterId!!)
            character.setRelation(relation)
            character.setAgeSegmentIdentifier(this.age)
            if(relation.equals("me", ignoreCase = true)){
                character.setCategoryId(1L)
            } else {
                character.setCategoryId(2L)
            }
            CharacterRepository.save(character)
            if(navigationAllowed) {
                if(mainFlow)
                    openMainActivity(characterId)
                else if(editRequested)
                    openEditActivity(character)
            }
        }
    }

    /**
     * Builds the recognition callback and hands it to the controller; with a null controller the
     * callback is built but never attached. The callback always sets editRequested, and sets
     * mainFlow to the recognition result. A saved result with a captured face and no edit in
     * progress opens the main screen. An unsaved result with a captured, saved face opens the edit
     * screen. Otherwise only the flags change.
     */
    fun observeRecognition() {
        resultCallback = { isSaved, landmarkFile ->
            setEditRequested(true)
            setMainFlow(isSaved)
            if(isSaved && getEditRequested() && getCaptured() && !getEditStarted()) {
                setNavigationAllowed(true)
                // For "me" an age is also required. If it is still blank, navigationAllowed is
                // already true, so a later setAge call will do the navigation.
                if (!getRelation().isNullOrBlank()) {
                    if (!getRelation()
                            .equals("me", ignoreCase = true)
                    ) {
                        openMainActivity(characterId)
                    } else {
                        if (!getAge().isNullOrBlank()) {
                            openMainActivity(characterId)
                        }
                    }
                }
            } else if(getCaptured() && getFaceSaved() && !isSaved) {
                setNavigationAllowed(true)
                if (!getRelation().isNullOrBlank()) {
                    if (!getRelation()
                            .equals("me", ignoreCase = true)
                    ) {
                        val character = CharacterRepository.findById(getCharacterId()!!)
                        openEditActivity(character)
                    } else {
                        if (!getAge().isNullOrBlank()) {
                            val character = CharacterRepository.findById(getCharacterId()!!)
                            openEditActivity(character)
                        }
                    }
                }
            }
        }

        // Overwrites any callback the controller already held.
        controller?.callback = resultCallback
    }

    /**
     * Does nothing when no controller is set.
     */
    fun showFaceInEditor(face: Face) {
        controller?.saveHeadToFace(face, true)
    }


    /**
     * Registers the capture callback with the editor. On the UI thread it then checks for a head
     * center: if one is found, it saves the head and starts the 60-second readiness timer; if not,
     * it stops the engines and falls back to the camera. Both steps need a Context that is an
     * Activity, and an editor created by initialize.
     */
    fun observeFaceCapture() {
            captureCallback = { isSaved, faceId, characterId ->
                setCaptured(true)
                setFaceSaved(isSaved)
                setFaceId(faceId)
                setCharacterId(characterId)
                val face =
                    FaceRepository.findById(faceId)
                if(controller?.isReady == true)
                    setEditRequested(true)
                else {
                    // If the controller is not ready, the face is stored on it for later; if it is
                    // ready, an edit is requested instead.
                    controller?.face = face
                }
                if(controller?.isFinished == true) {
                    // If the controller has already finished, the main flow is chosen and the
                    // captured face is pushed to it at once.
                    setMainFlow(true)
                    showFaceInEditor(face)

                }
                if (this.getContext() is Activity)
                (this@RtHeadCreationPresenter.getContext() as Activity).runOnUiThread(Runnable {
                    // This block runs only when the context is an Activity; otherwise the flags
                    // above change but nothing navigates. The first branch needs a saved face, an
                    // edit request and the main flow, and opens the main screen.
                    if(isSaved && getEditRequested() && getCaptured() && getMainFlow()) {
                        setNavigationAllowed(true)
                        if (!getRelation().isNullOrBlank()) {
                            if (!getRelation()
                                    .equals("me", ignoreCase = true)
                            ) {
                                this@RtHeadCreationPresenter.openMainActivity(characterId)
                            } else {
                                if (!getAge().isNullOrBlank()) {
                                    this@RtHeadCreationPresenter.openMainActivity(characterId)
                                }
                            }
                        }
                    } else if(isSaved && (getEditRequested() && !getMainFlow() || getTimedOut())) {
                        setNavigationAllowed(true)
                        if (!getRelation().isNullOrBlank()) {
                            if (!getRelation()
                                    .equals("me", ignoreCase = true)
                            ) {
                                val character = CharacterRepository.findById(characterId!!)
                                this@RtHeadCreationPresenter.openEditActivity(character)
                            } else {
                                if (!getAge().isNullOrBlank()) {
                                    val character = CharacterRepository.findById(characterId!!)
                                    this@RtHeadCreationPresenter.openEditActivity(character)
                                }
                            }
                        }
                    }
                    // Neither branch above runs for an unsaved face, so this fallback to the
                    // camera is the only outcome.
                    if(!(isSaved)){
                        exportSticker()
                    }
                })
            }
            // Skipped when the editor is null, in which case capture results never arrive.
            getEditor()?.setOnHeadSaved(captureCallback)

            if (this.getContext() is Activity)
            (this@RtHeadCreationPresenter.getContext() as Activity).runOnUiThread(Runnable {
                // A head center is required before saving; without one the attempt ends in
                // exportSticker.
                if (getEditor()?.computeHeadCenter() == true) {
                    getEditor()?.saveHead()
                    startCountDownTimer()
                } else {
                    getEditor()?.stopEngines()
                    exportSticker()

                }

            })

            }

    /**
     * Fallback path: shows a retake toast, logs an event, restarts CameraActivity in a cleared
     * task with the same landing, keyboard, source and field id extras, and finishes the creation
     * activity if it is the context.
     */
    override fun exportSticker() {
        ToastManager.getInstance()
            .showToast(hindi.keyboard.hindi.stickers.app.R.string.retake_photo_please)
        EventTracker.getInstance().logEventAt(
            "ERROR LOG",
            "HEAR RT FALLBACK",
            "head_rt_fallback",
            "",
            System.currentTimeMillis() / 1000,
            Constants.StepCount.THREE
        )
        val intent = Intent(
            getContext(),
            CameraActivity::class.java
        )
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("landing", landingPage)
        intent.putExtra("isFromKeyboard", fromKeyboard)
        intent.putExtra("source", source)
        intent.putExtra("field_id", fieldId)
        getContext()
            .startActivity(intent)
        if (getContext() is BobbleCreationActivity) {
            ((getContext()) as BobbleCreationActivity).finish()
        }
    }

    /**
     * Only logs; the width and height are ignored.
     */
    override fun setCanvasSize(width: Int, height: Int) {
        Logger.debug("Seek Bar progress Updated")
    }

    /**
     * This and the stubs below give the presenter neutral answers: zero counts, null bitmaps and
     * rectangles, and never editing.
     */
    override fun getCurrentIndex(): Int {
        return 0
    }

    override fun getTotalCount(): Int {
        return 0
    }

    override fun undo() {
    }

    override fun getFaceCutMask(): Bitmap? {
        return null
    }

    /**
     * Creates a new editor each call, replacing any earlier one. It stores gender, prefs and age,
     * with null turned into "", and forwards all arguments plus the context before starting
     * editing and refreshing the head.
     */
    fun initialize(
        prefs: AppPreferences?,
        characterId: Long?,
        combinedLayer: String?,
        featurePoints: List<Point>,
        gender: String?,
        ageSegmentId: String?,
        sessionId: String?,
        cropWidth: Long,
        cropHeight: Long,
        replacedCharacterId: Long
    ) {
        initEditor()
        this.gender = gender?:""
        this.prefs = prefs
        this.age = ageSegmentId ?: ""
        getEditor()?.initialize(prefs, characterId, combinedLayer, featurePoints, gender, ageSegmentId, sessionId, cropWidth, cropHeight, replacedCharacterId, context)
        getEditor()?.startEditing();
        getEditor()?.refreshHead();
        initialized = true;
    }

    private var initialized = false

    override fun resetFace() {
        // Do nothing
    }

    override fun isEditing(): Boolean {
        return false
    }

    override fun getFaceRect(): android.graphics.Rect? {
        return null
    }

    override fun setFaceRect(faceRect: android.graphics.Rect?) {
//        Do nothing
    }

    override fun setHeadViewer(headViewer: BobbleHeadEngineRTViewer?) {
        // Do nothing
    }

    override fun showLoading() {
//        Do nothing
    }

    override fun hideLoading() {
//        Do nothing
    }

    override fun showError() {
//        Do nothing
    }

    override fun showMessage(message: String?) {
//        Do nothing
    }

    /**
     * Clears the shared HeadCreationState bitmap slots. Slots 1 and 2 are only set to null, while
     * slots 3 to 8 are recycled before being set to null, so those bitmaps must not be drawn
     * afterwards.
     */
    private fun recycleHeadBitmaps() {
        val creationState = HeadCreationState.getInstance()
        if (creationState.getHeadBitmap1() != null) {
            creationState.setHeadBitmap1(null)
        }
        if (creationState.getHeadBitmap2() != null) {
            creationState.setHeadBitmap2(null)
        }
        if (creationState.getHeadBitmap3() != null) {
            creationState.getHeadBitmap3()?.recycle()
            creationState.setHeadBitmap3(null)
        }
        if (creationState.getHeadBitmap4() != null) {
            creationState.getHeadBitmap4()?.recycle()
            creationState.setHeadBitmap4(null)
        }
        if (creationState.getHeadBitmap5() != null) {
            creationState.getHeadBitmap5()?.recycle()
            creationState.setHeadBitmap5(null)
        }
        if (creationState.getHeadBitmap6() != null) {
            creationState.getHeadBitmap6()?.recycle()
            creationState.setHeadBitmap6(null)
        }
        if (creationState.getHeadBitmap8() != null) {
            creationState.getHeadBitmap8()?.recycle()
            creationState.setHeadBitmap8(null)
        }
        if (creationState.getHeadBitmap7() != null) {
            creationState.getHeadBitmap7()?.recycle()
            creationState.setHeadBitmap7(null)
        }
    }

    /**
     * Cancels ageTimer, then fills in only missing data: relation and category if the relation is
     * blank, and age for "me" if none is stored. It saves only when something changed. It then
     * clears creation state, resets, and opens MainActivity, or DummyActivity for keyboard
     * sessions. The id must not be null, because !! is used.
     */
    private fun openMainActivity(id: Long?) {
        Logger.debug(logTag, "Going to Main Activity")
        timerCancelled = true
        cancelAgeTimer()
        val character = CharacterRepository.findById(id!!)
        var needToSave = false
        if(character.getRelation().isNullOrBlank()){
            character.setRelation(relation)
            if(relation.equals("me", ignoreCase = true)){
                character.setCategoryId(1L)
            } else {
                character.setCategoryId(2L)
            }
            needToSave = true
        }
        if(relation.equals("me", ignoreCase = true) && character.getAgeSegmentIdentifier().isNullOrBlank()){
            character.setAgeSegmentIdentifier(age)
            needToSave = true
        }
        if(needToSave)
            CharacterRepository.save(character)
        // Holds on to the creation activity so it can be finished after the next screen has
        // started.
        var logActivity: Activity? = null
        if (this.getContext() is BobbleCreationActivity)
        {
            logActivity = this.getContext() as Activity
        }

        if (getContext() is BobbleCreationActivity) {
            Logger.debug(logTag, "Dismiss loader called")
            (getContext() as BobbleCreationActivity).dismissLoader()
        }
        HeadCreationState.getInstance().clearHeadCreation()
        Log.d(logTag, "New Head go to main activity")
        newHead = false
        this.recycleHeadBitmaps()
        // Cancels the readiness timer and drops the editor, so later calls through getEditor() do
        // nothing; ageTimer and the flags are left as they are.
        this.reset()
        if (!fromKeyboard) {
            val intent =
                Intent(context, MainActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("isFirstTime", true)
            intent.putExtra("landing", landingPage)
            getContext().startActivity(intent)
            MainActivity.spareFlag = true
        } else {
            val intent = Intent(
                context,
                DummyActivity::class.java
            )
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("isFromKeyboard", fromKeyboard)
            intent.putExtra("field_id", fieldId)
            intent.putExtra("source", source)
            getContext()
                .startActivity(intent)
        }
        if (logActivity is BobbleCreationActivity) {
            logActivity.finish()
        }

    }

    /**
     * Each call discards the previous presenter without stopping it.
     */
    fun initEditor() {
        editor = EditFacePresenter2()
    }

    fun getEditor(): EditFacePresenter2<EditFaceView>? {
        return editor
    }

    fun getContext(): Context {
        return context
    }

    // Waits up to 60 seconds for the editor to be ready, then saves the face at the head center
    private fun startCountDownTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        // 60000 ms with 1000 ms ticks gives about 60 readiness checks.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(totalTime: Long) {
                if (getEditor()!!.isReady() && !cancelled) {
                    cancelCountDownTimer()
                    val readyEditor = getEditor()
                    // The save runs on a background coroutine using the local readyEditor, so a
                    // reset that clears editor does not affect this coroutine.
                    GlobalScope.launch {
                        val center = readyEditor?.getHeadCenter()
                        if (readyEditor != null && center != null) {
                            readyEditor.saveFace(
                                center.x, center.y, elapsedTime, relation, age
                            )
                        }
                        if (readyEditor != null) {
                            readyEditor.setReady(false)
                        }
                    }
                }
            }

            override fun onFinish() {
                // Runs only if the editor never became ready and no cancel happened.
                if (!getEditor()!!.isReady() && !cancelled) {
                    val readyEditor = getEditor()
                    GlobalScope.launch {
                        val center = readyEditor?.getHeadCenter()
                        if (readyEditor != null && center != null) {
                            readyEditor.saveFace(
                                center.x, center.y, elapsedTime, relation, age
                            )
                        }
                        // Logged whether or not a head center was found and the save ran.
                        EventTracker.getInstance().logEventAt(
                            "ERROR LOG",
                            "COMBINED BITMAP NOT SAVED",
                            "in_60_seconds",
                            "",
                            System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE
                        )
                    }
                }
            }
        }


        (timer as CountDownTimer).start()
    }

    /**
     * Leaves ageTimer, the flags, context and ids untouched; only editor-related objects are
     * released.
     */
    fun reset() {
        editor = null
        timer?.cancel()
        timer = null
        prefs = null
        captureCallback = null
        resultCallback = null
        controller = null
    }

    /**
     * Saves at the given point instead of the computed head center, with the same elapsed time,
     * relation and age.
     */
    fun updatePosition(x: Float, y: Float) {
        getEditor()?.saveFace(
            x, y, elapsedTime, relation, age
        )
    }

    /**
     * cancelled is set only when a timer actually existed.
     */
    private fun cancelCountDownTimer() {
        if (timer != null) {
            timer?.cancel()
            cancelled = true;
            timer = null
        }
    }

    /**
     * Also marks the age timer as cancelled, so a late onFinish check skips navigation.
     */
    private fun cancelAgeTimer(){
        ageTimer.cancel()
        timerCancelled = true
    }

    /**
     * Sets editStarted first, which stops the recognition callback from later choosing the main
     * flow. It dismisses the loader and cancels ageTimer before checking the face. If the check
     * fails, no activity opens and nothing is reset.
     */
    fun openEditActivity(character: Character) {
        editStarted = true
        Logger.debug(logTag, "Going to edit activity")
        var logActivity: Activity? = null
        if (this.getContext() is BobbleCreationActivity)
        {
            logActivity = this.getContext() as Activity
        }

        if (getContext() is BobbleCreationActivity) {
            Logger.debug(logTag, "Dismiss loader called")
            (getContext() as BobbleCreationActivity).dismissLoader()
        }
        cancelAgeTimer()
        val face = character.getFace()
        val category = character.getCategoryId()
        // For example, a face that fails isFaceValid still opens when the character has category
        // 2; a null face never opens.
        if((face != null && FaceUtils.isFaceValid(face))||(face != null && category != null && category == 2L)){
            val intent: Intent
            // Face type "10" opens EditFaceActivity; every other type opens EraserActivity.
            if (StringUtils2.isSame(
                    face.getFaceType(),
                    "10"
                )
            ) {
                intent = Intent(getContext(), EditFaceActivity::class.java)
            } else {
                intent = Intent(getContext(), EraserActivity::class.java)
            }
            intent.putExtra("isFirstTime", false)
            // This local value shadows the field and is taken from the character record itself.
            val characterId: Long = character.id
            intent.putExtra("characterId", characterId)
            intent.putExtra("landing", landingPage)
            intent.putExtra("isFromKeyboard", fromKeyboard)
            intent.putExtra("source", source)
            intent.putExtra("field_id", fieldId)
            intent.putExtra("ageSegmentIdentifier", age)
            intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            getContext().startActivity(intent)
            // Recycling and reset happen only after the next activity has started.
            this.recycleHeadBitmaps()
            this.reset()
            if (logActivity is BobbleCreationActivity) {
                logActivity.finish()
            }
        }
    }
}
