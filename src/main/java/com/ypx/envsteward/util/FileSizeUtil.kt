/*
 * Both public methods go through sizeOf, which recurses into folders. A null path, a missing file
 * or an unreadable folder counts as 0 bytes.
 */
package com.ypx.envsteward.util

import java.io.File
import java.text.DecimalFormat

/**
 * 文件或文件夹大小
 */
object FileSizeUtil {
    /** 自动选择单位，如 "12.30KB"、"1.05MB" */
    fun getAutoFileOrFilesSize(filePath: String?): String {
        val size = sizeOf(filePath?.let { File(it) }).toDouble()
        val df = DecimalFormat("0.00")
        return when {
            // For example, 1,500,000 bytes fails the KB test and takes the MB branch: 1500000 /
            // 1048576 gives "1.43MB".
            size < 1024 -> df.format(size) + "B"
            size < 1024 * 1024 -> df.format(size / 1024) + "KB"
            size < 1024 * 1024 * 1024 -> df.format(size / (1024 * 1024)) + "MB"
            else -> df.format(size / (1024 * 1024 * 1024)) + "GB"
        }
    }

    /** 大小，单位 KB */
    fun getAutoFileOrFilesSizeDouble(filePath: String?): Double = sizeOf(filePath?.let { File(it) }) / 1024.0

    /** 文件的字节数，文件夹则累加其中所有文件；不存在时为 0 */
    private fun sizeOf(file: File?): Long = when {
        file == null || !file.exists() -> 0L
        // listFiles returns null for a folder that cannot be read, and that folder then adds 0.
        file.isDirectory -> file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
        else -> file.length()
    }
}
