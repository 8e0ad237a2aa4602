/*
 * Downloads one image over HTTP and returns it, tagged with the file name it was requested under,
 * as a Callable that can run on an executor. The constructor fixes everything a request needs.
 * call() turns the optional size into path text, fills the endpoint template to build the URL,
 * then getImage sends the request through the shared request executor and copies the returned
 * bytes into an ImageWrapper.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.ImageWrapper;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.http.ResourceRequest;
import com.ixrorex.mykyivstar.templates.data.http.ResourceResponse;
import com.ixrorex.mykyivstar.templates.data.model.Resource;

import java.io.IOException;
import java.util.concurrent.Callable;

public class GetImageTask implements Callable<ImageWrapper> {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(GetImageTask.class);
    /**
     * Stands in for a width or height the caller left null, so the URL still has a value in that
     * position.
     */
    private static final String DEFAULT_SIZE = "*";
    private final RequestExecutor httpRequestExecutor;
    private final String serverEndpoint;
    private final float deviceDensity;
    private final Integer imageWidth;
    private final Integer imageHeight;
    private final String fileName;
    private final String getImageEndpointTemplate;

    public GetImageTask(
            RequestExecutor httpRequestExecutor,
            String serverEndpoint,
            String getImageEndpointTemplate,
            float deviceDensity,
            Integer imageWidth,
            Integer imageHeight,
            String fileName
    ) {
        this.httpRequestExecutor = httpRequestExecutor;
        this.serverEndpoint = serverEndpoint;
        this.deviceDensity = deviceDensity;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.fileName = fileName;
        this.getImageEndpointTemplate = getImageEndpointTemplate;
    }

    @Override
    public ImageWrapper call() throws Exception {
        // Example: width null, height 48 and density 2.0 give the texts "*", "48" and "2.0".
        String imageWidthStr = imageWidth == null ? DEFAULT_SIZE : String.valueOf(imageWidth);
        String imageHeightStr = imageHeight == null ? DEFAULT_SIZE : String.valueOf(imageHeight);
        String url = getUrl(
                fileName,
                imageWidthStr,
                imageHeightStr,
                String.valueOf(deviceDensity)
        );
        // The file name goes into the result as well as the URL, so callers can match each
        // downloaded image to the name they asked for.
        return getImage(fileName, url);
    }

    protected ImageWrapper getImage(String fileName, String url) throws TemplatesEngineException, IOException {
        LOGGER.v("getImage(fileName=%s, url=%s)", fileName, url);
        ResourceRequest request = new ResourceRequest(url);
        // The response is cast directly, so the executor must return a ResourceResponse for a
        // ResourceRequest, or this throws ClassCastException.
        ResourceResponse response = (ResourceResponse) httpRequestExecutor.execute(new LocalizedBaseRequest<>(request));
        Resource resource = response.get();
        byte[] bytes = resource.getData();
        ImageWrapper tabImageHolder = new ImageWrapper();
        tabImageHolder.setFileName(fileName);
        tabImageHolder.setData(bytes);
        return tabImageHolder;
    }

    @NonNull
    protected String getUrl(String fileName, String width, String height, String pixelDensity) {
        // The template's four placeholders are filled in the order width, height, density, file
        // name, so the template must expect them in that order.
        String getImageEndpoint = String.format(this.getImageEndpointTemplate, width, height, pixelDensity, fileName);
        return this.serverEndpoint + getImageEndpoint;
    }
}
