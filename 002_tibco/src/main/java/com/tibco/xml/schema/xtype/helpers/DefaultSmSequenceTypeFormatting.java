/*
 * Writes sequence types into a StringBuffer by choosing a per-kind formatter from a format factory
 * and caching it per type object. format looks in the cache first; on a miss it picks a formatter
 * by checking the type's interfaces in a fixed order, stores it, and calls it, passing this object
 * along so the formatter receives the same formatting and cache. get, put, remove and clear work
 * directly on the cache, so a caller can install or drop the formatter used for a given type.
 */
package com.tibco.xml.schema.xtype.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.SmSequenceTypeSingleFormat;
import com.tibco.xml.schema.xtype.SmSequenceTypeAnyItem;
import com.tibco.xml.schema.xtype.SmSequenceTypeAnyNode;
import com.tibco.xml.schema.xtype.SmSequenceTypeAtomic;
import com.tibco.xml.schema.xtype.SmSequenceTypeAttribute;
import com.tibco.xml.schema.xtype.SmSequenceTypeChoice;
import com.tibco.xml.schema.xtype.SmSequenceTypeComment;
import com.tibco.xml.schema.xtype.SmSequenceTypeDocument;
import com.tibco.xml.schema.xtype.SmSequenceTypeElement;
import com.tibco.xml.schema.xtype.SmSequenceTypeProcessingInstruction;
import com.tibco.xml.schema.xtype.SmSequenceTypeRepeats;
import com.tibco.xml.schema.xtype.SmSequenceTypeText;
import com.tibco.xml.schema.xtype.SmSequenceTypeVoid;
import com.tibco.xml.schema.xtype.lexical.DefaultSmSequenceTypeFormatFactory;
import com.tibco.xml.schema.xtype.lexical.SmSequenceTypeFormatFactory;

import java.util.HashMap;

public final class DefaultSmSequenceTypeFormatting implements SmSequenceTypeFormat {
	private final SmSequenceTypeFormatFactory formatFactory;
	/**
	 * Raw map from type object to formatter; lookups depend on the types' hashCode and equals, so
	 * types that compare equal share one entry.
	 */
	private final HashMap formatCache;
	
    public DefaultSmSequenceTypeFormatting() {
        formatFactory = new DefaultSmSequenceTypeFormatFactory();
        formatCache = new HashMap();
    }

    public void format(SmSequenceType type, StringBuffer buf, NamespaceToPrefixResolver res, XmlConvention pool) {
        // A null type appends nothing.
        if (type != null) {
        	if (formatCache.containsKey(type)) {
        		SmSequenceTypeSingleFormat singleFormat = (SmSequenceTypeSingleFormat) formatCache.get(type);
        		singleFormat.format(type, buf, this, res, pool);
        	}
        	else {
        		// selectSingleFormat throws for an unknown kind rather than returning null, so the
        		// else branch below runs only when a factory method itself returns null.
        		SmSequenceTypeSingleFormat singleFormat = selectSingleFormat(type); 
        		if (singleFormat != null) {
        			formatCache.put(type, singleFormat);
            		singleFormat.format(type, buf, this, res, pool);        			
        		}
        		else {
        			// Without a formatter the type is shown by its class name passed through
        			// StripQualifiers.strip.
        			buf.append(StripQualifiers.strip(type.getClass().getName()));
        		}
        	}
        }
    }

    private SmSequenceTypeSingleFormat selectSingleFormat(SmSequenceType type) {
        // The first matching interface wins, so a type implementing several of them gets the
        // earliest formatter; for example atomic is checked before any-node and choice before
        // repeats.
        if (type instanceof SmSequenceTypeAtomic) {
            return formatFactory.createAtomicFormat();
        }             
        else if (type instanceof SmSequenceTypeAnyNode) {
            return formatFactory.createAnyNodeFormat();
        }
        else if (type instanceof SmSequenceTypeAnyItem) {
            return formatFactory.createAnyItemFormat();
        }
        else if (type instanceof SmSequenceTypeChoice) {
            return formatFactory.createChoiceFormat();
        }
        else if (type instanceof SmSequenceTypeRepeats) {
            return formatFactory.createRepeatsFormat();
        }
        else if (type instanceof SmSequenceTypeComment) {
            return formatFactory.createCommentFormat();
        }
        else if (type instanceof SmSequenceTypeVoid) {
            return formatFactory.createVoidFormat();
        }
        else if (type instanceof SmSequenceTypeText) {
            return formatFactory.createTextFormat();
        }
        else if (type instanceof SmSequenceTypeProcessingInstruction) {
            return formatFactory.createProcessingInstructionFormat();
        }
        else if (type instanceof SmSequenceTypeDocument) {
            return formatFactory.createDocumentFormat();
        }
        else if (type instanceof SmSequenceTypeElement) {
            return formatFactory.createElementFormat();
        }
        else if (type instanceof SmSequenceTypeAttribute) {
            return formatFactory.createAttributeFormat();
        }
        else {
            // Any type implementing none of the listed interfaces stops formatting with this
            // exception.
            throw new UnsupportedOperationException(type.getClass().getName());
        }
    }

	public SmSequenceTypeSingleFormat get(SmSequenceType type) {
		// Returns null when no formatter has been cached for the type.
		return (SmSequenceTypeSingleFormat) formatCache.get(type);
	}

	/**
	 * Replaces any formatter already cached for the type; format then uses it without calling
	 * selectSingleFormat.
	 */
	public void put(SmSequenceType type, SmSequenceTypeSingleFormat singleFormat) {
		formatCache.put(type, singleFormat);
	}

	public SmSequenceTypeSingleFormat remove(SmSequenceType type) {
		return (SmSequenceTypeSingleFormat) formatCache.remove(type);
	}
	
	/**
	 * Afterwards every type's formatter is chosen again on its next format call.
	 */
	public void clear() {
		formatCache.clear();
	}
}
