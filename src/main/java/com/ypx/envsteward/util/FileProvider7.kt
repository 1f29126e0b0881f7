package com.ypx.envsteward.util

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * 文件 Uri：Android 7.0 起用 FileProvider（authority 为 包名 + ".provider"），之前用 file:// Uri
 */
object FileProvider7 {
    fun getUriForFile(context: Context, file: File): Uri =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        } else {
            Uri.fromFile(file)
        }
}
