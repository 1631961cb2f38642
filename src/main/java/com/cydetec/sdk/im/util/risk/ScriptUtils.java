/*
 * Holds package-name constants and reports through isBEnd whether a name exactly equals one of a
 * subset of them.
 */
package com.cydetec.sdk.im.util.risk;

public class ScriptUtils {
    public final static String PKG_A_PLUS = "com.cydetec.alliance";
    public final static String PKG_LINK = "com.torneza.im";
    public final static String PKG_HANDLINK = "com.torneza.android";
    public final static String PKG_PRIREVIO = "com.cydetec.prirevio";
    public final static String PKG_ANCHANG = "com.cydetec.anchang";
    public final static String PKG_FANGJIAANGHU = "com.coactsoft.fxb";
    public final static String PKG_21_CENTURY = "com.century21.sisa";
    public final static String PKG_GUANG_SHA = "com.zufangzi.matrixgs";

    /**
     * The result is true only for the six packages listed in isBEndPkgName. PKG_HANDLINK and
     * PKG_PRIREVIO are not counted.
     */
    public static boolean isBEnd(String pkgName) {
        return isBEndPkgName(pkgName);
    }

    private static boolean isBEndPkgName(String pkgName) {
        // equals is called on the constants, so a null pkgName yields false, and matching is
        // case-sensitive.
        return PKG_A_PLUS.equals(pkgName) || PKG_LINK.equals(pkgName) || PKG_ANCHANG.equals(pkgName) || PKG_FANGJIAANGHU.equals(pkgName)
                || PKG_21_CENTURY.equals(pkgName) || PKG_GUANG_SHA.equals(pkgName);
    }

}
