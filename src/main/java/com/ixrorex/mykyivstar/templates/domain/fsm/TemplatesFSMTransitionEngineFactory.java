/*
 * Builds the transition table for the templates engine state machine, pairing a state and an event
 * with the next state and the action tied to that move. Start-up goes from DEFAULT either to
 * COPY_RESOURCES or straight to CHECK_FOR_UPDATES, then through downloading and merging to READY.
 * Each failure event leads to RES_VALIDATION, which settles on READY when the main directory has
 * content and on ERROR when it is empty.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.fsm.TransitionEngine;

import static com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMEvent.*;
import static com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMState.*;

public class TemplatesFSMTransitionEngineFactory
{
   private final ResourcesValidationAction resourcesValidationAction;
   private final CheckForUpdatesAction checkForUpdatesAction;
   private final ReadyAction readyAction;
   private final ErrorAction errorAction;
   private final MergingAction mergingAction;
   private final DownloadingTemporaryResourcesAction downloadingTemporaryResourcesAction;
   private final CheckForDefaultResourcesAction checkForDefaultResourceAction;

   public TemplatesFSMTransitionEngineFactory(@NonNull ResourcesValidationAction resourcesValidationAction,
                                              @NonNull CheckForUpdatesAction checkForUpdatesAction,
                                              @NonNull ReadyAction readyAction,
                                              @NonNull ErrorAction errorAction,
                                              @NonNull MergingAction mergingAction,
                                              @NonNull DownloadingTemporaryResourcesAction downloadingTemporaryResourcesAction,
                                              @NonNull CheckForDefaultResourcesAction checkForDefaultResourceAction)
   {
      this.resourcesValidationAction = resourcesValidationAction;
      this.checkForUpdatesAction = checkForUpdatesAction;
      this.readyAction = readyAction;
      this.errorAction = errorAction;
      this.mergingAction = mergingAction;
      this.downloadingTemporaryResourcesAction = downloadingTemporaryResourcesAction;
      this.checkForDefaultResourceAction = checkForDefaultResourceAction;
   }

   /**
    * Creates transition engine that has rules and actions defined.
    *
    * @return transition engine for the FSM
    */
   @NonNull
   public TransitionEngine<TemplatesFSMState, TemplatesFSMEvent, Action> create()
   {
      // Twelve rules are added below, and none of them leads out of READY or ERROR.
      TransitionEngine<TemplatesFSMState, TemplatesFSMEvent, Action> transitionEngine = new TransitionEngine<>();

      transitionEngine.addRule(DEFAULT,
              DEFAULT_RESOURCE_CHECK,
              COPY_RESOURCES,
              checkForDefaultResourceAction);

      // UPDATE_CHECK arriving in DEFAULT skips the copy step altogether.
      transitionEngine.addRule(DEFAULT,
              UPDATE_CHECK,
              CHECK_FOR_UPDATES,
              checkForUpdatesAction);

      // Reached either at once, when CheckForDefaultResourcesAction finds the main directory
      // filled, or after the default copy finishes.
      transitionEngine.addRule(COPY_RESOURCES,
              UPDATE_CHECK,
              CHECK_FOR_UPDATES,
              checkForUpdatesAction);

      transitionEngine.addRule(CHECK_FOR_UPDATES,
              NO_UPDATES,
              READY,
              readyAction); // return valid Templates Engine

      // A failed manifest download does not end in ERROR at once; the files already present are
      // checked first.
      transitionEngine.addRule(CHECK_FOR_UPDATES,
              UPDATE_CHECK_FAILED,
              RES_VALIDATION,
              resourcesValidationAction);

      // For example, UPDATES_FOUND here leads to DOWNLOADING_TEMP_RES, then RESOURCES_DOWNLOADED
      // to MERGING, then MERGE_DONE to READY, where readyAction copies the bundled scripts.
      transitionEngine.addRule(CHECK_FOR_UPDATES,
              UPDATES_FOUND,
              DOWNLOADING_TEMP_RES,
              downloadingTemporaryResourcesAction);

      transitionEngine.addRule(DOWNLOADING_TEMP_RES,
              RESOURCES_DOWNLOAD_FAILED,
              RES_VALIDATION,
              resourcesValidationAction);

      transitionEngine.addRule(DOWNLOADING_TEMP_RES,
              RESOURCES_DOWNLOADED,
              MERGING,
              mergingAction);

      transitionEngine.addRule(RES_VALIDATION,
              RESOURCES_READY,
              READY,
              readyAction);

      // errorAction reports the exception stored by the earlier failure; a MERGE_FAILED followed
      // by an empty main directory reports the merge error.
      transitionEngine.addRule(RES_VALIDATION,
              RESOURCES_NOT_READY,
              ERROR,
              errorAction);

      transitionEngine.addRule(MERGING,
              MERGE_DONE,
              READY,
              readyAction);

      // A failed merge falls back to the validation check instead of going straight to ERROR.
      transitionEngine.addRule(MERGING,
              MERGE_FAILED,
              RES_VALIDATION,
              resourcesValidationAction);

      return transitionEngine;
   }

}
