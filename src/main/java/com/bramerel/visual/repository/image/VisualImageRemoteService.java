/*
 * Retrofit declaration of the single GraphQL call: a POST to vis/graphql, relative to the
 * repository's base URL, whose body carries the query variables and whose answer is wrapped in a
 * GraphContainer.
 */
package com.bramerel.visual.repository.image;

import io.github.wax911.library.annotation.GraphQuery;
import io.github.wax911.library.model.body.GraphContainer;
import io.github.wax911.library.model.request.QueryContainerBuilder;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VisualImageRemoteService {

    @POST("vis/graphql")
    @GraphQuery("BuildingVisualImages")
    @Headers("Content-Type: application/json")
    Call<GraphContainer<BuildingImageDto>> queryImages(@Body QueryContainerBuilder queryBuilder);
}
