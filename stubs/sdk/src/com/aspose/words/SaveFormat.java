/*
 * Stand-in for Aspose.Words' SaveFormat (a commercial library no public registry serves): the
 * one constant the app uses.
 */
package com.aspose.words;

public final class SaveFormat {

    public static final int HTML = 50;

    private SaveFormat() {
    }
}
