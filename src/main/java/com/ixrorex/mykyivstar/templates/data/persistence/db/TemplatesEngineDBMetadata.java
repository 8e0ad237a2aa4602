/*
 * Holds the database name, the schema version and the page table layout, which
 * TemplatesEngineDatabaseHelper and SQLitePageRepository both use.
 */
package com.ixrorex.mykyivstar.templates.data.persistence.db;

import android.provider.BaseColumns;

public final class TemplatesEngineDBMetadata
{
   public static final String DATABASE_NAME = "TemplatesEngine.db";
   /**
    * SQLiteOpenHelper compares this value with the version stored in the database file and calls
    * onUpgrade when this value is higher.
    */
   public static final int DATABASE_VERSION = 1;

   private static final String COMMA_SEP = ",";
   private static final String TEXT_TYPE = " TEXT";

   private TemplatesEngineDBMetadata()
   {
   }

   public static abstract class PageEntry implements BaseColumns
   {
      public static final String TABLE_NAME = "page";
      public static final String COLUMN_NAME_PAGE_LABEL = "label";
      public static final String COLUMN_NAME_PAGE_STATE = "state";

      /**
       * Builds "CREATE TABLE page (_id INTEGER PRIMARY KEY,label TEXT unique not null,state TEXT
       * not null)"; the unique label is what lets savePage replace a row.
       */
      public static final String CREATE_TABLE =
              "CREATE TABLE " + PageEntry.TABLE_NAME + " (" +
                      PageEntry._ID + " INTEGER PRIMARY KEY," +
                      PageEntry.COLUMN_NAME_PAGE_LABEL + TEXT_TYPE + " unique not null" + COMMA_SEP +
                      PageEntry.COLUMN_NAME_PAGE_STATE + TEXT_TYPE + " not null" +
                      ")";
   }
}
