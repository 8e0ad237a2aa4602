/*
 * Runs when the machine leaves DEFAULT for COPY_RESOURCES. If the main resources directory is
 * empty, it asks ManifestController to copy the default resources; otherwise it raises
 * UPDATE_CHECK at once.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.templates.domain.manifest.ManifestController;

public class CheckForDefaultResourcesAction extends Action<TemplatesFSMEvent>
{
   private ManifestController manifestController;

   public CheckForDefaultResourcesAction(@NonNull ManifestController manifestController)
   {
      this.manifestController = manifestController;
   }

   @Override
   public void execute()
   {
      if (manifestController.isMainResourcesDirEmpty())
      {
         // No event is raised here; the move on comes from a later UPDATE_CHECK, such as the one
         // TemplatesFSMManifestListener.onProcessDefaultResourcesFinished raises.
         manifestController.copyDefaultResources();
      }
      else
      {
         eventListener.onEventTriggered(TemplatesFSMEvent.UPDATE_CHECK);
      }
   }
}
