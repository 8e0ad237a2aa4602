/*
 * Names the failure kinds for saving or loading page state, and unsupported operations.
 */
package com.ixrorex.mykyivstar.templates.bridge.api;

public enum ErrorCode {
  SAVE_PAGE_STATE_FAILURE, LOAD_PAGE_STATE_FAILURE, UNSUPPORTED_OPERATION
}
