/*
 * Runs on entry to MERGING and asks ManifestController to merge the downloaded resources;
 * MERGE_DONE or MERGE_FAILED then arrives through TemplatesFSMManifestListener.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.templates.domain.manifest.ManifestController;

public class MergingAction extends Action<TemplatesFSMEvent>
{
   private ManifestController manifestController;

   public MergingAction(@NonNull ManifestController manifestController)
   {
      this.manifestController = manifestController;
   }

   @Override
   public void execute()
   {
      manifestController.mergeResources();
   }
}
