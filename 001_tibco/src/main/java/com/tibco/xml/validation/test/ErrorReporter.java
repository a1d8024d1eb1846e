/*
 * Error handler for tests that passes System.out to PrintWriterErrorHandler, so its reports go to
 * standard output.
 */
package com.tibco.xml.validation.test;

import com.tibco.xml.validation.PrintWriterErrorHandler;

/**
 * Reports the warnings and errors of a test run on standard output.
 */
class ErrorReporter extends PrintWriterErrorHandler {

    ErrorReporter() {
        super(System.out);
    }
}
