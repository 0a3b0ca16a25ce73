package app.transfer

import app.media.fetch.ShareUtils

/**
 * Builds a fixed-length record string: the prefix padded with "1" characters up to
 * ShareUtils.Limits.META_BUFFER_SIZE.
 */
object TransferSigner {
    @JvmField
    var onesBuffer: String? = null
    @JvmField
    var placeholder: String = ""
    /** The same setting as placeholder, under the name the share screens use. */
    var platformType: String
        get() = placeholder
        set(value) { placeholder = value }

    // Pads the prefix with "1" characters up to the metadata buffer size.
    @JvmStatic
    fun computeSuffix(prefix: String): String {
        return try {
            val previousBufferLength: Int
            // The padding buffer is built once and cached, so later calls reuse the length read on
            // the first call.
            if (onesBuffer == null) {
                val sb = StringBuilder()
                previousBufferLength = ShareUtils.Limits.META_BUFFER_SIZE.toInt()
                for (i in 1..previousBufferLength) {
                    sb.append("1")
                }
                onesBuffer = sb.toString()
            }
            val ones = onesBuffer
            // The result's bytes always match the buffer length. For example, with a buffer of 8
            // and prefix "ab;c", the result is "ab;c1111". A longer prefix throws here and "" is
            // returned.
            val onesSuffix = ones?.substring(0, ones.length - prefix.toByteArray().size)
            println(
                "ReceivingThread" + prefix.length.toString() + " / " +
                        onesSuffix?.length.toString() + " / " +
                        ones?.length.toString() + " / " +
                        (prefix + onesSuffix).length.toString()
            )
            prefix + onesSuffix
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun buildSignature(
        type: String?,
        position: String?,
        folderName: String?,
        fileName: String?,
        fileSize: String?,
        categoryName: String?,
        platform: String?
    ): String {
        // Fields are joined with ";" and closed with a fixed terminator before padding.
        return computeSuffix(type + ";" + position + ";" + folderName + ";" + fileName + ";" + fileSize + ";" + categoryName + ";" + platform + ";Q4UEOF")
    }
}
