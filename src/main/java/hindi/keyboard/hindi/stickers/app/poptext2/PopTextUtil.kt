/*
 * Renders styled pop-text stickers from typed text and saves them as WebP files. renderPopText
 * matches the text against keyword models and whitelisted words, keeps the chosen model in
 * fallbackPop and its font in typeface, and draws a single-line preview with up to three stroke
 * layers, a fill and a shadow. savePopText calls renderTextBitmap, which reuses that cached model
 * and typeface to lay out multi-line text on a blank or background bitmap. It then centres the
 * result in a 512 by 512 square, adds a watermark when the model allows it and writes the file.
 * All state is shared companion-object fields, so renderPopText must run before saving or no
 * typeface exists.
 */
package hindi.keyboard.hindi.stickers.app.poptext2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.webkit.URLUtil
import androidx.emoji.text.EmojiCompat
import com.android.inputmethod.keyboard.fonts.FontsMapper
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.poptext.model.PopTextModelItem
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2
import hindi.keyboard.hindi.stickers.app.util.FileUtils2
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.Option
import hindi.keyboard.hindi.stickers.app.util.Option.None
import hindi.keyboard.hindi.stickers.app.util.Option.Some
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings
import hindi.keyboard.hindi.stickers.app.database.repository.WaterMarkRepository
import hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.roundToInt

class PopTextUtil {

    companion object {
        /** The single None, typed for the Option the caller returns (Option is invariant in Java). */
        @Suppress("UNCHECKED_CAST")
        private fun <T> none(): Option<T> = None.INSTANCE as Option<T>


        /**
         * Default style model. Both renderers use it only when fallbackPop is null, and
         * renderPopText gives up when neither is set.
         */
        var currentPop: PopTextModelItem? = null

        /**
         * Model chosen by the last keyword or whitelist match in renderPopText. It takes
         * precedence over currentPop in both renderers and decides watermarking in savePopText.
         */
        var fallbackPop: PopTextModelItem? = null

        /**
         * When true, renderPopText may run without currentPop and consults the whitelisted words,
         * but returns None when nothing matched. When false, compressBitmap marks a suggestion as
         * pending.
         */
        var watermarkEnabled = false

        /**
         * Set to 1 by addWatermark each time it draws a watermark.
         */
        var outlineWidth = 0

        /**
         * True when fallbackPop was picked at random through the whitelisted words rather than by
         * a keyword match. A later keyword match always replaces such a pick, even if it is the
         * same model.
         */
        var overlayEnabled = false

        /**
         * Font of the selected model, loaded lazily by renderPopText and cleared whenever
         * fallbackPop changes. renderTextBitmap only reads it and returns null while it is unset,
         * so it depends on an earlier renderPopText call.
         */
        var typeface: Typeface? = null

        /**
         * Preview text size in pixels, computed once from the _6sdp dimension on the first render
         * and then reused.
         */
        var textSize = 0f

        /**
         * Input with fewer characters than this is never rendered.
         */
        private var minLength = 2

        /**
         * styleId of the model behind the last bitmap renderPopText returned.
         */
        var watermarkId = -1

        /**
         * Shared decode options; renderTextBitmap sets inMutable on them so a decoded background
         * can be drawn on through a Canvas.
         */
        val decodeOptions = BitmapFactory.Options()

        /**
         * Language passed to findMatchingModels when a whitelisted word picks a random model.
         */
        var language = "en"

        private val smallGap by lazy { DisplayUtils2.dpToPx(8f, BobbleApp.getInstance().appContext).toInt() }

        /**
         * Starting font size of renderTextBitmap, 100dp in pixels, before its shrink loops reduce
         * it. Like the other lazy sizes, it reads the application context on first access.
         */
        val defaultTextSize by lazy { DisplayUtils2.dpToPx(100f, BobbleApp.getInstance().appContext).toInt() }

        private val defaultLineSpacing by lazy { DisplayUtils2.dpToPx(27f, BobbleApp.getInstance().appContext).toInt() }

        /**
         * Distance of the watermark from the left edge, and for URL watermarks also from the
         * bottom edge.
         */
        val watermarkPadding by lazy { DisplayUtils2.dpToPx(5f, BobbleApp.getInstance().appContext).toFloat() }

        /**
         * Extra width added to the preview bitmap in renderPopText beyond the measured text and
         * the stroke allowance.
         */
        private val strokeMargin by lazy { DisplayUtils2.dpToPx(4f, BobbleApp.getInstance().appContext).toFloat() }


        /**
         * Returns Some(pair of the emoji-processed text and the preview bitmap) or None. Selection
         * runs first and updates fallbackPop, typeface and overlayEnabled even when nothing is
         * drawn. Drawing happens only when a typeface could be loaded. Any exception is logged and
         * turned into None.
         */
        fun renderPopText(inputText: StringBuilder, weakContext: WeakReference<Context>,
                          maxWidth: Int, maxHeight: Int): Option<Pair<String, Bitmap>> {
            // Without a default model and without watermark mode there is nothing to select from.
            if (currentPop == null && !watermarkEnabled) {
                return none()
            }
            // A zero dimension would make Bitmap.createBitmap throw, so it is rejected up front.
            if (maxWidth == 0 || maxHeight == 0) {
                return none()
            }
            try {
                val mapper = FontsMapper.getInstance()
                // Trims the text and folds newlines and runs of whitespace into single spaces, so
                // character counting and keyword matching see one normalized line.
                val normalizedText = inputText.toString().trim().replace("\n", " ").replace(Regex("\\s+"), " ")
                // The text goes through the font mapper with the font currently selected in
                // settings, and the count below uses that mapped text.
                val txt = mapper.getBasicFont(normalizedText, BobbleApp.getInstance().settings.selectedFont().get())
                // Emoji are processed only once EmojiCompat is ready; otherwise the plain mapped
                // text is drawn.
                val output: CharSequence = if (BobbleApp.isEmojiReady) EmojiCompat.get().process(txt) else txt
                val count = AppUtils.countCharacters(txt)
                var bitmap: Bitmap? = null
                // The character count must lie between minLength and the state's maxCharCount, inclusive;
                // otherwise nothing is rendered.
                if (count < minLength || count > PopTextState.instance.maxCharCount) {
                    return none()
                }
                // The returned key is the emoji-processed text, so callers can tell which input
                // the bitmap belongs to.
                val key = output.toString()
                // Pick the first model whose keywords occur in the text; after the last model, try the whitelisted words
                models@ for ((itemIndex, item) in PopTextState.instance.keywordModels.withIndex()) {
                    var match = false
                    for (s in item.keywords) {
                        // The \b anchors match whole words only: the keyword "hi" matches "hi
                        // there" but not "this". Both sides are lowercased with the default
                        // locale.
                        val regex = Regex("\\b" + s.lowercase(Locale.getDefault()) + "\\b")
                        if (regex.containsMatchIn(output.toString().lowercase(Locale.getDefault()))) {
                            match = true
                            break
                        }
                    }
                    if (match) {
                        // A fallback that is already this model is kept. It is replaced when it
                        // is a different model or came from a package overlay, which a keyword
                        // match takes precedence over.
                        if (fallbackPop != item || overlayEnabled) {
                            fallbackPop = item
                            typeface = null
                            overlayEnabled = false
                        }
                        break
                    } else {
                        // Whitelist and clearing logic runs only after the last model has missed,
                        // so it is reached only when no model matched.
                        if (itemIndex == PopTextState.instance.keywordModels.lastIndex) {
                            if (watermarkEnabled) {
                                val words = PopTextState.instance.whitelistedWords
                                if (words != null) {
                                    for ((wordIndex, word) in words.withIndex()) {
                                        val regex = Regex("\\b" + word.lowercase(Locale.getDefault()) + "\\b")
                                        if (regex.containsMatchIn(output.toString().lowercase(Locale.getDefault()))) {
                                            // A whitelist-chosen fallback that is still active is
                                            // kept, so the random pick is not redrawn for every
                                            // keystroke.
                                            if (fallbackPop != null && overlayEnabled) {
                                                break@models
                                            }
                                            // random() throws on an empty list; the catch then
                                            // logs it and the call returns None.
                                            fallbackPop = PopTextState.instance.findMatchingModels(language).random()
                                            typeface = null
                                            overlayEnabled = true
                                            break@models
                                        }
                                        // The word list is read again on each step. When the
                                        // last word has also missed, the selection is cleared.
                                        val latestWords = PopTextState.instance.whitelistedWords
                                        // The selection is cleared only when the word just tested
                                        // is the last one, so an earlier hit breaks out of both
                                        // loops before this runs.
                                        if (latestWords != null && latestWords.lastIndex == wordIndex) {
                                            typeface = null
                                            fallbackPop = null
                                            // Once cleared, the text is rendered with currentPop
                                            // only outside watermark mode; with watermark mode on,
                                            // or with no default model, the call ends with None.
                                            if (currentPop == null || watermarkEnabled) {
                                                return none()
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Without watermark mode an unmatched text drops any fallback and
                                // falls back to currentPop, or returns None if there is none.
                                typeface = null
                                fallbackPop = null
                                if (currentPop == null || watermarkEnabled) {
                                    return none()
                                }
                            }
                        }
                    }
                }
                // The matched model wins over the default; with neither set, None is returned.
                val pop = fallbackPop ?: currentPop ?: return none()
                if (typeface == null) {
                    // The typeface is resolved only when unset, i.e. on the first render or after
                    // the model changed. It is looked up by the model's font URL either as a known
                    // font id or by loading the font from that URL.
                    val fontId = AppUtils.getFontIdForName(pop.font?.url, weakContext.get())
                    typeface = if (fontId == null || fontId != 0L ) {
                        AppUtils.getTypefaceForFont(weakContext.get(), fontId)
                    } else {
                        AppUtils.loadTypeface(pop.font?.url, weakContext)
                    }
                }

                // A typeface that failed to load leaves bitmap null, which makes the result None
                // below.
                if (output.isNotEmpty() && typeface != null) {
                    val paint = TextPaint()
                    paint.isAntiAlias = true
                    // An invalid or missing font colour makes parseColor throw, which ends in the
                    // catch and returns None.
                    paint.color = Color.parseColor(pop.font?.color)
                    paint.typeface = typeface
                    paint.style = Paint.Style.FILL_AND_STROKE
                    paint.strokeJoin = Paint.Join.ROUND
                    if (textSize == 0f) {
                        // The size is cached, so the context is needed here only on the first
                        // render; a cleared reference throws and ends in None.
                        val dimension = weakContext.get()!!.resources.getDimension(R.dimen._6sdp)
                        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, weakContext.get()!!.resources.displayMetrics)
                    }
                    paint.textSize = textSize
                    // The text is cut with an ellipsis at the end so a single line never needs
                    // more than maxWidth pixels.
                    val text = TextUtils.ellipsize(output, paint, maxWidth.toFloat(), TextUtils.TruncateAt.END)
                    val measuredWidth = AppUtils.measureTextWidth(text.toString(), paint)
                    // The first non-null width among stroke3, stroke2 and stroke1 is used, not the
                    // largest; renderTextBitmap takes the maximum instead.
                    val textStroke = pop.stroke3?.width ?: pop.stroke2?.width ?: pop.stroke1?.width ?: 0
                    val blurRadius = (textStroke + (pop.shadow?.radius ?: 0)).toFloat()
                    // The stroke plus shadow radius is converted from pixels to dp and used as the
                    // extra room each side of the text needs.
                    val halfWidth = DisplayUtils2.pxToDp(blurRadius, weakContext.get()!!).toInt()
                    val width = measuredWidth.toInt() + halfWidth + strokeMargin.toInt()
                    // Example: text measuring 200 with halfWidth 3 and strokeMargin 8 gives 211;
                    // if maxWidth is 180 the bitmap becomes 8 + 3 + 180 = 191 wide.
                    val newWidth = if (width > maxWidth) {
                        strokeMargin.toInt() + halfWidth + maxWidth
                    } else {
                        width
                    }
                    val staticLayout: StaticLayout =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                StaticLayout.Builder.obtain(text, 0, text.length, paint, newWidth)
                                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                        .setMaxLines(1)
                                        .setEllipsize(TextUtils.TruncateAt.END)
                                        .setEllipsizedWidth(maxWidth)
                                        .setLineSpacing(1F, 0F)
                                        .setIncludePad(true)
                                        .build()
                            } else {
                                StaticLayout(text, 0, text.length, paint, 1000, Layout.Alignment.ALIGN_CENTER,
                                        0f, 1f, true, TextUtils.TruncateAt.END, maxWidth)
                            }

                    // The bitmap is as tall as allowed, and the text is centred vertically in it.
                    val bmp = Bitmap.createBitmap(newWidth, maxHeight, Bitmap.Config.ARGB_8888)
                    bitmap = bmp
                    if (bmp == null || bmp.isRecycled) {
                        return none()
                    }
                    val canvas = Canvas(bmp)
                    // One stroke-only paint is reused for every outline layer; only its width and
                    // colour change between layers.
                    val span = TextPaint()
                    span.textSize = textSize
                    span.isAntiAlias = true
                    span.typeface = typeface
                    span.strokeJoin = Paint.Join.ROUND
                    span.style = Paint.Style.STROKE
                    var canvasMoved = false
                    // Layers are drawn outermost first, stroke3, then stroke2, then stroke1, and
                    // the fill last, so each narrower layer paints over the wider one beneath it.
                    if (pop.stroke3?.width != null && pop.stroke3!!.color != null) {
                        span.strokeWidth = DisplayUtils2.pxToDp(pop.stroke3!!.width.toFloat(), weakContext.get())
                        span.color = Color.parseColor(pop.stroke3!!.color)
                        val strokeLayout: StaticLayout =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    StaticLayout.Builder.obtain(text, 0, text.length, span, newWidth)
                                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                            .setMaxLines(1)
                                            .setEllipsize(TextUtils.TruncateAt.END)
                                            .setEllipsizedWidth(maxWidth)
                                            .setLineSpacing(1F, 0F)
                                            .setIncludePad(true)
                                            .build()
                                } else {
                                    StaticLayout(text, 0, text.length, span, 1000, Layout.Alignment.ALIGN_CENTER,
                                            0f, 1f, true, TextUtils.TruncateAt.END, maxWidth)
                                }
                        // The vertical extent is the font height plus halfWidth minus this
                        // stroke's width in dp, raised to at least the layout height. Half of it
                        // is subtracted from the canvas middle to centre the line.
                        var tempHeight: Float = span.fontMetrics.run {
                            descent - ascent + leading + (halfWidth - DisplayUtils2.pxToDp(pop.stroke3!!.width.toFloat(), weakContext.get()))
                        }
                        tempHeight = if (tempHeight < strokeLayout.height) strokeLayout.height.toFloat() else tempHeight
                        // The canvas is translated only once. Every later layer, including the
                        // fill, is drawn at the same offset, which keeps the outlines aligned with
                        // the text.
                        canvas.translate((canvas.width / 2 - strokeLayout.width / 2).toFloat(), (canvas.height / 2) - tempHeight / 2)
                        strokeLayout.draw(canvas)
                        canvasMoved = true
                    }
                    if (pop.stroke2?.width != null && pop.stroke2!!.color != null) {
                        span.strokeWidth = DisplayUtils2.pxToDp(pop.stroke2!!.width.toFloat(), weakContext.get())
                        span.color = Color.parseColor(pop.stroke2!!.color)
                        val strokeLayout: StaticLayout =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    StaticLayout.Builder.obtain(text, 0, text.length, span, newWidth)
                                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                            .setMaxLines(1)
                                            .setEllipsize(TextUtils.TruncateAt.END)
                                            .setEllipsizedWidth(maxWidth)
                                            .setLineSpacing(1F, 0F)
                                            .setIncludePad(true)
                                            .build()
                                } else {
                                    StaticLayout(text, 0, text.length, span, 1000, Layout.Alignment.ALIGN_CENTER,
                                            0f, 1f, true, TextUtils.TruncateAt.END, maxWidth)
                                }
                        // When stroke3 was absent, the first stroke present sets the translation
                        // instead.
                        if (!canvasMoved) {
                            var tempHeight: Float = span.fontMetrics.run {
                                descent - ascent + leading + (halfWidth - DisplayUtils2.pxToDp(pop.stroke2!!.width.toFloat(), weakContext.get()))
                            }
                            tempHeight = if (tempHeight < strokeLayout.height) strokeLayout.height.toFloat() else tempHeight
                            canvas.translate((canvas.width / 2 - strokeLayout.width / 2).toFloat(), (canvas.height / 2) - tempHeight / 2)
                            canvasMoved = true
                        }
                        strokeLayout.draw(canvas)
                    }
                    if (pop.stroke1?.width != null && pop.stroke1!!.color != null) {
                        span.strokeWidth = DisplayUtils2.pxToDp(pop.stroke1!!.width.toFloat(), weakContext.get())
                        span.color = Color.parseColor(pop.stroke1!!.color)
                        val strokeLayout: StaticLayout =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    StaticLayout.Builder.obtain(text, 0, text.length, span, newWidth)
                                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                            .setEllipsize(TextUtils.TruncateAt.END)
                                            .setEllipsizedWidth(maxWidth)
                                            .setMaxLines(1)
                                            .setLineSpacing(1F, 0F)
                                            .setIncludePad(true)
                                            .build()
                                } else {
                                    StaticLayout(text, 0, text.length, span, 1000, Layout.Alignment.ALIGN_CENTER, 0f, 1f,
                                            true, TextUtils.TruncateAt.END, maxWidth)
                                }
                        if (!canvasMoved) {
                            // For stroke1 the font height is used without the halfWidth and
                            // stroke-width adjustment of the outer layers.
                            var tempHeight = span.fontMetrics.run { descent - ascent + leading }
                            tempHeight = if (tempHeight < strokeLayout.height) strokeLayout.height.toFloat() else tempHeight
                            canvas.translate((canvas.width / 2 - strokeLayout.width / 2).toFloat(), (canvas.height / 2) - tempHeight / 2)
                            canvasMoved = true
                        }
                        strokeLayout.draw(canvas)
                    }
                    // With no stroke layers the fill is centred using the measured text width and
                    // halfWidth instead of a layout's size.
                    if (!canvasMoved) {
                        val tempHeight = (span.fontMetrics.run { descent - ascent + leading })
                        canvas.translate((newWidth / 2 - (measuredWidth + halfWidth) / 2).toFloat(),
                                (maxHeight / 2 - (tempHeight + halfWidth) / 2))
                    }
                    staticLayout.draw(canvas)
                    // An outer blur shadow replaces the result when the model has one; bmp itself
                    // was already drawn.
                    pop.shadow?.run {
                        bitmap = BitmapUtils.addBlurShadow(bmp, this.color, this.radius.toFloat(), this.offsetX, this.offsetY, BlurMaskFilter.Blur.OUTER)
                    }
                }
                return if (bitmap != null) {
                    // Only a successful render records the style id, so a None result leaves the
                    // previous watermarkId.
                    watermarkId = pop.styleId
                    Some(Pair(key, bitmap!!.compressBitmap(50)))
                } else none()
            } catch (e: Exception) {
                // Logged, then the method falls through to None.
                AppUtils.logException("PopTextUtil", e)
            }
            return none()
        }

        /**
         * Renders the text at 512 by 512, places it in a 512 by 512 square, optionally watermarks
         * it and writes a WebP file into the popText folder of the private directory. Returns the
         * file's Uri when the file is smaller than the configured maximum size; otherwise None.
         */
        fun savePopText(s: String?, context: Context): Option<Uri> {
            try {
                var bitmap: Bitmap? = null
                if (s != null) {
                    // A null string leaves bitmap null and returns None on the next line.
                    bitmap = renderTextBitmap(s, 512, 512)
                }
                if (bitmap == null || bitmap.isRecycled) return none()
                bitmap = resizeBitmap(bitmap)
                if (bitmap == null || bitmap.isRecycled) return none()
                // A matched model needs enableWatermark set to true. For the default model only an
                // explicit false skips the watermark, so null counts as enabled.
                if (fallbackPop != null) {
                    if (fallbackPop?.enableWatermark == true) {
                        bitmap = addWatermark(context, bitmap)
                    }
                } else if (currentPop != null) {
                    if (currentPop?.enableWatermark != false) {
                        bitmap = addWatermark(context, bitmap)
                    }
                }
                if (bitmap == null || bitmap.isRecycled) return none()
                val dir = File(AppPrefs.getInstance().privateDirectory + File.separator + "popText")
                dir.mkdirs()
                // The millisecond timestamp gives each saved sticker its own file name.
                val name = "pop_text_" + System.currentTimeMillis() + ".webp"
                val destination = dir.absolutePath + File.separator + name
                val imageFile = File(destination)
                val out = FileOutputStream(imageFile)
                // The first attempt is lossless-quality 100. The bitmap is recycled before either
                // Uri is returned, so callers work from the file, not the bitmap.
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)
                out.flush()
                out.close()
                val fileLength = imageFile.length()
                val maxFileSize = AppSettings.getInstance().getMaxFileSize()
                if (fileLength < maxFileSize) {
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    return Some(Uri.fromFile(imageFile))
                }
                // When the file is too large it is overwritten once at quality 70; if that still
                // exceeds the limit, None is returned.
                val lowerQualityOut = FileOutputStream(imageFile)
                bitmap.compress(Bitmap.CompressFormat.WEBP, 70, lowerQualityOut)
                lowerQualityOut.flush()
                lowerQualityOut.close()
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
                if (imageFile.length() < maxFileSize) {
                    return Some(Uri.fromFile(imageFile))
                }
            } catch (e: Exception) {
                // Any I/O or rendering exception is logged by message only and gives None.
                Logger.logManualException("PopTextUtil", e.message)
                return none()
            }
            return none()
        }

        /**
         * Scales the bitmap uniformly to fit inside the sticker size and centres it on a new
         * transparent bitmap of that size. Example: 600 by 300 gives scales 0.853 and 1.707; the
         * smaller, 0.853, yields 512 by 256, drawn at top 128.
         */
        private fun resizeBitmap(bitmap: Bitmap, stickerWidth: Int = 512, stickerHeight: Int = 512): Bitmap? {
            val width = bitmap.width
            val height = bitmap.height
            val scaleWidth = stickerWidth.toFloat() / width
            val scaleHeight = stickerHeight.toFloat() / height
            val matrix = Matrix()
            // Using the smaller factor on both axes keeps the aspect ratio and guarantees neither
            // side exceeds the target.
            matrix.postScale(Math.min(scaleWidth, scaleHeight), Math.min(scaleWidth, scaleHeight))

            // Create a scaled copy of the source bitmap
            val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)

            // Create a new bitmap with the desired sticker dimensions
            val stickerBitmap = Bitmap.createBitmap(stickerWidth, stickerHeight, Bitmap.Config.ARGB_8888)

            // Draw the scaled bitmap at the center of the new sticker bitmap
            if (stickerBitmap != null && !stickerBitmap.isRecycled) {
                val canvas = Canvas(stickerBitmap)
                // Half the leftover space goes on each side, so the scaled image is centred;
                // integer division may leave one pixel more on the far side.
                val left = (stickerWidth - scaledBitmap.width) / 2
                val top = (stickerHeight - scaledBitmap.height) / 2
                canvas.drawBitmap(scaledBitmap, left.toFloat(), top.toFloat(), Paint())
                return stickerBitmap
            }
            return null
        }

        /**
         * Draws the text as a centred, possibly multi-line block on a bitmap weight wide and
         * customHeight tall, or on the model's background image, using the cached typeface and the
         * selected model. Returns null when there is nothing to draw or on any exception.
         */
        fun renderTextBitmap(txt: String, weight: Int, height: Int): Bitmap? {
            if (currentPop == null && !watermarkEnabled && typeface == null) {
                return null
            }
            try {
                // As in renderPopText, the matched model wins over the default.
                var pop = fallbackPop
                if (pop == null) {
                    pop = currentPop!!
                }
                var bitmap: Bitmap? = null
                // A position height in the model overrides the requested height and becomes the
                // bitmap height.
                val customHeight = if (pop.customTextDetails?.position?.height != null) pop.customTextDetails!!.position!!.height else height
                val posX: Float = (pop.customTextDetails?.position?.posX ?: 0).toFloat()
                val posY: Float = (pop.customTextDetails?.position?.posY ?: 0).toFloat()
                // Zero means no custom width; it is replaced below by the computed line width.
                var customWidth: Int = pop.customTextDetails?.position?.width ?: 0
                // The typeface is only ever set by renderPopText, so without a prior preview this
                // returns null.
                if (txt.isEmpty() || typeface == null) {
                    return bitmap
                }
                val text: CharSequence = if (BobbleApp.isEmojiReady) EmojiCompat.get().process(txt) else txt

                val paint = TextPaint()
                paint.isAntiAlias = true
                paint.color = Color.parseColor(pop.font?.color)
                paint.typeface = typeface
                paint.style = Paint.Style.FILL_AND_STROKE
                paint.strokeJoin = Paint.Join.ROUND
                var fontSize = defaultTextSize
                paint.textSize = fontSize.toFloat()

                // Unlike renderPopText, the widest of the three strokes is used, plus the shadow
                // radius.
                var strokeWidth = maxOf(pop.stroke3?.width ?: 0, pop.stroke2?.width ?: 0, pop.stroke1?.width ?: 0)
                strokeWidth += pop.shadow?.radius ?: 0
                val paintRadius = strokeWidth
                // Example: customHeight 512 and stroke plus shadow 10 give (502 * 10) * 0.01 =
                // 50.2, rounded to a padding of 50.
                val tempHeight = ((customHeight - paintRadius) * paintRadius).toDouble()
                val padding = (tempHeight * 0.01).roundToInt()

                // The line width comes from the model's position or from weight minus padding; for
                // weight 512 and padding 50 that is 462. Non-positive values fall back to weight
                // minus padding and larger ones are capped at weight.
                var width = if (pop.customTextDetails?.position?.width != null) pop.customTextDetails!!.position!!.width else weight - padding
                if (width <= 0) {
                    width = weight - padding
                } else if (width > weight) {
                    width = weight
                }
                if (customWidth == 0) {
                    customWidth = width
                }

                // Shrink the text until every single word fits into the line width
                do {
                    paint.textSize = fontSize.toFloat()
                    val words = text.toString().split(" ").toTypedArray()
                    var fits = true
                    for (word in words) {
                        if (AppUtils.measureTextWidth(word, paint) > width) {
                            fontSize -= 5
                            fits = false
                            break
                        }
                    }
                } while (!fits)

                // Shrink the text until the whole layout fits into the height
                var staticLayout: StaticLayout
                // After the width pass the size keeps dropping by 4 pixels until the wrapped
                // layout plus padding fits within customHeight.
                do {
                    paint.textSize = fontSize.toFloat()
                    staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                .setLineSpacing(1f, 1f)
                                .setIncludePad(true)
                                .build()
                    } else {
                        StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true)
                    }
                    val fitsHeight = if (staticLayout.height + padding > customHeight) {
                        fontSize -= 4
                        false
                    } else {
                        true
                    }
                } while (!fitsHeight)

                if (!pop.backgroundImageUrl.isNullOrEmpty()) {
                    // The background is looked up by the file name guessed from its URL; if no
                    // such file exists, a blank bitmap is used instead.
                    val path = AppPrefs.getInstance().privateDirectory + File.separator + "resources/BackgroundPopText/" +
                            URLUtil.guessFileName(pop.backgroundImageUrl, null, null)
                    if (FileUtils2.exists(path)) {
                        // Canvas needs a mutable bitmap, so the decode is asked for one.
                        decodeOptions.inMutable = true
                        bitmap = BitmapFactory.decodeFile(path, decodeOptions)
                    }
                }
                if (bitmap == null) {
                    // The blank bitmap uses weight and customHeight, matching the sizes the layout
                    // was fitted to.
                    bitmap = Bitmap.createBitmap(weight, customHeight, Bitmap.Config.ARGB_8888)
                }
                if (bitmap == null || bitmap.isRecycled) {
                    return null
                }

                val canvas = Canvas(bitmap)
                val span = TextPaint()
                span.textSize = fontSize.toFloat()
                span.isAntiAlias = true
                span.typeface = typeface
                span.strokeJoin = Paint.Join.ROUND
                span.style = Paint.Style.STROKE

                var translated = false
                if (pop.stroke3?.width != null && pop.stroke3!!.color != null) {
                    // Stroke widths here are a percentage of the layout height: a 200-pixel-tall
                    // layout with stroke width 6 gets a 12-pixel outline.
                    span.strokeWidth = (staticLayout.height * pop.stroke3!!.width * 0.01).toFloat()
                    span.color = Color.parseColor(pop.stroke3!!.color)
                    val strokeLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StaticLayout.Builder.obtain(text, 0, text.length, span, width)
                                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                .setLineSpacing(1f, 1f)
                                .setIncludePad(true)
                                .build()
                    } else {
                        StaticLayout(text, span, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true)
                    }
                    // Below full height with a custom position, the block is centred in the custom
                    // box and shifted by posX and posY; otherwise it is centred on the whole
                    // canvas.
                    if (customHeight < 512 && pop.customTextDetails?.position != null) {
                        canvas.translate(customWidth / 2 - strokeLayout.width / 2 + posX,
                                customHeight / 2 - strokeLayout.height / 2 + posY)
                    } else {
                        canvas.translate((canvas.width / 2 - strokeLayout.width / 2).toFloat(),
                                (canvas.height / 2 - strokeLayout.height / 2).toFloat())
                    }
                    strokeLayout.draw(canvas)
                    // As in renderPopText, the first layer drawn fixes the translation and later
                    // layers reuse it.
                    translated = true
                }
                if (pop.stroke2?.width != null && pop.stroke2!!.color != null) {
                    span.strokeWidth = (staticLayout.height * pop.stroke2!!.width * 0.01).toFloat()
                    span.color = Color.parseColor(pop.stroke2!!.color)
                    val strokeLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StaticLayout.Builder.obtain(text, 0, text.length, span, width)
                                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                .setLineSpacing(1f, 1f)
                                .setIncludePad(true)
                                .build()
                    } else {
                        StaticLayout(text, span, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true)
                    }
                    if (!translated) {
                        if (customHeight < 512 && pop.customTextDetails?.position != null) {
                            canvas.translate(customWidth / 2 - strokeLayout.width / 2 + posX,
                                    customHeight / 2 - strokeLayout.height / 2 + posY)
                        } else {
                            canvas.translate((canvas.width / 2 - strokeLayout.width / 2).toFloat(),
                                    (canvas.height / 2 - strokeLayout.height / 2).toFloat())
                        }
                        translated = true
                    }
                    strokeLayout.draw(canvas)
                }
                if (pop.stroke1?.width != null && pop.stroke1!!.color != null) {
                    span.strokeWidth = (staticLayout.height * pop.stroke1!!.width * 0.01).toFloat()
                    span.color = Color.parseColor(pop.stroke1!!.color)
                    val strokeLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StaticLayout.Builder.obtain(text, 0, text.length, span, width)
                                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                .setLineSpacing(1f, 1f)
                                .setIncludePad(true)
                                .build()
                    } else {
                        StaticLayout(text, span, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true)
                    }
                    if (!translated) {
                        if (customHeight < 512 && pop.customTextDetails?.position != null) {
                            canvas.translate(customWidth / 2 - strokeLayout.width / 2 + posX,
                                    customHeight / 2 - strokeLayout.height / 2 + posY)
                        } else {
                            canvas.translate((canvas.width / 2 - strokeLayout.width / 2).toFloat(),
                                    (canvas.height / 2 - strokeLayout.height / 2).toFloat())
                        }
                        translated = true
                    }
                    strokeLayout.draw(canvas)
                }
                // Without any stroke, the fill is centred on the line width and always shifted by
                // posX and posY.
                if (!translated) {
                    if (customHeight < 512 && pop.customTextDetails?.position != null) {
                        canvas.translate(customWidth / 2 - staticLayout.width / 2 + posX,
                                customHeight / 2 - staticLayout.height / 2 + posY)
                    } else {
                        canvas.translate(width / 2 - staticLayout.width / 2 + posX,
                                customHeight / 2 - staticLayout.height / 2 + posY)
                    }
                }
                staticLayout.draw(canvas)

                // A solid blur shadow is applied to the finished bitmap when the model defines
                // one.
                bitmap = if (pop.shadow != null) {
                    BitmapUtils.addBlurShadow(bitmap, pop.shadow!!.color, pop.shadow!!.radius.toFloat(),
                            pop.shadow!!.offsetX, pop.shadow!!.offsetY, BlurMaskFilter.Blur.SOLID)
                } else {
                    bitmap
                }
                return bitmap
            } catch (e: Exception) {
                // Failures are logged by message and give null.
                Logger.logManualException("PopTextUtil", e.message)
            }
            return null
        }

        /**
         * Draws the watermark into the given bitmap in place and returns that same bitmap, or null
         * if it was recycled. The bitmap must be mutable, since a Canvas is created on it before
         * the try block.
         */
        fun addWatermark(context: Context?, stickerBitmap: Bitmap): Bitmap? {
            if (stickerBitmap.isRecycled) {
                return null
            }

            // With the pop text watermark turned off, the bitmap is returned untouched.
            if (!PopTextState.instance.isPopWatermarkEnabled) {
                return stickerBitmap
            }

            val canvas = Canvas(stickerBitmap)
            // Watermarks scale with the sticker height relative to 600; a 512-tall sticker gives a
            // factor of about 0.853.
            val r = stickerBitmap.height / 600f
            try {
                var watermarkBitmap: Bitmap? = null
                if (PopTextState.instance.watermarkUrl.isNotEmpty()) {
                    // A stored watermark for the configured URL is loaded from its saved file
                    // path.
                    val watermark = WaterMarkRepository.findByKey(PopTextState.instance.watermarkUrl)
                    if (watermark != null) {
                        watermarkBitmap = BitmapUtils.loadBitmap(context, watermark.filePath)
                    } else {
                        // When no watermark is stored for the URL, a download is started
                        // and the default watermark is drawn this time.
                        ResourceDownloader.getInstance().downloadWatermark(context, PopTextState.instance.watermarkUrl, "popText_watermark")
                    }
                }
                if (watermarkBitmap != null) {
                    watermarkBitmap = Bitmap.createScaledBitmap(
                            watermarkBitmap,
                            (watermarkBitmap.width * r).toInt(),
                            (r * watermarkBitmap.height).toInt(),
                            false)
                    // The watermark sits at the bottom-left corner, watermarkPadding from both the
                    // left and the bottom edge.
                    canvas.drawBitmap(watermarkBitmap, watermarkPadding, (canvas.height - watermarkBitmap.height - watermarkPadding).toFloat(), Paint())
                    outlineWidth = 1
                } else {
                    // The bundled default image is first loaded at 61 by 30 dp and then scaled by
                    // the same height factor.
                    var defaultWatermark = BitmapUtils.loadScaledLocalImage(context, "default_watermark", DisplayUtils2.dpToPx(61f, context), DisplayUtils2.dpToPx(30f, context))
                    if (defaultWatermark != null) {
                        defaultWatermark = Bitmap.createScaledBitmap(
                                defaultWatermark,
                                (defaultWatermark.width * r).toInt(),
                                (r * defaultWatermark.height).toInt(),
                                false)
                        // Placed at the left padding and 5dp above the bottom edge.
                        canvas.drawBitmap(defaultWatermark, watermarkPadding, canvas.height.toFloat() - (defaultWatermark.height.toFloat() + DisplayUtils2.dpToPx(5f, context)), Paint())
                        outlineWidth = 1
                    }
                }
            } catch (e: Exception) {
                // A failure while loading or drawing the watermark leaves the sticker as it is and
                // still returns it.
                e.printStackTrace()
            }
            return stickerBitmap
        }

        /**
         * Returns the receiver itself. Outside watermark mode it also marks a suggestion as
         * pending in PopTextState.
         */
        fun Bitmap.compressBitmap(percentage: Int): Bitmap {
            if (!watermarkEnabled) {
                PopTextState.instance.setSuggestionPending(true)
            }
            return this
        }
    }
}
