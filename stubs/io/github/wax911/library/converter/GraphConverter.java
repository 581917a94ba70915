/*
 * Stand-in for the Retrofit GraphQL converter (io.github.wax911.library), which the registries here
 * do not serve, written from this project's callers. A request body is the method's query, read from
 * assets/graphql/<@GraphQuery>.graphql, with its variables, as JSON; an answer is read with Gson
 * into the method's return type.
 */
package io.github.wax911.library.converter;

import android.content.Context;

import com.google.gson.Gson;

import io.github.wax911.library.annotation.GraphQuery;
import io.github.wax911.library.model.request.QueryContainerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class GraphConverter extends Converter.Factory {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Context context;
    private final Gson gson = new Gson();

    private GraphConverter(Context context) {
        this.context = context;
    }

    public static GraphConverter create(Context context) {
        return new GraphConverter(context);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != QueryContainerBuilder.class) {
            return null;
        }
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof GraphQuery) {
                String query = readQuery(((GraphQuery) annotation).value());
                return (QueryContainerBuilder builder) ->
                        RequestBody.create(gson.toJson(builder.setQuery(query)), JSON);
            }
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (ResponseBody body) -> {
            try (ResponseBody answer = body) {
                return gson.fromJson(answer.charStream(), type);
            }
        };
    }

    private String readQuery(String name) {
        try (InputStream in = context.getAssets().open("graphql/" + name + ".graphql")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("No query file for " + name, e);
        }
    }
}
