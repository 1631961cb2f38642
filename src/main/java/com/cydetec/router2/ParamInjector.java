package com.cydetec.router2;

/**
 * Sets a page's argument fields from its intent or arguments; one is generated per page class as
 * {@code <Page>$$Router$$ParamInjector}.
 */
public interface ParamInjector {
    void inject(Object target);
}
