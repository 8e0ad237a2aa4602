/*
 * Builds GetImageTask instances that share one request executor, server endpoint and URL template,
 * so callers give only the per-image file name, density and size. createList makes one task per
 * name by calling create, and the tasks are returned unstarted for the caller to run.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.http.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

public class GetImageTaskFactory {
    private final RequestExecutor httpRequestExecutor;
    private final String serverEndpoint;
    private final String getImageEndpointTemplate;

    public GetImageTaskFactory(
            RequestExecutor httpRequestExecutor,
            String serverEndpoint,
            String getImageEndpointTemplate
    ) {
        this.httpRequestExecutor = httpRequestExecutor;
        this.serverEndpoint = serverEndpoint;
        this.getImageEndpointTemplate = getImageEndpointTemplate;
    }

    /**
     * The returned list has the same order and length as imageNameList, and it is a new ArrayList,
     * so callers may add further tasks to it, as TabsController does.
     */
    public List<GetImageTask> createList(@NonNull List<String> imageNameList,
                                         float deviceDensity,
                                         Integer imageWidth,
                                         Integer imageHeight

    ) {
        List<GetImageTask> taskList = new ArrayList<>();
        for (String imageName : imageNameList) {
            GetImageTask task = create(
                    imageName,
                    deviceDensity,
                    imageWidth,
                    imageHeight
            );
            taskList.add(task);
        }
        return taskList;
    }

    @NonNull
    public GetImageTask create(
            @NonNull String imageName,
            float deviceDensity,
            Integer imageWidth,
            Integer imageHeight
    ) {
        // Only the arguments are reordered here: the image name becomes the task's last
        // constructor argument, fileName.
        return new GetImageTask(
                httpRequestExecutor,
                serverEndpoint,
                getImageEndpointTemplate,
                deviceDensity,
                imageWidth,
                imageHeight,
                imageName
        );
    }
}
