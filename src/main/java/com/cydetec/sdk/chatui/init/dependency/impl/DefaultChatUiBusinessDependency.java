/*
 * Gives out the SDK's default business dependencies, building each one on first request. Later
 * calls on the same instance return that same object, so all callers share one object per
 * dependency. A host subclass that overrides a getter replaces that one dependency, and the other
 * five keep their defaults.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiBusinessDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;

/**
 * The SDK's own business dependencies. Each is made once; the host subclasses this to swap some.
 */
public class DefaultChatUiBusinessDependency implements IChatUiBusinessDependency {

    /**
     * Each of these six fields stays null until its getter first runs, and then holds what that
     * getter returns. Read them only through the getters, because a direct read can still see
     * null.
     */
    private IChatRtcDependency mRtcDependency;
    private IChatJumpActivityDependency mJumpActivityDependency;
    private IChatUiPageConfigDependency mPageConfigDependency;
    private IChatConvListDependency mConvListDependency;
    private IChatMsgOperationDependency mMsgOperationDependency;
    private IChatStatisticalAnalysisDependency mStatisticalAnalysisDependency;

    /**
     * All six getters follow the same pattern: create the default when the field is null, then
     * return the cached field.
     */
    @Override
    public IChatRtcDependency getChatRtcDependency() {
        // Only the first call builds a DefaultChatRtcDependency. Two calls in a row return the
        // same object, so any state it holds lasts across calls.
        if (mRtcDependency == null) {
            mRtcDependency = new DefaultChatRtcDependency();
        }
        return mRtcDependency;
    }

    @Override
    public IChatJumpActivityDependency getChatJumpActivityDependency() {
        if (mJumpActivityDependency == null) {
            mJumpActivityDependency = new DefaultChatJumpActivityDependency();
        }
        return mJumpActivityDependency;
    }

    @Override
    public IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        if (mPageConfigDependency == null) {
            mPageConfigDependency = new DefaultChatUiPageConfigDependency();
        }
        return mPageConfigDependency;
    }

    @Override
    public IChatConvListDependency getChatConvListDependency() {
        if (mConvListDependency == null) {
            mConvListDependency = new DefaultChatConvListDependency();
        }
        return mConvListDependency;
    }

    @Override
    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        if (mMsgOperationDependency == null) {
            mMsgOperationDependency = new DefaultChatMsgOperationDependency();
        }
        return mMsgOperationDependency;
    }

    @Override
    public IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        if (mStatisticalAnalysisDependency == null) {
            mStatisticalAnalysisDependency = new DefaultChatStatisticalAnalysisDependency();
        }
        return mStatisticalAnalysisDependency;
    }
}
