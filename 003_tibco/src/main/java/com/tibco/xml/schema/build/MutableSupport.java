package com.tibco.xml.schema.build;

/**
 * Static helpers for building schema components.
 */
public class MutableSupport {
}
