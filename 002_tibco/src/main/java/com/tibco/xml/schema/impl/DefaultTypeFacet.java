/*
 * Holds one simple-type facet (a named restriction such as a length, pattern, bound or digit
 * count) as either a typed value or a raw lexical string, and turns it into a compiled facet
 * against a base type. The string setters reset typedValue to the empty sequence, and
 * setTypedValue clears stringValue, so the two stores take turns holding the value. compile picks
 * the string or atom path, dispatches on the facet's local name to build the matching facet
 * object, and copies foreign attributes, annotation and design-time data onto the result. Parse,
 * cast and regular-expression failures come back as error facet objects that carry the base type's
 * source line and column.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.util.regexpr.RegExPattern;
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

/**
 * Mutable facet component; the name chosen at construction decides which facet kind compile
 * builds, while the value can be swapped later through the setters.
 */
public class DefaultTypeFacet extends DefaultNamedComponent implements MutableTypeFacet {
	/**
	 * Either a non-empty typed value or AtomSequence.EMPTY when the value was given as a string;
	 * getTypedValue and compile use emptiness, not null, to tell the two cases apart.
	 */
	private XmlTypedValue typedValue = null;
	/**
	 * Raw lexical value, non-null only while no typed value is stored; it takes priority in
	 * getStringValue and compileToValue.
	 */
	private String stringValue = null;
	/**
	 * Carried into every compiled facet that accepts a fixed flag; the pattern facet paths do not
	 * pass it.
	 */
	private boolean fixed = false;
	/**
	 * The serialization context relative to which stringValue should be interpreted.
	 */
	private SerializationContext serializationContext; 
	
	public DefaultTypeFacet() {
		super();
	}
	
	public DefaultTypeFacet(ExpandedName name) {
		super(name);
	}
	
	/**
	 * Rejects null and the empty sequence, because an empty typedValue is what marks "value held
	 * as a string" elsewhere in this class.
	 */
	public DefaultTypeFacet(ExpandedName name, XmlTypedValue value) {
		super(name);
		if (value == null) {
			throw new IllegalArgumentException("value cannot be null");
		}
		if (value.isEmpty()) {
			throw new IllegalArgumentException("value cannot be the empty sequence");
		}
		typedValue = value;
	}
	
	/**
	 * Only null is rejected here, so an atomic value that reports isEmpty is stored without the
	 * emptiness check the other typed constructors make.
	 */
	public DefaultTypeFacet (String namespaceUri, String someLocalName, XmlAtomicValue value) {
		super(ExpandedName.makeName(namespaceUri, someLocalName));
		if (value != null) {
			typedValue = value;
		} else {
			throw new IllegalArgumentException("value cannot be null");
		}
	}
	
	public DefaultTypeFacet(ExpandedName name, XmlAtomicValue value, boolean fixed) {
		super(name);
		if (value == null) {
			throw new IllegalArgumentException("value cannot be null");
		}
		if (value.isEmpty()) {
			throw new IllegalArgumentException("value cannot be the empty sequence");
		}
		typedValue = value;
		this.fixed = fixed;
	}

	public DefaultTypeFacet(String namespaceUri, String someLocalName,
			XmlAtomicValue value, boolean fixed) {
		super(ExpandedName.makeName(namespaceUri, someLocalName));
		if (value != null) {
			typedValue = value;
			this.fixed = fixed;
		} else {
			throw new IllegalArgumentException("value cannot be null");
		}
	}

	/**
	 * Lexical form; the typed store is set to EMPTY so compile takes its string branch.
	 */
	public DefaultTypeFacet(String namespaceUri, String someLocalName, String value) {
		super(ExpandedName.makeName(namespaceUri, someLocalName));
		if (value != null) {
			typedValue = AtomSequence.EMPTY;
			stringValue = value;
		} else {
			throw new IllegalArgumentException("value cannot be null");
		}
	}

	public DefaultTypeFacet(String namespaceUri, String someLocalName,
			String value, boolean fixed) {
		super(ExpandedName.makeName(namespaceUri, someLocalName));
		if (value != null) {
			typedValue = AtomSequence.EMPTY;
			stringValue = value;
			this.fixed = fixed;
		} else {
			throw new IllegalArgumentException("value cannot be null");
		}
	}

	public int getComponentType() {
		return 8;
	}
	
	public String getValue() {
		return getStringValue();
	}
	
	/**
	 * Same effect as setStringValue; a null argument leaves both stores empty, and compile then
	 * reports that no value has been set.
	 */
	public void setValue(String value) {
		typedValue = AtomSequence.EMPTY;
		stringValue = value;
	}

	
	public String getStringValue() {
		if (stringValue != null) {
			return stringValue;
		}
		// Reached only when no string is stored; the typed value is rendered with the context from
		// setLexicalContext, which may still be null if that was never called.
		return typedValue.getSerializedForm(serializationContext);
	}

	
	public void setStringValue(String stringValue) {
		typedValue = AtomSequence.EMPTY;
		this.stringValue = stringValue;
	}

	
	/**
	 * Only the namespace context is kept, as a snapshot, so prefixes in a later string value
	 * resolve against the declarations in force at this call; baseUri is not used.
	 */
	public void setLexicalContext(NamespaceContext context, String baseUri) {
		serializationContext = new SnapshotSerializationContext(context);
	}

	
	/**
	 * An untyped string is wrapped as XmlUntypedAtomicValue on each call, so callers get a fresh
	 * object rather than a stored one.
	 */
	public XmlTypedValue getTypedValue() {
		if (!typedValue.isEmpty()) {
			return typedValue;
		}
		if (stringValue != null) {
			return new XmlUntypedAtomicValue(stringValue);
		}
		return AtomSequence.EMPTY;
	}

	
	/**
	 * Empty sequences are refused because they would be indistinguishable from "no typed value";
	 * the string store is cleared so the typed value wins in every getter.
	 */
	public void setTypedValue(XmlTypedValue value) {
		if (value == null) {
			throw new IllegalArgumentException("value cannot be null");
		}
		if (value.isEmpty()) {
			throw new IllegalArgumentException("value cannot be the empty sequence");
		}
		typedValue = value;
		stringValue = null;
	}

	@Override
	public void assumeNamespace(String declaredUri) {
		// nothing to do for a facet
	}

	public void accept(SmVisitor visitor) throws SmException {
		visitor.visitTypeFacet(this);
	}
	
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
	
	public boolean isFixed() {
		return fixed;
	}
	
	/**
	 * Produces the value alone, not a facet: a string is validated against base under the saved
	 * serialization context, with compiler errors rethrown as SmException, otherwise the stored
	 * typed value is returned.
	 */
	public XmlTypedValue compileToValue(SmType base) throws SmException {
		if (stringValue != null) {
			try {
				return base.validate(stringValue, serializationContext);
			} catch (SimpleTypeCompilerException e) {
				throw new SmException(e);
			}
		}
		if (typedValue != null) {
			return typedValue;
		}
		
		throw new RuntimeException("Facet value has not been set on " + getExpandedName());
	}

	/**
	 * Compile this facet's value against the given type.
	 * @param base the super type against which the facet is to be compiled
	 * @return <code>SmTypeFacetCompiled</code>
	 */
	public SmTypeFacetCompiled compile(SmType base) throws SmException {
		// Three cases by sequence size: one atom compiles from that atom, none falls back to the
		// string, and more than one is refused as already compiled.
		if (typedValue.isSingleton()) {
			XmlAtomicValue atomicValue = typedValue.getAtom(0);
			// An atom of unknown type is serialized and handled like a string, so its lexical form
			// is parsed per facet kind; a typed atom is cast instead.
			if (atomicValue.isUnknownType()) {
				return decorateCompiled(
						compileFromString(base, getExpandedName()
								, serializationContext
								, atomicValue.getSerializedForm(serializationContext), fixed, getSchema())
						);
			} else {
				return decorateCompiled(
						compileFromAtom(base, getExpandedName(), atomicValue, fixed, m_schema));
			}
		} else if (typedValue.isEmpty()) {
			if (stringValue != null) {
				return decorateCompiled(compileFromString(base, getExpandedName(), serializationContext, stringValue, fixed, getSchema()));
			}
			throw new RuntimeException("Facet value has not been set on " + getExpandedName());
		} else {
			// A sequence of several atoms cannot be a single facet value; the message names the
			// first atom's type.
			throw new RuntimeException("Facet value has already been compiled on " + getExpandedName()
					+ " to " + typedValue.getAtom(0).getUberType());
		}
	}
	
	/**
	 * Copies the source facet's foreign attributes, annotation and design-time info onto a
	 * compiled facet that is mutable; anything else is returned untouched.
	 */
	private SmTypeFacetCompiled decorateCompiled(SmTypeFacetCompiled compiled) {
		if (compiled instanceof MutableComponent) {
			MutableComponent x = (MutableComponent) compiled;
			Iterator it = getMetaForeignAttributes();
			while (it.hasNext()) {
				x.addForeignAttribute((SmMetaForeignAttribute) it.next());
			}
			x.setAnnotation(getAnnotation());
			// Design time is copied only when present, so an existing value on the compiled facet
			// is not overwritten with null.
			if (m_dt != null) {
				x.setDesignTime(m_dt);
			}
			return compiled;
		}
		return compiled;
	}

	/**
	 * Dispatches on the local name alone, so a facet in any namespace with a matching local name
	 * is treated the same; parse and cast failures become FacetError results instead of
	 * exceptions.
	 */
	private static SmTypeFacetCompiled compileFromAtom(SmType base
			, ExpandedName en
			, XmlAtomicValue atomicValue
			, boolean fixed, SmSchema owner) {
		try {
			String name = en.getLocalName();
			// For length, maxLength and minLength the atom is cast to an integer and wrapped as a
			// non-negative integer, and the base type is passed along, unlike the digit facets.
			if (SmTypeFacet.FACET_LENGTH_NAME.equals(name)) { 
				return new LengthFacet2(en
						, new XsNonNegativeInteger(atomicValue.castAsInteger())
						, fixed
						, base
						, owner);
			} else if (SmTypeFacet.FACET_MAXLENGTH_NAME.equals(name)) { 
				return new MaxLengthFacet(en, 
						new XsNonNegativeInteger(atomicValue.castAsInteger())
						, fixed
						, base
						, owner);
			} else if (SmTypeFacet.FACET_MINLENGTH_NAME.equals(name)) { 
				return new MinLengthFacet(en, 
						new XsNonNegativeInteger(atomicValue.castAsInteger())
						, fixed
						, base
						, owner);
			} else if (SmTypeFacet.FACET_TOTALDIGITS_NAME.equals(name)) { 
				// totalDigits requires a positive integer, whereas fractionDigits accepts zero;
				// for example 0 is usable as a fraction-digit count but not as a total-digit
				// count.
				return new TotalDigitsFacet(en, 
						new XsPositiveInteger(atomicValue.castAsInteger()), fixed, owner);
			} else if (SmTypeFacet.FACET_FRACTIONDIGITS_NAME.equals(name)) { 
				return new FractionDigitsFacet(en
						, new XsNonNegativeInteger(atomicValue.castAsInteger()), fixed, owner);
			} else if (SmTypeFacet.FACET_WHITESPACE_NAME.equals(name)) { 
				return WhiteSpaceFacet.parse(en, atomicValue.castAsString(), fixed, owner);
			} else if (SmTypeFacet.FACET_PATTERN_NAME.equals(name)) { 
				String pattern = atomicValue.castAsString();
				try {
					// Compiled with the shared factory from DefaultType so patterns here parse
					// under the same regular-expression rules as the rest of the schema code.
					RegExPattern rgx = RegExpr.newParsedPattern(pattern, DefaultType.regExFactory);
					return new PatternFacet(en, pattern, rgx, owner);
				} catch (RuntimeException re) {
					// An unparsable regular expression becomes a DefaultTypeFacetPatternNoop instead of an
					// exception.
					return patternError(base, en, pattern, owner, re);
				}
			} else if (SmTypeFacet.FACET_MAXEX_NAME.equals(name)) { 
				return new MaxExclusiveFacet(en, atomicValue, fixed, owner);
			} else if (SmTypeFacet.FACET_MINEX_NAME.equals(name)) { 
				return new MinExclusiveFacet(en, atomicValue, fixed, owner);
			} else if (SmTypeFacet.FACET_MAXIN_NAME.equals(name)) { 
				return new MaxInclusiveFacet(en, atomicValue, fixed, owner);
			} else if (SmTypeFacet.FACET_MININ_NAME.equals(name)) { 
				return new MinInclusiveFacet(en, atomicValue, fixed, owner);
			} else if (SmTypeFacet.FACET_ENUM_NAME.equals(name)) { 
				// Enumeration values are not compiled through this path; reaching it throws an
				// unchecked exception without a message.
				throw new RuntimeException();
			} else if (SmTypeFacet.FACET_CR_TOTALDIGITS_NAME.equals(name)) { 				
				return new TotalDigitsFacet(en
						, new XsPositiveInteger(atomicValue.castAsInteger()), fixed, owner);
			} else if (SmTypeFacet.FACET_CR_FRACTIONDIGITS_NAME.equals(name)) { 			
				return new FractionDigitsFacet(en
						, new XsNonNegativeInteger(atomicValue.castAsInteger()), fixed, owner);
			} else if (SmTypeFacet.FACET_DIGITS_NAME.equals(name)) { 
				return new DefaultTypeFacetIntegralDigits(en, new XsPositiveInteger(atomicValue.castAsInteger()), fixed, owner);
			} else if (SmTypeFacet.FACET_DECIMALS_NAME.equals(name)) {
				return new FractionDigitsFacet(en, new XsNonNegativeInteger(atomicValue.castAsInteger()), fixed, owner);
			} else if (SmTypeFacet.FACET_DURATION_NAME.equals(name)) { 
				return new DurationFacet(en, atomicValue.castAsDuration(), fixed, owner);
			} else if ("period".equals(name)) { 
				// "period" is matched by a literal string rather than a constant and builds the
				// second duration facet kind.
				return new DurationFacet2(en, atomicValue.castAsDuration(), fixed, owner);
			} else if (SmTypeFacet.FACET_ENCODING_NAME.equals(name)) {
				return new NmTokenFacet(en, XsNmToken.compile(atomicValue.castAsString()), fixed, owner);
			} else {
				throw new RuntimeException("Unsupported facet: " + en);
			}
		} catch (XmlAtomicValueParseException e) {
			// Both exception types go to the same helper, which records the atom's string form as
			// the offending value.
			return atomError(base, en, fixed, owner, atomicValue, e);
		} catch (XmlAtomicValueCastException e) {
			return atomError(base, en, fixed, owner, atomicValue, e);
		}
	}

	/**
	 * The source position comes from the base type's design-time data; for example, with no design
	 * time recorded the error carries line -1 and column -1.
	 */
	private static SmTypeFacetCompiled atomError(SmType base
			, ExpandedName en
			, boolean fixed
			, SmSchema owner
			, XmlAtomicValue atomicValue
			, LocaleIndependentMessage e) {
		// Precondition: base must be a DefaultType, otherwise this cast throws ClassCastException
		// while the error is being reported.
		DesignTime dt = ((DefaultType) base).m_dt;
		int line = -1;
		int column = -1;
		if (dt != null) {
			line = dt.getLineNumber();
			column = dt.getColumnNumber();
		}	
		return new FacetError(en, fixed, owner, atomicValue.castAsString(), e, line, column);
	}

	/**
	 * Same as atomError but keeps the raw string as the offending value, for failures on the
	 * string path.
	 */
	private static SmTypeFacetCompiled stringError(SmType base
			, ExpandedName en
			, boolean fixed
			, SmSchema owner
			, String string
			, LocaleIndependentMessage e) {
		DesignTime dt = ((DefaultType) base).m_dt;
		int line = -1;
		int column = -1;
		if (dt != null) {
			line = dt.getLineNumber();
			column = dt.getColumnNumber();
		}	
		return new FacetError(en, fixed, owner, string, e, line, column);
	}

	/**
	 * Used when the failure is a base-type validation error that has only a localized message, not
	 * a message object.
	 */
	private static SmTypeFacetCompiled messageError(SmType base
			, ExpandedName en
			, boolean fixed
			, SmSchema owner
			, String string
			, String message) {
		DesignTime dt = ((DefaultType) base).m_dt;
		int line = -1;
		int column = -1;
		if (dt != null) {
			line = dt.getLineNumber();
			column = dt.getColumnNumber();
		}	
		return new FacetError(en, fixed, owner, string, message, line, column);
	}

	/**
	 * Mirrors compileFromAtom, but parses the lexical form directly and validates bound facets
	 * against the base type; only XmlAtomicValueParseException is converted to an error facet
	 * here.
	 */
	private static SmTypeFacetCompiled compileFromString(SmType base
			, ExpandedName en, SerializationContext serializationContext
			, String stringValue, boolean fixed, SmSchema owner) {
		try {
			final String name = en.getLocalName();
			if (SmTypeFacet.FACET_LENGTH_NAME.equals(name)) { 
				return new LengthFacet2(en
						, XsNonNegativeInteger.compile(stringValue)
						, fixed
						, base
						, owner);
			} else if (SmTypeFacet.FACET_MAXLENGTH_NAME.equals(name)) { 
				return new MaxLengthFacet(en
						, XsNonNegativeInteger.compile(stringValue)
						, fixed
						, base
						, owner);
			} else if (SmTypeFacet.FACET_MINLENGTH_NAME.equals(name)) { 
				return new MinLengthFacet(en
						, XsNonNegativeInteger.compile(stringValue)
						, fixed
						, base
						, owner);
			} else if (SmTypeFacet.FACET_TOTALDIGITS_NAME.equals(name)) { 
				return new TotalDigitsFacet(en
						, XsPositiveInteger.compile(stringValue)
						, fixed
						, owner);
			} else if (SmTypeFacet.FACET_FRACTIONDIGITS_NAME.equals(name)) { 
				return new FractionDigitsFacet(en
						, XsNonNegativeInteger.compile(stringValue)
						, fixed
						, owner);
			} else if (SmTypeFacet.FACET_WHITESPACE_NAME.equals(name)) { 
				return WhiteSpaceFacet.parse(en
						, stringValue
						, fixed
						, owner);
			} else if (SmTypeFacet.FACET_PATTERN_NAME.equals(name)) { 
				try {
					RegExPattern rgx = RegExpr.newParsedPattern(stringValue, DefaultType.regExFactory);
					return  new PatternFacet(en, stringValue, rgx, owner);
				} catch (RuntimeException re) {
					return patternError(base, en, stringValue, owner, re);
				}
			} else if (SmTypeFacet.FACET_MAXEX_NAME.equals(name)) { 
				try {
					// Bound values must be legal values of the base type itself, so the string is
					// validated by base and the first atom of the result becomes the bound; for
					// example "10" on an integer base yields the integer 10.
					XmlTypedValue value = base.validate(stringValue, serializationContext);
					return new MaxExclusiveFacet(en, value.getAtom(0), fixed, owner);
				} catch (SimpleTypeCompilerException e) {
					return messageError(base, en, fixed, owner, stringValue, e.getLocalizedMessage());
				}
			} else if (SmTypeFacet.FACET_MINEX_NAME.equals(name)) { 
				try {
					XmlTypedValue value = base.validate(stringValue, serializationContext);
					return new MinExclusiveFacet(en, value.getAtom(0), fixed, owner);
				} catch (SimpleTypeCompilerException e) {
					return messageError(base, en, fixed, owner, stringValue, e.getLocalizedMessage());
				}
			} else if (SmTypeFacet.FACET_MAXIN_NAME.equals(name)) { 
				try {
					XmlTypedValue value = base.validate(stringValue, serializationContext);
					return new MaxInclusiveFacet(en, value.getAtom(0), fixed, owner);
				} catch (SimpleTypeCompilerException e) {
					return messageError(base, en, fixed, owner, stringValue, e.getLocalizedMessage());
				}
			} else if (SmTypeFacet.FACET_MININ_NAME.equals(name)) { 
				try {
					XmlTypedValue value = base.validate(stringValue, serializationContext);
					return new MinInclusiveFacet(en, value.getAtom(0), fixed, owner);
				} catch (SimpleTypeCompilerException e) {
					return messageError(base, en, fixed, owner, stringValue, e.getLocalizedMessage());
				}
			} else if (SmTypeFacet.FACET_ENUM_NAME.equals(name)) { 
				// As on the atom path, enumeration is not handled here.
				throw new RuntimeException();
			} else if (SmTypeFacet.FACET_CR_TOTALDIGITS_NAME.equals(name)) { 				
				return new TotalDigitsFacet(en
						, XsPositiveInteger.compile(stringValue)
						, fixed
						, owner);
			} else if (SmTypeFacet.FACET_CR_FRACTIONDIGITS_NAME.equals(name)) { 				
				return new FractionDigitsFacet(en
						, XsNonNegativeInteger.compile(stringValue)
						, fixed
						, owner);
			} else if (SmTypeFacet.FACET_DIGITS_NAME.equals(name)) { 
				return new DefaultTypeFacetIntegralDigits(en
						, XsPositiveInteger.compile(stringValue)
						, fixed
						, owner);
			} else if (SmTypeFacet.FACET_DECIMALS_NAME.equals(name)) {
				return new FractionDigitsFacet(en
						, XsNonNegativeInteger.compile(stringValue)
						, fixed
						, owner);
			} else if (SmTypeFacet.FACET_DURATION_NAME.equals(name)) { 
				return new DurationFacet(en
						, XsDuration.compile(stringValue)
						, fixed
						, owner);
			} else if ("period".equals(name)) { 
				return new DurationFacet2(en
						, XsDuration.compile(stringValue)
						, fixed
						, owner);
			} else if (SmTypeFacet.FACET_ENCODING_NAME.equals(name)) {
				return new NmTokenFacet(en
						, XsNmToken.compile(stringValue)
						, fixed
						, owner);
			} else {
				// An unknown facet name is raised rather than turned into a FacetError, so it
				// propagates out of compile.
				throw new RuntimeException("Unsupported facet: " + en);
			}
		} catch (XmlAtomicValueParseException e) {
			// A parse failure, such as a non-numeric length, becomes a FacetError holding the
			// original string and source position.
			return stringError(base, en, fixed, owner, stringValue, e);
		}	
	}

	/**
	 * A bad pattern yields a pattern facet that performs no check but keeps the pattern text, the
	 * parser's localized message and the source position for reporting.
	 */
	private static SmTypeFacetCompiled patternError(SmType base
			, ExpandedName en, String string, SmSchema owner, RuntimeException re) {
		DesignTime dt = ((DefaultType) base).m_dt;
		int line = -1;
		int column = -1;
		if (dt != null) {
			line = dt.getLineNumber();
			column = dt.getColumnNumber();
		}	
		return new DefaultTypeFacetPatternNoop(en, string, owner, re.getLocalizedMessage(), line, column);
	}

	/**
	 * This uncompiled facet performs no checking; both overloads accept any value.
	 */
	public boolean isFacetValid(XmlTypedValue value) {
		return true;
	}

	public boolean isFacetValid(String value) {
		return true;
	}

	public boolean isLexicalFacet() {
		// Compares by reference, so it is true only when getName returns the very constant
		// instance, not merely an equal string.
		if (SmTypeFacet.FACET_PATTERN_NAME == getName()) {
			return true;
		}
		return false;
	}

	public boolean isValueFacet() {
		final String n = getName();
		// Every facet except pattern and whiteSpace counts as a value facet, again using reference
		// comparison of the name.
		if (SmTypeFacet.FACET_PATTERN_NAME != n && SmTypeFacet.FACET_WHITESPACE_NAME != n) {
			return true;
		}
		return false;
	}
}
