/*
 * Shrinks image files in several ways. testCompress decodes one file five ways and only logs the
 * sizes and dimensions it gets. compressImage encodes a Bitmap as JPEG and saves it under a name
 * made from the current time. compressRGB565 decodes at two bytes per pixel, and compressorTest
 * hands the file to the Compressor library with fixed size and quality limits. compressImage and
 * compressorTest both write into /YPX/Compress on external storage and create it when it's
 * missing.
 */
package com.ypx.envsteward.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Environment

import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import timber.log.Timber

/**
 * @desc :  压缩工具类
 */

object FileCompressUtil {

    fun testCompress(file: File) {
        // The file must decode as an image, since every decoded bitmap below is used without a
        // null check.
        val bitmap = BitmapFactory.decodeFile(file.path)
        Timber.e("压缩前大小=" + bitmap.allocationByteCount + " 宽度=" + bitmap.width + " 高度=" + bitmap.height)

        //第一种：压缩保存方式          质   量
        val byteArrayOutputStream = ByteArrayOutputStream()
        // At quality 100, the decoded copy keeps the same width, height and allocation as the
        // source; only the logged byte length shows the effect of encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val bitmapByte = byteArrayOutputStream.toByteArray()
        val bitmap1 = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.size)
        Timber.e("压缩后大小--质    量=" + bitmap1.allocationByteCount + "M" + " 宽度=" + bitmap1.width + " 高度=" + bitmap1.height
                + " 字节长=" + bitmapByte.size / 1024 + "KB")

        //第二种：压缩保存方式          采 样 率
        val options = BitmapFactory.Options().apply {
            // A sample size of 2 halves each side, so a 4000 by 3000 image decodes as 2000 by
            // 1500, which is a quarter of the pixels.
            this.inSampleSize = 2
        }
        val bitmap2 = BitmapFactory.decodeFile(file.path, options)
        Timber.e("压缩后大小--采 样 率=" + bitmap2.allocationByteCount + "M" + " 宽度=" + bitmap2.width + " 高度=" + bitmap2.height)

        //第三种：压缩保存方式          缩    放       需要Matrix
        val matrix = Matrix().apply {
            this.setScale(0.5F, 0.5F)
        }
        // The 0.5 scale in the matrix halves each side, as sampling does, but it starts from the
        // fully decoded bitmap.
        val bitmap3 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        Timber.e("压缩后大小--缩    放=" + bitmap3.allocationByteCount + "M" + " 宽度=" + bitmap3.width + " 高度=" + bitmap3.height)

        //第四种：压缩保存方式          RGB_565
        val config = BitmapFactory.Options()
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, so a 4000 by 3000 image
        // needs 24,000,000 bytes instead of 48,000,000.
        config.inPreferredConfig = Bitmap.Config.RGB_565
        val bitmap4 = BitmapFactory.decodeFile(file.path, config)
        Timber.e("压缩后大小--RGB_565=" + bitmap4.allocationByteCount + "M" + " 宽度=" + bitmap4.width + " 高度=" + bitmap4.height)

        //第五种：压缩保存方式          系统方法
        val bitmap5 = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        Timber.e("压缩后大小--createScaledBitmap=" + bitmap5.allocationByteCount / 1024 + "KB" + " 宽度=" + bitmap5.width + " 高度=" + bitmap5.height)

    }

    /*----------------------------------------------压缩保存方式 Start----------------------------------------------*/

    /**
     * 压缩保存方式    质    量
     */
    fun compressImage(bitmap: Bitmap): File? {
        val baos = ByteArrayOutputStream()
        // The JPEG bytes are held in memory first and written to disk in one go below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

        val rootDir = File(Environment.getExternalStorageDirectory(), "/YPX/Compress/")
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }

        // The timestamp's colons become dashes to form the file name, so calls within the same
        // second get the same name and the later file replaces the earlier one.
        val time = DateUtils.time().replace(':', '-')
        val file = File(Environment.getExternalStorageDirectory(), "/YPX/Compress/$time.png")

        // A file that can't be opened or fully written gives null.
        try {
            val fos = FileOutputStream(file)
            try {
                // use closes the stream even when the write fails.
                fos.use {
                    it.write(baos.toByteArray())
                    it.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }

        return file
    }

    /**
     * 压缩保存方式    RGB_565
     */
    fun compressRGB565(file: File): Bitmap {
        val config = BitmapFactory.Options()
        config.inPreferredConfig = Bitmap.Config.RGB_565
        // The Bitmap is returned in memory; nothing is written to disk here.
        val bitmap = BitmapFactory.decodeFile(file.path, config)
        Timber.e("压缩后大小--RGB_565=" + bitmap.allocationByteCount + "M" + " 宽度=" + bitmap.width + " 高度=" + bitmap.height)
        return bitmap
    }

    /*----------------------------------------------压缩保存方式 Stop----------------------------------------------*/

    /*----------------------------------------------Compressor方式 Start----------------------------------------------*/

    /**
     * 评价报告选择文件压缩
     */
    fun compressorTest(activity: Activity, file: File): File {
        val rootDir = File(Environment.getExternalStorageDirectory(), "/YPX/Compress/")
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }
        try {
            // Compressor is asked for a JPEG at quality 50, limited to 480 by 640, and written
            // into the Compress folder; the File it returns is the compressed copy, and the source
            // file stays as it was.
            val compressedImage = Compressor(activity).setMaxWidth(480).setMaxHeight(640).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(rootDir.getAbsolutePath()).compressToFile(File(file.path))
            Timber.e("评价报告选择文件压缩路径为：" + compressedImage)
            return compressedImage
        } catch (e: IOException) {
            e.printStackTrace()
            // On IOException the original, uncompressed image file is returned.
            return file
        }

    }

    /*----------------------------------------------Compressor方式 Stop----------------------------------------------*/


}
