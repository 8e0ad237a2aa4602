/*
 * Turns the raw response body into a Manifest by parsing it as JSON with Gson and then checking it
 * field by field. get() parses first, then validates the entry list, then the extended
 * configuration. The first failed check logs a warning and throws a TemplatesEngineException
 * tagged with a validation error code. A JSON syntax error is rethrown as the same exception type
 * with a parsing error code, so callers only handle one exception type.
 */
package com.ixrorex.mykyivstar.templates.data.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.BaseResponse;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.Manifest;
import com.ixrorex.mykyivstar.templates.data.model.ManifestEntry;

import java.util.ArrayList;

public class ManifestResponse extends BaseResponse<Manifest> {

    @Override
    public Manifest get() throws TemplatesEngineException {
        try {
            String manifestString = responseDataAsString();
            Manifest manifest = new Gson().fromJson(manifestString, Manifest.class);
            // Gson can return null instead of throwing. A null result is reported with the same
            // message as an empty entry list.
            if (manifest == null) {
                LOGGER.w("Manifest entries not received.");
                throw new TemplatesEngineException("Manifest entries not received.", AppError.GSON_VALIDATION_ERROR);
            }

            // Entries are checked before the extended configuration, so a manifest with both
            // problems reports only the entry error.
            validateManifestEntries(manifest.getManifestEntries());
            validateExtendedConfiguration(manifest.getExtendedConfiguration());
            LOGGER.d("Manifest downloaded successfully.");
            return manifest;
        } catch (JsonSyntaxException exception) {
            LOGGER.w("Unable to parse manifest.", exception);
            throw new TemplatesEngineException("Unable to parse manifest.", exception, AppError.GSON_PARSING_ERROR);
        }
    }

    private void validateExtendedConfiguration(String extendedConfiguration) throws TemplatesEngineException {
        // TextUtils.isEmpty rejects null and "" but accepts whitespace, so a value of " " passes.
        if (TextUtils.isEmpty(extendedConfiguration)) {
            LOGGER.w("Manifest extended configuration is missing.");
            throw new TemplatesEngineException("Manifest extended configuration is missing.", AppError.GSON_VALIDATION_ERROR);
        }
    }

    private void validateManifestEntries(ArrayList<ManifestEntry> manifestEntries) throws TemplatesEngineException {
        // A missing list and an empty list are treated alike.
        if (manifestEntries == null || manifestEntries.size() == 0) {
            LOGGER.w("Manifest entries not received.");
            throw new TemplatesEngineException("Manifest entries not received.", AppError.GSON_VALIDATION_ERROR);
        }

        for (ManifestEntry entry : manifestEntries) {
            // Name is checked first, so the type and path messages below can always include a
            // non-empty name.
            if (TextUtils.isEmpty(entry.getName())) {
                LOGGER.w("Manifest entry with invalid name received.");
                throw new TemplatesEngineException("Manifest entry with invalid name received.", AppError.GSON_VALIDATION_ERROR);
            }

            if (TextUtils.isEmpty(entry.getType())) {
                LOGGER.w("Manifest entry " + entry.getName() + " has invalid type.");
                throw new TemplatesEngineException("Manifest entry " + entry.getName() + " has invalid type.", AppError.GSON_VALIDATION_ERROR);
            }

            if (TextUtils.isEmpty(entry.getUrl())) {
                LOGGER.w("Manifest entry " + entry.getName() + " has invalid path.");
                throw new TemplatesEngineException("Manifest entry " + entry.getName() + " has invalid path.", AppError.GSON_VALIDATION_ERROR);
            }
        }
    }
}
