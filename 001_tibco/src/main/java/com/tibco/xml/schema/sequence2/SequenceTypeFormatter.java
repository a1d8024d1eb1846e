package com.tibco.xml.schema.sequence2;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.SmSequenceTypeSingleFormat;
import com.tibco.xml.schema.format.DefaultSingleFormatFactory;
import com.tibco.xml.schema.format.SingleFormatFactory;
import com.tibco.xml.schema.sequence.NameType;
import com.tibco.xml.schema.sequence.ValueType;
import com.tibco.xml.schema.sequence.TextNodeMarkerType;
import com.tibco.xml.schema.sequence.SequenceTypeMarker;
import com.tibco.xml.schema.sequence.SequenceTypeMarker2;
import com.tibco.xml.schema.sequence.SequenceTypeMarker3;
import com.tibco.xml.schema.sequence.NamedSequenceType;
import com.tibco.xml.schema.sequence.SequenceTypeTag;
import com.tibco.xml.schema.sequence.WrappedSequenceType;
import com.tibco.xml.schema.sequence.ElementTest;
import com.tibco.xml.schema.sequence.PlainSequenceType;
import com.tibco.xml.schema.sequence.QuantifiedSequenceType;

import java.util.HashMap;

/**
 * Formats sequence types, caching a single format per type.
 */
public final class SequenceTypeFormatter implements SmSequenceTypeFormat {

    private final SingleFormatFactory formatFactory = new DefaultSingleFormatFactory();
    
    /**
     * A plain HashMap with no locking, so concurrent use of one formatter needs outside
     * synchronization.
     */
    private final HashMap formatCache = new HashMap();

    public SequenceTypeFormatter() {
        //Nothing to do
    }

    /**
     * Formats a sequence type to a string buffer
     * @param type Type to (recursively) format
     * @param out Buffer to write formatted text into
     * @param prefixResolver Resolver for prefixes to namespace URIs
     */
    public void format(SmSequenceType type, StringBuffer out, NamespaceToPrefixResolver prefixResolver,
	    XmlConvention escaper) {
	// We don't attempt format a null type
	if (type == null) { return; }
	
	// See if we have a format strategy for this type
	boolean hasPredefinedFormat = formatCache.containsKey(type);
	
	// The first format cached for a type is reused until it is removed or replaced through
	// putFormat.
	if (hasPredefinedFormat) {
	    SmSequenceTypeSingleFormat singleFormat =
	        (SmSequenceTypeSingleFormat) formatCache.get(type);
	    // The formatter passes itself in, so nested types go through the same cache.
	    singleFormat.format(type, out, this, prefixResolver, escaper);
	} else {
	    SmSequenceTypeSingleFormat singleFormat = createFormat(type);
	    // A null from the factory caches nothing and falls back to the stripped class name.
	    if (singleFormat != null) {
		formatCache.put(type, singleFormat);
		singleFormat.format(type, out, this, prefixResolver, escaper);
	    } else {
	        // Recognised type, but as yet unsupported formatting
		out.append(StripQualifiers.strip(type.getClass().getName()));
	    }
	}
    }
    
   
    /**
     * The first matching instanceof test wins, so a type that implements several of these
     * interfaces gets the earliest format. A type matching none throws, and the exception passes
     * out of format.
     */
    private SmSequenceTypeSingleFormat createFormat(SmSequenceType type) {
        if (type instanceof SequenceTypeMarker3) {
            return formatFactory.atomicFormat();
        } else if (type instanceof SequenceTypeMarker) {
            return formatFactory.nodeFormat();
        } else if (type instanceof ValueType) {
            return formatFactory.itemFormat();
        } else if (type instanceof PlainSequenceType) {
            return formatFactory.choiceFormat();
        } else if (type instanceof QuantifiedSequenceType) {
            return formatFactory.valueFormat();
        } else if (type instanceof NameType) {
            return formatFactory.commentFormat();
        } else if (type instanceof SequenceTypeTag) {
            return formatFactory.voidFormat();
        } else if (type instanceof TextNodeMarkerType) {
            return formatFactory.textFormat();
        } else if (type instanceof NamedSequenceType) {
            return formatFactory.piFormat();
        } else if (type instanceof WrappedSequenceType) {
            return formatFactory.sequenceFormat();
        } else if (type instanceof ElementTest) {
            return formatFactory.elementFormat();
        } else if (type instanceof SequenceTypeMarker2) {
            return formatFactory.attributeFormat();
        }
        throw new UnsupportedOperationException(type.getClass().getName());
    }
    
    /**
     * Gets the single format factory for use with the given sequence type
     * @param type The sequence type to retrieve format for
     * @return The single format for the given sequence type
     */
    public SmSequenceTypeSingleFormat get(SmSequenceType type) {
        // Returns null when nothing is cached yet. It does not create a format.
        return (SmSequenceTypeSingleFormat) formatCache.get(type);
    }
    
    /**
     * Sets the format to use for a sequence type
     * @param type The sequence type to store format for
     * @param format The format to store
     */
    public void putFormat(SmSequenceType type, SmSequenceTypeSingleFormat format) {
	formatCache.put(type, format);
    }
    
    /**
     * Removes the format cached for the given sequence type
     * @param type The type to remove any format for
     * @return The removed format, if any
     */
    public SmSequenceTypeSingleFormat removeFormat(SmSequenceType type) {
	return (SmSequenceTypeSingleFormat) formatCache.remove(type);
    }

    /**
     * Clears all cached formats
     */
    public void clearFormats() {
	formatCache.clear();
    }
}
