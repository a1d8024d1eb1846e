package com.tibco.yap;

/**
 * Marker interface for parse tracers.
 */
public interface Tracer {
}
