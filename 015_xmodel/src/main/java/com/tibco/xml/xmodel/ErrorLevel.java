/*
 * Constants run from least to most severe, so ordinal follows severity.
 */
package com.tibco.xml.xmodel;

/**
 * Severity of a mapper error, from none to error; OPT marks an optimisation hint.
 */
public enum ErrorLevel {
    NONE, OPT, WARNING, ERROR
}
