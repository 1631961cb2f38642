package com.cydetec.ljlog.logmapping

/**
 * Gets every line KeLog prints while registered through KeLog.setKeLogListener.
 */
interface KeLogListener {
    fun keLogPrint(kelogStr: String)
}
