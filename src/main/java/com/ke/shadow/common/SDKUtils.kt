/*
 * Finds the running Application through reflection and uses its package name to read fields of the
 * app's generated BuildConfig class; isDebug reads the DEBUG field this way. Every failure along
 * the way ends in null, or false for isDebug, instead of an exception.
 */
package com.ke.shadow.common

import android.app.Application
import java.lang.reflect.Field
import java.lang.reflect.Method

object SDKUtils {
    /**
     * 通过反射获取当前的Application，获取失败时返回null
     * @return Application*/

    fun getApplication1(): Application? {
        try {
            // Calls the static currentActivityThread through reflection and reads the
            // mInitialApplication field of the result; any exception is swallowed and null is
            // returned.
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val method: Method = activityThreadClass.getDeclaredMethod("currentActivityThread")
            method.isAccessible = true
            val activityThread = method.invoke(null)
            val app: Field = activityThreadClass.getDeclaredField("mInitialApplication")
            app.isAccessible = true
            return app.get(activityThread) as Application
        }catch (ex:Exception){ }
        return null
    }


    fun getBuildConfigValue(keyName: String?): Any?{
        if(keyName.isNullOrEmpty()){
            return null
        }
        try {
            val packagename = getApplication1()?.packageName
            // With no Application the name becomes "null.BuildConfig", so the lookup fails and the
            // catch returns null.
            val aClass: Class<*> = Class.forName("${packagename}.BuildConfig")
            val field = aClass.getField(keyName)
            return field.get(null)
        }catch (ex:Exception){}
        return null
    }


    /**
     *  是否是debug模式
     * */
    fun isDebug():Boolean{
        val buildConfigValue = getBuildConfigValue("DEBUG")
        if(buildConfigValue == null){
            return false
        }
        // A DEBUG field of any other type counts as false.
        if(buildConfigValue is Boolean){
            val boolean = buildConfigValue as Boolean
            return boolean
        }
        return false
    }

}
