/*
 * Validates an xs:list value. It finds the list's item type, looks up the leaf validator for that
 * type and validates each whitespace-separated token with it. The results are collected into one
 * sequence, on which the list type's value facets are checked. getInstance hands out one shared
 * instance, and the typed-value overload serializes the value and takes the string path.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

import java.util.StringTokenizer;

/**
 * List validator that handles xs:list.
 */
class ListValidator extends SimpleTypeValidatorBase {

    
    private static final XmlTypedValueValidator INSTANCE = new ListValidator();
    
    /**
     * No instantiation
     */
    private ListValidator() {
    }
    
    
    /**
     * Get the singleton instance of this class
     * @return The instance
     */
    public static final XmlTypedValueValidator getInstance() {
        return INSTANCE;
    }
    
    
    //
    // XmlTypedValueValidator methods
    //


    /** {@inheritDoc} */
    public XmlTypedValue validate(SmType typeContext, SerializationContext context, String value) throws SimpleTypeCompilerException {
        AtomSequence result = new AtomSequence();
        SmType itemType = SmSupport.getListTypeMember(typeContext);
        XmlTypedValueValidator leafValidator = LeafValidator.getLeafValidator(itemType);

        // With no leaf validator for the item type, a plain RuntimeException is thrown rather than
        // a validation error. Its message uses the list type's name, not the item type's.
        if (leafValidator == null) {
            throw new RuntimeException("missing " + typeContext.getName());
        }
               
        StringTokenizer tok = new StringTokenizer(value);
        
        while (tok.hasMoreElements()) {
            // throws exception if not valid
            String token = tok.nextToken();
            // Each token is validated against the item type, not the list type, so item facets
            // apply to each token separately.
            result.append(leafValidator.validate(itemType, context, token));
        }
        // Facets are checked only after every token has passed; the first failing token aborts
        // with its own exception.
        applyValueSpaceFacets(typeContext, context, result, "ITEM");
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public XmlTypedValue validate(SmType typeContext, SerializationContext context, XmlTypedValue typedValue) throws SimpleTypeCompilerException {
        return validate(typeContext, context, typedValue.getSerializedForm(context));
    }
}
