package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsTaskWrapper;

import java.util.Map;

/**
 * A long-link task whose request is a MessagePack map of the params and whose answer is decoded
 * into the response object by field name. The command id comes from the subclass's TaskProperty.
 */
public class MsgPackTaskWrapper<R> extends MarsTaskWrapper {
    private final Map<String, String> mParamsMap;
    private final R mResponse;
    private final CallBackListener<R> mCallBackListener;

    public MsgPackTaskWrapper(Map<String, String> paramsMap, R response, CallBackListener<R> callBackListener) {
        mParamsMap = paramsMap;
        mResponse = response;
        mCallBackListener = callBackListener;
    }

    @Override
    public byte[] requestData() {
        return MsgPackParseUtil.toMsgPackData(mParamsMap);
    }

    @Override
    public void onResponse(byte[] data) {
        R response = data == null ? null : MsgPackParseUtil.parseMsgPack(data, mResponse);
        if (mCallBackListener == null) {
            return;
        }
        if (response == null) {
            mCallBackListener.onError(new IMException("cmd " + cmdId() + " answer can't be read"));
        } else {
            mCallBackListener.onResponse(response);
        }
    }

    @Override
    public void onFailed(int errCode) {
        if (mCallBackListener != null) {
            mCallBackListener.onError(new IMException("cmd " + cmdId() + " failed: " + errCode));
        }
    }
}
