/*
 * Lists the eight pairings of source and target presence rules for a virtual element or attribute.
 * The enum itself answers only whether the target may be omitted.
 */
package com.tibco.xml.xmodel.bind.virt;

/**
 * How a virtual element or attribute copies its source: whether the source may be absent
 * (OPTIONAL) or nil (NIL), and whether the target may then be left out or written as nil.
 */
public enum VirtualDataComponentCopyMode {
    REQUIRED_TO_REQUIRED,
    OPTIONAL_TO_OPTIONAL,
    NIL_TO_NIL,
    OPTIONALNIL_TO_OPTIONALNIL,
    OPTIONAL_TO_OPTIONALNIL,
    OPTIONAL_TO_NIL,
    OPTIONALNIL_TO_OPTIONAL,
    NIL_TO_OPTIONAL;

    /** True when the target is left out while the source is absent. */
    public boolean isOutputOptional() {
        // REQUIRED_TO_REQUIRED, NIL_TO_NIL and OPTIONAL_TO_NIL return false; the five modes whose
        // target part ends in OPTIONAL or OPTIONALNIL return true.
        return this == OPTIONAL_TO_OPTIONAL || this == OPTIONALNIL_TO_OPTIONALNIL || this == OPTIONAL_TO_OPTIONALNIL
            || this == OPTIONALNIL_TO_OPTIONAL || this == NIL_TO_OPTIONAL;
    }
}
