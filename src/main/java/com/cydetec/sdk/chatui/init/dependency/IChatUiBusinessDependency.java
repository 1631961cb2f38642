package com.cydetec.sdk.chatui.init.dependency;

/**
 * Hands out the business dependencies; the host subclasses the default to swap some of them.
 */
public interface IChatUiBusinessDependency {

    IChatRtcDependency getChatRtcDependency();

    IChatJumpActivityDependency getChatJumpActivityDependency();

    IChatUiPageConfigDependency getChatUiPageConfigDependency();

    IChatConvListDependency getChatConvListDependency();

    IChatMsgOperationDependency getChatMsgOperationDependency();

    IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency();
}
