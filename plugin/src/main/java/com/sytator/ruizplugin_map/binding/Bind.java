/*
 * Field annotation carrying one int, kept at runtime so reflection can read it from a field.
 */
package com.sytator.ruizplugin_map.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bind {
  int value();
}
