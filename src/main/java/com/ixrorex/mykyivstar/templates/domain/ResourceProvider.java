/*
 * Fetches one Resource for a URL by building a request with RequestFactory, running it through
 * RequestExecutor and unwrapping the response.
 */
package com.ixrorex.mykyivstar.templates.domain;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.http.RequestFactory;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.http.ResourceRequest;
import com.ixrorex.mykyivstar.templates.data.http.ResourceResponse;
import com.ixrorex.mykyivstar.templates.data.model.Resource;

public class ResourceProvider
{
   /**
    * Logger created for this instance rather than shared statically.
    */
   private final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);
   private final RequestExecutor requestExecutor;
   private final RequestFactory requestFactory;

   public ResourceProvider(RequestExecutor requestExecutor, RequestFactory requestFactory)
   {
      this.requestExecutor = requestExecutor;
      this.requestFactory = requestFactory;
   }

   public Resource getResource(String url) throws TemplatesEngineException
   {
      LOGGER.v("getResource(url=%s)", url);

      ResourceRequest request = requestFactory.create(url, ResourceRequest.class);
      // The typed request is wrapped in LocalizedBaseRequest before it runs; the result is cast,
      // so a response of any other type ends in ClassCastException.
      ResourceResponse response = (ResourceResponse) requestExecutor.execute(new LocalizedBaseRequest<>(request));

      return response.get();
   }
}
