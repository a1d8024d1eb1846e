/*
 * Holds one schema facet as either a typed value or a raw lexical string, and compiles it against
 * the type being restricted into a concrete SmTypeFacetCompiled chosen by the facet's local name.
 * The constructors and setters keep the two forms apart: storing a string resets the typed value
 * to the empty sequence, and setTypedValue clears the string. compile takes the typed path
 * (createFacet) or the lexical path (createFacetFromLexical), then applyMetadata copies foreign
 * attributes, annotation and design-time data onto the result. Conversion failures caught by the
 * factories become FacetDefinition or InvalidPatternFacet error facets, which carry the owner's
 * source line and column. setLexicalContext is meant to run before serializing or compiling, so
 * that namespace prefixes can be resolved.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.util.regexpr.RegExpr;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetCompiled;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableTypeFacet;

import java.util.Iterator;

public class DefaultTypeFacet extends DefaultNamedComponent implements MutableTypeFacet {

    /**
     * Passed unchanged to each compiled facet whose constructor takes a fixed flag, including the
     * error facets.
     */
    private boolean fixed = false;
    /**
     * Non-empty when the facet was built from a typed value, AtomSequence.EMPTY while a lexical
     * string is held instead, and null after the no-argument and name-only constructors until a
     * value is set.
     */
    private XmlTypedValue typedValue = null;
    /**
     * Lexical form waiting to be compiled; when non-null it wins over typedValue in getStringValue
     * and compileToValue.
     */
    private String stringValue = null;
    /**
     * Built only by setLexicalContext; before that it is null, and null is what serialization and
     * base-type validation receive.
     */
    private SerializationContext serializationContext;
    
    /**
     * Default constructor
     */
    public DefaultTypeFacet() {
        super();
    }

    public DefaultTypeFacet(ExpandedName name) {
        super(name);
    }

    public DefaultTypeFacet(ExpandedName name, XmlTypedValue value) {
        super(name);
        // Empty sequences are refused because compile reads an empty typedValue as meaning that a
        // lexical string is present instead.
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        } else if (value.isEmpty()) {
            throw new IllegalArgumentException("value cannot be the empty sequence");
        }
        this.typedValue = value;
    }
    
    @Override
    public int getComponentType() {
        return 8;
    }

    /**
     * The constructor
     */
    public DefaultTypeFacet(String namespaceUri, String localname, XmlAtomicValue value) {
        super(ExpandedName.makeName(namespaceUri, localname));
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        this.typedValue = value;
    }

    /**
     * The constructor
     */
    public DefaultTypeFacet(String namespaceUri, String localname, String value) {
        // Keeps the text for later compilation, and sets typedValue to the empty sequence so that
        // getTypedValue and compile fall back to the string.
        super(ExpandedName.makeName(namespaceUri, localname));
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        this.typedValue = AtomSequence.EMPTY;
        this.stringValue = value;
    }

    /**
     * The constructor
     */
    public DefaultTypeFacet(ExpandedName name, XmlAtomicValue value, boolean fixed) {
        super(name);
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        } else if (value.isEmpty()) {
            throw new IllegalArgumentException("value cannot be the empty sequence");
        }
        this.typedValue = value;
        this.fixed = fixed;
    }

    /**
     * The constructor
     */
    public DefaultTypeFacet(String namespaceUri, String localname, XmlAtomicValue value, boolean fixed) {
        super(ExpandedName.makeName(namespaceUri, localname));
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        this.typedValue = value;
        this.fixed = fixed;
    }

    /**
     * The constructor
     */
    public DefaultTypeFacet(String namespaceUri, String localname, String value, boolean fixed) {
        super(ExpandedName.makeName(namespaceUri, localname));
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        this.typedValue = AtomSequence.EMPTY;
        this.stringValue = value;
        this.fixed = fixed;
    }

    @Override
    public String getValue() {
        return getStringValue();
    }
    
    @Override
    public void setValue(String value) {
        // Switching to lexical form drops any typed value, so the two fields never hold competing
        // values.
        this.typedValue = AtomSequence.EMPTY;
        this.stringValue = value;
    }

    @Override
    public String getStringValue() {
        // Serializes the typed value only when no string is held, taking namespace prefixes from
        // the context built by setLexicalContext.
        return (stringValue != null ? stringValue : typedValue.getSerializedForm(serializationContext));
    }
    
    @Override
    public void setStringValue(String stringValue) {
        this.typedValue = AtomSequence.EMPTY;
        this.stringValue = stringValue;
    }
    
    @Override
    public void setLexicalContext(NamespaceContext namespaceContext, String baseUri) {
        // Only the namespace context is kept; baseUri is ignored.
        serializationContext = new NamespaceSerializationContext(namespaceContext);
    }

    @Override
    public XmlTypedValue getTypedValue() {
        // Example: a facet built from the string "5" has an empty typedValue, so this returns an
        // untyped atom wrapping "5", to be interpreted later against the restricted type.
        if (!typedValue.isEmpty()) {
            return typedValue;
        } else if (stringValue != null) {
            //Used for facets where we cannot compile unless we know the type that is being facet-ed
            return new XmlUntypedAtomicValue(stringValue);
        } else {
            return AtomSequence.EMPTY;
        }
    }
    
    @Override
    public void setTypedValue(XmlTypedValue value) {
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        } else if (value.isEmpty()) {
            throw new IllegalArgumentException("value cannot be the empty sequence");
        }
        this.typedValue = value;
        // Clearing the string makes getStringValue, compileToValue and compile use the new typed
        // value instead of the old lexical one.
        stringValue = null;
    }
    
    @Override
    public void assumeNamespace(String tgtNS) {
    }
    
    @Override
    public void accept(SmVisitor v) throws SmException {
        v.visitTypeFacet(this);
    }
    
    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public boolean isFixed() {
        return fixed;
    }

    @Override
    public boolean isFacetValid(String value) {
        // The uncompiled facet accepts every value; checks happen only in the compiled facet
        // classes.
        return true;
    }

    @Override
    public boolean isFacetValid(XmlTypedValue v) {
        return true;
    }

    @Override
    public boolean isLexicalFacet() {
        // ExpandedName is compared by reference, so this matches only when getName() returns the
        // same instance as the constant.
        return SmTypeFacet.FACET_PATTERN_NAME == getName();
    }

    @Override
    public boolean isValueFacet() {
        // Every facet except pattern and whiteSpace counts as a value facet, using the same
        // reference comparison.
        return SmTypeFacet.FACET_PATTERN_NAME != getName() && SmTypeFacet.FACET_WHITESPACE_NAME != getName();
    }

    @Override
    public XmlTypedValue compileToValue(SmType type) throws SmException {
        // A lexical value is parsed by the restricted type's own validate, so for example "10" on
        // an integer-based type comes back typed as that type's value; a typed value is returned
        // as it stands.
        if (stringValue != null) {
            try {
                return type.validate(stringValue, serializationContext);
            } catch (SimpleTypeCompilerException e) {
                // Wraps the compiler exception so that callers deal only with SmException.
                throw new SmException(e);
            }
        }
        XmlTypedValue sequence = this.typedValue;
        // typedValue is null only after the no-argument or name-only constructors, before any
        // value has been set.
        if (sequence == null) {
            throw new RuntimeException("Facet value has not been set on " + getExpandedName());
        }
        return sequence;
    }
    
    @Override
    public SmTypeFacetCompiled compile(SmType type) throws SmException {
        // A singleton atom that reports an unknown type is compiled from its serialized text, as
        // if it were lexical; a typed atom is converted directly.
        if (typedValue.isSingleton()) {
            XmlAtomicValue atomicValue = typedValue.getAtom(0);
            if (atomicValue.isUnknownType()) {
                return applyMetadata(createFacetFromLexical(type, getExpandedName(), serializationContext, atomicValue.getSerializedForm(serializationContext), fixed, getSchema()));
            } else {
                return applyMetadata(createFacet(type, getExpandedName(), atomicValue, fixed, m_schema));
            }
        } else if (typedValue.isEmpty()) {
            // An empty typedValue with a stored string is the lexical case set up by the String
            // constructors and setters.
            if (stringValue != null) {
                return applyMetadata(createFacetFromLexical(type, getExpandedName(), serializationContext, stringValue, fixed, getSchema()));
            }
            throw new RuntimeException("Facet value has not been set on " + getExpandedName());
        } else {
            // More than one atom is taken to be a value that has already been compiled; the
            // message reports the type of the first atom.
            throw new RuntimeException("Facet value has already been compiled on " + getExpandedName() + " to " +
                    typedValue.getAtom(0).getUberType());
        }
    }
    
    private SmTypeFacetCompiled applyMetadata(SmTypeFacetCompiled newFacet) {
        // Only MutableComponent results can take metadata; any other result is returned without
        // it.
        if (newFacet instanceof MutableComponent) {
            MutableComponent mc = (MutableComponent)newFacet;
            for (Iterator i = getMetaForeignAttributes(); i.hasNext(); ) {
                mc.addForeignAttribute((SmMetaForeignAttribute)i.next());
            }
            mc.setAnnotation(getAnnotation());
            // Design-time data is copied only when present, so the new facet keeps its own
            // otherwise.
            if (m_dt != null) {
                mc.setDesignTime(m_dt);
            }
        }
        return newFacet;
    }
    
    /**
     * Picks the compiled facet class from the local name and builds it from an atom that is
     * already typed. Count facets cast the atom to an integer and wrap it as XsNonNegativeInteger
     * or XsPositiveInteger. A caught cast or parse failure leaves an error facet in f2, while
     * enumeration and unrecognised names throw.
     */
    private static SmTypeFacetCompiled createFacet(SmType owner, ExpandedName name, XmlAtomicValue value, boolean f, SmSchema smSchema) {
        String localName = name.getLocalName();
        SmTypeFacetCompiled f2;
        if (SmTypeFacet.FACET_LENGTH_NAME.equals(localName)) {
            try {
                // The length facets also receive the owner type, unlike the digit facets.
                return new LengthFacet2(name, new XsNonNegativeInteger(value.castAsInteger()), f, owner, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_MAXLENGTH_NAME.equals(localName)) {
            try {
                return new MaxLengthFacet(name, new XsNonNegativeInteger(value.castAsInteger()), f, owner, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_MINLENGTH_NAME.equals(localName)) {
            try {
                return new MinLengthFacet(name, new XsNonNegativeInteger(value.castAsInteger()), f, owner, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_TOTALDIGITS_NAME.equals(localName)) {
            try {
                return new TotalDigitsFacet(name, new XsPositiveInteger(value.castAsInteger()), f, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_FRACTIONDIGITS_NAME.equals(localName)) {
            try {
                return new FractionDigitsFacet(name, new XsNonNegativeInteger(value.castAsInteger()), f, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_WHITESPACE_NAME.equals(localName)) {
            try {
                // whiteSpace is parsed from the atom's string form; a parse failure becomes an
                // error facet.
                return WhiteSpaceFacet.parse(name, value.castAsString(), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_PATTERN_NAME.equals(localName)) {
            // The string is read outside the try, so the error facet can still report the pattern
            // text that failed.
            String string = value.castAsString();
            try {
                // Any RuntimeException from parsing the regular expression becomes an
                // InvalidPatternFacet instead of propagating.
                return new PatternFacet(name, string, RegExpr.newParsedPattern(string, DefaultType.REGEX_FLAGS), smSchema);
            } catch (RuntimeException e) {
                f2 = createRuntimeErrorFacet(owner, name, string, smSchema, e);
            }
        } else if (SmTypeFacet.FACET_MAXEX_NAME.equals(localName)) {
            // Range bounds keep the atom exactly as given; this path does no conversion.
            return new MaxExclusiveFacet(name, value, f, smSchema);
        } else if (SmTypeFacet.FACET_MINEX_NAME.equals(localName)) {
            return new MinExclusiveFacet(name, value, f, smSchema);
        } else if (SmTypeFacet.FACET_MAXIN_NAME.equals(localName)) {
            return new MaxInclusiveFacet(name, value, f, smSchema);
        } else if (SmTypeFacet.FACET_MININ_NAME.equals(localName)) {
            return new MinInclusiveFacet(name, value, f, smSchema);
        } else if (SmTypeFacet.FACET_ENUM_NAME.equals(localName)) {
            // Enumeration values are not compiled by this factory; reaching this branch throws.
            throw new RuntimeException();
        } else if (SmTypeFacet.FACET_CR_TOTALDIGITS_NAME.equals(localName)) {
            try {
                return new TotalDigitsFacet(name, new XsPositiveInteger(value.castAsInteger()), f, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_CR_FRACTIONDIGITS_NAME.equals(localName)) {
            try {
                return new FractionDigitsFacet(name, new XsNonNegativeInteger(value.castAsInteger()), f, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_DIGITS_NAME.equals(localName)) {
            try {
                //DefaultTypeFacetIntegralDigits also checks decimal, float and double values by their integer part
                return new DefaultTypeFacetIntegralDigits(name, new XsPositiveInteger(value.castAsInteger()), f, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_DECIMALS_NAME.equals(localName)) {
            try {
                return new FractionDigitsFacet(name, new XsNonNegativeInteger(value.castAsInteger()), f, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_DURATION_NAME.equals(localName)) {
            try {
                return new DurationFacet(name, value.castAsDuration(), f, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if ("period".equals(localName)) {
            try {
                return new DurationFacet2(name, value.castAsDuration(), f, smSchema);
            } catch (XmlAtomicValueCastException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_ENCODING_NAME.equals(localName)) {
            // The encoding facet's value must compile as an NMTOKEN, or it becomes an error facet.
            try {
                return new NmTokenFacet(name, XsNmToken.compile(value.castAsString()), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createAtomErrorFacet(owner, name, f, smSchema, value, e);
            }
        } else {
            // Any other local name throws, with the facet name in the message.
            throw new RuntimeException("Unsupported facet: " + name);
        }
        // Reached only after a caught failure, when f2 holds the error facet built for it.
        return f2;
    }

    private static SmTypeFacetCompiled createAtomErrorFacet(SmType owner, ExpandedName name, boolean f,
            SmSchema smSchema, XmlAtomicValue value, LocaleIndependentMessage e) {
        // owner must be a DefaultType or this cast throws ClassCastException; without design-time
        // data, the line and column are both reported as -1.
        DesignTime dt = ((DefaultType)owner).m_dt;
        int lineNumber;
        int columnNumber;
        if (dt != null) {
            lineNumber = dt.getLineNumber();
            columnNumber = dt.getColumnNumber();
        } else {
            columnNumber = lineNumber = -1;
        }
        // The error facet records the atom's string form, so the message can show what was
        // written.
        return new FacetDefinition(name, f, smSchema, value.castAsString(), e, lineNumber, columnNumber);
    }

    /**
     * Works like createAtomErrorFacet but records the raw string, because on the lexical path no
     * atom exists yet.
     */
    private static SmTypeFacetCompiled createStringErrorFacet(SmType owner, ExpandedName name, boolean f,
            SmSchema smSchema, String string, LocaleIndependentMessage e) {
        DesignTime dt = ((DefaultType)owner).m_dt;
        int columnNumber;
        int lineNumber;
        if (dt != null) {
            lineNumber = dt.getLineNumber();
            columnNumber = dt.getColumnNumber();
        } else {
            columnNumber = lineNumber = -1;
        }
        return new FacetDefinition(name, f, smSchema, string, e, lineNumber, columnNumber);
    }

    /**
     * Used when base-type validation fails; it stores the localized message text rather than a
     * message object.
     */
    private static SmTypeFacetCompiled createMessageErrorFacet(SmType owner, ExpandedName name, boolean f,
            SmSchema smSchema, String lexicalValue, String message) {
        DesignTime dt = ((DefaultType)owner).m_dt;
        int columnNumber;
        int lineNumber;
        if (dt != null) {
            lineNumber = dt.getLineNumber();
            columnNumber = dt.getColumnNumber();
        } else {
            columnNumber = lineNumber = -1;
        }
        return new FacetDefinition(name, f, smSchema, lexicalValue, message, lineNumber, columnNumber);
    }

    /**
     * Lexical counterpart of createFacet. Count, duration and NMTOKEN facets are parsed straight
     * from the string with the value classes' compile methods, range bounds go through the base
     * type, and caught failures become error facets.
     */
    private static SmTypeFacetCompiled createFacetFromLexical(SmType baseType, ExpandedName name, SerializationContext serializationContext, String value, boolean f, SmSchema smSchema) {
        String localName = name.getLocalName();
        SmTypeFacetCompiled f2;
        if (SmTypeFacet.FACET_LENGTH_NAME.equals(localName)) {
            try {
                return new LengthFacet2(name, XsNonNegativeInteger.compile(value), f, baseType, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_MAXLENGTH_NAME.equals(localName)) {
            try {
                return new MaxLengthFacet(name, XsNonNegativeInteger.compile(value), f, baseType, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_MINLENGTH_NAME.equals(localName)) {
            try {
                return new MinLengthFacet(name, XsNonNegativeInteger.compile(value), f, baseType, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_TOTALDIGITS_NAME.equals(localName)) {
            try {
                return new TotalDigitsFacet(name, XsPositiveInteger.compile(value), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_FRACTIONDIGITS_NAME.equals(localName)) {
            try {
                return new FractionDigitsFacet(name, XsNonNegativeInteger.compile(value), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_WHITESPACE_NAME.equals(localName)) {
            try {
                return WhiteSpaceFacet.parse(name, value, f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_PATTERN_NAME.equals(localName)) {
            try {
                return new PatternFacet(name, value, RegExpr.newParsedPattern(value, DefaultType.REGEX_FLAGS), smSchema);
            } catch (RuntimeException e) {
                f2 = createRuntimeErrorFacet(baseType, name, value, smSchema, e);
            }

        } else if (SmTypeFacet.FACET_MAXEX_NAME.equals(localName)) {
            try {
                // The bound is validated against the base type, so it is typed like the values it
                // restricts, and only its first atom is kept. For example, "100" on an integer
                // base becomes an integer atom; a DefaultTypeRef base returns an untyped atom
                // instead.
                XmlTypedValue sequence = baseType.validate(value, serializationContext);
                return new MaxExclusiveFacet(name, sequence.getAtom(0), f, smSchema);
            } catch (SimpleTypeCompilerException e) {
                // A validation failure keeps the original string and the localized message of the
                // compiler exception.
                f2 = createMessageErrorFacet(baseType, name, f, smSchema, value, e.getLocalizedMessage());
            }
        } else if (SmTypeFacet.FACET_MINEX_NAME.equals(localName)) {
            try {
                XmlTypedValue sequence = baseType.validate(value, serializationContext);
                return new MinExclusiveFacet(name, sequence.getAtom(0), f, smSchema);
            } catch (SimpleTypeCompilerException e) {
                f2 = createMessageErrorFacet(baseType, name, f, smSchema, value, e.getLocalizedMessage());
            }
        } else if (SmTypeFacet.FACET_MAXIN_NAME.equals(localName)) {
            try {
                XmlTypedValue sequence = baseType.validate(value, serializationContext);
                return new MaxInclusiveFacet(name, sequence.getAtom(0), f, smSchema);
            } catch (SimpleTypeCompilerException e) {
                f2 = createMessageErrorFacet(baseType, name, f, smSchema, value, e.getLocalizedMessage());
            }
        } else if (SmTypeFacet.FACET_MININ_NAME.equals(localName)) {
            try {
                XmlTypedValue sequence = baseType.validate(value, serializationContext);
                return new MinInclusiveFacet(name, sequence.getAtom(0), f, smSchema);
            } catch (SimpleTypeCompilerException e) {
                f2 = createMessageErrorFacet(baseType, name, f, smSchema, value, e.getLocalizedMessage());
            }
        } else if (SmTypeFacet.FACET_ENUM_NAME.equals(localName)) {
            throw new RuntimeException();
        } else if (SmTypeFacet.FACET_CR_TOTALDIGITS_NAME.equals(localName)) {
            try {
                return new TotalDigitsFacet(name, XsPositiveInteger.compile(value), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_CR_FRACTIONDIGITS_NAME.equals(localName)) {
            try {
                return new FractionDigitsFacet(name, XsNonNegativeInteger.compile(value), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_DIGITS_NAME.equals(localName)) {
            try {
                //DefaultTypeFacetIntegralDigits also checks decimal, float and double values by their integer part
                return new DefaultTypeFacetIntegralDigits(name, XsPositiveInteger.compile(value), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_DECIMALS_NAME.equals(localName)) {
            try {
                return new FractionDigitsFacet(name, XsNonNegativeInteger.compile(value), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_DURATION_NAME.equals(localName)) {
            try {
                return new DurationFacet(name, XsDuration.compile(value), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if ("period".equals(localName)) {
            try {
                return new DurationFacet2(name, XsDuration.compile(value), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else if (SmTypeFacet.FACET_ENCODING_NAME.equals(localName)) {
            try {
                return new NmTokenFacet(name, XsNmToken.compile(value), f, smSchema);
            } catch (XmlAtomicValueParseException e) {
                f2 = createStringErrorFacet(baseType, name, f, smSchema, value, e);
            }
        } else {
            throw new RuntimeException("Unsupported facet: " + name);
        }
        return f2;
    }
    
    private static SmTypeFacetCompiled createRuntimeErrorFacet(SmType owner, ExpandedName name, String lexicalValue,
            SmSchema smSchema, RuntimeException e) {
        // Pattern failures take the same source position as the other error facets: the owner's
        // design-time line and column, or -1 when there is none.
        DesignTime dt = ((DefaultType)owner).m_dt;
        int columnNumber;
        int lineNumber;
        if (dt != null) {
            lineNumber = dt.getLineNumber();
            columnNumber = dt.getColumnNumber();
        } else {
            columnNumber = lineNumber = -1;
        }
        SmTypeFacetCompiled f2 = new InvalidPatternFacet(name, lexicalValue, smSchema, e.getLocalizedMessage(), lineNumber, columnNumber);
        return f2;
    }

}
