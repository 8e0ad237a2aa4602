package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.model.LocalFileInfo;

public class UploadRequest extends BaseRequest<Void, VoidResponse> {
    private final LocalFileInfo localFileInfo;

    /**
     Constructor
     @param url (non-null) request URL as a String object.
     @param localFileInfo (non-null) information about the file which will be uploaded.
     **/
    public UploadRequest(String url, LocalFileInfo localFileInfo) {
        super(url);
        this.localFileInfo = localFileInfo;
    }

    @Override
    public Class<VoidResponse> getResponseType() {
        return VoidResponse.class;
    }

    @Override
    public String getMethod() {
        return Method.POST.name();
    }

    @Override
    public LocalFileInfo getMultipartBody() {
        return localFileInfo;
    }
}
