/*
 * Writes sequence types as text into a StringBuffer. For each type it picks a formatter for that
 * kind of type and caches the formatter in a map keyed by the type object. format first looks in
 * the cache; on a miss it asks selectFormat, stores the result and then delegates to it. Each
 * delegated call passes this object, the namespace context and the convention. get, put, remove
 * and clear let callers read or override the cache directly, and the next format call then uses
 * whatever entry is present.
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

	final private SmSequenceTypeFormatFactory formatFactory = new DefaultSmSequenceTypeFormatFactory();

	/**
	 * Keys are SmSequenceType objects, so hits depend on each type's hashCode and equals rather
	 * than on identity alone.
	 */
	final private HashMap formatCache = new HashMap();

	public DefaultSmSequenceTypeFormatting() {
	}

	public void format(SmSequenceType sequenceType,
			StringBuffer buf,
			NamespaceToPrefixResolver nsContext,
			XmlConvention convention) {
		// A null type appends nothing and is not cached.
		if (sequenceType == null) {
			return;
		}
		if (formatCache.containsKey(sequenceType)) {
			SmSequenceTypeSingleFormat singleFormat = (SmSequenceTypeSingleFormat)formatCache.get(sequenceType);
			// A cached formatter is used without calling selectFormat again, even if the entry was
			// supplied through put.
			singleFormat.format(sequenceType, buf, this, nsContext, convention);
			return;
		}

		SmSequenceTypeSingleFormat singleFormat = selectFormat(sequenceType);
		// selectFormat throws for unknown types, so this branch runs only when the chosen factory
		// method returns null. In that case the stripped class name is written and nothing is
		// cached, so the type is selected again on each call.
		if (singleFormat == null) {
			// fall back to the unqualified class name
			buf.append(StripQualifiers.strip(sequenceType.getClass().getName()));
		} else {
			// Caching happens before formatting, so the entry remains even if the formatter then
			// throws.
			formatCache.put(sequenceType, singleFormat);
			singleFormat.format(sequenceType, buf, this, nsContext, convention);
		}
	}

	/**
	 * The checks run in a fixed order and the first match wins. A type implementing both
	 * SmSequenceTypeAnyNode and SmSequenceTypeAnyItem gets the any-node format, and a void type
	 * that is also a comment gets the comment format. Reordering these checks changes the output.
	 */
	private SmSequenceTypeSingleFormat selectFormat(SmSequenceType sequenceType) {
		if (sequenceType instanceof SmSequenceTypeAtomic) {
			return formatFactory.createAtomicFormat();
		}
		if (sequenceType instanceof SmSequenceTypeAnyNode) {
			return formatFactory.createAnyNodeFormat();
		}
		if (sequenceType instanceof SmSequenceTypeAnyItem) {
			return formatFactory.createAnyItemFormat();
		}
		if (sequenceType instanceof SmSequenceTypeChoice) {
			return formatFactory.createChoiceFormat();
		}
		if (sequenceType instanceof SmSequenceTypeRepeats) {
			return formatFactory.createRepeatsFormat();
		}
		if (sequenceType instanceof SmSequenceTypeComment) {
			return formatFactory.createCommentFormat();
		}
		if (sequenceType instanceof SmSequenceTypeVoid) {
			return formatFactory.createVoidFormat();
		}
		if (sequenceType instanceof SmSequenceTypeText) {
			return formatFactory.createTextFormat();
		}
		if (sequenceType instanceof SmSequenceTypeProcessingInstruction) {
			return formatFactory.createProcessingInstructionFormat();
		}
		if (sequenceType instanceof SmSequenceTypeDocument) {
			return formatFactory.createDocumentFormat();
		}
		if (sequenceType instanceof SmSequenceTypeElement) {
			return formatFactory.createElementFormat();
		}
		if (sequenceType instanceof SmSequenceTypeAttribute) {
			return formatFactory.createAttributeFormat();
		}
		// Any type matching none of the listed interfaces makes format throw
		// UnsupportedOperationException naming its class.
		throw new UnsupportedOperationException(sequenceType.getClass().getName());
	}

	public SmSequenceTypeSingleFormat get(SmSequenceType sequenceType) {
		return (SmSequenceTypeSingleFormat)formatCache.get(sequenceType);
	}

	/**
	 * Lets a caller force a formatter; later format calls for an equal key use it instead of the
	 * selected one.
	 */
	public void put(SmSequenceType sequenceType, SmSequenceTypeSingleFormat singleFormat) {
		formatCache.put(sequenceType, singleFormat);
	}

	public SmSequenceTypeSingleFormat remove(SmSequenceType sequenceType) {
		return (SmSequenceTypeSingleFormat)formatCache.remove(sequenceType);
	}

	/**
	 * After clearing, each type is selected again on its next format call.
	 */
	public void clear() {
		formatCache.clear();
	}
}
