/*
 * Feeds the file through MD5 one block at a time rather than reading it whole. The %02x format
 * pads each byte to two digits, so the result is always 32 characters long.
 */
package com.ypx.envsteward.util.alOssUtil

import java.io.File
import java.security.MessageDigest

/**
 * 文件摘要
 */
object HashUtil {
    /** 文件内容的 MD5，32 位小写十六进制 */
    fun getMD5String(file: File): String {
        val md = MessageDigest.getInstance("MD5")
        file.forEachBlock { buffer, bytesRead -> md.update(buffer, 0, bytesRead) }
        return md.digest().joinToString("") { "%02x".format(it) }
    }
}
