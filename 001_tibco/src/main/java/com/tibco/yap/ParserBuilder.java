/*
 * Adds operator2 to the listener callbacks; ParseEngine calls it once for each operator it
 * reduces.
 */
package com.tibco.yap;

public interface ParserBuilder extends ParserListener {

    void operator2(int type);
}
