// Stand-in for org.genxdm.typed.types.Emulation (not served): the compatibility
// mode a function signature is read in; the stand-in has a single mode.
package org.genxdm.typed.types;

public enum Emulation {
    MODERN
}
