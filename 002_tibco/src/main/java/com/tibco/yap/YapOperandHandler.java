/*
 * Callbacks that mark where each recognized construct, identified by its symbol code, begins and
 * ends.
 */
package com.tibco.yap;

/**
 * Receives the bounds of the constructs a YapPattern recognizes.
 */
public interface YapOperandHandler {
    void begin(int symbolCode);

    void end(int symbolCode);
}
