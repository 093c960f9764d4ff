/*
 * Names one map entry that feeds a Sign digest, with an optional slice of its value and flags to
 * hash it before slicing or to hash the slice.
 */
package com.zalveren.library.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface SignTarget {

    String name();

    // -1000 marks an unset index
    int startIndex() default -1000;

    int endIndex() default -1000;

    boolean isFirstMD5() default false;

    boolean isNeedMD5() default false;

}
