// Replaces the non-fatal error reporter's switches (outside library): reports are sent only once opened.
package com.ke.non_fatal_error;

public final class ReportSwitch {
    private static final ReportSwitch INSTANCE = new ReportSwitch();

    private volatile boolean mNonfatalError;
    private volatile boolean mCustomerEvent;

    private ReportSwitch() {
    }

    public static ReportSwitch getInstance() {
        return INSTANCE;
    }

    public void openNonfatalError() {
        mNonfatalError = true;
    }

    public void openCustomerEvent() {
        mCustomerEvent = true;
    }

    public boolean isNonfatalErrorOpen() {
        return mNonfatalError;
    }

    public boolean isCustomerEventOpen() {
        return mCustomerEvent;
    }
}
