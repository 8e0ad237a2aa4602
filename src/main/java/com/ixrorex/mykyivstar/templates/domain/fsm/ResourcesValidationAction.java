/*
 * Runs in RES_VALIDATION after a manifest, download or merge failure, and decides whether the
 * engine can go on with the files already in the main resources directory.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.templates.domain.manifest.ManifestController;

public class ResourcesValidationAction extends Action<TemplatesFSMEvent>
{
   ManifestController manifestController;

   public ResourcesValidationAction(@NonNull ManifestController manifestController)
   {
      this.manifestController = manifestController;
   }

   @Override
   public void execute()
   {
      // An empty directory leads to ERROR through RESOURCES_NOT_READY, and any existing content
      // leads to READY through RESOURCES_READY.
      if (manifestController.isMainResourcesDirEmpty())
      {
         eventListener.onEventTriggered(TemplatesFSMEvent.RESOURCES_NOT_READY);
      }
      else
      {
         eventListener.onEventTriggered(TemplatesFSMEvent.RESOURCES_READY);
      }
   }
}
