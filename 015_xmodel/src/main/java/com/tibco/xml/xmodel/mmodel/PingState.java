/*
 * Plain enum with one helper: isPongStuff lumps PONG, PONG1 and PONG2 together, while DISABLED and
 * ENABLED both return false.
 */
package com.tibco.xml.xmodel.mmodel;

/**
 * The state of the ping extension in a mapper model: off, on, or in one of the passes (PONG,
 * PONG1, PONG2) that expand pings into plain XSLT and back.
 */
public enum PingState {
    DISABLED,
    ENABLED,
    PONG,
    PONG1,
    PONG2;

    /** True in the states that show a converted (pong) stylesheet. */
    public boolean isPongStuff() {
        return this == PONG || this == PONG1 || this == PONG2;
    }
}
