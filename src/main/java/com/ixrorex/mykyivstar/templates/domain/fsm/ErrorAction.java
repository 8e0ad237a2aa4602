/*
 * Reports a failure to the engine's listener when the machine reaches ERROR; the exception to
 * report is stored beforehand with setException.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.templates.api.TemplatesEngineStateMachineListener;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

public class ErrorAction extends Action<TemplatesFSMEvent>
{
   private TemplatesEngineStateMachineListener stateMachineListener;
   /**
    * The last exception set wins: TemplatesFSMManifestListener stores one on each manifest,
    * download or merge failure, and that one is reported if RES_VALIDATION then moves to ERROR.
    */
   private TemplatesEngineException exception;

   public ErrorAction(@NonNull TemplatesEngineStateMachineListener stateMachineListener)
   {
      this.stateMachineListener = stateMachineListener;
   }

   public void setException(TemplatesEngineException exception)
   {
      this.exception = exception;
   }

   @Override
   public void execute()
   {
      stateMachineListener.onTemplatesEngineError(exception);
   }
}
