/*
 * Abstract custom segment that holds an error's exception name, reason and stack trace, with
 * instances built through the shared factory handler.
 */
package com.dynatrace.apm.uem.mobile.android;

import com.dynatrace.apm.uem.mobile.android.data.SegmentFactoryHandler;

public abstract class ErrorSegment extends CustomSegment {
	protected String exceptionName;
	protected String reason;
	protected String stacktrace;

	protected ErrorSegment(String name, String exceptionName, String reason,
			String stacktrace, long parentTagId) {
		super(name, 6, parentTagId);
		setLcEventType(28);
		this.exceptionName = exceptionName;
		this.reason = reason;
		this.stacktrace = stacktrace;
	}

	/**
	 * Since this class is abstract, creation is handed to the singleton handler, which picks the
	 * concrete subclass.
	 */
	protected static ErrorSegment createErrorSegment(String name,
			String exceptionName, String reason, String stacktrace,
			long parentTagId) {
		return SegmentFactoryHandler.getInstance().createErrorSegment(name,
				exceptionName, reason, stacktrace, parentTagId);
	}
}
