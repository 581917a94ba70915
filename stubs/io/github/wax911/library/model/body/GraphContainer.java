/*
 * Stand-in for the Retrofit GraphQL converter (io.github.wax911.library), which the registries here
 * do not serve: a GraphQL answer, filled by Gson, written from this project's callers.
 */
package io.github.wax911.library.model.body;

public class GraphContainer<T> {

    private T data;

    public T getData() {
        return data;
    }
}
