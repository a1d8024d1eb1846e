// Stand-in for org.genxdm.xs.types.NativeType (not served): the built-in atomic
// types that the function parts use, with their derivation.
package org.genxdm.xs.types;

public enum NativeType {
    ANY_ATOMIC_TYPE("anyAtomicType", null),
    UNTYPED_ATOMIC("untypedAtomic", ANY_ATOMIC_TYPE),
    STRING("string", ANY_ATOMIC_TYPE),
    BOOLEAN("boolean", ANY_ATOMIC_TYPE),
    DECIMAL("decimal", ANY_ATOMIC_TYPE),
    INTEGER("integer", DECIMAL),
    LONG("long", INTEGER),
    INT("int", LONG),
    SHORT("short", INT),
    BYTE("byte", SHORT),
    DOUBLE("double", ANY_ATOMIC_TYPE),
    FLOAT("float", ANY_ATOMIC_TYPE),
    DATETIME("dateTime", ANY_ATOMIC_TYPE),
    DATE("date", ANY_ATOMIC_TYPE),
    TIME("time", ANY_ATOMIC_TYPE);

    private final String localName;
    private final NativeType base;

    NativeType(String localName, NativeType base) {
        this.localName = localName;
        this.base = base;
    }

    public String getLocalName() {
        return localName;
    }

    /** True when this type is the given one or derives from it. */
    public boolean isA(NativeType type) {
        for (NativeType t = this; t != null; t = t.base) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    public boolean isString() {
        return isA(STRING);
    }
}
