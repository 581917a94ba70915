/*
 * Stand-in for the Retrofit GraphQL converter (io.github.wax911.library), which the registries here
 * do not serve: a GraphQL request, written from this project's callers. Gson writes it as the body,
 * {"query": ..., "variables": {...}}.
 */
package io.github.wax911.library.model.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryContainerBuilder {

    private String query;
    private final Map<String, Object> variables = new LinkedHashMap<>();

    public QueryContainerBuilder putVariable(String key, Object value) {
        variables.put(key, value);
        return this;
    }

    /**
     * Set by the converter from the method's query file.
     */
    public QueryContainerBuilder setQuery(String query) {
        this.query = query;
        return this;
    }
}
