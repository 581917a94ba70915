/*
 * Fetches the visual images of one building from a GraphQL server and regroups them by floor and
 * sequence. The constructor builds the Retrofit service. queryImages runs the blocking call on the
 * parallel executor, then moves to the main executor, where convert builds a BuildingImage and the
 * listener hears success or failure.
 */
package com.bramerel.visual.repository.image;

import android.content.Context;

import com.bramerel.visual.mapxusvisual.HttpClientFactory;
import com.bramerel.visual.mapxusvisual.ThreadExecutors;
import com.bramerel.visual.models.BuildingImage;
import com.bramerel.visual.models.FloorImage;
import com.bramerel.visual.models.SequenceImage;
import com.bramerel.visual.models.VisualImage;
import com.bramerel.visualmap.R;

import io.github.wax911.library.converter.GraphConverter;
import io.github.wax911.library.model.body.GraphContainer;
import io.github.wax911.library.model.request.QueryContainerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VisualImageRepository {

    private static final String TAG = "VisualImageRepository";

    private Context context;
    private VisualImageRemoteService visualImageRemoteService;
    private ThreadExecutors threadExecutors;

    public VisualImageRepository(Context context) {
        threadExecutors = new ThreadExecutors();
        // Assigned before init, which reads the server URL resource and builds the converter from
        // this context.
        this.context = context;
        init();
    }

    private void init() {
        // GraphConverter handles the GraphQL request bodies and answers for the service; the base
        // URL comes from a string resource.
        visualImageRemoteService = new Retrofit.Builder()
                .client(HttpClientFactory.createHttpClient())
                .baseUrl(context.getString(R.string.visual_map_server_url))
                .addConverterFactory(GraphConverter.create(context))
                .build()
                .create(VisualImageRemoteService.class);
    }

    // Groups the images by floor code and then by sequence key; returns null if the answer holds no
    // building, as for an unknown building id, or if any sequence has no image list.
    private BuildingImage convert(String buildingId, GraphContainer<BuildingImageDto> buildingImageContainer) {

        BuildingImageDto buildingImageDto = buildingImageContainer.getData();
        if (buildingImageDto == null || buildingImageDto.getSequences() == null) {
            return null;
        }
        List<SequenceImageDto> sequences = buildingImageDto.getSequences();
        // Maps floor code to sequence key to images. A sequence whose images lie on floors L1, L1
        // and L2 becomes two lists under the same sequence key: two images under L1 and one under
        // L2.
        Map<String, Map<String, List<VisualImage>>> images = new HashMap<>();

        for (SequenceImageDto sequenceImageDto : sequences) {
            String sequenceKey = sequenceImageDto.getKey();
            List<VisualImageDto> imageDtos = sequenceImageDto.getImages();
            // One sequence without an image list discards the whole building, even when other
            // sequences were already grouped.
            if (imageDtos == null) {
                return null;
            }
            for (final VisualImageDto imageDto : imageDtos) {
                final String floor = imageDto.getFloor().getCode();

                // Get-or-create the floor map and then the sequence list, so the first image of
                // each floor and sequence pair starts its list.
                Map<String, List<VisualImage>> floorMap = images.get(floor);
                if (floorMap == null) {
                    floorMap = new HashMap<>();
                    images.put(floor, floorMap);
                }
                List<VisualImage> sequenceVisualImages = floorMap.get(sequenceKey);
                if (sequenceVisualImages == null) {
                    sequenceVisualImages = new ArrayList<>();
                    floorMap.put(sequenceKey, sequenceVisualImages);
                }
                // Each image takes its building id from its own building object, not from the
                // buildingId argument.
                VisualImage visualImage = new VisualImage();
                visualImage.setBuildingId(imageDto.getBuilding().getId());
                visualImage.setCa(imageDto.getCa());
                visualImage.setFloorName(imageDto.getFloor().getCode());
                visualImage.setKey(imageDto.getKey());
                visualImage.setLocation(imageDto.getLocation());
                sequenceVisualImages.add(visualImage);
            }
        }

        // Second pass turns the maps into model lists. Floor and sequence order follow HashMap
        // iteration, not the order of the answer; images inside a sequence keep the order they
        // arrived in.
        BuildingImage buildingImage = new BuildingImage();
        buildingImage.setBuildingId(buildingId);
        buildingImage.setFloorImages(new ArrayList<>());
        for (final String floor : images.keySet()) {
            FloorImage floorImage = new FloorImage();
            floorImage.setFloor(floor);
            floorImage.setSequenceImages(new ArrayList<>());
            for (final String sequence : images.get(floor).keySet()) {
                SequenceImage sequenceImage = new SequenceImage();
                sequenceImage.setSequenceId(sequence);
                sequenceImage.setImages(new ArrayList<>());
                for (final VisualImage visualImage : images.get(floor).get(sequence)) {
                    sequenceImage.getImages().add(visualImage);
                }
                floorImage.getSequenceImages().add(sequenceImage);
            }
            buildingImage.getFloorImages().add(floorImage);
        }

        return buildingImage;
    }

    public void queryImages(final String buildingId, final VisualMapImageQueryListener listener) {
        // The building id travels as the GraphQL variable "key".
        QueryContainerBuilder builder = new QueryContainerBuilder()
                .putVariable("key", buildingId);

        // A Retrofit Call can be executed only once, so each query builds a fresh one on the
        // caller's thread.
        Call<GraphContainer<BuildingImageDto>> call = visualImageRemoteService.queryImages(builder);

        // execute blocks until the server answers, so it runs on the parallel executor rather than
        // the caller's thread.
        threadExecutors.getParallelExecutor().execute(() -> {
            try {
                Response<GraphContainer<BuildingImageDto>> response = call.execute();
                // Conversion and every listener callback run as tasks on the main executor; with a
                // null listener the result is dropped.
                threadExecutors.getMainExecutor().execute(() -> {
                    if (listener != null) {
                        // Retrofit leaves the body null for non-success HTTP codes, so those take
                        // the failure path.
                        if (response.body() != null) {
                            BuildingImage buildingImage = convert(buildingId, response.body());
                            if (buildingImage != null) {
                                listener.onQueryImageSucceeded(buildingImage);
                            } else {
                                listener.onQueryImageFailed("fail");
                            }
                        } else {
                            listener.onQueryImageFailed("fail");
                        }
                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown while executing the call reach this handler, such as an
                // IOException from the network; convert runs later, inside the main-executor task.
                threadExecutors.getMainExecutor().execute(() -> {
                    if (listener != null) {
                        listener.onQueryImageFailed("fail");
                    }
                });
            }
        });
    }

    /**
     * Callbacks for queryImages, invoked from the main executor. onQueryImageFailed always
     * receives the same "fail" text, so the listener cannot tell a bad answer from a transport
     * error.
     */
    public interface VisualMapImageQueryListener {
        void onQueryImageSucceeded(BuildingImage buildingImage);
        void onQueryImageFailed(String errorMsg);
    }
}
