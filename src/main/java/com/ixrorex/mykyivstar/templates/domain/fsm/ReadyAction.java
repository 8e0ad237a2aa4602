/*
 * Finishes start-up in the READY state, which is reached after NO_UPDATES, MERGE_DONE or
 * RESOURCES_READY. It copies the bundled JavaScript files into the main directory and then tells
 * the listener that the engine is ready.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.templates.api.TemplatesEngineStateMachineListener;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.domain.RawResourcesController;

public class ReadyAction extends Action<TemplatesFSMEvent>
{
   private final TemplatesEngineStateMachineListener stateMachineListener;
   private final RawResourcesController rawResourcesController;

   public ReadyAction(@NonNull TemplatesEngineStateMachineListener stateMachineListener, @NonNull RawResourcesController rawResourcesController)
   {
      this.stateMachineListener = stateMachineListener;
      this.rawResourcesController = rawResourcesController;
   }

   @Override
   public void execute()
   {
      try
      {
         // A failed copy is reported as an error instead, and the return keeps
         // onTemplatesEngineReady from also being called.
         rawResourcesController.copyResourcesFromRawIntoMainDirectory();
      }
      catch (TemplatesEngineException e)
      {
         stateMachineListener.onTemplatesEngineError(e);
         return;
      }

      stateMachineListener.onTemplatesEngineReady();
   }
}
