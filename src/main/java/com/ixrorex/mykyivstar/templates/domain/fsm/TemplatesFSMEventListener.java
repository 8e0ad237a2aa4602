/*
 * Passes each event an action raises straight to the state machine, so the action's outcome picks
 * the next transition.
 */
package com.ixrorex.mykyivstar.templates.domain.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.fsm.FiniteStateMachine;

public class TemplatesFSMEventListener implements Action.EventListener<TemplatesFSMEvent>
{

   private final FiniteStateMachine stateMachine;

   public TemplatesFSMEventListener(@NonNull FiniteStateMachine stateMachine)
   {
      this.stateMachine = stateMachine;
   }

   @Override
   public void onEventTriggered(@NonNull TemplatesFSMEvent event)
   {
      stateMachine.processEvent(event);
   }
}
