/*
 * A runtime-kept method annotation holding the endpoint path, which Api's invocation handler reads
 * reflectively.
 */
package com.allemex.cygg.network.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口地址路径
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Path {
    String value() default "";
}
