/*
 * Base RxJava observer for API responses. Each emitted response is sent to onSuccess or
 * onStatusNotOk according to isOk, and stream errors are turned into toasts. Subclasses must
 * implement onSuccess; an override of onStatusNotOk that skips super loses both the logout on 401
 * and the message toast.
 */
package com.prirevio.apartment.saas.net

import com.prirevio.apartment.saas.LjApplication
import com.prirevio.apartment.saas.R
import com.prirevio.apartment.saas.base.Initialization
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.common.utils.base.LogUtil

import io.reactivex.observers.DisposableObserver

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.adapter.rxjava2.HttpException

abstract class CallbackWrapper<T : BaseDataResponse<*>> : DisposableObserver<T>() {

    override fun onNext(result: T) {
        if (result.isOk()) {
            onSuccess(result)
        } else {
            onStatusNotOk(result)
        }
    }

    protected abstract fun onSuccess(result: T)

    protected open fun onStatusNotOk(result: T) {
        // 登录token失效时触发退出
        /**
         * 业务错误码：
         *   0:success
         *   401：登录token失效，需要重新登录
         */
        if (result.errorCode == 401) {
            // The logout runs first, and the server's message is still shown afterwards.
            Initialization.userLogout(LjApplication.instance)
        }
        ToastUtil.toast(LjApplication.instance, result.msg)
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        // 判断具体错误类型
        if (e is HttpException
            || e is SocketTimeoutException
            || e is IOException
        ) {
            // SocketTimeoutException is itself an IOException, so any I/O failure or HTTP error
            // status shows the network message.
            ToastUtil.toast(LjApplication.instance, R.string.msg_net_err)
        } else {
            ToastUtil.toast(LjApplication.instance, R.string.msg_unknown_err)
            // Only unclassified errors are logged.
            LogUtil.e("CallbackWrapper", e.message)
        }
    }
}
