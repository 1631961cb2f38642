/*
 * Holds the app's custom permission names as string constants in a nested permission class; four
 * use the package name as prefix, and the last one ends with it.
 */
package com.prirevio.apartment.saas;

public final class Manifest {
  
  public static final class permission {
    
    public static final java.lang.String MIPUSH_RECEIVE="com.prirevio.apartment.saas.permission.MIPUSH_RECEIVE";
    
    public static final java.lang.String PROCESS_PUSH_MSG="com.prirevio.apartment.saas.permission.PROCESS_PUSH_MSG";
    
    public static final java.lang.String PUSH_PROVIDER="com.prirevio.apartment.saas.permission.PUSH_PROVIDER";
    
    public static final java.lang.String PUSH_WRITE_PROVIDER="com.prirevio.apartment.saas.permission.PUSH_WRITE_PROVIDER";
    
    public static final java.lang.String saas="getui.permission.GetuiService.com.prirevio.apartment.saas";
  }
}
