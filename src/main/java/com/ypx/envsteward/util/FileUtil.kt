/*
 * Gathers stateless helpers for picking, locating, loading and writing files and images. The
 * pickers launch either a system intent or a PictureSelector gallery, and the caller's
 * onActivityResult receives the result under the request code each one passes. getLocalPath turns
 * a picked Uri into a file path. It routes documents-provider, content and file Uris to
 * getDataColumn, which reads the _data column of the first matching row. The other helpers work on
 * paths, streams and Bitmaps directly and keep no state between calls.
 */
package com.ypx.envsteward.util

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.MediaStore.Audio
import android.provider.MediaStore.Images
import android.provider.MediaStore.Video
import android.view.View
import android.view.View.MeasureSpec

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.util.PicSelect.GlideEngine
import com.ypx.envsteward.util.app.StringUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

import kotlin.math.roundToInt

import timber.log.Timber

object FileUtil{

    /**
     * 系统相册选择图片
     * @param activity Activity
     */
    fun choicePicTest(activity: Activity) {
        val intent1 = Intent(Intent.ACTION_PICK, null)
        intent1.setDataAndType(Images.Media.EXTERNAL_CONTENT_URI, FileUtil.IMAGE_UNSPECIFIED)
        activity.startActivityForResult(intent1, 0)
    }

    /**
     * 系统选择文件
     * @param activity Activity
     */
    fun chooseFile(activity: Activity) {
        val mimeTypes = arrayOf(
            FileUtil.MimeType.DOC,
            FileUtil.MimeType.DOCX,
            FileUtil.MimeType.PDF,
            FileUtil.MimeType.PPT,
            FileUtil.MimeType.TEXT
        )
        val intent: Intent
        intent = Intent("android.intent.action.GET_CONTENT")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, 2)
    }

    /**
     * PictureSelector选择图片
     * @param activity Activity
     */
    fun picChooser(activity: Activity) {
        // picChooser, picSingleChooser and the Fragment overload all use request code PictureConfig.CHOOSE_REQUEST, so the
        // receiver cannot tell them apart by code.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .selectionMode(PictureConfig.MULTIPLE)// 单选or多选
            .enableCrop(false)// 是否裁剪 true or false
            .hideBottomControls(true)// 是否显示uCrop工具栏
            .compress(true)// 是否压缩 true or false
            .previewImage(true)// 是否可预览图片 true or false
            .cropCompressQuality(5)// 裁剪压缩质量
            .setRequestedOrientation(-1)//横竖屏控制
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    /**
     * PictureSelector选择图片
     * @param activity Activity
     */
    fun riverChooser(activity: Activity, pics: Int) {
        // This is the same multi-select gallery as picChooser(Activity), except that the caller
        // supplies the request code through pics, so different screens can tell their results
        // apart.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .selectionMode(PictureConfig.MULTIPLE)// 单选or多选
            .enableCrop(false)// 是否裁剪 true or false
            .hideBottomControls(true)// 是否显示uCrop工具栏
            .compress(true)// 是否压缩 true or false
            .previewImage(true)// 是否可预览图片 true or false
            .cutOutQuality(5)// 裁剪压缩质量
            .setRequestedOrientation(-1)//横竖屏控制
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(pics)//结果回调onActivityResult code
    }

    /**
     * PictureSelector选择图片
     * @param activity Activity
     */
    fun picSingleChooser(activity: Activity) {
        // Differs from picChooser(Activity) only in SINGLE selection mode, so at most one image
        // comes back.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .selectionMode(PictureConfig.SINGLE)// 单选or多选
            .enableCrop(false)// 是否裁剪 true or false
            .hideBottomControls(true)// 是否显示uCrop工具栏
            .compress(true)// 是否压缩 true or false
            .previewImage(true)// 是否可预览图片 true or false
            .cropCompressQuality(5)// 裁剪压缩质量
            .setRequestedOrientation(-1)//横竖屏控制
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    /**
     * PictureSelector选择图片
     * @param fragment Fragment
     */
    fun picChooser(fragment: Fragment) {
        // The fragment's onActivityResult receives the result. Despite sharing the name
        // picChooser, this overload selects a single image, not several.
        PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .selectionMode(PictureConfig.SINGLE)// 单选or多选
            .enableCrop(false)// 是否裁剪 true or false
            .hideBottomControls(true)// 是否显示uCrop工具栏
            .compress(true)// 是否压缩 true or false
            .previewImage(true)// 是否可预览图片 true or false
            .cropCompressQuality(5)// 裁剪压缩质量
            .setRequestedOrientation(-1)//横竖屏控制
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    /**
     * MIME strings that chooseFile passes as EXTRA_MIME_TYPES.
     */
    object MimeType {
        const val PDF = "application/pdf"
        const val PPT = "application/vnd.ms-powerpoint"
        const val DOC = "application/msword"
        const val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val TEXT = "text/plain"
    }

    /**
     * Wildcard image type used by choicePicTest.
     */
    const val IMAGE_UNSPECIFIED="image/*"

    /**
     * 根据Uri获取图片绝对路径，解决Android4.4以上版本Uri转换
     * @param context 上下文对象
     * @param uri 选中图片的uri
     * @return 本地路径
     */
    fun getLocalPath(context: Context, uri: Uri):String? {
        Timber.e("执行监听1")
        // DocumentsContract appeared in API 19, so below it every Uri skips the document branch
        // and is judged by its scheme alone.
        val isKitKat: Boolean = Build.VERSION.SDK_INT >= 19
        Timber.e("执行监听A----$isKitKat")
        Timber.e("执行监听B----${DocumentsContract.isDocumentUri(context, uri)}")
        // DocumentProvider
        if(isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            Timber.e("执行监听2")
            // ExternalStorageProvider
            if(isExternalStorageDocument(uri)) {
                val docId: String = DocumentsContract.getDocumentId(uri)
                // The id is split at ':'. For example, primary:DCIM/a.jpg gives primary and
                // DCIM/a.jpg, and the second part is joined to the external storage root. Any
                // other volume name falls through to the final null.
                val split: Array<String> = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type: String = split[0]
                if("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if(isDownloadsDocument(uri)) {// DownloadsProvider
                val id: String = DocumentsContract.getDocumentId(uri)
                // A "raw:" id already carries the file path. Any other id that does not parse as
                // a Long cannot be resolved here and yields null.
                if (id.startsWith("raw:")) {
                    // Dropping the four-character prefix turns raw:/storage/x.pdf into
                    // /storage/x.pdf.
                    return id.substring(4)
                }
                val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)
                return getDataColumn(context, contentUri, null, null)
            } else if(isMediaDocument(uri)) {// MediaProvider
                val docId: String = DocumentsContract.getDocumentId(uri)
                // Media ids split the same way: image:31 gives the table selector image and row id
                // 31, which the _id=? selection below matches.
                val split: Array<String> = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type: String = split[0]
                var contentUri: Uri? = null
                // The type picks which external MediaStore table the row id is looked up in.
                when(type) {
                    "image" -> {
                        contentUri = Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        contentUri = Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        contentUri = Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        }else if("content".equals(uri.scheme!!, ignoreCase = true) ){ //MediaStore (and general)
            Timber.e("执行监听3")
            return getDataColumn(context, uri, null, null)
        }else if("file".equals(uri.scheme!!, ignoreCase = true)) { // File
            Timber.e("执行监听4")
            return uri.path
        }
        return null
    }

    /**
     * 获取此Uri的数据列
     * @param context 上下文对象
     * @param uri{Uri}
     * @param selection 可选过滤器选择查询结果
     * @param selectionArgs 可选过滤器选择
     * @return the value of the _data column, which is typically a file path
     */
    private fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        Timber.e("执行监听3-1")
        var cursor: Cursor? = null
        val column = "_data"
        val projection: Array<String> = arrayOf(column)
        Timber.e("执行监听3-2${Gson().toJson(projection)}")
        try {
            // Only the _data column is requested and only the first row is read, so a selection
            // that matches several rows returns the first one's path.
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if(cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow raises IllegalArgumentException when the provider has no
                // _data column, instead of returning -1.
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } finally {
            // The finally closes the cursor on every exit, including the early return and an
            // exception from the query or column lookup.
            cursor?.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return 是否使用ExternalStorageProvider
     */
    private fun isExternalStorageDocument(uri: Uri):Boolean {
        // Each authority check is an exact, case-sensitive comparison, and a Uri with a null
        // authority matches none of them.
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri):Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * 是否为图片类型
     * @param type 文件后缀名
     * @return Boolean
     */
    fun isPic(type: String): Boolean {
        // Matching is on the exact all-lowercase or all-uppercase suffix without a leading dot. So
        // png, JPG and jpeg pass, while Jpg or .png return false.
        return if("png" == type  ||  "PNG" == type) {
            true
        }else if("jpg" == type || "JPG" == type) {
            true
        }else if("jpeg" == type || "JPEG" == type) {
            true
        }else{
            false
        }
    }

    /**
     * 是否为文档类型
     * @param type 文件后缀名
     * @return Boolean
     */
    fun isDoc(type: String): Boolean {
        Timber.e("文档类型type为=$type")
        // Follows the same exact-case rule as isPic: doc, docx, ppt and pdf pass, but pptx and txt
        // return false.
        return if("doc" == type || "DOC" == type) {
            true
        }else if("docx" == type || "DOCX" == type) {
            true
        }else if("ppt" == type || "PPT" == type) {
            true
        }else if("pdf" == type || "PDF" == type) {
            true
        }else{
            false
        }
    }

    /**
     * Save image
     * @param bmp  Bitmap
     */
    fun saveImage(bmp: Bitmap) {
        // Files go under YPX/Pic in the external storage root, and mkdirs first creates any
        // missing parent folders.
        val appDir = File(Environment.getExternalStorageDirectory(), "/YPX/Pic/")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        // The name is the text from DateUtils.getStringDate with every ':' turned into '-', plus
        // .jpg. Two saves with the same date text therefore overwrite one another.
        val file = File(Environment.getExternalStorageDirectory(), "/YPX/Pic/"+ DateUtils.getStringDate().replace(':', '-')+".jpg")
        try {
            val fos = FileOutputStream(file)
            try {
                // Quality 100 is the highest JPEG setting. The inner finally closes the stream
                // even if compress or flush throws, and the toast shows only when no IOException
                // occurred.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            } finally {
                fos.close()
            }
            StringUtils.show("图片已保存")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 根据文件名获取文件uri
     * @param context 上下文对象
     * @param path 文件路径
     * @return 文件uri
     */
    fun getUriFromPath(context: Context, path:String): Uri? {
        // The lookup matches only the file name against DISPLAY_NAME in the external images table,
        // not the folder. A path of /a/b/c.jpg searches for c.jpg, and the first row found decides
        // the content Uri.
        val fileUri= MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val selection= MediaStore.Images.Media.DISPLAY_NAME +"= ?"
        //截取文件名用于查询条件
        val selectionArgs= arrayOf(path.substring(path.lastIndexOf("/")+1))
        val cursor: Cursor? = context.contentResolver.query(fileUri, null, selection, selectionArgs, null)
        // The first matching row's id is appended to the images table Uri, and no match yields
        // null. The also block closes the cursor in both cases.
        return if (cursor!!.moveToFirst()) {
            val id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            ContentUris.withAppendedId(fileUri, id)
        }else {
            null
        }.also {
            cursor.close()
        }
    }

    /**
     * 获得URL地址的Bitmap
     * @param urlpath String
     * @return Bitmap?
     */
    fun getBitMBitmap(urlpath: String?): Bitmap? {
        // The connection and read run on the calling thread. A malformed URL or failed read is
        // caught as IOException and yields null, as does a stream that BitmapFactory cannot
        // decode.
        var map: Bitmap? = null
        try {
            val url = URL(urlpath)
            val conn = url.openConnection()
            conn.connect()
            conn.getInputStream().use { stream ->
                map = BitmapFactory.decodeStream(stream)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return map
    }

    /**
     * 方法1：按比例压缩图片
     * @param filePath 图片路劲
     * @return 压缩好的图片
     * @throws FileNotFoundException 抛异常
     */
    @Throws(Throwable::class)
    fun decodeFile(filePath: String): Bitmap? {
        // The file is read twice. The first pass, with inJustDecodeBounds, fills only outWidth and
        // outHeight without allocating pixels; the second decodes with the chosen inSampleSize. A
        // missing file throws FileNotFoundException to the caller.
        val file = File(filePath)
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        var fis = FileInputStream(file)
        BitmapFactory.decodeStream(fis, null, options)
        fis.close()
        val IMAGE_MAX_SIZE = 600
        // 得到压缩的正确比例（2的次方）
        val maxPreviewImageSize = IMAGE_MAX_SIZE
        // The exponent is the log base 0.5 of 600 divided by the longer side, rounded, giving a
        // power of two. For 2400x1800, 600/2400 is 0.25, the exponent is 2 and inSampleSize is 4,
        // so about 600x450 is decoded. A 1000-pixel side gives a ratio of 0.6, exponent 1 and a
        // factor of 2. Images at most 600 on both sides keep 1.
        val inSampleSize = if (options.outHeight > maxPreviewImageSize || options.outWidth > maxPreviewImageSize) {
            val maxSide = Math.max(options.outHeight, options.outWidth)
            Math.pow(
                2.0,
                (Math.log(maxPreviewImageSize.toDouble() / maxSide) / Math.log(0.5)).roundToInt().toDouble()
            )
                .toInt()
        } else {
            1
        }
        // 解析数据到options中
        val newOpt = BitmapFactory.Options()
        newOpt.inSampleSize = inSampleSize
        // A fresh stream is opened because the bounds pass already read and closed the first one.
        fis = FileInputStream(file)
        val bitmap = BitmapFactory.decodeStream(fis, null, newOpt)
        fis.close()
        return bitmap
    }

    /**
     * 将URL路径转化为Drawable
     * @param urlpath String
     * @return Drawable?
     */
    fun getDrawable(urlpath: String?): Drawable? {
        // Works like getBitMBitmap but wraps the stream in a Drawable. The fixed background.jpg
        // argument is only the source name, not a file that is read, and any IOException yields
        // null.
        var map: Drawable? = null
        try {
            val url = URL(urlpath)
            val conn = url.openConnection()
            conn.connect()
            conn.getInputStream().use { `is` ->
                map = Drawable.createFromStream(`is`, "background.jpg")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return map
    }

    /**
     * view转bitmap
     * @param view View
     * @return Bitmap
     */
    fun createBitmap(view:View, width:Int, height:Int): Bitmap {
        // Measuring with EXACTLY forces the view to width by height pixels even when it is not
        // attached to a window. The layout at 0,0 then sets its bounds, so view.width and
        // view.height equal the measured size used for the bitmap. A zero width or height makes
        // Bitmap.createBitmap throw.
        view.measure(
            MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY)
        )
        view.layout(0,0,view.measuredWidth,view.measuredHeight)
        val b=Bitmap.createBitmap(view.width,view.height,Bitmap.Config.ARGB_8888)
        val c=Canvas(b)
        // draw renders the view and its children into the ARGB_8888 bitmap through the canvas.
        view.draw(c)
        return b
    }

    /**
     * 修改文件真实名字
     * @param pic PicFilesBean
     */
    fun changeFileName(pic: PicFilesBean, newName: String) {
        Timber.e("修改前的图片为："+ Gson().toJson(pic))
        //文件路径
        val oldLocalPath=pic.localPath!!.substring(0,pic.localPath!!.lastIndexOf("/")+1)
        Timber.e("oldLocalPath=$oldLocalPath")
        //文件类型
        val suffix=pic.localPath!!.substring(pic.localPath!!.lastIndexOf(".")+1)
        Timber.e("suffix=$suffix")
        val newLocalPath=oldLocalPath+newName+"."+suffix
        Timber.e("newLocalPath=$newLocalPath")
        //修改真实文件名字
        val chaFile=File(pic.localPath!!)
        // The bean's name and localPath change only if renameTo reports success, so after a failed
        // rename pic still points at the old file.
        if (chaFile.renameTo(File(newLocalPath))) {
            //文件名
            pic.name=newName
            pic.localPath=newLocalPath
        }
        Timber.e("修改后的图片为："+ Gson().toJson(pic))
    }

    /**
     * 删除指定目录下文件
     *
     * @param path 目录路径
     */
    fun delAllFiles(path: String) {
        // A missing directory is created first, so the method leaves an empty folder at path
        // rather than failing.
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        if (file.listFiles() == null) { // 文件是否为空
            Timber.e("当前无文件1")
        } else {
            if (file.listFiles()!!.isNotEmpty()) { //文件是否不为空
                // Only direct children are removed, and each delete result is ignored. A subfolder
                // that still holds files stays, because File.delete cannot remove a non-empty
                // directory.
                for ((num,f) in file.listFiles()!!.withIndex()) { // 遍历--》删除子文件
                    Timber.e("遍历删除子文件$num----${f.path}")
                    f.delete()
                }
            }else{
                Timber.e("当前无文件2")
            }
        }
    }

}
