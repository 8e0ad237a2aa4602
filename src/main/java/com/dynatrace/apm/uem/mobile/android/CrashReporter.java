/*
 * Handles uncaught exceptions: decides whether each crash is reported, and then shuts the agent
 * down. notifyCrash sets a static flag and, unless the capture status is 1 or -1, calls the
 * synchronized reportCrash. That method builds a CrashProcessor and wraps the reason and
 * package-filtered source line in a CrashInstance, which checks the cache folder for the same
 * crash recorded within seven days. A new crash that may be sent goes out, and its CrashInstance
 * is stored as a properties file so later repeats count as duplicates. Otherwise, or when sending
 * fails, a segment with the short stack trace is saved.
 */
package com.dynatrace.apm.uem.mobile.android;

import com.dynatrace.android.app.LcContext;
import com.dynatrace.apm.uem.mobile.android.crash.CrashListener;
import com.dynatrace.apm.uem.mobile.android.crash.CrashProcessor;
import com.dynatrace.apm.uem.mobile.android.data.SegmentFactoryHandler;
import com.dynatrace.apm.uem.mobile.android.data.Session;
import com.dynatrace.apm.uem.mobile.android.util.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Handles everything related to crash reports.
 *
 */
public class CrashReporter implements CrashListener
{
  private static final String LOGTAG = Global.LOG_PREFIX + CrashReporter.class.getSimpleName( );

  /**
   * Null until setPackageFilter is called; it is passed both to the processor factory and to
   * getSourceLine, so it decides which source line the duplicate check compares.
   */
  private String packageFilter;

  /**
   * Static, so it is shared by every instance; it is set on the first notification and never reset
   * in this class.
   */
  private static boolean hasCrashed = false;
  
  /**
   * Sets a filter for the package name. Only elements of the stack trace matching the package filter are extracted.
   * 
   * @param crashPackage name of the package which should be filtered
   */
  public void setPackageFilter( final String crashPackage )
  {
    this.packageFilter = crashPackage;
    if ( Global.DEBUG )
    {
      Utility.zlogI( LOGTAG, "Set package filter to " + crashPackage );
    }
  }
  
  static boolean hasCrashed()
  {
    return hasCrashed;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void notifyCrash( final Thread thread, final Throwable t, final long moment )
  {
    // Set before the status check, so the flag is true even when the crash is not reported.
    hasCrashed = true;
    
    // query UEM capture status
    final int state = DynatraceUEM.uemCaptureStatus();
    // Status 1 or -1 skips reportCrash entirely, including the action closing and shutdown at its
    // end; any other value reports.
    if ( state == 1 || state == -1 )
    {
      Utility.zlogI( LOGTAG, "Not reporting uncaught exception due to UEM state=" + state );
    }
    else
    {
      reportCrash( thread, t, moment );
    }
  }

  /**
   * Synchronized so crashes arriving on several threads run one at a time on this instance, since
   * CrashInstance reads and writes files in the cache folder.
   */
  private synchronized void reportCrash( final Thread thread, final Throwable throwable, final long moment )
  {
    final CrashProcessor crashProcessor = SegmentFactoryHandler.getInstance( ).createCrashProcessor( thread,
                                                                                                     throwable,
                                                                                                     packageFilter );
    final String defaultSourceLine = crashProcessor.getSourceLine( packageFilter );
    final String crashReason = crashProcessor.getReason( );
    final CrashInstance crash = new CrashInstance( crashReason,
                                                   defaultSourceLine,
                                                   moment,
                                                   Session.currentSession( ).sessionId );
    // Must run before getCrashEvent: on a duplicate it copies the stored timestamp, session id and
    // event time into crash, and getCrashSegment puts those into the segment.
    final boolean isNewCrash = crash.isNewCrash( );
    if ( Global.DEBUG )
    {
      Utility.zlogD( LOGTAG, "isNewCrash = " + isNewCrash );
      Utility.zlogD( LOGTAG, "Reason = " + crashReason );
      Utility.zlogD( LOGTAG, "Default source line = " + crashProcessor.getSourceLine( null ) );
      Utility.zlogD( LOGTAG, "Source line for package = " + defaultSourceLine );
    }
    // Example: the same reason and source line were stored three days ago, so isNewCrash is false
    // and the crash is saved as a segment, not sent.
    final boolean reportCrash = isNewCrash && Core.shouldSendCrashData( );
    if ( reportCrash )
    {
      final String stackTrace = crashProcessor.getStackTrace( ).toString( );
      final String crashFilePath;
      final CrashSegment crashSegment;
      // In isRuxit mode the full stack trace goes inside the segment and no file is sent;
      // otherwise the trace is zipped to a file and the segment carries a null stack trace.
      if ( AdkSettings.getInstance( ).isRuxit )
      {
        crashFilePath = "";
        crashSegment = getCrashEvent( crashProcessor.getExClassName( ),
                                      crashReason,
                                      stackTrace,
                                      crash,
                                      isNewCrash );
      }
      else
      {
        crashFilePath = zipCrashData( stackTrace );
        crashSegment = getCrashEvent( crashProcessor.getExClassName( ),
                                      crashReason,
                                      null,
                                      crash,
                                      isNewCrash );
      }

      // Only a successful send stores the CrashInstance; after a failure nothing is stored, so the
      // next identical crash still counts as new.
      final boolean wasSent = Core.communicationManager.sendCrashData( crashFilePath, crashSegment );
      if ( wasSent )
      {
        crash.storeCrashInstance( );
      }
      else
      {
        Core.saveSegment( getCrashEvent( crashProcessor.getExClassName( ),
                                         crashReason,
                                         crashProcessor.getShortStackTrace( ).toString( ),
                                         crash,
                                         isNewCrash ) );
      }
    }
    else
    {
      final CrashSegment crashSegment = getCrashEvent( crashProcessor.getExClassName( ),
                                                       crashReason,
                                                       crashProcessor.getShortStackTrace( ).toString( ),
                                                       crash,
                                                       isNewCrash );
      Core.saveSegment( crashSegment );
    }

    // Reached on every path through this method: open actions are closed with the crash reason,
    // the timer loop stops, and Core.shutdown is given 5000.
    LcContext.getInstance( ).forceCloseActiveActions( crashReason );
    Core.communicationManager.stopTimerLoop( );
    Core.shutdown( 5000L );
  }

  /**
   * Picks the parent action: the current one from LcContext, else the auto action. A finalized
   * action is dropped, so the segment gets parent tag 0 and no parent; otherwise it takes the
   * action's tag id and is added as its child.
   */
  private CrashSegment getCrashEvent( final String crashEventName,
                                      final String reason,
                                      final String stacktrace,
                                      final CrashInstance crash,
                                      final boolean newCrash )
  {
    long parentTagId = 0;
    UemActionImpl currentAction = LcContext.getInstance( ).getCurrentAction( );

    if ( currentAction == null )
    {
      currentAction = AutoUemAction.getAutoUemAction( );
    }

    if ( currentAction != null )
    {
      if ( currentAction.isFinalized( ) )
      {
        currentAction = null;
      }
      else
      {
        parentTagId = currentAction.getTagId( );
      }
    }
    final CrashSegment oaSegment = getCrashSegment( crashEventName, reason, stacktrace, crash, parentTagId, newCrash );

    if ( currentAction != null )
    {
      currentAction.addChildEvent( oaSegment );
    }

    return oaSegment;
  }

  /**
   * Fills the crash-specific fields from the CrashInstance and attaches Core.getOcvbString as
   * extra data.
   */
  private CrashSegment getCrashSegment( final String crashEventName,
                                        final String reason,
                                        final String stacktrace,
                                        final CrashInstance crash,
                                        final long parentTag,
                                        final boolean newCrash )
  {
    final CrashSegment oaSegment = CrashSegment.createCrashSegment( crashEventName,
                                                                    reason,
                                                                    stacktrace,
                                                                    parentTag,
                                                                    newCrash );
    String eventTime = crash.getProperty( CrashInstance.EVENT_TIME );
    // A new crash has no eventTime yet, so its timestamp is used and written back into crash;
    // storeCrashInstance then saves it for later duplicates to copy.
    if ( eventTime == null )
    {
      eventTime = crash.getProperty( CrashInstance.TIMESTAMP );
      crash.setProperty( CrashInstance.EVENT_TIME, eventTime );
    }
    oaSegment.setCrashEventTime( eventTime );
    oaSegment.setCrashSessionID( crash.getProperty( CrashInstance.SESSION_ID ) );
    oaSegment.setExtraData( Core.getOcvbString( ) );
    return oaSegment;
  }

  /**
   * Writes the stack trace as the single entry crash.log inside crash.zip in the cache folder,
   * overwriting any earlier file. It returns the path, or null for a null trace or an IOException.
   */
  private String zipCrashData( final String stacktrace )
  {
    // we remove any bogus encoded new lines
    final String crashLog = stacktrace == null ? null : stacktrace.replaceAll( "!:-:!", "\n" );
    String crashFilePath = null;
    if ( crashLog == null )
    {
      // do nothing
    }
    else
    {
      String cacheFolder = "";
      final File cacheLocation = Core.getCacheLocation( );
      // With no cache location the folder stays empty, so the path starts at File.separator.
      if ( cacheLocation != null )
      {
        cacheFolder = cacheLocation.getAbsolutePath( );
      }

      crashFilePath = cacheFolder + File.separator + "crash.zip";
      try
      {
        final ZipOutputStream zipOut = new ZipOutputStream( new FileOutputStream( crashFilePath ) );
        zipOut.putNextEntry( new ZipEntry( "crash.log" ) );
        // getBytes uses the platform default charset.
        final byte[] crashData = crashLog.getBytes( );
        zipOut.write( crashData, 0, crashData.length );
        zipOut.closeEntry( );
        zipOut.close( );
        if ( Global.DEBUG )
        {
          Utility.zlogD( LOGTAG, String.format( "Zipped %s bytes to %s", crashLog.length( ), crashFilePath ) );
        }
      }
      catch ( final IOException ioe )
      {
        Utility.zlogD( LOGTAG, ioe.toString( ) );
        // A null path is what sendCrashData receives when zipping fails.
        crashFilePath = null;
      }
    }
    return crashFilePath;
  }

  /**
   * Properties record holding reason, source line, timestamp, session id and later eventTime; it
   * is persisted as crashInstance.<timestamp> in the cache folder.
   */
  class CrashInstance extends Properties
  {
    private static final long serialVersionUID = 1L;

    private static final String FILE_NAME_PATTERN = "crashInstance.";

    private static final String REASON = "reason";
    private static final String SOURCE_LINE = "sourceLine";
    private static final String TIMESTAMP = "timestamp";
    private static final String SESSION_ID = "sessionID";
    private static final String EVENT_TIME = "eventTime";

    CrashInstance( final String crashReason, final String crashSourceLine, final long timestamp, final long sessionId )
    {
      this.setProperty( REASON, crashReason );
      this.setProperty( SOURCE_LINE, crashSourceLine );
      this.setProperty( TIMESTAMP, String.valueOf( timestamp ) );
      this.setProperty( SESSION_ID, String.valueOf( sessionId ) );
    }

    /**
     * Lets readCrashInstance start empty before loading a stored file.
     */
    private CrashInstance( )
    {
    }

    /**
     * Scans crashInstance.* files. The first one whose reason and source line match decides: if it
     * is seven or more days apart it is deleted and the crash counts as new; otherwise the crash
     * is a duplicate and takes the stored values. Unreadable files are skipped.
     */
    boolean isNewCrash( )
    {
      boolean newCrash = true;

      final File cacheFolder = Core.getCacheLocation( );
      final File[] crashList = cacheFolder.listFiles( new FileFilter( )
      {
        @Override
        public boolean accept( final File pathname )
        {
          return pathname.getName( ).startsWith( FILE_NAME_PATTERN );
        }
      } );

      // No stored files, or a null listing, leaves the crash new.
      if ( crashList != null && crashList.length >= 1 )
      {
        for ( final File crashFile : crashList )
        {
          final CrashInstance crash = readCrashInstance( crashFile );
          if ( crash != null && equalsIgnoreTime( crash ) )
          {
            if ( isExpired( this.getTimestamp( ), crash.getTimestamp( ) ) )
            {
              /* crash has expired */
              if ( !crashFile.delete( ) )
              {
                if ( Global.DEBUG )
                {
                  Utility.zlogD( LOGTAG, "Failed to delete " + crashFile.getAbsolutePath( ) );
                }
              }
            }
            else
            {
              /* crash has not expired */
              newCrash = false;

              /*
               * update other properties, so the successfully sent segment still has the old timestamp, sessionID and
               * event time.
               */
              this.setProperty( TIMESTAMP, crash.getProperty( TIMESTAMP ) );
              this.setProperty( SESSION_ID, crash.getProperty( SESSION_ID ) );
              this.setProperty( EVENT_TIME, crash.getProperty( EVENT_TIME ) );
            }

            // Only the first matching file is examined; any later matches are not checked.
            break;
          }
        }
      }

      return newCrash;
    }

    private long getTimestamp( )
    {
      return this.parseLongProperty( TIMESTAMP );
    }

    /**
     * An overload, not an override of Object.equals(Object), so collections and other generic code
     * do not call it.
     */
    boolean equals( final CrashInstance otherCrash )
    {
      return this.equalsIgnoreTime( otherCrash ) && !this.isExpired( this.getTimestamp( ), otherCrash.getTimestamp( ) );
    }

    /**
     * Returns false for null. A property that is null on this side is not compared: if this reason
     * is null and the other is "X", the reason check still passes.
     */
    boolean equalsIgnoreTime( final CrashInstance otherCrash )
    {
      boolean result = false;
      if ( otherCrash != null )
      {
        result = true;
        final String myReason = this.getProperty( REASON );
        if ( myReason != null )
        {
          result = myReason.equals( otherCrash.getProperty( REASON ) );
        }
        if ( result )
        {
          final String mySourceLine = this.getProperty( SOURCE_LINE );
          if ( mySourceLine != null )
          {
            result = mySourceLine.equals( otherCrash.getProperty( SOURCE_LINE ) );
          }
        }
      }
      return result;
    }

    /**
     * Order does not matter because the difference is made absolute. Example: timestamps 0 and
     * 604800000 (7 × 24 × 60 × 60 × 1000) differ by exactly seven days, so the crash is expired.
     */
    private boolean isExpired( long timestamp1, final long timestamp2 )
    {
      // duration has to be absolute
      if ( ( timestamp1 = timestamp1 - timestamp2 ) < 0 )
      {
        timestamp1 *= -1;
      }
      return timestamp1 >= ( 1000 * 60 * 60 * 24 * 7 );
    }

    /**
     * Any exception yields null, which isNewCrash treats as no match.
     */
    private CrashInstance readCrashInstance( final File crashFile )
    {
      CrashInstance crash;
      try
      {
        crash = new CrashInstance( );
        crash.load( new FileInputStream( crashFile ) );
      }
      catch ( final Exception e )
      {
        crash = null;
      }
      return crash;
    }

    /**
     * The file is named after TIMESTAMP, so two crashes stored with the same millisecond share one
     * file. reportCrash ignores the boolean result.
     */
    private boolean storeCrashInstance( )
    {
      boolean result = false;
      final File cacheFolder = Core.getCacheLocation( );
      try
      {
        this.store( new FileOutputStream( cacheFolder.getAbsolutePath( ) + File.separator + FILE_NAME_PATTERN
                                          + this.getProperty( TIMESTAMP ) ),
                    null );
        result = true;
      }
      catch ( final Exception e )
      {
        Utility.zlogD( LOGTAG, e.toString( ) );
      }
      return result;
    }

    /**
     * A missing or unparsable value gives 0, which against a current timestamp is far more than
     * seven days apart and so counts as expired.
     */
    private long parseLongProperty( final String prop )
    {
      long l = 0;
      try
      {
        l = Long.parseLong( this.getProperty( prop ) );
      }
      catch ( final Exception e )
      {
      }

      return l;
    }
  }
}
