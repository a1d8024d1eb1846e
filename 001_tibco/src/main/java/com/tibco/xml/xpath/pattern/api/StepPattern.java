/*
 * A compiled pattern kind that declares no members beyond CompiledPattern.
 */
package com.tibco.xml.xpath.pattern.api;

import com.tibco.xml.xpath.pattern.CompiledPattern;

public interface StepPattern extends CompiledPattern {
}
