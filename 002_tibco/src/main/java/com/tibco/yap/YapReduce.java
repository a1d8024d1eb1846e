/*
 * Regroups scanned operand nodes under an operator, keyed by the operator's symbol code.
 */
package com.tibco.yap;

/**
 * Moves the operands of an operator from the scanned nodes onto the operator's node list.
 */
public interface YapReduce {
    void reduce(int symbolCode, YapTreeNodeStack scan, YapTreeNodeStack main);
}
