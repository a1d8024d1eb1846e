package com.tibco.util.exceptions.sample;

/**
 * Names the package that holds the sample message bundles: MessageDemo loads this class and
 * reads the bundle base name "com.tibco.util.exceptions.sample.Messages" from its package.
 */
public class Localize {
}
