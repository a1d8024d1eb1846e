/*
 * Stores four independent automap flags as a plain bean with no checks or links between them; each
 * getter returns exactly what its setter last stored.
 */
package com.tibco.xml.mappermodel.exports;

/**
 * Options of the automap: which constructs matching may create (copy-of, for-each), whether
 * fixes by type cast follow, and whether a complex target may be matched one level deeper in the
 * source.
 */
public class AutoMapOptionsExp {
    /**
     * Like the other three flags this starts false, so an options object that no caller configures
     * asks for none of the four behaviours.
     */
    private boolean doCopyOf;
    private boolean doForEach;
    private boolean doAutoType;
    private boolean doMatchChildren;

    public boolean getDoCopyOf() {
        return doCopyOf;
    }

    public void setDoCopyOf(boolean b) {
        doCopyOf = b;
    }

    public boolean getDoForEach() {
        return doForEach;
    }

    public void setDoForEach(boolean b) {
        doForEach = b;
    }

    public boolean getDoAutoType() {
        return doAutoType;
    }

    public void setDoAutoType(boolean b) {
        doAutoType = b;
    }

    public boolean getDoMatchChildren() {
        return doMatchChildren;
    }

    public void setDoMatchChildren(boolean b) {
        doMatchChildren = b;
    }
}
