package com.ixrorex.mykyivstar.templates.bridge.javascript;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrorex.mykyivstar.templates.bridge.api.Event;

/**
 * Builds the javascript code that the native layer injects into the webview to talk to the web layer (the
 * page's {@code ixrorex} object).
 * <p>
 * A native event becomes the call {@code ixrorex.fireEvent(ixrorex.EVENTS.<EVENT>, arg1, arg2, ...);}, every
 * argument written as a javascript literal: strings are double-quoted and escaped, booleans and numbers are written
 * as they are and a missing argument is {@code null}.
 */
public class JavascriptBuilder {

  private static final String JS_OBJECT = "ixrorex";

  // a JSON literal is also a javascript one; the HTML characters need no escaping here
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  /**
   * Creates the javascript call that fires the given event on the web layer.
   *
   * @param event the event to fire.
   * @param args  the event arguments: strings, booleans, numbers or null.
   * @return javascript code firing the event.
   */
  public String toJSEvent(Event event, Object... args) {
    StringBuilder script = new StringBuilder();
    script.append(JS_OBJECT).append(".fireEvent(").append(JS_OBJECT).append(".EVENTS.").append(event.name());
    for (Object arg : args) {
      script.append(", ").append(GSON.toJson(arg));
    }
    script.append(");");
    return script.toString();
  }

  /**
   * @return the javascript literal of the given boolean.
   */
  public String toJSArgument(Boolean value) {
    return String.valueOf(value);
  }

  /**
   * Escapes a string so it can be written between the double quotes of a javascript (and JSON) string literal.
   * <p>
   * A parameter escaped here and then handed to {@link #toJSEvent(Event, Object...)} reaches the web layer still
   * escaped; the web layer gets the original back with {@code JSON.parse('"' + parameter + '"')}.
   *
   * @param parameter the string to escape, may be null.
   * @return the escaped string, or null when the parameter is null.
   */
  public String escapeJavaScriptFunctionParameter(String parameter) {
    if (parameter == null) {
      return null;
    }
    String literal = GSON.toJson(parameter);
    return literal.substring(1, literal.length() - 1);
  }
}
