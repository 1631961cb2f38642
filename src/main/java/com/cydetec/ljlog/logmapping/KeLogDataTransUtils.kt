/*
 * Turns the raw codes and millisecond timestamps of a log record into display text. A level code
 * maps to a Chinese label and a hex colour, a type code maps to a Chinese label, and a timestamp
 * maps to a date string. All methods are stateless companion functions, so callers such as the
 * list adapter use them without an instance.
 */
package com.cydetec.ljlog.logmapping

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Ke Log 数据转换
 * */
class KeLogDataTransUtils {

    companion object {
        // 获取等级
        fun getLevelStr(level:String?):String{
            // Null or any code other than "1" to "3" keeps this default, so "1" and "9" both give
            // 常规日志.
            var levelStr = "常规日志"
            if (level != null) {
                when (level) {
                    "1" -> {
                        levelStr = "常规日志"
                    }
                    "2" -> {
                        levelStr = "警告日志"
                    }
                    "3" -> {
                        levelStr = "错误日志"
                    }
                }
            }
            return levelStr
        }

        // 获取等级对应的展示颜色
        fun getLevelColor(level:String?):String{
            // The default is the error red, so null or an unknown code such as "7" is coloured
            // like level "3".
            var levelColor = "#FF0000"
            if (level != null) {
                when (level) {
                    "1" -> {
                        levelColor = "#4F4F4F"
                    }
                    "2" -> {
                        levelColor = "#EE7621"
                    }
                    "3" -> {
                        levelColor = "#FF0000"
                    }
                }
            }
            return levelColor
        }

        // 根据类型显示中文字符
        fun getTypeStr(type:String):String{
            // Codes outside "1" to "4" fall back to the business label, the same as "1".
            var typeStr = "业务日志"
            when(type){
                "1" -> {
                    typeStr = "业务日志"
                }
                "2" -> {
                    typeStr = "系统事件"
                }
                "3" -> {
                    typeStr = "基础库"
                }
                "4" -> {
                    typeStr = "网络日志"
                }
            }
            return typeStr
        }

        // 将毫秒时间戳格式化为 yyyy-MM-dd HH:mm:ss
        fun getLogTimeFormatStr(time:String):String{
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Throws NumberFormatException for non-numeric text; the date is formatted in the
            // device's default time zone.
            val timeLong = time.toLong()
            return sdf.format(Date(timeLong))
        }
    }

}
