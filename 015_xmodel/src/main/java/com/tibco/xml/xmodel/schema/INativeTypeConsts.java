/*
 * Builds a small type tree once, as interface constants. Each NativeType takes a name and the
 * constant it derives from, with anySimpleType at the root and anyAtomicType beneath it. The
 * atomic types sit under anyAtomicType, and integer sits under decimal.
 */
package com.tibco.xml.xmodel.schema;

/**
 * The built-in XML Schema types the type checker refers to.
 */
public interface INativeTypeConsts {
    NativeType NativeAnySimpleType = new NativeType("anySimpleType", null);
    NativeType NativeAnyAtomic = new NativeType("anyAtomicType", NativeAnySimpleType);
    NativeType NativeString = new NativeType("string", NativeAnyAtomic);
    NativeType NativeBoolean = new NativeType("boolean", NativeAnyAtomic);
    NativeType NativeFloat = new NativeType("float", NativeAnyAtomic);
    NativeType NativeDouble = new NativeType("double", NativeAnyAtomic);
    NativeType NativeDecimal = new NativeType("decimal", NativeAnyAtomic);
    NativeType NativeInteger = new NativeType("integer", NativeDecimal);
    NativeType NativeQName = new NativeType("QName", NativeAnyAtomic);
}
