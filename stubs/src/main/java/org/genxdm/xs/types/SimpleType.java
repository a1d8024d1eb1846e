// Stand-in for org.genxdm.xs.types.SimpleType (not served): a built-in atomic type
// that validates a lexical form into its atom.
package org.genxdm.xs.types;

import java.util.Collections;
import java.util.List;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.exceptions.DatatypeException;

public class SimpleType extends SequenceType {
    private final NativeType nativeType;

    public SimpleType(NativeType nativeType) {
        super("xs:" + nativeType.getLocalName());
        this.nativeType = nativeType;
    }

    public <A> List<A> validate(String initialValue, AtomBridge<A> atomBridge) throws DatatypeException {
        try {
            return Collections.singletonList(atomBridge.compile(initialValue, nativeType));
        } catch (AtomCastException e) {
            throw new DatatypeException(e.getMessage());
        }
    }
}
