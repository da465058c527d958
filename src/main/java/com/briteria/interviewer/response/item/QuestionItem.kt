/*
 * Holds one interview question parsed from JSON, along with the recording state gathered while it
 * is answered, and passes it between components as a Parcelable. The JSON constructor is where
 * fields get their defaults and where relative video, poster and upload paths get the API base URL
 * prefixed. The Parcel constructor rebuilds a JSON object from the first ten parcel fields, runs
 * it through that constructor, and then reads the recording state. writeToParcel, the Parcel
 * constructor with readRecordState, and readFromParcel must agree on field order and width.
 */
package com.briteria.interviewer.response.item

import android.os.Parcel
import android.os.Parcelable
import com.briteria.interviewer.dialog.AppUtils
import com.briteria.interviewer.request.ApiConfig
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import java.io.File
import org.json.JSONObject

class QuestionItem : Parcelable {
    companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<QuestionItem> = object : Parcelable.Creator<QuestionItem> {
            override fun createFromParcel(source: Parcel): QuestionItem {
                return QuestionItem(source)
            }

            override fun newArray(size: Int): Array<QuestionItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Kept as Short, so values above 32767 wrap: 40000 becomes -25536. The same narrowing applies
     * to thinkingSec and answerSec.
     */
    private var sn: Short

    var id: String

    var question: String

    var thinkingSec: Short
    var note: String
        private set;
    var answerSec: Short
    private var canSkipFlag: Boolean
    lateinit var type: String
        private set;
    lateinit var videoUrl: String
        private set;
    lateinit var videoPoster: String
        private set;
    var uploadUrl: String? = null
        private set;
    var recordFile: File? = null
        private set;

    private var recordUploaded: Boolean
    private var finalFlag: Boolean
    var uploadFailedTimes: Int
    var showAnalysis: Boolean
    var showAvatar: Boolean
    var showWave: Boolean
    var showAvatarCycle: Boolean

    /**
     * Sends the leading fields through the JSON constructor so defaults and URL prefixing come
     * from a single place, and URLs that are already absolute pass through unchanged. The note and
     * show flags get JSON defaults there, and readRecordState then overwrites them.
     */
    constructor(source: Parcel) : this(JSONObject().apply {
        put("sn", source.readInt().toShort())
        put("id", source.readString())
        put("thinking_sec", source.readInt().toShort())
        put("question", source.readString())
        put("answer_sec", source.readInt().toShort())
        put("can_skip", source.readByte().toInt() != 0)
        put("type", source.readString())
        put("video_url", source.readString())
        put("video_poster", source.readString())
        // Putting a null value removes the key, so the JSON constructor's null fallback leaves
        // uploadUrl null.
        put("upload_url", source.readString())
    }) {
        readRecordState(source)
    }

    constructor(json: JSONObject) {
        sn = json.optInt("sn").toShort()
        id = json.optString("id")
        thinkingSec = json.optInt("thinking_sec", 0).toShort()
        note = json.optString("note", "")
        // Only the string "1" counts as true: a JSON number 1 is coerced to "1", but a JSON
        // boolean true reads as "true" and yields false.
        showAnalysis = json.optString("show_analysis", "0") == "1"
        showAvatar = json.optString("show_avatar", "0") == "1"
        showWave = json.optString("show_wave", "0") == "1"
        showAvatarCycle = json.optString("show_avatar_cycle", "0") == "1"
        question = json.optString("question")
        answerSec = json.optInt("answer_sec").toShort()
        canSkipFlag = json.optBoolean("can_skip", false)
        type = json.optString("type", "")
        videoUrl = json.optString("video_url", "")
        videoPoster = json.optString("video_poster", "")
        // With a null fallback, a missing upload_url stays null and is skipped by the prefixing
        // below.
        uploadUrl = json.optString("upload_url", null)
        recordUploaded = false
        finalFlag = false
        uploadFailedTimes = 0
        var baseUrl: String?
        if (!videoUrl.startsWith("http")) {
            baseUrl = ApiConfig.getBaseUrl();
            videoUrl = baseUrl + videoUrl;
        }
        if (!videoPoster.startsWith("http")) {
            baseUrl = ApiConfig.getBaseUrl();
            videoPoster = baseUrl + videoPoster;
        }
        if (uploadUrl != null && !uploadUrl!!.startsWith("http")) {
            baseUrl = ApiConfig.getBaseUrl();
            uploadUrl = baseUrl + uploadUrl;
        }
    }

    fun canSkip(): Boolean {
        return canSkipFlag;
    }

    /**
     * A blank or whitespace-only note yields the question alone; otherwise the note follows the
     * question on a new line.
     */
    val questionWithNote: String
        get() {
            return if (note.isBlank()) question else question + "\n" + note
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns true once a recording is attached; otherwise the result is the skip flag.
     */
    fun finished(): Boolean? {
        return if (null != recordFile) true else canSkipFlag
    }

    fun isFinal(): Boolean {
        return finalFlag
    }

    /**
     * Reads the same sequence as the Parcel constructor but assigns fields directly, so no URL
     * prefixing happens and null strings become empty, except uploadUrl.
     */
    fun readFromParcel(source: Parcel) {
        sn = source.readInt().toShort()
        id = source.readString() ?: ""
        thinkingSec = source.readInt().toShort()
        question = source.readString() ?: ""
        answerSec = source.readInt().toShort()
        canSkipFlag = source.readByte().toInt() != 0
        type = source.readString() ?: ""
        videoUrl = source.readString() ?: ""
        videoPoster = source.readString() ?: ""
        uploadUrl = source.readString()
        readRecordState(source)
    }

    /**
     * Must run right after the ten leading fields, in exactly the order writeToParcel writes them
     * from recordFile on.
     */
    private fun readRecordState(source: Parcel) {
        recordFile = source.readSerializable() as File?
        recordUploaded = source.readByte().toInt() != 0
        note = source.readString() ?: ""
        showAnalysis = source.readByte().toInt() != 0
        showAvatar = source.readByte().toInt() != 0
        showWave = source.readByte().toInt() != 0
        showAvatarCycle = source.readByte().toInt() != 0
        finalFlag = source.readByte().toInt() != 0
        uploadFailedTimes = source.readInt()
    }

    /**
     * Requires recordFile to be set, since it is dereferenced with !!, and returns null when the
     * MIME type is unknown or cannot be parsed.
     */
    fun recordMimeType(): MediaType? {
        val type: String? = AppUtils.getMimeType(recordFile!!.absolutePath);
        var mt: MediaType? = null
        if (type != null) {
            mt = type.toMediaTypeOrNull();
        }
        return mt;
    }

    /**
     * Gives the recording a generated mp4 name in the same directory and points recordFile at that
     * new name.
     */
    fun setFile(file: File) {
        recordFile = File(file.parent, AppUtils.generateFileName("mp4"))
        file.renameTo(recordFile)
        println(recordFile!!.absoluteFile)
    }

    fun setFinalItem(value:Boolean){
        finalFlag = value;
    }

    /**
     * A false result increments the failure count, while true leaves it as is: fail, fail, succeed
     * leaves uploadFailedTimes at 2.
     */
    fun setRecordUploaded(value: Boolean) {
        recordUploaded = value;
        if (!recordUploaded) {
            ++uploadFailedTimes;
        }
    }

    fun sn(): Short {
        return sn
    }

    /**
     * The order here defines the layout that both readers expect: ints carry the Short fields, and
     * single bytes of 1 or 0 carry the booleans.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sn.toInt())
        dest.writeString(id)
        dest.writeInt(thinkingSec.toInt())
        dest.writeString(question)
        dest.writeInt(answerSec.toInt())
        dest.writeByte((if (canSkipFlag) 1 else 0).toByte())
        dest.writeString(type)
        dest.writeString(videoUrl)
        dest.writeString(videoPoster)
        dest.writeString(uploadUrl)
        dest.writeSerializable(recordFile)
        dest.writeByte((if (recordUploaded) 1 else 0).toByte())
        dest.writeString(note)
        dest.writeByte((if (showAnalysis) 1 else 0).toByte())
        dest.writeByte((if (showAvatar) 1 else 0).toByte())
        dest.writeByte((if (showWave) 1 else 0).toByte())
        dest.writeByte((if (showAvatarCycle) 1 else 0).toByte())
        dest.writeByte((if (finalFlag) 1 else 0).toByte())
        dest.writeInt(uploadFailedTimes)
    }
}
