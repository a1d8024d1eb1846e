package com.tibco.xml.validation.testsuite;

/**
 * The location of an error found by a test.
 */
interface ErrorLocation {
    /**
     * @return the name of the source file.
     */
    String getFileName();

    /**
     * @return the line number in the source file.
     */
    int getLineNumber();
}
