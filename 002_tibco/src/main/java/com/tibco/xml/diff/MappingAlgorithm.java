/*
 * Derives a Mapping from a CorrelationMatrix; the computation may be interrupted.
 */
package com.tibco.xml.diff;

public interface MappingAlgorithm {

    Mapping calculate(CorrelationMatrix matrix) throws InterruptedException;

}
