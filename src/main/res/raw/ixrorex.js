/*
 * ixrorex.js - the page side of the templates engine bridge.
 *
 * Defines the global `ixrorex` object that the native layer calls into:
 *   ixrorex.fireEvent(ixrorex.EVENTS.<EVENT>, arg1, arg2, ...);
 *   ixrorex.setOptionalFeatureSupport(ixrorex.OPTIONAL_FEATURES.<FEATURE>, true|false);
 * Pages listen to the native events with ixrorex.addEventListener(ixrorex.EVENTS.<EVENT>, listener).
 * The calls from the page to the native layer are in ixrorex_native.js (ixrorex.native).
 */
var ixrorex = (function () {

  /** Events sent by the native layer, with the arguments each one carries. */
  var EVENTS = {
    ON_BRIDGE_READY: 'ON_BRIDGE_READY',                             // pageLabel, data, connectedToNetwork, uiLocale, operatingSystem, parameters
    ON_RESOURCE_PATH_READY: 'ON_RESOURCE_PATH_READY',               // resourceTag, url, pathToFile
    ON_PAGE_STATE_RECEIVED: 'ON_PAGE_STATE_RECEIVED',               // pageLabel, pageState, target
    ON_NETWORK_STATE_CHANGED: 'ON_NETWORK_STATE_CHANGED',           // connectedToNetwork
    ON_REFRESH_CALLED: 'ON_REFRESH_CALLED',                         // pageLabel, data, force
    ON_BACK_PRESSED: 'ON_BACK_PRESSED',                             // -
    ON_MESSAGE_RECEIVED: 'ON_MESSAGE_RECEIVED',                     // messageLabel, messageData
    ON_ERROR: 'ON_ERROR',                                           // errorCode, message
    ON_REQUEST_FINISHED: 'ON_REQUEST_FINISHED',                     // requestIdentifier, data, statusCode, responseUrl, originalRequestUrl
    ON_ONE_TIME_PASSWORD_RECEIVED: 'ON_ONE_TIME_PASSWORD_RECEIVED'  // code
  };

  /** Optional features the native layer may support. */
  var OPTIONAL_FEATURES = {
    RESOURCE_INTERCEPTION: 'RESOURCE_INTERCEPTION'
  };

  var listeners = {};
  var supportedFeatures = {};

  function addEventListener(event, listener) {
    (listeners[event] = listeners[event] || []).push(listener);
  }

  function removeEventListener(event, listener) {
    var list = listeners[event] || [];
    var index = list.indexOf(listener);
    if (index >= 0) {
      list.splice(index, 1);
    }
  }

  /** Called by the native layer: hands the event and its arguments to every listener of the event. */
  function fireEvent(event) {
    var args = Array.prototype.slice.call(arguments, 1);
    if (event === EVENTS.ON_REQUEST_FINISHED && typeof args[1] === 'string') {
      // the native layer escapes the response data once more: get the original back
      args[1] = JSON.parse('"' + args[1] + '"');
    }
    var list = (listeners[event] || []).slice();
    for (var i = 0; i < list.length; i++) {
      try {
        list[i].apply(null, args);
      } catch (e) {
        if (window.console) {
          console.error('ixrorex: listener of ' + event + ' failed', e);
        }
      }
    }
  }

  /** Called by the native layer: tells whether an optional feature is supported. */
  function setOptionalFeatureSupport(feature, isSupported) {
    supportedFeatures[feature] = !!isSupported;
  }

  function isOptionalFeatureSupported(feature) {
    return supportedFeatures[feature] === true;
  }

  return {
    EVENTS: EVENTS,
    OPTIONAL_FEATURES: OPTIONAL_FEATURES,
    addEventListener: addEventListener,
    removeEventListener: removeEventListener,
    fireEvent: fireEvent,
    setOptionalFeatureSupport: setOptionalFeatureSupport,
    isOptionalFeatureSupported: isOptionalFeatureSupported
  };
})();
