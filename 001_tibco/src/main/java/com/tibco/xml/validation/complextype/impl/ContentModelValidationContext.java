/*
 * Checks a stream of XML events against the schema type of each element, reading every node
 * through a shared cursor, and forwards each event to a downstream handler. startElement works out
 * three per-element states from the cursor's declaration, xsi:type override, nil flag and type.
 * For element content it also builds a regex machine over the content model. validateChild steps
 * that machine for each child, attribute and text are checked against the states, and endElement
 * checks for unfinished content and then supplies missing default or fixed values. Problems go to
 * the remark handler with a snapshot of the locator.
 */
package com.tibco.xml.validation.complextype.impl;

import com.tibco.util.Debug;
import com.tibco.util.CharBuilder;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.c.DefaultCompilerFactory;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.complextype.exceptions.ElementsNotAllowedInEmptyContentException;
import com.tibco.xml.validation.complextype.exceptions.ElementsNotAllowedInTextOnlyContentException;
import com.tibco.xml.validation.complextype.exceptions.MissingAttributeException;
import com.tibco.xml.validation.complextype.exceptions.TextNotAllowedInEmptyContentException;
import com.tibco.xml.validation.complextype.exceptions.UndeclaredAttributeException;
import com.tibco.xml.validation.complextype.exceptions.UnexpectedTextException;
import com.tibco.xml.validation.impl.LeafValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * @exclude
 * 
 * A stream filter that checks each element of an XML event stream against
 * the content model and attribute model of its schema type, reports the
 * problems found to the remark handler, supplies default and fixed values,
 * and forwards every event to the downstream handler.
 */
public class ContentModelValidationContext implements XmlStreamFilter, XmlRemarkSupplier {

	/**
	 * Used for complex content that has no content model group; it is built from the EMPTY term,
	 * whose matches always returns false, so no child element can be matched by it.
	 */
	private static final RegExpr2 emptyPattern = DefaultCompilerFactory.create().createRegEx(EmptyPatternTerm.EMPTY);

	/**
	 * STATE_UNSET marks a state not yet worked out for the current element; endElement throws if
	 * either the text or the element state is still unset.
	 */
	private static final int STATE_UNSET = 2;
	private static final int STATE_MIXED = 1;
	private static final int STATE_EMPTY = 0;

	/**
	 * STATE_SKIP turns the text or child checks off for an element that has no usable declaration
	 * or type.
	 */
	private static final int STATE_SKIP = 3;

	/** These are used in constructing error messages. */
	private static final String QUOTE = "\"";
	private static final String SPACE = " ";

	/** The handler to which events are forwarded. */
	private XmlStreamHandler downstreamHandler;

	/** The handler to which error remarks are reported. */
	private XmlRemarkHandler remarkHandler;

	/** The source cursor. */
	private XmlCursor                cursor;

	/** Keeps track of the document locator. */
	private Locator documentLocator;

	/**
	 * The attribute model of the current element's type, or null if the
	 * element has no type.
	 */
	private SmAttributeGroup attributeGroup;

	/** A flavor for built-in and predefined attributes. */
	private SmFlavor flavor;

	/**
	 * The rules to apply when processing the current element:
	 * 0 reports a missing element declaration as info, 1 as an error,
	 * and 2 forwards all events without validation.
	 */
	private final int mode;

	/** The terms the content model machine expects next. */
	private List expectedTerms;

	/** How text in the current element is treated. */
	private int elementState = STATE_UNSET;

	/** How child elements of the current element are treated. */
	private int textState = STATE_UNSET;

	/** The state of the declaration of an element. */
	private int declarationState = STATE_UNSET;

	/** For particle validation. */
	private RegExMachine regexMachine;

	/** Whether a text event was received since the last startElement(). */
	private boolean textEncountered;

	/** The set of attributes seen since startElement(). */
	private HashSet seenAttributes;

	public void setXmlRemarkHandler(XmlRemarkHandler h) {
		this.remarkHandler = h;
	}

	/**
	 * Must be set before setDocumentLocator, setDocumentCursor or any event method that forwards,
	 * since those call it without a null check.
	 */
	public void setXmlStreamHandler(XmlStreamHandler h) {
		this.downstreamHandler = h;
	}

	/**
	 * Kept so that currentLocator can copy the position for each remark.
	 */
	public void setDocumentLocator(Locator locator) {
		this.documentLocator = locator;
		downstreamHandler.setDocumentLocator(locator);
	}

	/**
	 * Every check reads the node of the current event from this cursor, and endElement also moves
	 * through it and writes default values into it.
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
		downstreamHandler.setDocumentCursor(cursor);
	}

	public void startDocument()
	throws SAXException {
		downstreamHandler.startDocument();
	}

	public void endDocument()
	throws SAXException {
		downstreamHandler.endDocument();
	}

	public void comment()
	throws SAXException {
		downstreamHandler.comment();
	}

	public void processingInstruction()
	throws SAXException {
		downstreamHandler.processingInstruction();
	}

	public void startElement()
	throws SAXException {

		// Reset before the mode 2 shortcut, because text() sets the flag in every mode.
		textEncountered = false;
		
		if (mode == 2) {
			downstreamHandler.startElement();
			return;
		}

		// The set is reused from element to element; it stays null until attribute() records the
		// first name.
		if (seenAttributes!=null) {
			seenAttributes.clear();
		}

		elementState = STATE_UNSET;
		textState    = STATE_UNSET;

		final boolean nilled = XmlCursorSupport.isNilled(cursor);

		final SmElement decl = (SmElement)cursor.getDeclaration();

		final ExpandedName overrideType;
		try {
			overrideType = XmlCursorSupport.getOverrideTypeName(cursor);
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			// An xsi:type prefix that cannot be resolved is reported, and the element is left
			// unchecked as an undeclared one.
			final Exception ex = new Exception("type of element "+QUOTE+cursor.getName().toString()+QUOTE+SPACE+"cannot be resolved", e);
			remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_MISSING);
			declarationState = STATE_EMPTY;
			elementState = STATE_SKIP;
			textState    = STATE_SKIP;
			downstreamHandler.startElement();
			return;
		}
		
		// With neither a declaration nor an xsi:type, both states skip checking. declarationState
		// EMPTY makes attribute() and text() forward without checks, and makes validateChild
		// return 0 in mode 0.
		if (decl==null && overrideType==null) {
			declarationState = STATE_EMPTY;
			this.attributeGroup = null;
			elementState     = STATE_SKIP;
			textState        = STATE_SKIP;
			reportMissingDeclaration();
		} else {
			// MIXED here means a declaration or an override type exists, so attributes and text
			// are checked.
			declarationState = STATE_MIXED;
			if (decl != null) {
				if (decl.isAbstract()) {
					final Exception ex = new Exception("#cvc-elt.2 Element "+QUOTE+cursor.getName().toString()+QUOTE +SPACE+ "is abstract.");
					remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_ELEMENT_IS_ABSTRACT);
				}
				// A nilled, nillable element gets both states EMPTY. Any text is then an error,
				// and any child is reported by reportUnexpectedChildren as not allowed in empty
				// content. The type-based derivation below is skipped.
				if (nilled) {
					if (decl.isNillable()) {
						elementState = STATE_EMPTY;
						textState    = STATE_EMPTY;
					} else {
						final Exception ex = new Exception("#cvc-elt.3.1 Element "+QUOTE+cursor.getName().toString()+QUOTE+SPACE+"is not nillable.");
						remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_ELEMENT_NOT_NILLABLE);
					}
				}
			}
			final SmType elementType = cursor.getType();
			if (elementType != null) {
				this.attributeGroup = elementType.getAttributeModel();
				final SmSchema schema = elementType.getSchema();
				// The flavor is used by attribute() to recognise predefined attributes; a type
				// without a schema falls back to the XSDL flavor.
				this.flavor = schema==null ? XSDL.FLAVOR : schema.getFlavor();
				if (elementType.isAbstract()) {
					final Exception ex = new Exception("type of element "+QUOTE+cursor.getName().toString()+QUOTE +SPACE+ "is abstract");
					remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_ABSTRACT);
				}
				/* Unless a nilled element already fixed the states, derive
				   them from the content of the element's type. */
				if (textState == STATE_UNSET || elementState == STATE_UNSET) {
					// Text-only content: elementState MIXED accepts any text, and textState EMPTY
					// makes each child element an error of the text-only kind.
					if (SmSupport.isTextOnlyContent(elementType)) {
						elementState = STATE_MIXED;
						textState = STATE_EMPTY;
					} else if (SmSupport.isEmptyContent(elementType)) {
						elementState = STATE_EMPTY;
						textState = STATE_EMPTY;
					} else {
						// Element content: textState MIXED sends children through the machine. A
						// mixed type accepts all text; otherwise elementState EMPTY with textState
						// MIXED flags only non-whitespace text.
						textState = STATE_MIXED;
						elementState = elementType.isMixedContent() ? STATE_MIXED : STATE_EMPTY;
						final SmModelGroup cm = elementType.getContentModel();
						final RegExPattern regExPattern = (cm != null) ? cm.getContentModelRegExPattern() : emptyPattern;
						// A fresh list is handed to the machine, and the error messages in
						// validateChild and endElement read the expected terms from it.
						expectedTerms = new ArrayList();
						regexMachine = regExPattern.createRegExMachine(expectedTerms);
					}
				}
			} else {
				this.attributeGroup = null;
				final Exception ex = new Exception("type of element "+QUOTE+cursor.getName().toString()+QUOTE+SPACE+"is missing");
				remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_MISSING);

				// A nilled, nillable element without a type keeps its EMPTY states; otherwise both
				// states skip checking.
				if (textState == STATE_UNSET || elementState == STATE_UNSET) {
					elementState = STATE_SKIP;
					textState = STATE_SKIP;
				}
			}
		}
		
		// Forwarded only after the checks, so remarks for this element come before the downstream
		// startElement.
		downstreamHandler.startElement();
	}

	public void endElement()
	throws SAXException {

		if (mode == 2) {
			downstreamHandler.endElement();
			return;
		}

		// An unset state here means startElement did not derive states for this element.
		if (elementState == STATE_UNSET || textState == STATE_UNSET) {
			throw new RuntimeException();
		}

		switch (textState) {
			case STATE_EMPTY:
			case STATE_SKIP:
				break;
			case STATE_MIXED:
				// Stepping with nulls asks the machine to accept end of content. On failure with
				// expected terms a and b, the message reads "unexpected end of content; expected a
				// or b".
				if (regexMachine.step(null,null) == false) {
					String result = "unexpected end of content";
					String sep = null;
					for (final Iterator iter=expectedTerms.iterator(); iter.hasNext();) {
						final Object term = iter.next();
						if (sep == null) {
							sep = "; expected " + term.toString();
						} else {
							sep += " or " + term.toString();
						}
					}
					if (sep != null) {
						result += sep;
					}
					final Exception ex = new Exception(result);

					remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_END_OF_CONTENT);
				}
				break;
			default:
				throw new RuntimeException();
		}

		/* If no text was given, but the element has a text-only
		   type, and the declaration has a default or fixed value, then use
		   it. We treat it as if it were written in the document. */

		if (textEncountered == false && STATE_MIXED == elementState) {
			final SmType type = cursor.getType();
			if (type != null) {
				if (SmSupport.isTextOnlyContent(type)) {
					final SmDataComponent decl = cursor.getDeclaration();
					if (decl != null) {
						// The default value takes precedence; the fixed value is used only when
						// the default is empty.
						XmlTypedValue valDefault = decl.getDefaultTypedValue();
						if (valDefault.isEmpty()) {
							valDefault = decl.getFixedTypedValue();
						}
						if (valDefault.isEmpty() == false) {
							// Setting the value creates text children. The loop forwards the last
							// child and any following siblings, then returns to the element so the
							// attribute step below works on it.
							cursor.setTypedValue(valDefault);
							/* Forward the text children created for the value. */
							if (cursor.moveToLastChild() == false) {
								throw new RuntimeException(cursor.getClass().getName());
							}
							do {
								downstreamHandler.text();
							} while (cursor.moveToFollowingSibling());
							if (cursor.moveToParent() == false) {
								throw new RuntimeException(cursor.getClass().getName());
							}
						} else {
							/* Just validate, not writing anything. */
							try {
								// With no value to supply, the empty string is still checked
								// against the type, and a failure is reported with the exception's
								// own code.
								LeafValidator.getInstance().validate(type, cursor, "");
							} catch (SimpleTypeCompilerException e) {
								remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), e, e.getCode());
							}
						}
					}
				}
			}
		}

		/* Apply attribute defaults. */

		if (attributeGroup != null) {

			// Each declared attribute that attribute() did not record gets its default or fixed
			// value, or is reported as missing if it is required.
			for (final Iterator parts = attributeGroup.getParticles(); parts.hasNext();) {
				final SmParticle part = (SmParticle)parts.next();
				final SmParticleTerm partTerm = part.getTerm();
				if (partTerm instanceof SmAttribute) {
					final SmAttribute attributeDeclaration = (SmAttribute)partTerm;
					final ExpandedName name = attributeDeclaration.getExpandedName();

					/* An attribute that was not seen takes its default or
					   fixed value, if it has one. */

					if (seenAttributes != null && seenAttributes.contains(name)) {
						/* The attribute was present. */
					} else {
						XmlTypedValue val = attributeDeclaration.getDefaultTypedValue();
						if (val.isEmpty()) {
							val = attributeDeclaration.getFixedTypedValue();
						}
						if (val.isEmpty() == false) {
							// The new attribute is visited so it can be marked as declared, typed
							// and valid and forwarded as if it had been in the document; the
							// cursor then returns to the element.
							cursor.setAttributeTypedValue(name, val);

							if (cursor.moveToAttribute(name)) {
								cursor.setDeclaration(attributeDeclaration);
								cursor.setType(attributeDeclaration.getType());
								cursor.setValidity(XmlValidity.VALID);
								downstreamHandler.attribute();
								if (cursor.moveToParent() == false) {
									throw new RuntimeException(cursor.getClass().getName());
								}
							} else {
								throw new RuntimeException(cursor.getClass().getName());
							}
						} else {
							/* If the attribute is missing then it's ok if optional. */
							final int minOccurs = part.getMinOccurrence();
							// A minimum occurrence above zero makes the attribute required, so its
							// absence with no value to supply is an error.
							if (minOccurs>0) {
								final Exception ex = new MissingAttributeException(name.toString());
								remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_MISSING_ATTRIBUTE);
							}
						}
					}
				}
			}
		}
		
		// Forwarded last, so supplied text and attributes reach the downstream handler before the
		// element closes.
		downstreamHandler.endElement();
	}

	/**
	 * Returns how the current child should be processed, using the wildcard processContents codes.
	 * Mode 2 returns 2, and mode 0 under an undeclared parent returns 0. Otherwise the result is
	 * 1, unless exactly one term matched and that term is a wildcard, whose processContents is
	 * then returned.
	 */
	public int validateChild()
	throws SAXException {
		/* The result uses the same codes as a wildcard's process contents. */
		int result = 1;

		switch (mode) {
			case 2:
				return 2;
			case 0:
				switch (declarationState) {
					case STATE_MIXED:
						break;
					case STATE_EMPTY:
						return 0;
					default:
						// An unset declaration state means startElement never ran in validation
						// mode for the parent.
						throw new RuntimeException();
				}
				break;
			case 1:
				break;
			default:
				throw new RuntimeException();
		}

		switch (textState) {
			case STATE_EMPTY:
				reportUnexpectedChildren();
				break;
			case STATE_SKIP:
				break;
			case STATE_MIXED:
				/* Schema Component Constraint: Unique Particle Attribution */
				final List matchResult = new ArrayList();

				// The machine fills matchResult with every term that accepts this child. Several
				// entries that are the same object are not ambiguous; distinct terms raise a
				// warning, and the result stays 1.
				if (regexMachine.step(cursor,matchResult)) {
					if (matchResult.size() == 0) {
						throw new RuntimeException("internal error: no matched terms");
					} else if (matchResult.size() > 1) {
						final Object site = matchResult.get(0);
						boolean same = true;
						for (int i = 1; i < matchResult.size(); i++) {
							if (site != matchResult.get(i)) {
								same = false;
								break;
							}
						}
						if (same == false) {
							final StringBuffer tmp = new StringBuffer();
							tmp.append("#cos-nonambig Unique Particle Attribution violation by the particles ");
							for (int i = 0; i < matchResult.size(); i++) {
								if (i != 0) {
									tmp.append(", ");
								}
								final SmPatternTerm sp = (SmPatternTerm) matchResult.get(i);
								tmp.append(sp.getParticleTerm().toString());
								// Appends the occurrence suffix of each term, built from its min
								// and max occurrence, so the warning shows which particles clash.
								SmSupport.addKleene(sp.getMinOccurrence(), sp.getMaxOccurrence(), tmp);
							}
							remarkHandler.warning(new XmlContextOnXmlCursor(cursor), currentLocator(), new Exception(tmp.toString()), ErrorCode.CONTENT_MODEL_ERROR_AMBIGUOUS_CONTENT_MODEL);
						}
					} else {
						/* One term matched. */
						final SmPatternTerm pterm = (SmPatternTerm)matchResult.get(0);
						final SmParticleTerm pterm2 = pterm.getParticleTerm();
						if (pterm2 instanceof SmWildcard) {
							result = ((SmWildcard)pterm2).getProcessContents();
						} else {
							result = 1;
						}
					}
				} else {
					// For a child named x with expected terms a and b, the message reads:
					// unexpected content "x"; expected "a" or "b".
					final CharBuilder message = new CharBuilder();
					message.append("unexpected content "+QUOTE+cursor.getName().toString()+QUOTE);
					int numVisibleTerms = 0;
					for (final Iterator iter=expectedTerms.iterator(); iter.hasNext();) {
						final SmPatternTerm term = (SmPatternTerm)iter.next();
						final SmParticleTerm pterm = term.getParticleTerm();
						// Terms with no particle term, such as EmptyPatternTerm.EMPTY, are left
						// out of the list.
						if (pterm == null) {
							continue;
						}
						final int compType = pterm.getComponentType();
						switch (compType) {
							case 7:
								/* Terms of this component type are not listed. */
								continue;
						}
						if (pterm.getName() == null) {
							throw new RuntimeException("componentType="+compType);
						}
						final ExpandedName childName = pterm.getExpandedName();
						numVisibleTerms++;
						if (numVisibleTerms == 1) {
							message.append("; expected"+SPACE+QUOTE+childName.toString()+QUOTE);
						} else {
							message.append(SPACE+"or"+SPACE+QUOTE+ childName.toString()+QUOTE);
						}
					}
					final Exception ex = new Exception(message.toString());
					
					remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
				}
				break;
			default:
				throw new RuntimeException();
		}

		return result;
	}

	public void attribute()
	throws SAXException {
		switch (mode) {
			case 2:
				downstreamHandler.attribute();
				return;
			case 0:
			case 1:
				break;
			default:
				throw new RuntimeException();
		}

		// Attributes of an element with no declaration or override type are forwarded without any
		// check.
		final int declState = declarationState;
		if (declState == STATE_EMPTY) {
			downstreamHandler.attribute();
			return;
		}

		final ExpandedName name = cursor.getName();
		final String namespace = name.getNamespaceURI();
		final String local = name.getLocalName();

		if ("http://www.w3.org/2000/xmlns/".equals(namespace)) { /* xmlns */
			/* There should never be a parsed xmlns attribute. */
			throw new RuntimeException();
		}
		// Predefined attributes for the flavor are forwarded without being recorded, so endElement
		// never treats them as seen.
		if (SmSupport.attributeIsPredefined(namespace, local, this.flavor)) {
			downstreamHandler.attribute();
			return;
		}

		if (seenAttributes == null) {
			seenAttributes = new HashSet();
		}
		// Recorded before the lookup, so endElement will not add a default for an attribute that
		// is present.
		seenAttributes.add(name);

		boolean foundDecl = false;
		SmWildcard anyAttribute = null;
		if (this.attributeGroup != null) {
			// Scans every particle of the attribute model: a declaration with an equal name sets
			// foundDecl, and at most one wildcard is expected.
			for (final Iterator parts = attributeGroup.getParticles(); parts.hasNext();) {
				final SmParticle part = (SmParticle)parts.next();
				final SmParticleTerm term = part.getTerm();
				if (term instanceof SmAttribute) {
					final ExpandedName attrType = ((SmAttribute)term).getExpandedName();
					if (attrType.equals(name)) {
						foundDecl = true;
					}
				} else if (term instanceof SmWildcard) {
					Debug.assertTrue(anyAttribute == null);
					anyAttribute = (SmWildcard)term;
				} else {
					throw new RuntimeException();
				}
			}
		}

		if (foundDecl == false) {
			// An undeclared attribute is an error unless the wildcard matches it with
			// processContents 0 or 2. A wildcard with code 1, or one that does not match, still
			// leads to an undeclared-attribute error.
			if (anyAttribute == null) {
				reportUndeclaredAttribute(true);
			} else {
				if (SmSupport.matches(anyAttribute, namespace, local)) {
					switch (anyAttribute.getProcessContents()) {
						case 0:
						case 2:
							downstreamHandler.attribute();
							return;
						case 1:
							break;
						default:
							throw new RuntimeException();
					}
				}
				reportUndeclaredAttribute(true);
			}
		}

		// The attribute is forwarded even after an error is reported.
		downstreamHandler.attribute();
	}

	public void text()
	throws SAXException {
		// Set before the mode check, so endElement sees whether any text arrived, whatever the
		// mode.
		textEncountered = true;

		switch (mode) {
			case 2:
				downstreamHandler.text();
				return;
			case 0:
			case 1:
				break;
			default:
				throw new RuntimeException();
		}

		final int declState = declarationState;
		if (declState == STATE_EMPTY) {
			downstreamHandler.text();
			return;
		}

		// elementState decides first: SKIP and MIXED accept all text. EMPTY defers to textState,
		// where EMPTY rejects any text, even whitespace, and MIXED rejects only non-whitespace
		// text.
		switch (elementState) {
			case STATE_SKIP:
			case STATE_MIXED:
				downstreamHandler.text();
				return;
			case STATE_EMPTY:
				switch (textState) {
					case STATE_EMPTY:
						/* Report against the element rather than its text node. */
						XmlContext context = new XmlContextOnXmlCursor(cursor);
						if (XmlNodeKind.TEXT == context.getNodeKind()) {
							context = context.getParent();
						}
						remarkHandler.error(context, currentLocator(), new TextNotAllowedInEmptyContentException(), ErrorCode.CONTENT_MODEL_ERROR_TEXT_NOT_ALLOWED_IN_EMPTY_CONTENT);
						downstreamHandler.text();
						return;
					case STATE_MIXED:
						if (cursor.getTypedValue().isWhitespace() == false) {
							context = new XmlContextOnXmlCursor(cursor);
							if (XmlNodeKind.TEXT == context.getNodeKind()) {
								context = context.getParent();
							}
							remarkHandler.error(context, currentLocator(), new UnexpectedTextException(), ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_TEXT);
						}
						downstreamHandler.text();
						return;
					case STATE_SKIP:
						downstreamHandler.text();
						return;
					default:
						throw new RuntimeException();
				}
			default:
				throw new RuntimeException();
		}
	}

	private void reportUnexpectedChildren()
	throws SAXException {
		// The exception depends on elementState: EMPTY comes from empty content or a nilled
		// element, and MIXED from text-only content.
		switch (elementState) {
			case STATE_EMPTY:
				remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), new ElementsNotAllowedInEmptyContentException(), ErrorCode.CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_EMPTY_CONTENT);
				break;
			case STATE_MIXED:
				remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), new ElementsNotAllowedInTextOnlyContentException(), ErrorCode.CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_TEXT_ONLY_CONTENT);
				break;
			case STATE_SKIP:
				break;
			default:
				throw new RuntimeException();
		}
	}

	/**
	 * The flag picks an error remark over an info remark; both carry the attribute's name.
	 */
	private void reportUndeclaredAttribute(boolean error)
	throws SAXException {
		if (error) {
			final Exception ex = new UndeclaredAttributeException(cursor.getName().toString());
			remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_UNDECLARED_ATTRIBUTE);
		} else {
			final Exception ex = new UndeclaredAttributeException(cursor.getName().toString());
			remarkHandler.info(new XmlContextOnXmlCursor(cursor), currentLocator(), ex, ErrorCode.CONTENT_MODEL_ERROR_UNDECLARED_ATTRIBUTE);
		}
	}

	private void reportMissingDeclaration()
	throws SAXException {
		// Mode 2 never reaches here because startElement returns first; any other unknown mode
		// throws.
		switch (mode) {
			case 0:
				final Exception ex = new Exception("no declaration for element "+QUOTE+cursor.getName().toString()+QUOTE);
				remarkHandler.info(new XmlContextOnXmlCursor(cursor), currentLocator(),ex, ErrorCode.CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION);
				break;
			case 1:
				final Exception ex2 = new Exception("no declaration for element "+QUOTE+cursor.getName().toString()+QUOTE);
				remarkHandler.error(new XmlContextOnXmlCursor(cursor) ,currentLocator(),ex2, ErrorCode.CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION);
				break;
			default:
				throw new RuntimeException();
		}
	}

	private Locator currentLocator() {
		// A copy is taken so each remark keeps the position it had when made, because a SAX
		// locator moves as parsing goes on; there is no locator if none was set.
		return (this.documentLocator != null) ? new LocatorImpl(this.documentLocator) : null;
	}

	public ContentModelValidationContext(int mode) {
		super();
		// The mode is fixed for the filter's lifetime; the flavor stays null until the first
		// element with a type is seen.
		this.mode = mode;
		this.flavor = null;
	}

}
