// Stand-in for the platform's OpenAPI annotation ApiClassInfo: what a REST modeler is.
package com.lanvebex.enovia.openapi.documentation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiClassInfo {
	String title();

	String schema() default "";

	String version() default "";

	String description() default "";
}
