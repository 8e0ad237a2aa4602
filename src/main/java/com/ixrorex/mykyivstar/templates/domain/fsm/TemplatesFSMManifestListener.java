/*
 * Turns callbacks about manifest checks, resource downloads and merges into state machine events.
 * Before raising a failure event it stores the exception in ErrorAction, and before raising
 * UPDATES_FOUND it hands the changed entries to DownloadingTemporaryResourcesAction, so the action
 * that runs next has its input. Each of the three failure events leads first to RES_VALIDATION,
 * and the stored exception is reported only if that check ends in ERROR.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.fsm.FiniteStateMachine;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.ManifestEntry;

import java.util.List;

/**
 * ManifestListener that translates invocations into events for FSM
 */

public class TemplatesFSMManifestListener
{
   private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(TemplatesFSMManifestListener.class);
   private final FiniteStateMachine stateMachine;
   private final ErrorAction errorAction;
   private final DownloadingTemporaryResourcesAction downloadingTemporaryResourcesAction;

   public TemplatesFSMManifestListener(@NonNull FiniteStateMachine stateMachine,
                                       @NonNull ErrorAction errorAction,
                                       @NonNull DownloadingTemporaryResourcesAction downloadingTemporaryResourcesAction)
   {
      this.stateMachine = stateMachine;
      this.errorAction = errorAction;
      this.downloadingTemporaryResourcesAction = downloadingTemporaryResourcesAction;
   }

   public void onManifestEntriesDownloadSuccess()
   {
      // RESOURCES_DOWNLOADED moves DOWNLOADING_TEMP_RES on to MERGING.
      stateMachine.processEvent(TemplatesFSMEvent.RESOURCES_DOWNLOADED);
   }

   public void onManifestEntriesDownloadFailed(TemplatesEngineException e)
   {
      LOGGER.w("onManifestEntriesDownloadFailed()");
      // The exception is stored before the event is processed, because the event can end with
      // ErrorAction running.
      errorAction.setException(e);
      stateMachine.processEvent(TemplatesFSMEvent.RESOURCES_DOWNLOAD_FAILED);
   }

   public void onMergeResourcesSuccess()
   {
      // MERGE_DONE moves MERGING on to READY.
      stateMachine.processEvent(TemplatesFSMEvent.MERGE_DONE);
   }

   public void onMergeResourcesFailed(TemplatesEngineException e)
   {
      LOGGER.w("onMergeResourcesFailed()");
      errorAction.setException(e);
      stateMachine.processEvent(TemplatesFSMEvent.MERGE_FAILED);
   }

   public void onNoUpdatesAvailable()
   {
      // NO_UPDATES goes straight from CHECK_FOR_UPDATES to READY.
      stateMachine.processEvent(TemplatesFSMEvent.NO_UPDATES);
   }

   public void onManifestEntriesChanged(List<ManifestEntry> manifestEntriesToDownload)
   {
      // The list is set before the event so that DownloadingTemporaryResourcesAction runs with
      // this list and not with a null or an earlier one.
      downloadingTemporaryResourcesAction.setEntriesToDownload(manifestEntriesToDownload);
      stateMachine.processEvent(TemplatesFSMEvent.UPDATES_FOUND);
   }

   public void onDownloadManifestFailed(TemplatesEngineException e)
   {
      LOGGER.w("onDownloadManifestFailed()");
      // UPDATE_CHECK_FAILED sends CHECK_FOR_UPDATES to RES_VALIDATION, so files already present
      // may still be used.
      errorAction.setException(e);
      stateMachine.processEvent(TemplatesFSMEvent.UPDATE_CHECK_FAILED);
   }

   public void onProcessDefaultResourcesFinished()
   {
      LOGGER.w("onProcessDefaultResourcesFinished");
      // UPDATE_CHECK moves COPY_RESOURCES on to CHECK_FOR_UPDATES after the default copy.
      stateMachine.processEvent(TemplatesFSMEvent.UPDATE_CHECK);
   }

}
