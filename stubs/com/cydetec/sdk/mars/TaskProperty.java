// Stand-in for the long-link library: the command id a MarsTaskWrapper class sends under.
package com.cydetec.sdk.mars;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskProperty {
    int cmdId();
}
