/*
 * Turns a parsed token tree into SmSequenceType values, and pairs each one with a format object
 * that records the skippable tokens found around its parts. parse walks the top-level nodes and
 * hands the one non-skippable node to parseItem, which dispatches on token type to a method for
 * that construct. Each construct method scans its children in order and routes each skippable
 * token to a buffer chosen by which marker tokens it has already seen; it also resolves qualified
 * names through the prefix resolver and fetches components from the component provider. Each
 * construct method ends by passing its type and format to the AttributeGroupHandler given to
 * parse, so a nested construct is reported before the construct that contains it. Skippable tokens
 * before or after a construct go to the caller's leading and trailing buffers rather than into its
 * own format.
 */
package com.tibco.xml.schema.sequence2;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.helpers.ResolveQNameSupport;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeSingleFormat;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.sequence.SequenceTypeException;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.format.AtomicSingleFormat;
import com.tibco.xml.schema.format.DefaultSingleFormatFactory;
import com.tibco.xml.schema.format.SeparatorFormat;
import com.tibco.xml.schema.format.SingleFormatFactory;
import com.tibco.xml.xquery.OperatorPrecedence;
import com.tibco.xml.xquery.TextSpan;
import com.tibco.yap.TokenNames;
import com.tibco.yap.NodeIterator;
import com.tibco.yap.NodeStack;
import com.tibco.yap.Token;
import com.tibco.yap.TokenBuffer;
import com.tibco.yap.Vocabulary;

/**
 * consumer is reassigned at the start of every parse, so overlapping parse calls on one instance
 * would all report to the handler set last.
 */
public class SequenceTypeParser2 {

	/**
	 * The single quote character.
	 */
	private static final char SINGLE_QUOTE = '\'';

	/**
	 * The double quote character.
	 */
	private static final char DOUBLE_QUOTE = '\"';

	/**
	 * Number of leading characters tokenText strips from the 251 token in parseAttributeTest; what
	 * remains becomes ignorable slot 0.
	 */
	private static final int ATTRIBUTE_OFFSET = 9;

	/**
	 * Leading characters stripped from both the 249 token in parseElementTest and the 253 token in
	 * parseTypeDefinition.
	 */
	private static final int ELEMENT_OFFSET = 7;

	/**
	 * Leading characters stripped from the 257 token in parseGroupSequence.
	 */
	private static final int ITEM_OFFSET = 13;

	private static final int SIMPLE_OFFSET = 7;

	private static final int SHORT_OFFSET = 4;

	/**
	 * Passed as the trailing count to every tokenText call in this class, so the last character of
	 * each marker token is dropped from slot 0.
	 */
	private static final int SINGLE_CHAR = 1;

	private static final int LONG_OFFSET = 4;

	/**
	 * Leading characters stripped from the 258 token in parseSchemaType.
	 */
	private static final int GROUP_OFFSET = 22;

	/**
	 * Leading characters stripped from the 252 token in parseAttributeOnly.
	 */
	private static final int SCHEMA_OFFSET = 16;

	/**
	 * Leading characters stripped from the 250 token in parseElementOnly.
	 */
	private static final int REF_OFFSET = 14;

	private static final int TYPE_OFFSET = 4;

	private static final int WILDCARD_OFFSET = 4;

	/**
	 * Receiver of every type and format built during the current parse; emitType needs it, so it
	 * must be set before any construct method runs.
	 */
	private AttributeGroupHandler consumer;

	/**
	 * Supplies a new format object for each construct, so ignorable text set for one construct
	 * does not leak into another.
	 */
	private final SingleFormatFactory formatFactory = new DefaultSingleFormatFactory();

	private final PrefixToNamespaceResolver prefixResolver;

	private final XmlConvention convention;

	/**
	 * Looks up global types, elements and attributes by expanded name; a failed lookup is rethrown
	 * as SequenceTypeException at the token's location.
	 */
	private final SmComponentProviderEx componentProvider;

	/**
	 * Only its terminal test is used: any token type it accepts as terminal is treated as
	 * skippable and buffered instead of parsed.
	 */
	private final Vocabulary skippable = new OperatorPrecedence(2, 0);

	/**
	 * Accepts exactly one non-skippable node among the top-level nodes and returns its type, or
	 * null when the stack is empty or holds only skippable tokens.
	 */
	public SmSequenceType parse(NodeStack nodes, AttributeGroupHandler cons, TokenBuffer preb, TokenBuffer postb) throws SequenceTypeException {
		// Set first, because the construct methods call emitType, which forwards to this handler.
		consumer = cons;
		SmSequenceType result = null;
		for (NodeIterator it = nodes.iterator(); it.hasNext();) {
			Token node = it.next();
			// A skippable token goes to preb until the item is parsed and to postb after it, so
			// each buffer keeps the tokens on its side of the item.
			if (skippable.isTerminal(node.getType())) {
				if (null == result) {
					preb.push(node);
				} else {
					postb.push(node);
				}
			} else if (result == null) {
				result = parseItem(node, preb, postb, prefixResolver, convention);
			} else {
				// A second non-skippable node is rejected, since the result can hold only one
				// item.
				throw new RuntimeException();
			}
		}
		return result;
	}

	/**
	 * Construct methods get the node's children; tokens 7 and 64 are passed whole because
	 * parseNamedElement reads the token's own text and parseOccurrence reads its children itself.
	 */
	private SmSequenceType parseItem(Token node, TokenBuffer leb, TokenBuffer teb, PrefixToNamespaceResolver res, XmlConvention convention) throws SequenceTypeException {
		switch (node.getType()) {
		case 7:
			return parseNamedElement(node, prefixResolver, this.convention);
		case 64:
			return parseOccurrence(node, leb, teb, prefixResolver, this.convention);
		case 96:
			return parseTypeDefinition(node.getChildren(), leb, teb);
		case 97:
			return parseGroupSequence(node.getChildren(), leb, teb, res, convention);
		case 98:
			return parseElementTest(node.getChildren(), leb, teb, res, convention);
		case 99:
			return parseElementOnly(node.getChildren(), leb, teb, res, convention);
		case 103:
			return parseAttributeTest(node.getChildren(), leb, teb, res, convention);
		case 104:
			return parseAttributeOnly(node.getChildren(), leb, teb, res);
		case 107:
			return parseSchemaType(node.getChildren(), leb, teb);
		default:
			// The types 108 to 111 accepted by isTypeDefinition share the 96 path; any other type
			// fails with its name from TokenNames.
			if (isTypeDefinition(node.getType())) {
				return parseTypeDefinition(node.getChildren(), leb, teb);
			} else {
				throw new UnsupportedOperationException(TokenNames.nameOf(node.getType()));
			}
		}
	}

	/**
	 * Parses an item followed by an occurrence marker and wraps the item in an occurrence type;
	 * the inner item is reported to the consumer first, then the occurrence type.
	 */
	private SmSequenceType parseOccurrence(Token node, TokenBuffer leb, TokenBuffer teb, PrefixToNamespaceResolver res, XmlConvention convention) throws SequenceTypeException {
		Token[] children = node.getChildren();
		SmSequenceType result = null;
		SmCardinality cardinality = null;
		SmSequenceTypeSingleFormat format = formatFactory.valueFormat();
		TokenBuffer consume = new TokenBuffer();
		for (int i = 0; i < children.length; i++) {
			Token child = children[i];
			int type = child.getType();
			// Before any marker, skippable tokens lying between the item and the marker go to
			// consume, and those before the item go to the caller's leb; after the marker they all
			// go to teb.
			if (skippable.isTerminal(type)) {
				if (null == cardinality) {
					if (result != null) {
						consume.push(child);
					} else {
						leb.push(child);
					}
				} else {
					teb.push(child);
				}
			} else if (97 == type) {
				result = parseGroupSequence(child.getChildren(), leb, teb, res, convention);
			} else if (98 == type) {
				result = parseElementTest(child.getChildren(), leb, teb, res, convention);
			} else if (103 == type) {
				result = parseAttributeTest(child.getChildren(), leb, teb, res, convention);
			} else if (107 == type) {
				result = parseSchemaType(child.getChildren(), leb, teb);
			} else if (96 == type || isTypeDefinition(type)) {
				result = parseTypeDefinition(child.getChildren(), leb, teb);
			} else if (7 == type) {
				// A 7 child goes through parseItem and so reaches parseNamedElement.
				result = parseItem(child, leb, teb, res, convention);
			} else if (199 == type) {
				cardinality = SmCardinality.REPEATING;
			} else if (226 == type) {
				cardinality = SmCardinality.AT_LEAST_ONE;
			} else if (228 == type) {
				cardinality = SmCardinality.OPTIONAL;
			} else {
				throw new RuntimeException(TokenNames.nameOf(type));
			}
		}
		// Slot 0 of the value format holds the text between the item and its occurrence marker; it
		// is "" when there was none.
		format.setIgnorable(collectIgnorable(consume), 0);
		// cardinality stays null if no 199, 226 or 228 token was present, and is passed on as null
		// in that case.
		SmSequenceType occurrenceType = SequenceTypeFactory.occurrenceType(result, cardinality);
		emitType(occurrenceType, format);
		return occurrenceType;
	}

	/**
	 * Groups the extra token types that parseItem and parseOccurrence handle like type 96.
	 */
	private static boolean isTypeDefinition(int type) {
		switch (type) {
		case 108:
		case 109:
		case 110:
		case 111:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Resolves the token text as an element-style qualified name, fetches the global type with
	 * that name and reports it as a simple type with an atomic format.
	 */
	private SmSequenceType parseNamedElement(Token node, PrefixToNamespaceResolver res, XmlConvention convention) throws SequenceTypeException {
		AtomicSingleFormat format = formatFactory.atomicFormat();
		String longName = node.getText();
		try {
			ExpandedName name = ResolveQNameSupport.resolveElementName(longName, res, convention);
			try {
				SmType type = componentProvider.getType(name);
				SmSequenceType result = SequenceTypeFactory.simpleType(type);
				emitType(result, format);
				return result;
			} catch (SmGlobalComponentNotFoundException e) {
				// This SequenceTypeException is not caught by the outer PrefixNotFoundException
				// handler, so a lookup failure is reported at the whole token's location.
				throw new SequenceTypeException(node.getLocation(), e);
			}
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			String prefix = e.getPrefix();
			// Narrows the error to the prefix itself: for a token starting at offset 10 with text
			// "p:n" and prefix "p", the span is 10 to 11. indexOf finds the first occurrence of
			// the prefix text.
			int start = node.getLocation().getStart() + longName.indexOf(prefix);
			int end = start + prefix.length();
			TextSpan span = new TextSpan(start, end);
			throw new SequenceTypeException(span, e);
		}
	}

	/**
	 * Handles a single marker token among 198, 253, 254, 256 and 255, each of which picks its own
	 * format and factory type; one of these must be present, since format is assigned only there.
	 */
	private SmSequenceType parseTypeDefinition(Token[] children, TokenBuffer leb, TokenBuffer teb) {
		Token token = null;
		Token syntax = null;
		SmSequenceType result = null;
		SmSequenceTypeSingleFormat format = null;
		TokenBuffer consume = new TokenBuffer();
		for (int i = 0; i < children.length; i++) {
			Token child = children[i];
			int type = child.getType();
			// Skippable tokens before the marker go to the caller's leb, those between the marker
			// and the 232 token go to consume, and those after 232 go to teb.
			if (skippable.isTerminal(type)) {
				if (null == syntax) {
					if (null == token) {
						leb.push(child);
					} else {
						consume.push(child);
					}
				} else {
					teb.push(child);
				}
			} else if (198 == type) {
				token = child;
				format = formatFactory.voidFormat();
				// Slot 0 keeps the marker text minus its first 4 and last 1 characters; for a
				// 10-character text that is characters 4 through 8.
				format.setIgnorable(tokenText(child, 4, SINGLE_CHAR), 0);
				result = SequenceTypeFactory.anyNodeType();
			} else if (253 == type) {
				token = child;
				format = formatFactory.commentFormat();
				format.setIgnorable(tokenText(child, ELEMENT_OFFSET, SINGLE_CHAR), 0);
				result = SequenceTypeFactory.commentType();
			} else if (254 == type) {
				token = child;
				format = formatFactory.itemFormat();
				format.setIgnorable(tokenText(child, 4, SINGLE_CHAR), 0);
				result = SequenceTypeFactory.groupType();
			} else if (256 == type) {
				token = child;
				format = formatFactory.nodeFormat();
				format.setIgnorable(tokenText(child, 4, SINGLE_CHAR), 0);
				result = SequenceTypeFactory.stringLikeType();
			} else if (255 == type) {
				token = child;
				format = formatFactory.textFormat();
				format.setIgnorable(tokenText(child, 4, SINGLE_CHAR), 0);
				// The 255 marker builds its type from the factory with a null context and null
				// type, unlike the other markers.
				result = SequenceTypeFactory.fromType((SmSequenceTypeContext) null, (SmType) null);
			} else if (232 == type) {
				syntax = child;
			} else {
				throw new RuntimeException(TokenNames.nameOf(type));
			}
		}
		// Slot 1 holds the skippable text between the marker and the 232 token.
		format.setIgnorable(collectIgnorable(consume), 1);
		emitType(result, format);
		return result;
	}

	/**
	 * Concatenates the token texts in the buffer's iteration order; an empty buffer gives "" so a
	 * slot is still set.
	 */
	private String collectIgnorable(TokenBuffer buffer) {
		if (buffer.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (NodeIterator it = buffer.iterator(); it.hasNext();) {
				Token child = it.next();
				sb.append(child.getText());
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Wraps one element test (98) or element reference (99) introduced by a 257 token; the inner
	 * element is reported first, then the wrapped group.
	 */
	private SmSequenceType parseGroupSequence(Token[] children, TokenBuffer leb, TokenBuffer teb, PrefixToNamespaceResolver res, XmlConvention convention) throws SequenceTypeException {
		SmSequenceTypeSingleFormat format = formatFactory.sequenceFormat();
		Token token = null;
		Token syntax = null;
		SmSequenceType group = null;
		TokenBuffer preb = new TokenBuffer();
		TokenBuffer postb = new TokenBuffer();
		for (int i = 0; i < children.length; i++) {
			Token child = children[i];
			int type = child.getType();
			// Skippable tokens before the 257 token go to leb, those after it but before the inner
			// element go to preb (slot 1), those after the element go to postb (slot 2), and those
			// after 232 go to teb.
			if (skippable.isTerminal(type)) {
				if (null == syntax) {
					if (null == token) {
						leb.push(child);
					} else if (null == group) {
						preb.push(child);
					} else {
						postb.push(child);
					}
				} else {
					teb.push(child);
				}
			} else if (257 == type) {
				token = child;
				format.setIgnorable(tokenText(token, ITEM_OFFSET, SINGLE_CHAR), 0);
			} else if (98 == type) {
				// The nested parse receives this method's leb and teb, so skippable tokens at the
				// edges of the inner element land in the outer caller's buffers.
				group = parseElementTest(child.getChildren(), leb, teb, res, convention);
			} else if (99 == type) {
				group = parseElementOnly(child.getChildren(), leb, teb, res, convention);
			} else if (232 == type) {
				syntax = child;
			} else {
				throw new RuntimeException(TokenNames.nameOf(type));
			}
		}
		// The wrapped type is what gets reported and returned; the inner type was already reported
		// by its own parse method.
		group = SequenceTypeFactory.wrapType(group);
		format.setIgnorable(collectIgnorable(preb), 1);
		format.setIgnorable(collectIgnorable(postb), 2);
		emitType(group, format);
		return group;
	}

	/**
	 * Builds a named element type from an optional name or wildcard, an optional type name and an
	 * optional marker, and records skippable text in format slots 1 to 5.
	 */
	private SmSequenceType parseElementTest(Token[] children, TokenBuffer leb, TokenBuffer teb, PrefixToNamespaceResolver res, XmlConvention convention) throws SequenceTypeException {
		SmSequenceTypeSingleFormat format = formatFactory.elementFormat();
		Token token = null;
		Token name = null;
		Token tail = null;
		Token type = null;
		Token optional = null;
		Token syntax = null;
		ExpandedName result = null;
		SmType finalType = null;
		boolean setOptional = false;
		TokenBuffer preb = new TokenBuffer();
		TokenBuffer intb = new TokenBuffer();
		TokenBuffer nameb = new TokenBuffer();
		TokenBuffer typeb = new TokenBuffer();
		TokenBuffer postb = new TokenBuffer();
		for (int i = 0; i < children.length; i++) {
			Token token0 = children[i];
			int type0 = token0.getType();
			// Routing follows the latest marker seen; for the order 249 a 100 b 260 c 102 d 228 e
			// 232 f: a goes to preb, b to postb and then intb, c to nameb, d to typeb, e to postb
			// and f to teb, while anything before 249 goes to leb.
			if (skippable.isTerminal(type0)) {
				if (null != syntax) {
					teb.push(token0);
				} else if (null != optional) {
					postb.push(token0);
				} else if (null != type) {
					typeb.push(token0);
				} else if (null != tail) {
					nameb.push(token0);
				} else if (null != name) {
					postb.push(token0);
				} else if (null != token) {
					preb.push(token0);
				} else {
					leb.push(token0);
				}
			} else if (249 == type0) {
				token = token0;
				format.setIgnorable(tokenText(token0, ELEMENT_OFFSET, SINGLE_CHAR), 0);
			} else if (100 == type0) {
				name = token0;
				String longName = token0.getText();
				try {
					result = ResolveQNameSupport.resolveElementName(longName, res, convention);
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
					String prefix = e.getPrefix();
					int start = token0.getLocation().getStart() + longName.indexOf(prefix);
					int end = start + prefix.length();
					TextSpan span = new TextSpan(start, end);
					throw new SequenceTypeException(span, e);
				}
			} else if (199 == type0) {
				name = token0;
				// The 199 token stands for a wildcard here, so both namespace and local part are
				// "*".
				result = ExpandedName.makeName("*", "*");
			} else if (102 == type0) {
				type = token0;
				String longName = token0.getText();
				try {
					// The type name is resolved with the element-name rules and the convention,
					// then looked up as a global type.
					ExpandedName nout = ResolveQNameSupport.resolveElementName(longName, res, convention);
					try {
						finalType = componentProvider.getType(nout);
					} catch (SmGlobalComponentNotFoundException e) {
						throw new SequenceTypeException(token0.getLocation(), e);
					}
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
					String prefix = e.getPrefix();
					int start = token0.getLocation().getStart() + longName.indexOf(prefix);
					int end = start + prefix.length();
					TextSpan span = new TextSpan(start, end);
					throw new SequenceTypeException(span, e);
				}
			} else if (228 == type0) {
				optional = token0;
				setOptional = true;
			} else if (260 == type0) {
				// From here on, skippable tokens are sent to nameb until a type token appears.
				tail = token0;
				// whitespace collected after the name belongs before the separator
				for (; postb.size() > 0;) {
					intb.push(postb.pop());
				}
			} else if (232 == type0) {
				syntax = token0;
			} else {
				throw new RuntimeException(TokenNames.nameOf(type0));
			}
		}
		// setOptional is true only if a 228 token appeared; result and finalType stay null when
		// their tokens are absent.
		SmSequenceType nodeType = SequenceTypeFactory.namedElementType(result, finalType, setOptional);
		format.setIgnorable(collectIgnorable(preb), 1);
		format.setIgnorable(collectIgnorable(intb), 2);
		format.setIgnorable(collectIgnorable(nameb), 3);
		format.setIgnorable(collectIgnorable(typeb), 4);
		// postb holds tokens after the optional marker, plus any after the name when no 260 token
		// followed to move them into intb.
		format.setIgnorable(collectIgnorable(postb), 5);
		emitType(nodeType, format);
		return nodeType;
	}

	/**
	 * Builds an element type from a reference to a global element, found through the component
	 * provider by the resolved name of the 101 token.
	 */
	private SmSequenceType parseElementOnly(Token[] children, TokenBuffer leb, TokenBuffer teb, PrefixToNamespaceResolver res, XmlConvention convention) throws SequenceTypeException {
		SmSequenceTypeSingleFormat format = formatFactory.elementFormat();
		Token name = null;
		Token token = null;
		Token syntax = null;
		SmElement elementRef = null;
		TokenBuffer preb = new TokenBuffer();
		TokenBuffer intb = new TokenBuffer();
		for (int i = 0; i < children.length; i++) {
			Token child = children[i];
			int type = child.getType();
			// The 250 token is held in name: skippable tokens after it go to preb (slot 1), those
			// after the resolved element go to intb (slot 5), and those after 232 go to teb.
			if (skippable.isTerminal(type)) {
				if (null != syntax) {
					teb.push(child);
				} else if (null != elementRef) {
					intb.push(child);
				} else if (null != name) {
					preb.push(child);
				} else {
					leb.push(child);
				}
			} else if (250 == type) {
				name = child;
				format.setIgnorable(tokenText(child, REF_OFFSET, SINGLE_CHAR), 0);
			} else if (101 == type) {
				token = child;
				String longName = token.getText();
				try {
					ExpandedName elementName = ResolveQNameSupport.resolveElementName(longName, res, convention);
					try {
						elementRef = componentProvider.getElement(elementName);
					} catch (SmGlobalComponentNotFoundException e) {
						throw new SequenceTypeException(token.getLocation(), e);
					}
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
					String prefix = e.getPrefix();
					int start = token.getLocation().getStart() + longName.indexOf(prefix);
					int end = start + prefix.length();
					TextSpan span = new TextSpan(start, end);
					throw new SequenceTypeException(span, e);
				}
			} else if (232 == type) {
				syntax = child;
			} else {
				throw new RuntimeException(TokenNames.nameOf(type));
			}
		}
		// elementRef is null if no 101 token appeared; it is passed on as null.
		SmSequenceType result = SequenceTypeFactory.elementType(elementRef);
		format.setIgnorable(collectIgnorable(preb), 1);
		format.setIgnorable(collectIgnorable(intb), 5);
		emitType(result, format);
		return result;
	}

	/**
	 * Works like parseElementTest for attributes, without an optional marker and with four
	 * skippable slots.
	 */
	private SmSequenceType parseAttributeTest(Token[] children, TokenBuffer leb, TokenBuffer teb, PrefixToNamespaceResolver res, XmlConvention convention) throws SequenceTypeException {
		SmSequenceTypeSingleFormat format = formatFactory.attributeFormat();
		Token token = null;
		Token name = null;
		Token tail = null;
		Token type = null;
		Token syntax = null;
		ExpandedName result = null;
		SmType finalType = null;
		TokenBuffer preb = new TokenBuffer();
		TokenBuffer intb = new TokenBuffer();
		TokenBuffer nameb = new TokenBuffer();
		TokenBuffer typeb = new TokenBuffer();
		for (int i = 0; i < children.length; i++) {
			Token token0 = children[i];
			int type0 = token0.getType();
			// Tokens after the name go into typeb rather than a separate buffer, and reach intb
			// only if a 260 token follows; without one they share slot 4 with tokens after the
			// type.
			if (skippable.isTerminal(type0)) {
				if (null != syntax) {
					teb.push(token0);
				} else if (null != type) {
					typeb.push(token0);
				} else if (null != tail) {
					nameb.push(token0);
				} else if (null != name) {
					typeb.push(token0);
				} else if (null != token) {
					preb.push(token0);
				} else {
					leb.push(token0);
				}
			} else if (251 == type0) {
				token = token0;
				format.setIgnorable(tokenText(token0, ATTRIBUTE_OFFSET, SINGLE_CHAR), 0);
			} else if (105 == type0) {
				name = token0;
				String longName = token0.getText();
				try {
					// Attribute names are resolved without the XML convention, unlike the type
					// name that follows.
					result = ResolveQNameSupport.resolveAttributeName(longName, res);
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
					String prefix = e.getPrefix();
					int start = token0.getLocation().getStart() + longName.indexOf(prefix);
					int end = start + prefix.length();
					TextSpan span = new TextSpan(start, end);
					throw new SequenceTypeException(span, e);
				}
			} else if (199 == type0) {
				name = token0;
				result = ExpandedName.makeName("*", "*");
			} else if (102 == type0) {
				type = token0;
				String longName = token0.getText();
				try {
					ExpandedName nout = ResolveQNameSupport.resolveElementName(longName, res, convention);
					try {
						finalType = componentProvider.getType(nout);
					} catch (SmGlobalComponentNotFoundException e) {
						throw new SequenceTypeException(token0.getLocation(), e);
					}
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
					String prefix = e.getPrefix();
					int start = token0.getLocation().getStart() + longName.indexOf(prefix);
					int end = start + prefix.length();
					TextSpan span = new TextSpan(start, end);
					throw new SequenceTypeException(span, e);
				}
			} else if (260 == type0) {
				// The 260 token turns later skippable tokens into nameb entries until the type
				// token.
				tail = token0;
				// whitespace collected after the name belongs before the separator
				for (; typeb.size() > 0;) {
					intb.push(typeb.pop());
				}
			} else if (232 == type0) {
				syntax = token0;
			} else {
				throw new RuntimeException(TokenNames.nameOf(type0));
			}
		}
		// result stays null when neither a 105 nor a 199 token appears.
		SmSequenceType nodeType = SequenceTypeFactory.namedAttributeType(result, finalType);
		format.setIgnorable(collectIgnorable(preb), 1);
		format.setIgnorable(collectIgnorable(intb), 2);
		format.setIgnorable(collectIgnorable(nameb), 3);
		format.setIgnorable(collectIgnorable(typeb), 4);
		emitType(nodeType, format);
		return nodeType;
	}

	/**
	 * Builds an attribute type from a global attribute found by the resolved name of the 106
	 * token; skippable text goes to slots 1 and 4.
	 */
	private SmSequenceType parseAttributeOnly(Token[] children, TokenBuffer leb, TokenBuffer teb, PrefixToNamespaceResolver res) throws SequenceTypeException {
		SmSequenceTypeSingleFormat format = formatFactory.attributeFormat();
		Token name = null;
		Token token = null;
		Token syntax = null;
		SmAttribute result = null;
		TokenBuffer preb = new TokenBuffer();
		TokenBuffer intb = new TokenBuffer();
		for (int i = 0; i < children.length; i++) {
			Token child = children[i];
			int type = child.getType();
			if (skippable.isTerminal(type)) {
				if (null != syntax) {
					teb.push(child);
				} else if (null != result) {
					intb.push(child);
				} else if (null != name) {
					preb.push(child);
				} else {
					leb.push(child);
				}
			} else if (252 == type) {
				name = child;
				format.setIgnorable(tokenText(child, SCHEMA_OFFSET, SINGLE_CHAR), 0);
			} else if (106 == type) {
				token = child;
				String longName = token.getText();
				try {
					ExpandedName attrName = ResolveQNameSupport.resolveAttributeName(longName, res);
					try {
						result = componentProvider.getAttribute(attrName);
					} catch (SmGlobalComponentNotFoundException e) {
						throw new SequenceTypeException(token.getLocation(), e);
					}
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
					String prefix = e.getPrefix();
					int start = token.getLocation().getStart() + longName.indexOf(prefix);
					int end = start + prefix.length();
					TextSpan span = new TextSpan(start, end);
					throw new SequenceTypeException(span, e);
				}
			} else if (232 == type) {
				syntax = child;
			} else {
				throw new RuntimeException(TokenNames.nameOf(type));
			}
		}
		// result is null if no 106 token was seen.
		SmSequenceType attributeType = SequenceTypeFactory.attributeType(result);
		format.setIgnorable(collectIgnorable(preb), 1);
		format.setIgnorable(collectIgnorable(intb), 4);
		emitType(attributeType, format);
		return attributeType;
	}

	/**
	 * Builds a named value type from an optional name token (5) and an optional quoted string
	 * (12), and records the string's quote character as the format's separator.
	 */
	private SmSequenceType parseSchemaType(Token[] children, TokenBuffer leb, TokenBuffer teb) {
		SeparatorFormat format = formatFactory.piFormat();
		ExpandedName name = null;
		String result = null;
		Token token = null;
		Token syntax = null;
		TokenBuffer preb = new TokenBuffer();
		TokenBuffer intb = new TokenBuffer();
		for (int i = 0; i < children.length; i++) {
			Token token0 = children[i];
			int type = token0.getType();
			// Skippable tokens after the 258 token go to preb until a name or string is seen, and
			// to intb after that.
			if (skippable.isTerminal(type)) {
				if (null == syntax) {
					if (null == token) {
						leb.push(token0);
					} else if (null == name && null == result) {
						preb.push(token0);
					} else {
						intb.push(token0);
					}
				} else {
					teb.push(token0);
				}
			} else if (258 == type) {
				token = token0;
				format.setIgnorable(tokenText(token0, GROUP_OFFSET, SINGLE_CHAR), 0);
			} else if (5 == type) {
				// The name is built from the raw token text, without prefix resolution.
				name = ExpandedName.makeName(token0.getText());
			} else if (12 == type) {
				String str = token0.getText();
				// The separator is taken before unquoting, so it keeps the opening quote
				// character.
				char ch = firstDelimiter(str);
				format.setSeparator(ch);
				result = unquote(str);
			} else if (232 == type) {
				syntax = token0;
			} else {
				throw new RuntimeException(TokenNames.nameOf(type));
			}
		}
		// Either argument may be null if its token was absent.
		SmSequenceType value = SequenceTypeFactory.namedValueType(name, result);
		format.setIgnorable(collectIgnorable(preb), 1);
		format.setIgnorable(collectIgnorable(intb), 2);
		emitType(value, format);
		return value;
	}

	/**
	 * Removes enclosing quotes and unescapes embedded quotes. It raises an
	 * <code>IllegalArgumentException</code> for illegal strings.
	 * 
	 * @param text
	 *            the text to unquote
	 * @return the unquoted string
	 */
	private static String unquote(String text) {
		int top;
		int end;
		char delim;
		// Leading and trailing blanks are removed first; an empty or all-blank text makes chars[0]
		// throw ArrayIndexOutOfBoundsException.
		char[] chars = text.trim().toCharArray();
		delim = chars[0];
		if (!(delim == DOUBLE_QUOTE || delim == SINGLE_QUOTE))
			throw new IllegalArgumentException("String does not begin with a legal delimiter");
		StringBuffer buffer = new StringBuffer();
		top = 1;
		// The loop covers only the characters between the two outer quotes, so chars[i + 1] never
		// runs past the last character.
		end = chars.length - 1 - 1;
		for (int i = top; i <= end; i++) {
			// A doubled delimiter yields one quote and skips its twin: for 'it''s' the pair at
			// positions 3 and 4 adds one quote and the result is it's.
			if (delim == chars[i]) {
				// go to the next character to check
				// if it is a delimiter
				if (delim == chars[i + 1])
					buffer.append(chars[i++]);
				else
					throw new IllegalArgumentException("Garbage after the trailing delimiter");
			} else
				buffer.append(chars[i]);
		}
		// A text made of a lone quote character skips the loop and returns "".
		if (chars[chars.length - 1] == delim)
			return buffer.toString();
		else
			throw new IllegalArgumentException("String does not end with the same delmiter as it opened.");
	}

	/**
	 * Returns the opening quote character of <code>str</code>. It raises an
	 * <code>IllegalArgumentException</code> if the string does not begin
	 * with a quote.
	 * 
	 * @param str
	 *            the string to check
	 * @return the opening delimiter
	 */
	private static char firstDelimiter(String str) {
		// Applies the same trim and first-character check as unquote, but returns the quote
		// character instead of the content.
		char[] chars = str.trim().toCharArray();
		char delim = chars[0];
		if (delim == DOUBLE_QUOTE || delim == SINGLE_QUOTE)
			return delim;
		else
			throw new IllegalArgumentException("String does not begin with a legal delimiter");
	}

	/**
	 * The only path to the consumer; a null type is rejected with an IllegalArgumentException
	 * whose message is the SmSequenceType class name.
	 */
	private void emitType(SmSequenceType result, SmSequenceTypeSingleFormat format) {
		if (result != null) {
			consumer.handle(result, format);
		} else {
			throw new IllegalArgumentException(SmSequenceType.class.getName());
		}
	}

	/**
	 * Cuts begin characters from the front and end characters from the back: "abcdefghij" with 4
	 * and 1 gives "efghi". A text shorter than begin plus end makes substring throw.
	 */
	private static String tokenText(Token token, int begin, int end) {
		final String text = token.getText();
		return text.substring(begin, text.length() - end);
	}

	/**
	 * Stores the three collaborators used for the life of the instance; consumer stays null until
	 * parse is called.
	 */
	public SequenceTypeParser2(PrefixToNamespaceResolver res, XmlConvention xmlConvention, SmComponentProviderEx cp) {
		this.prefixResolver = res;
		this.convention = xmlConvention;
		this.componentProvider = cp;
	}
}
