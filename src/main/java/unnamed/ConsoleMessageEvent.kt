package unnamed

/**
 * Analytics event for a console message.
 * @param url The URL of the page being viewed.
 * @param message The console message content.
 * @param sourceId The source identifier of the console message.
 * @param lineNumber The line number in the source where the message originated.
 */
internal class ConsoleMessageEvent(
  url: String,
  message: String,
  sourceId: String,
  lineNumber: Int,
) : AnalyticsEvent(
  "console_message",
  mapOf(
    "url" to url,
    "message" to message,
    "sourceId" to sourceId,
    "lineNumber" to lineNumber.toString(),
  ),
  0,
)
