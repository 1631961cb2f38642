/*
 * Same fields as the QR code state query, under its own type for binding.
 */
package com.cydetec.sdk.uc.beans;

public class QrCodeBindResult extends QueryQrCodeStateResult {
}
