/*
 * Stateless helpers shared across the app: clock-style and localized duration text, timestamped
 * file names, MIME lookup from a URL's extension, an email regex, varargs-to-list conversion and a
 * numeric version comparison. All of them live in one Kotlin object. The only internal dependency
 * is isNewerVersion, which scores each version string with calcScore and compares the two scores.
 */
package com.briteria.interviewer.dialog;

import android.content.res.Resources;
import android.webkit.MimeTypeMap;

import com.briteria.interviewer.ai.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

object AppUtils {
    /**
     * Matches a local part of letters, digits, underscore, hyphen, dot or plus, then an at sign.
     * After that comes either a bracketed three-octet prefix or dot-terminated domain labels, then
     * a 2–4 letter ending or a 1–3 digit final octet, and finally an optional closing bracket.
     */
    private val EMAIL_PATTERN = Pattern.compile(
        ("^([a-zA-Z0-9_\\-\\.\\+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)"
                + "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
    )

    fun log(msg: String) {
        // No-op: messages are discarded.
    }

    /**
     * Splits whole seconds into parts and drops the hour field when it is zero: 3725 becomes 1 h,
     * 2 min and 5 s, giving "01:02:05", while 125 gives "02:05".
     */
    fun formatDuration(duration: Int): String {
        val seconds = duration % 60
        val min = duration / 60 % 60
        val hr = duration / 3600
        val format = "%02d"
        var hrStr = String.format(format, hr)
        var minStr = String.format(format, min)
        var secStr = String.format(format, seconds)
        return if (hr > 0) {
            String.format("%s:%s:%s", hrStr, minStr, secStr)
        } else String.format("%s:%s", minStr, secStr)
    }

    /**
     * Minutes are taken modulo 60, so only 0–59 appear. A whole-minute value such as 120 uses the
     * minutes-only string resource with 2, while 125 uses the minutes-and-seconds resource with 2
     * and 5.
     */
    fun formatMinutesSeconds(resources: Resources, duration: Int): String {
        val seconds = duration % 60
        val min = duration / 60 % 60
        var rawText: String = if (seconds == 0) {
            String.format(
                resources.getString(R.string.text_mins),
                min
            )
        } else {
            String.format(
                resources.getString(R.string.text_minssecs),
                min,
                seconds
            )
        }
        return rawText
    }

    /**
     * The name has one-second resolution, so two calls with the same extension within one second
     * return the same name.
     */
    fun generateFileName(ext: String): String {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val date = Date()
        return String.format("%s.%s", sdf.format(date), ext)
    }

    /**
     * 从url中获取文件的mime type
     */
    fun getMimeType(url: String): String? {
        // Stays null when the platform map knows no MIME type for the URL's extension.
        var result: String? = null
        val mimeExt = MimeTypeMap.getFileExtensionFromUrl(url)
        if (mimeExt != null) {
            result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeExt)
        }
        return result
    }

    val emailPattern: Pattern
        get() = EMAIL_PATTERN

    /**
     * 将一个数组转换对应的List
     */
    fun <E> toList(vararg values: E): List<E> {
        val list: MutableList<E> = ArrayList()
        for (v in values) {
            list.add(v)
        }
        return list
    }

    /**
     * 判断服务器版本号码是否比当前应用版本号大
     *
     * @param serverVer 服务器版本号码
     * @param appVer    应用版本号码
     * @return 如果服务器版本号码比当前应用版本号大，返回true，否则false
     */

    fun isNewerVersion(serverVer: String, appVer: String): Boolean {
        val serviceTemp = serverVer.replace("\\s+".toRegex(), "")
        val appVersionNamesTemp = appVer.replace("\\s+".toRegex(), "")
        return try {
            val pattern = Pattern.compile("(\\d+)")
            val serverMatcher = pattern.matcher(serviceTemp)
            val appMatcher = pattern.matcher(appVersionNamesTemp)
            val serviceScore = calcScore(serverMatcher)
            val appScore = calcScore(appMatcher)
            // Only a strictly greater server score returns true; equal scores return false.
            serviceScore.compareTo(appScore) > 0
        } catch (ex: NumberFormatException) {
            false
        }
    }

    /**
     * Weights successive digit runs by 10000, 100, 1, 0.01 and so on. For example, "1.2.3" scores
     * 1×10000 + 2×100 + 3 = 10203 and "1.10.0" scores 11000. A string with no digits scores 0.
     */
    private fun calcScore(matcher: Matcher): BigDecimal {
        var calc: String
        val matches = ArrayList<String>()
        while (matcher.find()) {
            matches.add(matcher.group(0))
        }
        var score = BigDecimal("0")
        var multiple = BigDecimal("10000")
        val divideNum = BigDecimal("100")
        for (m in matches) {
            calc = m
            score = score.add(BigDecimal(calc).multiply(multiple))
            multiple = multiple.divide(divideNum)
        }
        return score
    }
}
