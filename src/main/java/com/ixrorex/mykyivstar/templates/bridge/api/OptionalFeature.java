/*
 * Names the optional features that supportsOptionalFeature reports to the page.
 */
package com.ixrorex.mykyivstar.templates.bridge.api;

public enum OptionalFeature {
  RESOURCE_INTERCEPTION
}
