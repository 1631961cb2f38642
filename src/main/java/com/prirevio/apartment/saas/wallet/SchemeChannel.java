/*
 * Constants for the app's own URL scheme and for the extra and query keys that WalletActivity
 * reads from a wallet link.
 */
package com.prirevio.apartment.saas.wallet;

public class SchemeChannel {
    public static final String SCHEME_FULL = "apartment://";
    public static final String SCHEME_TAG = "apartment";

    public static final String WALLET_CASHIER_PAY = "walletCashierPay";//钱包收银台跳转路径
    public static final String WALLET_ORDERID = "orderid";//钱包唯一参数
    public static final String WALLET_TOKEN = "token";//钱包token
    public static final String WALLET_CALLBACK = "callback";//钱包回调地址
    /**
     * The intent extra key under which the whole scheme URL arrives.
     */
    public static final String PARAMS_URL= "url";


}
