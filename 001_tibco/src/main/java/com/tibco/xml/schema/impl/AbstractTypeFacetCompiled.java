package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetCompiled;
import com.tibco.xml.schema.SmVisitor;

/**
 * Base class for type facets used during run-time validation.
 */
abstract class AbstractTypeFacetCompiled
    extends DefaultNamedComponent
    implements SmTypeFacetCompiled {
    
    /** Fixed facet? */
    private final boolean fixed;

    /**
     * Every compiled facet reports the same component type code, whatever its concrete subclass.
     */
    public int getComponentType() {
        return 8;
    }
    
    /** {@inheritDoc} */
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitTypeFacet(this);
    }
    
    /** 
     * Is this a fixed facet? (can't be changed during type derivation)
     * @return     true if this facet can't change
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Keeps only the text after the last '.': "a.b.length" gives "length". An identifier with no
     * dot is returned whole, because lastIndexOf gives -1 and the substring starts at 0.
     */
    public String getIdentifier() {
        String id = super.getIdentifier();
        return id.substring(id.lastIndexOf('.') + 1);
    }
    
    /**
     * Does nothing for facets.
     */
    public void assumeNamespace(String namespace) {
    }

    /** {@inheritDoc} */
    public abstract boolean isValidRestriction(SmTypeFacet parentFacet);

    /** {@inheritDoc} */
    public abstract String getValue();

    /** {@inheritDoc} */
    public abstract String getStringValue();

    /** {@inheritDoc} */
    public abstract XmlTypedValue getTypedValue();

    /** {@inheritDoc} */
    public abstract boolean isFacetValid(XmlTypedValue aValue);

    /** {@inheritDoc} */
    public abstract boolean isFacetValid(String value);

    /** {@inheritDoc} */
    public abstract boolean isLexicalFacet();

    /** {@inheritDoc} */
    public abstract boolean isValueFacet();

    /**
     * The fixed flag is set once here and cannot change after construction.
     */
    public AbstractTypeFacetCompiled(ExpandedName name, boolean fixed,
            SmSchema schema) {
        super(name);
        setSchema(schema);
        this.fixed = fixed;
    }

}
