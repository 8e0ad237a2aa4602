/*
 * Request for a manifest: the base request is built from the given URL, and getResponseType
 * reports ManifestResponse as the response class paired with the Manifest result type.
 */
package com.ixrorex.mykyivstar.templates.data.http;

import com.ixrorex.mykyivstar.data.http.BaseRequest;
import com.ixrorex.mykyivstar.templates.data.model.Manifest;

public class ManifestRequest extends BaseRequest<Manifest, ManifestResponse> {

    public ManifestRequest(String getManifestUrl) {
        super(getManifestUrl);
    }

    @Override
    public Class<ManifestResponse> getResponseType() {
        return ManifestResponse.class;
    }
}
