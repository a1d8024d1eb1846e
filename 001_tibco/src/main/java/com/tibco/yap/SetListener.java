/*
 * Callback that receives an array of int values together with three further ints for each set that
 * is added.
 */
package com.tibco.yap;

public interface SetListener {
    void addSet(int[] values, int err, int dep, int type);
}
