/*
 * Copies the two JavaScript files bundled as raw resources into the resources directory under
 * fixed file names, with FileStorage doing each copy. ReadyAction calls it every time the engine
 * reaches the ready state.
 */
package com.ixrorex.mykyivstar.templates.domain;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.persistence.FileStorage;

import java.io.File;
import java.io.IOException;

public class RawResourcesController
{
   public static final String IXROREX_JS = "ixrorex.js";
   public static final String IXROREX_NATIVE_JS = "ixrorex_native.js";

   private final FileStorage fileStorage;
   /**
    * Target directory for both copies; the file names inside it come from the two constants.
    */
   private final File resourcesDir;

   public RawResourcesController(@NonNull FileStorage fileStorage, @NonNull File resourcesDir)
   {
      this.fileStorage = fileStorage;
      this.resourcesDir = resourcesDir;
   }

   public void copyResourcesFromRawIntoMainDirectory() throws TemplatesEngineException
   {
      try
      {
         File ixrorexJS = new File(resourcesDir, IXROREX_JS);
         // The second copy runs only if this one succeeds, because an IOException leaves the try
         // block at once.
         fileStorage.copyResource(R.raw.ixrorex, ixrorexJS);

         File ixrorexNativeJS = new File(resourcesDir, IXROREX_NATIVE_JS);
         fileStorage.copyResource(R.raw.ixrorex_native, ixrorexNativeJS);
      }
      catch (IOException e)
      {
         // An IOException from either copy becomes a single IO_ERROR exception, which ReadyAction
         // passes to its listener.
         throw new TemplatesEngineException("Failed to copy resources from /res/raw/ to main directory.", AppError.IO_ERROR);
      }
   }
}
