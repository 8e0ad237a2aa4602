/*
 * Runs on entry to CHECK_FOR_UPDATES and asks ManifestController to download the manifest.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.templates.domain.manifest.ManifestController;

public class CheckForUpdatesAction extends Action<TemplatesFSMEvent>
{
   private ManifestController manifestController;

   public CheckForUpdatesAction(@NonNull ManifestController manifestController)
   {
      this.manifestController = manifestController;
   }

   @Override
   public void execute()
   {
      // No event is raised here; TemplatesFSMManifestListener turns the outcome into NO_UPDATES,
      // UPDATES_FOUND or UPDATE_CHECK_FAILED.
      manifestController.downloadManifest();
   }
}
