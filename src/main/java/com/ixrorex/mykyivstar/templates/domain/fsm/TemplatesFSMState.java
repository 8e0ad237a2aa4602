package com.ixrorex.mykyivstar.templates.domain.fsm;

public enum TemplatesFSMState
{
   DEFAULT,                // the initial state
   COPY_RESOURCES,         // copying default resources
   CHECK_FOR_UPDATES,      // asks server for fresh resources
   DOWNLOADING_TEMP_RES,   // downloading changed resources
   MERGING,                // merging downloaded resources
   RES_VALIDATION,         // validating if resources are usable
   READY,                  // resources found or downloaded and are ready to use
   ERROR                   // something went wrong and no valid resources are available.
}
