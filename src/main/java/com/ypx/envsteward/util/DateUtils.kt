/*
 * Converts between local-time text, Date objects and epoch timestamps, and formats a duration in
 * seconds as clock text. Every method builds its own SimpleDateFormat, so no formatter is shared
 * between calls, and all of them use the device's default time zone. The timestamp unit differs by
 * method: times and getStamp1 work in seconds, while timedate, stampToDate, dateToStamp, getStamp2
 * and the Long overloads of dateToStrLong work in milliseconds. Most methods use the "yyyy-MM-dd
 * HH:mm:ss" pattern.
 */
package com.ypx.envsteward.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.text.ParsePosition
import java.util.Date
import java.util.GregorianCalendar

/**
 * @items 日期工具类
 * */
object DateUtils {
    /**
     * 字符串转化为date
     */
    fun strToDateLong(strDate: String): Date {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val pos = ParsePosition(0)
        // Parsing starts at index 0 and stops where the pattern ends, so any text after the
        // seconds field is ignored.
        val strtodate = formatter.parse(strDate, pos)
        return strtodate
    }

    fun time(): String {
        val date = Date() //获取当前时间
        // Formats the current instant through the millisecond overload below.
        return dateToStrLong(date.getTime())
    }

    /**
     * date转化为字符串
     */
    fun dateToStrLong(dateDate: Date): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateString = formatter.format(dateDate)
        return dateString
    }

    /**
     * long转化为字符串   注:long必须为13位时间戳(毫秒)
     */
    fun dateToStrLong(dateDate: Long): String {
        // The calendar only turns the millisecond value into a Date, so the pattern overload above
        // can format it.
        val c = GregorianCalendar()
        c.timeInMillis = dateDate
        val dateString = dateToStrLong(c.time)
        return dateString
    }

    /**
     * long转化为字符串
     */
    fun dateToStrLong(dateDate: Long, dataF: String): String {
        // DateFormat.format accepts a Number and reads it as milliseconds since the epoch; dataF
        // may be any SimpleDateFormat pattern, and an invalid pattern throws
        // IllegalArgumentException.
        val dateString = SimpleDateFormat(dataF).format(dateDate)
        return dateString
    }

    /**
     * date转化为字符串
     */
    fun dateToStrLong(dateDate: Date, dataF: String): String {
        val dateString = SimpleDateFormat(dataF).format(dateDate)
        return dateString
    }

    /**
     * 时长格式化：不足一小时返回 分钟:秒，否则返回 小时:分钟:秒，超过99小时返回99:59:59
     * @param time 秒
     */
    fun formatDate(time: Long): String {
        // Zero and negative durations both give "00:00"; for example, 125 seconds gives Minute 2
        // and "02:05", while 3725 seconds takes the hour branch.
        if (time <= 0) {
            return "00:00"
        }
        val Minute = time / 60
        val datetime: String
        if (Minute < 60) {
            val Second = time % 60
            datetime = unitFormat(Minute) + ":" + unitFormat(Second)
        } else {
            val Hour = Minute / 60
            // 360000 seconds gives Hour 100, which is above the cap, so any duration of 100 hours
            // or more returns the fixed maximum.
            if (Hour > 99) {
                return "99:59:59"
            }
            val restMinute = Minute % 60
            // This takes away whole hours and minutes; for 3725 seconds, Hour is 1 and restMinute
            // is 2, so Second is 3725 - 3600 - 120 = 5, which gives "01:02:05".
            val Second = time - 3600 * Hour - 60 * restMinute
            datetime = unitFormat(Hour) + ":" + unitFormat(restMinute) + ":" + unitFormat(Second)
        }
        return datetime
    }

    private fun unitFormat(i: Long): String {
        val retStr: String
        // Only 0 to 9 get a leading zero, so every field is at least two characters; larger values
        // keep all their digits, for example 99.
        if (i >= 0 && i <= 9) {
            retStr = "0" + i
        } else
            retStr = "" + i
        return retStr
    }

    fun getDateData(): Date {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val simpleDate = sdf.format(date)

        return date
    }


    fun getStringDate(): String {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val simpleDate = sdf.format(date)

        return simpleDate
    }

    /**
     * @items 时间戳转换
     * */
    fun times(time: String): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒")
        java.lang.Long.valueOf(time)
        // time must be a decimal integer in seconds, or parsing throws NumberFormatException; the
        // output uses the Chinese year, month, day, hour, minute and second labels in place of
        // separators.
        val i = Integer.parseInt(time)
        //秒数需乘以1000才为毫秒数
        val times = sdf.format(Date(i * 1000L))

        return times
    }

    fun timedate(time: String): String {

        val sdf: SimpleDateFormat

        sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // Here the string is read as milliseconds, unlike times above, which reads seconds.
        val longTime = java.lang.Long.valueOf(time)

        val times = sdf.format(Date(longTime))

        return times

    }

    /*
     * 将时间转换为时间戳
     */
    @Throws(ParseException::class)
    fun dateToStamp(s: String): String {
        val res: String
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // parse throws ParseException when s doesn't begin with the pattern, and the result is
        // milliseconds since the epoch.
        val date = simpleDateFormat.parse(s)
        val ts = date.time
        res = ts.toString()
        return res
    }

    @Throws(ParseException::class)
    fun getStamp1(): String {
        var s2 = ""
        val date = time()

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The current time makes a round trip through text, so its milliseconds are dropped before
        // the division and the result is whole seconds.
        val d = sdf.parse(date)
        val longTime = d.time / 1000
        s2 = longTime.toString()
        return s2
    }


    /*
     * 获取系统时间戳
     */
    fun getStamp2(): String {
        // Milliseconds since the epoch, which makes this 1000 times the value of getStamp1.
        val l = System.currentTimeMillis()
        return l.toString() + ""
    }


    /*
     * 将时间戳转换为时间
     */
    fun stampToDate(s: String): String {
        val res: String
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // This is the same conversion as timedate; non-numeric text throws NumberFormatException.
        val lt = java.lang.Long.parseLong(s)
        val date = Date(lt)
        res = simpleDateFormat.format(date)
        return res
    }



}
