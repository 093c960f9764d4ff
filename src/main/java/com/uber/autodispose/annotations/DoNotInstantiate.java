/*
 * Applies to types and is inherited by subclasses. It is kept in class files but not visible at
 * runtime. Its value is a message telling callers to create a real instance.
 */
package com.uber.autodispose.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type annotation; the value is an optional String message.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface DoNotInstantiate {
  String value() default "Create a real instance instead";
}
