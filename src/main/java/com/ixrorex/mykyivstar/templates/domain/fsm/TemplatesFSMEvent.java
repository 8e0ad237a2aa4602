package com.ixrorex.mykyivstar.templates.domain.fsm;

/**
 * Events to be processed.
 */

public enum TemplatesFSMEvent
{
   DEFAULT_RESOURCE_CHECK,// check whether default resources are present
   UPDATE_CHECK, // update check requested
   NO_UPDATES, // update check returned no updates
   UPDATE_CHECK_FAILED, // check for updates failed (start RES_VALIDATION)
   UPDATES_FOUND, // changes or new resource found start DOWNLOADING_TEMP_RES
   RESOURCES_DOWNLOAD_FAILED, // error downloading, start RES_VALIDATION
   RESOURCES_DOWNLOADED, // start merging phase
   RESOURCES_READY, // resources ready to use
   RESOURCES_NOT_READY, // resources not ready -> error
   MERGE_DONE, // downloaded resources merged
   MERGE_FAILED, // fallback RES_VALIDATION

}
