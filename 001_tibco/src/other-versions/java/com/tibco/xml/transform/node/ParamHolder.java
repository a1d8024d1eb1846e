/*
 * Declares read and write access to key-value parameters and a recursion flag.
 */
package com.tibco.xml.transform.node;

public abstract interface ParamHolder extends TransformNode {

    public abstract NameEntry[] getParams();

    public abstract void setParams(NameEntry[] params);

    public abstract boolean isRecursive();


}
