package com.bk.dynamic.core;

/**
 * The server has no template of that name or id for this SDK.
 */
public class ModuleMissException extends Exception {
}
