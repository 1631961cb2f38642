/*
 * Reuses the QR code state fields for the confirm step and adds none.
 */
package com.cydetec.sdk.uc.beans;

public class QrCodeConfirmResult extends QueryQrCodeStateResult {
}
