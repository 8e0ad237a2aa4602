/*
 * Stores page state strings in SQLite, keyed by a page label, using the database that
 * TemplatesEngineDatabaseHelper opens and the table that TemplatesEngineDBMetadata.PageEntry
 * describes. savePage writes or replaces the row for a label, loadPage reads the state back for
 * one label, and clear empties the table.
 */
package com.ixrorex.mykyivstar.templates.data.persistence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.persistence.PageRepository;

public class SQLitePageRepository implements PageRepository
{

   /**
    * Opens the database on the first getWritableDatabase or getReadableDatabase call, and all
    * three methods share it.
    */
   TemplatesEngineDatabaseHelper templatesEngineDatabaseHelper;

   public SQLitePageRepository(Context context)
   {
      templatesEngineDatabaseHelper = new TemplatesEngineDatabaseHelper(context);
   }


   @Override
   public void savePage(String pageLabel, String pageState) throws TemplatesEngineException
   {
      SQLiteDatabase db = templatesEngineDatabaseHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put(TemplatesEngineDBMetadata.PageEntry.COLUMN_NAME_PAGE_LABEL, pageLabel);
      values.put(TemplatesEngineDBMetadata.PageEntry.COLUMN_NAME_PAGE_STATE, pageState);
      // The label column is unique, so CONFLICT_REPLACE drops any existing row with the same label
      // before inserting; saving "home" twice leaves one row that holds the latest state.
      long newRowId = db.insertWithOnConflict(TemplatesEngineDBMetadata.PageEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

      // insertWithOnConflict reports failure by returning -1, and that failure becomes an IO_ERROR
      // exception.
      if(newRowId == -1)
      {
         throw new TemplatesEngineException("Failed to insert page state.", AppError.IO_ERROR);
      }
   }

   @Override
   public String loadPage(String pageLabel)
   {
      SQLiteDatabase db = templatesEngineDatabaseHelper.getReadableDatabase();

      String[] projection = {
              TemplatesEngineDBMetadata.PageEntry._ID,
              TemplatesEngineDBMetadata.PageEntry.COLUMN_NAME_PAGE_LABEL,
              TemplatesEngineDBMetadata.PageEntry.COLUMN_NAME_PAGE_STATE
      };

      // The label is bound as a query argument rather than joined into the SQL text.
      String selection = TemplatesEngineDBMetadata.PageEntry.COLUMN_NAME_PAGE_LABEL + " = ?";
      String[] selectionArgs = { pageLabel };

      Cursor c = null;
      try
      {
         c = db.query(TemplatesEngineDBMetadata.PageEntry.TABLE_NAME, projection, selection, selectionArgs, null, null, null);

         // When no row exists for the label, null is returned; because the label is unique, at
         // most one row can match.
         if(c.moveToFirst() == false)
            return null;

         return c.getString(c.getColumnIndex(TemplatesEngineDBMetadata.PageEntry.COLUMN_NAME_PAGE_STATE));
      }
      finally
      {
         // The cursor is closed on every exit, including the early null return.
         if(c != null)
         {
            c.close();
         }
      }
   }

   @Override
   public void clear()
   {
      SQLiteDatabase db = templatesEngineDatabaseHelper.getWritableDatabase();
      // A null where clause deletes every row in the page table.
      db.delete(TemplatesEngineDBMetadata.PageEntry.TABLE_NAME, null, null);
   }

}
