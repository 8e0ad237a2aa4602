package com.dynatrace.apm.uem.mobile.android;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.webkit.WebView;

import com.dynatrace.apm.uem.mobile.android.data.Session;
import com.dynatrace.apm.uem.mobile.android.intf.UemActionListener;
import com.dynatrace.apm.uem.mobile.android.util.Utility;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This class provides an interface for a Javascript-Android bridge by implementing
 * the javascript interface. For Android API 17 and above, the subclass
 * JsNativeBridgeAPI17 is used for the bridge if it is available.
 */
public class JsNativeBridge implements UemActionListener {
	
	private static final String LOGTAG = Global.LOG_PREFIX + JsNativeBridge.class.getSimpleName();

	private static JsNativeBridge theInstance = null;
	
	private WeakHashMap<WebView, Boolean> webViewMap = new WeakHashMap<WebView, Boolean>();
	private LinkedHashMap<String, UemActionImpl> actionMap = new LinkedHashMap<String, UemActionImpl>();
	private String wsAgentCookieActionId = null; // id of action to which webserver agent cookie is bound

	protected JsNativeBridge() { 
		UemActionImpl.registerActionListener(this);
	}
	
	public static JsNativeBridge getInstance() {
		// The instance is created on the first call and then reused. The API 17 subclass is loaded
		// by name only when both the device and the app's target SDK are at least 17. If loading
		// it fails for any reason, the base class is used and the error is logged.
		if (theInstance == null) {
			boolean api17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
				Utility.getAppTargetSdk(AdkSettings.getInstance().getContext()) >= Build.VERSION_CODES.JELLY_BEAN_MR1;
			if (api17) {
				try {
					Class<?> klass = Class.forName("com.dynatrace.android.ext.jsi.JsNativeBridgeAPI17");
	
					theInstance = (JsNativeBridge) klass.newInstance();
				} catch (Exception e) {
					theInstance = new JsNativeBridge();
					Utility.zlogW(LOGTAG, e.toString());
				}
			} else
				theInstance = new JsNativeBridge();
		}
		return theInstance;
	}

	@SuppressLint("SetJavaScriptEnabled")
	boolean registerWebView(WebView webView) {
		if (webView == null)
			return false;
		// Weak keys let registered WebViews be garbage collected. A second registration of the
		// same view returns true without adding the interface again.
		if (webViewMap.get(webView) != null)
			return true;
		if (Build.VERSION.RELEASE.startsWith("2.3")) {
			// the javascript interface is broken on Android 2.3, so don't register and tell the user
			Utility.zlogE(LOGTAG, "WebView not registered due to broken javascript-interface on Android");
			return false;
		}
		JsNativeBridge bridge = getInstance();
		if (bridge.getClass() == JsNativeBridge.class) {
			// without the API 17 bridge the javascript interface exposes all public methods, so don't register
			Utility.zlogE(LOGTAG, "WebView not registered because the API 17 javascript-interface is not available");
			return false;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		
		// The name "CpwrUemAndroidADK" is the global object page scripts call, so changing it
		// breaks every script that uses the bridge.
		webView.addJavascriptInterface(bridge, "CpwrUemAndroidADK");

		webViewMap.put(webView, true);
		Utility.zlogI(LOGTAG, String.format("WebView %s registered ... using %s", webView, theInstance.getClass().getSimpleName()));
		return true;
	}
	
	protected UemActionImpl findAction(String id) {
		UemActionImpl lookingForAction = actionMap.get(id);
		return lookingForAction;
	}

	/**
	 * Creates a new Action.
	 * 
	 * @param actionName
	 *            The name of the Action
	 * @return The internal id of the Action, which is needed for leaveAction and reportValue
	 */
	public String enterAction(String actionName) {
		UemActionImpl action = (UemActionImpl) DynatraceUEM.enterAction(actionName);
		return addToMap(action);

	}

	/**
	 * Creates a new Action.
	 * 
	 * @param actionName
	 *            The name of the Action
	 * @param parentActionId
	 *            The id of the parent action
	 * @return The internal id of the Action, which is needed for leaveAction and reportValue
	 */
	public String enterAction(String actionName, String parentActionId) {
		UemActionImpl parentAction = actionMap.get(parentActionId);
		// A missing parent is only logged, and the action is still entered with a null parent.
		if (parentAction == null)
			Utility.zlogE(LOGTAG, String.format("Parent action with id=%s does not exist", parentActionId));
		UemActionImpl action = (UemActionImpl) DynatraceUEM.enterAction(actionName, parentAction);
		return addToMap(action);
	}

	/**
	 * Leaves an Action.
	 * 
	 * @param actionId
	 *            The id of the action to leave
	 * @return the result of leaving the action, or -4 if no action with the given id exists
	 */
	public int leaveAction(String actionId) {
		// The action is removed before it is left, and an unknown or null id returns -4.
		UemActionImpl action = actionMap.remove(actionId);
		return action != null ? action.leaveAction() : -4;
	}

	/**
	 * Send all data collected so far immediately.
	 */
	public void flushEvents() {
		DynatraceUEM.flushEvents();
	}
	
	
	
	/**
	 * Reports a non-fatal error and lets you specify the affected action id. The error must have a name and an integer value.
	 * If no action with the given id exists, the error is reported without an action.
	 * @param errorName	The name of the error
	 * @param errorCode The error code
	 * @param actionId	The id of the action the error is associated with
	 */
	public int reportErrorInteger(String errorName, int errorCode, String actionId) {
		// A null or unknown id finds no action, so the error goes through the global reporter.
		UemActionImpl action = actionMap.get(actionId); 
		return action != null 
				? action.reportError(errorName, errorCode) 
				: DynatraceUEM.reportError(errorName, errorCode);
	}
	
	/**
	 * Reports a non-fatal error. The error must have a name and an integer value.
	 * @param errorName	The name of the error
	 * @param errorCode The error code
	 */
	public int reportErrorInteger(String errorName, int errorCode) {
		return reportErrorInteger(errorName, errorCode, null);
	}

	
	public int reportEvent(String eventName, String actionId) {
		UemActionImpl action = actionMap.get(actionId); 
		return action != null ? action.reportEvent(eventName) : -4;
	}

	// Functions overloading the reportValue function:
	public int reportValueDouble(String valueName, double value, String actionId) {
		UemActionImpl action = actionMap.get(actionId); 
		return action != null ? action.reportValue(valueName, value) : -4;
	}

	public int reportValueInteger(String valueName, int value, String actionId) {
		UemActionImpl action = actionMap.get(actionId); 
		return action != null ? action.reportValue(valueName, value) : -4;
	}

	public int reportValueString(String valueName, String value, String actionId) {
		UemActionImpl action = actionMap.get(actionId); 
		return action != null ? action.reportValue(valueName, value) : -4;
	}
	
	/**
	 * Reports the GPS coordinates of a valid location for this interval, calculated by the application.
	 * @param longitude The longitude of the current position. This is measured in floating point degrees from 0 to +/- 180.
	 * @param latitude The latitude of the current position. This is measured in floating point degrees from 0 to +/- 90.
	 */
	public int setGpsLocation(double longitude, double latitude) {
		Location loc = new Location("gps");
		loc.setLongitude(longitude);
		loc.setLatitude(latitude);
		return DynatraceUEM.setGpsLocation(loc);
	}

	/**
	 * Returns the request tag for a particular action. This can be used by the
	 * developer to capture requests with the given request tag in the request
	 * attribute configuration.
	 * 
	 * @param actionId
	 *            the id of the action
	 * @return the request tag for the given action, or the general request tag
	 *         if no action with the given id exists
	 */
	public String getRequestTag(String actionId) {
		UemActionImpl action = actionMap.get(actionId);
		String tag;
		if (action == null) { 
			tag = Core.getRequestTag();
		} else {
			tag = Core.getRequestTag(action.getTagId());
		}
		return tag;
	}

	/**
	 * Sets the cookie for the webserver agent based on the given action. If no
	 * action with the given id exists, the most recently entered open action is used.
	 */
	public int setRequestCookieForAction(String actionId) {
		int rc = DynatraceUEM.uemCaptureStatus();
		// Only capture status 2 sets a cookie. Any other status clears the cookie and is returned
		// unchanged to the caller.
		if (rc != 2) {
			invalidateCookie();
		} else {
			UemActionImpl action = actionMap.get(actionId);
			if (action == null) {
				if (Global.DEBUG) {
					Utility.zlogD(LOGTAG, "No action found for actionId=" + actionId);
				}
				Set<String> keySet = actionMap.keySet();
				Object[] keys = keySet.toArray();
				// LinkedHashMap keeps insertion order and left actions are removed, so the last
				// key is the most recently entered action still open through this bridge. With
				// keys [A, B, C], C is used.
				if (keys.length > 0) {
					action = actionMap.get(keys[keys.length - 1]);
				}
			}
			if (action == null) {
				if (Global.DEBUG) {
					Utility.zlogD(LOGTAG, "An action is needed for this operation but none were found");
				}
				invalidateCookie();
				rc = -4;
			} else {
				wsAgentCookieActionId = getActionId(action);
				// A semicolon would split the cookie value, so a tag such as "a;b" is sent as
				// "a_b".
				String tag = getRequestTag(wsAgentCookieActionId).replaceAll(";", "_");
				if (Global.DEBUG) {
					Utility.zlogD(LOGTAG, String.format("Cookie for web server agent using %s from action %s", tag, action.getName()));
				}
				CookieCreator.setDtCookieForWsAgent(null, tag);
			}
		}
		return rc;
	}

	
	public String getCookieForAction(String actionId) {
		
		//Returns the cookie value associated with an action for the backend agent as well as the JavascriptAgent
		
		String wsCookie = "";
		String jsCookie = "";

		final String COOKIE_NAME = "dtAdkTag";
		
		String requestTag = getRequestTag(actionId);
		// With no request tag, no cookie of either kind is returned.
		if (requestTag == null || requestTag.length() < 1)
			return ""; // no cookie available
			
		//Obtain cookie to be used for a webserver agent
		requestTag = requestTag.replaceAll(";", "_"); // replace semicolons in the cookie value
		wsCookie = COOKIE_NAME + "=" + requestTag;
		
		//Obtain cookie to be used for a javascript agent
		jsCookie = CookieCreator.setDtCookieForJsAgent(
				AdkSettings.getInstance().getContext(),					
				Core.getVisitorId(),
				Session.currentSession().sessionId, 
				AdkSettings.applId);		
		
		// The result has the form "dtAdkTag=<tag>; <js agent cookie>".
		return wsCookie +"; " + jsCookie;
	}

	private void invalidateCookie() {
		CookieCreator.setDtCookieForWsAgent(null, null);
		wsAgentCookieActionId = null;
	}
	
	/**
	 * Only actions entered through this bridge are stored, so ids from other callers are never
	 * found.
	 */
	private String addToMap(UemActionImpl action) {
		String id = getActionId(action);
		actionMap.put(id, action);
		return id;
	}

	private String getActionId(UemActionImpl action) {
		// The id is the name plus the hash code, for example "Login.12345". If two open actions
		// produce the same id, the later one replaces the earlier in actionMap.
		return action.getName() + "." + action.hashCode();
	}
	
	@Override
	public void onLeaveAction(UemActionImpl action) {
		// This is called for every action left, including those left outside this bridge, which
		// keeps actionMap in step. The web server agent cookie is cleared only when it is bound to
		// this action.
		String id = getActionId(action);
		actionMap.remove(id);
		if (wsAgentCookieActionId != null && wsAgentCookieActionId.equals(id)) {
			CookieCreator.setDtCookieForWsAgent(null, null);
			wsAgentCookieActionId = null;
		}
	}
	
}
