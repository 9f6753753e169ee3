/*
 * Stand-in for Aspose.Words' Document (a commercial library no public registry serves), with only
 * the members the app calls. It converts nothing: opening checks the file is there, saving fails.
 */
package com.aspose.words;

import java.io.File;
import java.io.FileNotFoundException;

public class Document {

    public Document(String fileName) throws Exception {
        // Only checks that the file exists, unlike Aspose, whose constructor also loads and parses
        // the document.
        if (!new File(fileName).isFile()) {
            throw new FileNotFoundException(fileName);
        }
    }

    public void save(String fileName, int saveFormat) throws Exception {
        throw new UnsupportedOperationException("document conversion is not available in this build");
    }
}
