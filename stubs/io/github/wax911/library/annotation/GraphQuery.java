/*
 * Stand-in for the Retrofit GraphQL converter (io.github.wax911.library), which the registries here
 * do not serve: names the query of a service method, written from this project's callers.
 */
package io.github.wax911.library.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GraphQuery {

    /**
     * The query's file name, without its extension, under assets/graphql.
     */
    String value();
}
