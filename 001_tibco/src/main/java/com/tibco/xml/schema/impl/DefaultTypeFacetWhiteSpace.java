/*
 * Represents an XML Schema whiteSpace facet as a byte index into a fixed table of the three tokens
 * preserve, replace and collapse. The static parse factory is the only way to create one, since
 * the constructor is private. It maps the lexical value to the index, and every getter reads the
 * token back from the same table. The index order also serves as the strictness order for
 * restriction checks. The facet reports itself as neither a lexical nor a value facet.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * Schema whiteSpace facet.
 *
 */
class DefaultTypeFacetWhiteSpace extends AbstractTypeFacetCompiled {

    static DefaultTypeFacetWhiteSpace parse(
    		ExpandedName name, String value, boolean isFixed, SmSchema schema) 
    throws XmlAtomicValueParseException {
    	// Matching is exact and case-sensitive. Any other string, including null (equals on a
    	// literal returns false for it), falls through to the parse exception, which carries the
    	// value and the facet name.
    	if ("preserve".equals(value)) {
    		return new DefaultTypeFacetWhiteSpace(name, (byte)0, isFixed, schema);
    	} else if ("replace".equals(value)) {
    		return new DefaultTypeFacetWhiteSpace(name, (byte)1, isFixed, schema);
    	} else if ("collapse".equals(value)) {
    		return new DefaultTypeFacetWhiteSpace(name, (byte)2, isFixed, schema);
    	} else {
    		throw new XmlAtomicValueParseException(value,name);
    	}
    }
    
    /**
     * Returns the value, one of `{preserve, replace, collapse}`.
     * @return One of `{preserve, replace, collapse}`.
     */
    public String getValue() {
        return VALUES[valueIndex].castAsString();
    }

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmTypeFacet#getStringValue()
	 */
	public String getStringValue() {
		return VALUES[valueIndex].castAsString();
	}

	public XmlTypedValue getTypedValue() {
		return VALUES[valueIndex];
	}
	
	public boolean isFacetValid(String whiteSpaceNormalizedValue) {
        throw new RuntimeException();
	}

    public boolean isFacetValid(XmlTypedValue typedValue) {
        throw new RuntimeException();
    }

    public boolean isLexicalFacet() {
        return false;
    }

    public boolean isValueFacet() {
        return false;
    }

    public String getIdentifier() {
        return "whiteSpace facet " + VALUES[valueIndex].castAsString();
    }

    public boolean isValidRestriction(SmTypeFacet overriddenFacet) {
        if (overriddenFacet instanceof DefaultTypeFacetWhiteSpace) {
            DefaultTypeFacetWhiteSpace other = (DefaultTypeFacetWhiteSpace) overriddenFacet;
            // A restriction must keep or raise the index, so it may only move from preserve toward
            // collapse. Example: collapse (2) over replace (1) passes, while preserve (0) over
            // collapse (2) fails.
            return valueIndex >= other.valueIndex;
        } else {
            throw new UnsupportedOperationException("TODO");
        }
    }

    private DefaultTypeFacetWhiteSpace(ExpandedName name, byte valueIndex, boolean isFixed, SmSchema schema) {
        super(name, isFixed, schema);
        this.valueIndex = valueIndex;
        try {
            // The inherited error check runs as soon as the facet is built. Its checked
            // SmException is wrapped in an unchecked one, so the parse factory only has to declare
            // the parse exception.
            this.checkErrors(null, null);
        } catch (SmException bug) {
            throw new RuntimeWrapException(bug);
        }
    }
    
    /**
     * Static fields initialise in textual order, so these tokens must stay above the VALUES table;
     * moved below it, the table would hold nulls.
     */
    private static final XsNmToken PRESERVE = new XsNmToken("preserve");
    private static final XsNmToken REPLACE = new XsNmToken("replace");
    private static final XsNmToken COLLAPSE = new XsNmToken("collapse");
    
    private static final XsNmToken[] VALUES ={ PRESERVE, REPLACE, COLLAPSE };
    private final byte valueIndex;
}
