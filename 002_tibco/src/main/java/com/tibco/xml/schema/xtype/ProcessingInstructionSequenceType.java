/*
 * Represents a processing-instruction node test, with an optional name filter and string literal
 * that are used when formatting and copied into new instances. As a leaf node it has no child,
 * descendant or attribute content, so those axes, the text and comment tests and name tests all
 * yield VOID. The self axis and processing-instruction tests return the type unchanged. Both its
 * typed and string values are the string type. It never matches or skips within sequence matching:
 * getRemainingAfterType and skip return null.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * A sequence type representing something that is constrained to
 * be a PI test.
 */
class ProcessingInstructionSequenceType extends AbstractSequenceType implements SmSequenceTypeProcessingInstruction {

    public ProcessingInstructionSequenceType(SmSequenceTypeContext context, ExpandedName nameFilter, String stringLiteralFilter) {
        super(context);
        this.nameFilter = nameFilter;
        this.stringLiteralFilter = stringLiteralFilter;
    }

    private final ExpandedName nameFilter;
    private final String stringLiteralFilter;
    public ExpandedName getNameFilter () { return nameFilter; }
    public String getStringLiteralFilter () { return stringLiteralFilter; }


    /////////////////
    // SmSequenceType interface
    /////////////////

    public SmParticleTerm getParticleTerm() { return null; }

    public SmType getElementOverrideType() { return null; }
    public boolean isNillable() { return false; }
    public boolean isNillabilityKnown() { return true; }

    /**
     * Only the name filter's local name is written, followed by the literal in single quotes. For
     * example, local name x and literal y give processing-instruction(x'y'), and no filters give
     * processing-instruction().
     */
    public String formatAsSequenceType(NamespaceToPrefixResolver fmt) {
        StringBuffer sb = new StringBuffer();
        sb.append("processing-instruction");
        sb.append("(");
        if (nameFilter != null) {
            sb.append(nameFilter.getLocalName());
        }
        if (stringLiteralFilter != null) {
            sb.append("'");
            sb.append(stringLiteralFilter);
            sb.append("'");
        }
        sb.append(")");
        return sb.toString();
    }

    public ExpandedName getName() { return null; }

    public SmSequenceType selfAxis() {
        return this;
    }

    public SmSequenceType childAxis() { return SMDT.VOID; }

    public SmSequenceType descendantAxis() { return SMDT.VOID; }

    public SmSequenceType attributeAxis() { return SMDT.VOID; }

    public SmSequenceType textTest() { return SMDT.VOID; }

    public SmSequenceType commentTest() { return SMDT.VOID; }

    /**
     * The requested name and literal are not compared with the stored filters; this is returned
     * for any arguments.
     */
    public SmSequenceType processingInstructionTest(ExpandedName elemName, String literal) {
        return this;
    }


    public int getTypeCode() {
        return 9;
    }

    public SmSequenceType nameTest(ExpandedName name) {
        return SMDT.VOID;
    }

    /**
     * Null, as from skip, tells callers such as ConcatSequenceType.getRemainingAfterType that no
     * match was found here.
     */
    public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean includeMixedInterleaving) {
        return null;
    }

    public SmSequenceTypeRemainder skip() {
        return null;
    }

    public SmSequenceType typedValue(boolean xsd11) {
        return SMDT.STRING;
    }

    public SmSequenceType stringValue() {
        return SMDT.STRING;
    }


    /**
     * Any type reporting code 9, the code this class returns, counts as equal; the name and
     * literal filters are not compared.
     */
    public boolean equalsType(SmSequenceType other) {
        if (other.getTypeCode() != 9) {
            return false;
        }
        return true;
    }

    /**
     * If SmSequenceTypeSupport.isNodeType accepts the other code, the result is this for another
     * code-9 type and VOID for any other node type. Otherwise the other type is asked in turn,
     * with this as its argument.
     */
    public SmSequenceType commonPrimeWith(SmSequenceType other) {
        int otherCode = other.getTypeCode();
        if (SmSequenceTypeSupport.isNodeType(otherCode)) {
            if (otherCode == 9) {
                return this;
            }
            return SMDT.VOID;
        }
        return other.commonPrimeWith(this);
    }

    @Override
    public int hashCode() {
        // fixed hash, independent of the filters
        int hc = 0x3E3;
        return hc;
    }

    /////////////////
    // SmSequenceTypeSupport interface methods
    /////////////////

    public SmSequenceType createWithContext(SmSequenceTypeContext newContext) {
        // Both filters carry over unchanged; only the context is replaced.
        return new ProcessingInstructionSequenceType(newContext, nameFilter, stringLiteralFilter);
    }

    /**
     * The step string is the same whatever filters are set.
     */
    public String getNodeStepElement(NamespaceResolver namespaceResolver) {
        return "processing-instruction()";
    }

    public boolean isAbstractType(boolean includeEnclosedParticle) {
        return false;
    }

    public void registerAllNamespaces(NamespaceContextRegistry ctx) {
        // No namespaces are encoded in this sequence type.
    }

    public SmSequenceType getSubstitutionGroup() {
        return SMDT.VOID;
    }

    /**
     * Equality here means only a matching type code. Any other target gives null.
     */
    public SmSequenceType getCommonShortestRemainder(SmSequenceType targetTest) {
        if (this.equalsType(targetTest)) {
            return this;
        }
        return null;
    }

}
