package com.cydetec.ljlog.logmapping

import java.io.Serializable

/**
 * Serializable display model for one log entry.
 */
class KeLogBean: Serializable {
    var value:String? = null // log 接口参数
    var keLogLeveStr:String? = null // 日志级别描述
    var keLogLevelColor:String? = null // 日志级别描述对应的颜色值
    var keLogTypeStr:String? = null // 打印日志类型  业务、事件
    var keLogDesc:String? = null // 主显示区域的描述信息
    var subType:String? = null // 打印日志子类型  业务、事件


    var valueBean:ValueBean? = null

    /**
     * An inner class keeps a reference to its outer KeLogBean, so it can only be created from one.
     */
    inner class ValueBean : Serializable{
        var logDesc:String? = null // 描述信息
        var time:String? = null // 打印日志时间
        var className:String? = null // 类名称
        var method:String? = null //  方法名称
        var params:Any? = null //  方法的参数
        var threadName:String? = null //  当前线程名称

    }


}
