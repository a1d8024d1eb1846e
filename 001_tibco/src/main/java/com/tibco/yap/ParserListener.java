/*
 * Receives the parse as events: begin2 and end2 bracket a rule of a given type, and push2 delivers
 * one token as a buffer slice with its begin and end positions.
 */
package com.tibco.yap;

public interface ParserListener {
    void begin2(int type);

    void push2(int type, char[] buffer, int pos, int len, int begin, int end);

    void end2(int type);

}
