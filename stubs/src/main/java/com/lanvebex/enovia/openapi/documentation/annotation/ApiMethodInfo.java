// Stand-in for the platform's OpenAPI annotation ApiMethodInfo: what a REST method does.
package com.lanvebex.enovia.openapi.documentation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiMethodInfo {
	enum Visibility {
		Public, Internal
	}

	String summary() default "";

	String schema() default "";

	String schemaBody() default "";

	Visibility exposition() default Visibility.Public;
}
