/*
 * Immutable pair of an example input and its result, printed as "input -> result".
 */
package com.tibco.xml.mappermodel.func;

public class FunctionOrConstantExample {

    public final String mInput;
    public final String mResult;

    public FunctionOrConstantExample(String input, String result) {
        mInput = input;
        mResult = result;
    }
    
    public String toString() {
        return mInput + " -> " + mResult;
    }
}
