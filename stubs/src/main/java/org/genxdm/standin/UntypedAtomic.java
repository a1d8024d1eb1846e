// Part of the stand-in for the org.genxdm library (not served): the xs:untypedAtomic atom of
// JavaAtomBridge, the typed value of a node that no schema types.
package org.genxdm.standin;

public final class UntypedAtomic {
    private final String value;

    public UntypedAtomic(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof UntypedAtomic) && ((UntypedAtomic) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
