/*
 * Stand-in for Aspose.Words' License (a commercial library no public registry serves), with only
 * the member the app calls. No licence can be had here, so setLicense always refuses, as the real
 * library does for a missing or invalid licence: nothing is unlocked.
 */
package com.aspose.words;

public class License {

    public void setLicense(String licenseName, Object context) throws Exception {
        throw new IllegalStateException("Cannot find license '" + licenseName + "'.");
    }
}
