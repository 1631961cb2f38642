/*
 * Lifecycle of the IM session: initialisation, closing, active checks, and setters through which
 * the host plugs in statistics, city id, message processing and unread filtering.
 */
package com.cydetec.sdk.im.itf;

import android.content.Context;

import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.mars.MarsNetDetectionListener;

/**
 * Opening and closing the IM session and the hooks the host sets on it.
 */
public interface IIM {
    void initCoreProcess(Context context, String processName);

    void initIM(Context context, IMParam param, IUIDependency uiDependency);

    /**
     * Overload taking an activity Context besides the application Context.
     */
    void initIM(Context appContext, Context activityContext, IMParam param, IUIDependency uiDependency);

    void closeIM();

    void setStatisticalDependency(IStatisticalDependency dependency);

    void setObtainCityIdDependency(IObtainCityIdDependency iObtainCityIdDependency);

    void setMsgCustomProcessor(MsgCustomProcessor processor);

    void setNoticeMsgProcessingProxy(NoticeMsgProcessingProxy proxy);

    void setConvMsgUnreadFilter(ConvMsgUnreadFilter filter);

    void startActiveCheck();

    void cancelActiveCheck();

    void registerMarsNetDetectionListener(MarsNetDetectionListener listener);

    void unregisterMarsNetDetectionListener(MarsNetDetectionListener listener);
}
