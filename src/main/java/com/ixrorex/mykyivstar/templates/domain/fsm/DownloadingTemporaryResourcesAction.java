/*
 * Runs on entry to DOWNLOADING_TEMP_RES and asks ManifestController to download the changed
 * manifest entries, whose list is handed in beforehand through setEntriesToDownload.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.templates.data.model.ManifestEntry;
import com.ixrorex.mykyivstar.templates.domain.manifest.ManifestController;

import java.util.List;

public class DownloadingTemporaryResourcesAction extends Action<TemplatesFSMEvent>
{
   private ManifestController manifestController;
   /**
    * Null until setEntriesToDownload is called;
    * TemplatesFSMManifestListener.onManifestEntriesChanged sets it just before raising
    * UPDATES_FOUND, the event that leads here.
    */
   private List<ManifestEntry> entriesToDownload;

   public DownloadingTemporaryResourcesAction(@NonNull ManifestController manifestController)
   {
      this.manifestController = manifestController;
   }

   @Override
   public void execute()
   {
      // Passes the list that was set most recently; the list is not cleared afterwards.
      manifestController.downloadResources(entriesToDownload);
   }

   public void setEntriesToDownload(List<ManifestEntry> entriesToDownload)
   {
      this.entriesToDownload = entriesToDownload;
   }
}
