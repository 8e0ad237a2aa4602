package com.ixrorex.mykyivstar.templates.bridge.webclient;

import android.net.Uri;

import java.net.URLConnection;

/**
 * Reads information out of resource URLs.
 */
public class UrlParser {

  /**
   * @param url the resource URL.
   * @return true if the extension of the URL's path names an image type (png, jpg, gif, svg, ...), false otherwise.
   */
  public static boolean isImageMimeType(String url) {
    String path = Uri.parse(url).getPath();
    if (path == null) {
      return false;
    }
    String mimeType = URLConnection.guessContentTypeFromName(path.toLowerCase());
    return mimeType != null && mimeType.startsWith("image/");
  }
}
