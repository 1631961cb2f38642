package com.cydetec.sdk.uc.business.base;

/**
 * Base of the stand-alone login pages: the same account system, slider and data-bury handling as
 * the user pages.
 */
public abstract class BaseIndependentFragment extends BaseUserFragment {
}
