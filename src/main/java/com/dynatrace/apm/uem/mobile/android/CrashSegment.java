/*
 * Abstract crash form of ErrorSegment whose instances come from SegmentFactoryHandler;
 * CrashReporter fills its session id and event time from stored crash properties.
 */
package com.dynatrace.apm.uem.mobile.android;

import com.dynatrace.apm.uem.mobile.android.data.SegmentFactoryHandler;

/**
 * Represents a crash. A platform specific <code>SegmentFactory</code> creates instances of this class.
 *
 */
public abstract class CrashSegment extends ErrorSegment
{
  /**
   * Kept as strings because CrashReporter copies them straight from CrashInstance properties.
   */
  protected String crashSessionID;
  protected String crashEventTime;
  
  protected CrashSegment( final String exceptionName,
                          final String reason,
                          final String stacktrace,
                          final long parenttag )
  {
    // The exception name is passed as both of the first two ErrorSegment arguments.
    super( exceptionName, exceptionName, reason, stacktrace, parenttag );
    this.setLcEventType( 3 );
  }

  /**
   * newCrash is only forwarded to the factory; this class keeps no field for it.
   */
  protected static CrashSegment createCrashSegment( final String exceptionName,
                                                    final String reason,
                                                    final String stacktrace,
                                                    final long parenttag,
                                                    final boolean newCrash )
  {
    return SegmentFactoryHandler.getInstance( ).createCrashSegment( exceptionName, reason, stacktrace, parenttag, newCrash );
  }

  public void setCrashSessionID( final String sessionID )
  {
    crashSessionID = sessionID;
  }

  public void setCrashEventTime( final String eventTime )
  {
    crashEventTime = eventTime;
  }
}
