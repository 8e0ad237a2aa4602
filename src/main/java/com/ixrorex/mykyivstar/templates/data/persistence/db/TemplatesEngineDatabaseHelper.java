/*
 * Opens the templates engine database file and creates the page table the first time that file is
 * made.
 */
package com.ixrorex.mykyivstar.templates.data.persistence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.persistence.db.TemplatesEngineDBMetadata.PageEntry;

import static com.ixrorex.mykyivstar.templates.data.persistence.db.TemplatesEngineDBMetadata.DATABASE_NAME;
import static com.ixrorex.mykyivstar.templates.data.persistence.db.TemplatesEngineDBMetadata.DATABASE_VERSION;

public class TemplatesEngineDatabaseHelper extends SQLiteOpenHelper
{
   private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(TemplatesEngineDatabaseHelper.class);

   public TemplatesEngineDatabaseHelper(Context context)
   {
      // A null cursor factory makes SQLite use its default cursors; the name and version come from
      // TemplatesEngineDBMetadata.
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
   }

   @Override
   public void onCreate(SQLiteDatabase db)
   {
      LOGGER.i("onCreate()");
      // Runs only when the database file does not yet exist, from the first getWritableDatabase or
      // getReadableDatabase call.
      db.execSQL(PageEntry.CREATE_TABLE);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
   {
      // Logs the old and new version numbers; no statements are run against db here.
      LOGGER.i("onUpgrade(%s, %s)", oldVersion, newVersion);
   }
}
