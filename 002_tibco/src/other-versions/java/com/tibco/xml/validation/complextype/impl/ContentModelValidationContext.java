/*
 * Validates a stream of XML events against schema declarations and forwards each event to a
 * downstream stream handler. startElement picks the element's type and sets per-element text,
 * content and declaration states. attribute and text check each item against those states, and
 * validateChild steps the content-model regular-expression machine once per child element.
 * endElement checks that the content may end, then supplies default or fixed values for missing
 * text and attributes. Remarks go to the remark handler with a copy of the current locator; mode 2
 * forwards everything unchecked.
 */
package com.tibco.xml.validation.complextype.impl;

import com.tibco.util.Debug;
import com.tibco.util.FastStringBuffer;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr.defaultfactory.DefaultRegExFactory;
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
 * textState, contentState and declarationState each hold one of four values: pending until
 * startElement decides, enabled (checked), disabled (not allowed, or for declarationState no
 * declaration) or skipped (not checked). All state describes the element currently open at the
 * cursor, so events must reach one instance in document order, and setXmlStreamHandler must be
 * called before the locator, the cursor or any event, because each of these is forwarded to the
 * stream handler.
 */
public class ContentModelValidationContext implements XmlRemarkSupplier, XmlStreamFilter {
    /**
     * XmlStreamHandler from the SAX output of this validator.
     */
    private XmlStreamHandler streamHandler;

    /**
     * XmlRemarkHandler to log remarks (warnings and errors) to.
     */
    private XmlRemarkHandler remarkHandler;

    /**
     * The cursor from the input document.
     */
    private XmlCursor cursor;

    /**
     * Current document locator.
     */
    private Locator documentLocator;

    /**
     * The current attribute group.  Can be null if there aren't any attributes.
     */
    private SmAttributeGroup attributeGroup;

    /**
     * Current flavor to consider when determining predefined attributes.
     */
    private SmFlavor flavor;

    /**
     * Empty pattern, used as the fallback if a type has no content model.
     */
    private static final RegExPattern emptyPattern =
    DefaultRegExFactory.getInstance().newPattern(EmptyContentModelPatternTerm.SINGLETON);

    /** Validation mode (0, 1, or 2 for pass-through without validation). */
    private final int validationMode;

    /** List of expected regexpr terms. */
    private List expectedTerms;

    /** Text state. */
    private int textState = STATE_PENDING;
    /** Content state. */
    private int contentState = STATE_PENDING;
    /** Declaration state. */
    private int declarationState = STATE_PENDING;

    /** State pending. */
    private static final int STATE_PENDING = 2;
    /** State Enabled. */
    private static final int STATE_ENABLED = 1;
    /** State Disabled. */
    private static final int STATE_DISABLED = 0;
    /** State Skipped. */
    private static final int STATE_SKIPPED = 3;

    /**
     * RegExMachine of the ContentModelRegExPattern of the current type.
     * Only used for STATE_ENABLED.
     */
    private RegExMachine regExMachine;

    /**
    * Set to false in startElement() and to true in text().
    * Checked in endElement() to decide whether default values apply.
    */
    private boolean textSeen;

    /** Keeps track of attributes that were previously defined. */
    private HashSet seenAttributes;

    /** Quote character. */
    private static final String QUOTE = "\"";
    /** Space character. */
    private static final String SPACE = " ";


    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        this.remarkHandler = remarkHandler;
    }

    public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
        this.streamHandler = streamHandler;
    }

    /**
     * Mode 0 reports a missing element declaration as info, mode 1 as an error, and mode 2
     * validates nothing. Any other value makes validateChild, attribute and text throw a
     * RuntimeException. flavor stays null until startElement finds a type.
     */
    public ContentModelValidationContext(int validationMode) {
        this.validationMode = validationMode;
        flavor = null;
    }

    /**
     * Also forwarded downstream so later handlers see the same positions; the stream handler must
     * already be set.
     */
    public void setDocumentLocator(Locator documentLocator) {
        this.documentLocator = documentLocator;
        this.streamHandler.setDocumentLocator(documentLocator);
    }

    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
        this.streamHandler.setDocumentCursor(cursor);
    }

    //
    // XmlStreamFilter implementation
    //

    public void startDocument() throws SAXException {
        // Document, comment and processing-instruction events carry no content-model rules and are
        // forwarded unchanged.
        streamHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        streamHandler.endDocument();
    }

    public void comment() throws SAXException {
        streamHandler.comment();
    }

    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }

    /**
     * Decides from the cursor's declaration and type how the new element's attributes, text and
     * children are checked. It reports abstract elements and types, nilled elements that are not
     * nillable, unresolvable or missing types and missing declarations, then forwards the element
     * downstream on every path that returns normally.
     */
    public void startElement() throws SAXException {
        // Reset before the mode check, so endElement only supplies a default value when no text()
        // call follows this element.
        textSeen = false;
        if (validationMode == 2) {
            streamHandler.startElement();
            return;
        }
        // Attributes seen on the previous element must not stop default attributes from being
        // added to this one.
        if (seenAttributes != null) {
            seenAttributes.clear();
        }

        boolean nilled = XmlCursorSupport.isNilled(cursor);
        SmElement elem = (SmElement)cursor.getDeclaration();
        ExpandedName ovrType; 
        try {
        	// The override type name is read from the element and can fail to resolve when its
        	// prefix is unknown.
        	ovrType = XmlCursorSupport.getOverrideTypeName(cursor);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
        	// When the override type name cannot be resolved, an error is reported and attributes,
        	// text and child content go unchecked, but the element is still passed downstream.
        	remarkHandler.error(
        	    new XmlContextOnXmlCursor(cursor),
        	    currentLocator(),
        	    new Exception(
        	        "type of element " + QUOTE + cursor.getName().toString() + QUOTE + " cannot be resolved", e),
        	        ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_MISSING);
        	// With the declaration disabled, attribute and text forward without checks and
        	// validateChild returns 0 in mode 0. With text and content skipped, endElement checks
        	// neither.
        	declarationState = STATE_DISABLED;
        	textState = contentState = STATE_SKIPPED;
        	streamHandler.startElement();
        	return;
        }

        // With neither a declaration nor an override type there is nothing to validate against, so
        // the element is reported and only passed through.
        if (elem == null && ovrType == null) {
            declarationState = STATE_DISABLED;
            textState = STATE_SKIPPED;
            contentState = STATE_SKIPPED;
            reportMissingElementDeclaration();
            streamHandler.startElement();
            return;
        }
        else {
            declarationState = STATE_ENABLED;
        }

        if (elem != null) {
            if (elem.isAbstract()) {
                remarkHandler.error(
                    new XmlContextOnXmlCursor(cursor),
                    currentLocator(),
                    new Exception(
                        "#cvc-elt.2 Element " + QUOTE + cursor.getName().toString() + QUOTE + " is abstract."),
                        ErrorCode.CONTENT_MODEL_ERROR_ELEMENT_IS_ABSTRACT);
            }
            // A nilled, nillable element gets both states disabled, so any text or child element
            // is then reported as not allowed in empty content. A nilled element that is not
            // nillable gets an error, and its states stay pending so its type decides them below.
            if (nilled) {
                if (elem.isNillable()) {
                    textState = STATE_DISABLED;
                    contentState = STATE_DISABLED;
                }
                else {
                    remarkHandler.error(
                        new XmlContextOnXmlCursor(cursor),
                        currentLocator(),
                        new Exception(
                            "#cvc-elt.3.1 Element " + QUOTE + cursor.getName().toString() + QUOTE + " is not nillable."),
                            ErrorCode.CONTENT_MODEL_ERROR_ELEMENT_NOT_NILLABLE);
                }
            }
        }

        SmType type = cursor.getType();
        if (type != null) {
            this.attributeGroup = type.getAttributeModel();
            SmSchema schema = type.getSchema();
            // A type without a schema is treated as the XSDL flavor, which attribute() uses to
            // recognise predefined attributes.
            flavor = ((schema == null) ? XSDL.FLAVOR : schema.getFlavor());
            if (type.isAbstract()) {
                remarkHandler.error(
                    new XmlContextOnXmlCursor(cursor),
                    currentLocator(),
                    new Exception(
                        "type of element " + QUOTE + cursor.getName().toString() + QUOTE + " is abstract"),
                        ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_ABSTRACT);
            }

            // The states are derived from the type only while one of them is still pending, so the
            // disabled states set above for a nilled element are kept.
            if (contentState == STATE_PENDING || textState == STATE_PENDING) {
                // Text-only type: text is allowed and child elements are rejected; endElement may
                // supply a default value.
                if (SmSupport.isTextOnlyContent(type)) {
                    textState = STATE_ENABLED;
                    contentState = STATE_DISABLED;
                }
                else if (SmSupport.isEmptyContent(type)) {
                    textState = STATE_DISABLED;
                    contentState = STATE_DISABLED;
                }
                else {
                    // Element content: mixed types allow any text; otherwise text() rejects only
                    // text that is not whitespace.
                    contentState = STATE_ENABLED;
                    textState = type.isMixedContent() ? STATE_ENABLED : STATE_DISABLED;
                    SmModelGroup modelGroup = type.getContentModel();
                    // A type without a model group falls back to the shared empty pattern, whose
                    // only term matches no name, so every child element becomes unexpected
                    // content.
                    RegExPattern pattern = (modelGroup != null) ? modelGroup.getContentModelRegExPattern() : emptyPattern;
                    // The list is handed to the new machine and read later to build the "expected
                    // ..." part of error messages in validateChild and endElement.
                    expectedTerms = new ArrayList();
                    regExMachine = pattern.createRegExMachine(expectedTerms);
                }
            }
        }
        else {
            // A null attribute group means endElement adds no default attributes, and attribute()
            // reports every attribute that is not predefined as undeclared.
            attributeGroup = null;
            remarkHandler.error(
                new XmlContextOnXmlCursor(cursor),
                currentLocator(),
                new Exception(
                    "type of element " + QUOTE + cursor.getName().toString() + QUOTE + " is missing"),
                    ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_MISSING);
            if (contentState == STATE_PENDING || textState == STATE_PENDING) {
                textState = STATE_SKIPPED;
                contentState = STATE_SKIPPED;
            }
        }

        streamHandler.startElement();
    }

    /**
     * Checks that the content model accepts the end of content, supplies a default or fixed value
     * for a text-only element that got no text, adds default or fixed attributes that did not
     * appear, reports missing required ones, then forwards the end event.
     */
    public void endElement() throws SAXException {
        if (validationMode == 2) {
            streamHandler.endElement();
            return;
        }

        // Every validating path through startElement leaves both states decided, so a pending
        // state here is treated as an internal error.
        if (textState == STATE_PENDING || contentState == STATE_PENDING) {
            throw new RuntimeException();
        }

        switch (contentState) {
        case STATE_ENABLED:
            // Stepping with null input tests for end of content; false means required children are
            // missing. The expected terms are joined into, for example, "unexpected end of
            // content; expected a or b".
            if (!regExMachine.step(null, null)) {
                String msg = "unexpected end of content";
                String tmpMsg = null;
                for (Iterator i = expectedTerms.iterator(); i.hasNext(); ) {
                    if (tmpMsg == null) {
                        tmpMsg = "; expected " + i.next().toString();
                    }
                    else {
                        tmpMsg += " or " + i.next().toString();
                    }
                }
                if (tmpMsg != null) {
                    msg += tmpMsg;
                }
                remarkHandler.error(
                    new XmlContextOnXmlCursor(cursor),
                    currentLocator(),
                    new Exception(msg),
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_END_OF_CONTENT);
            }

            break;

        case STATE_DISABLED:
            //Nothing to do.
            break;
        case STATE_SKIPPED:
            //Nothing to do.
            break;
        default:
            throw new RuntimeException();
        }

        // Enabled text with no text() call: for text-only types the declaration's default value,
        // or else its fixed value, stands in for the missing text.
        if (!textSeen && STATE_ENABLED == textState) {
            SmType type = cursor.getType();
            if (type != null && SmSupport.isTextOnlyContent(type)) {
                SmDataComponent decl = cursor.getDeclaration();
                if (decl != null) {
                    XmlTypedValue defTypedVal = decl.getDefaultTypedValue();
                    if (defTypedVal.isEmpty())
                        defTypedVal = decl.getFixedTypedValue();

                    if (!defTypedVal.isEmpty()) {
                        // The value is set on the cursor, each text node from the last child
                        // onward is forwarded as a text event, and the cursor returns to the
                        // element so the attribute pass below starts there; a failed move throws,
                        // naming the cursor class.
                        cursor.setTypedValue(defTypedVal);
                        if (!cursor.moveToLastChild()) {
                            throw new RuntimeException(cursor.getClass().getName());
                        }
                        do {
                            streamHandler.text();
                        } while (cursor.moveToFollowingSibling());
                        if (!cursor.moveToParent()) {
                            throw new RuntimeException(cursor.getClass().getName());
                        }
                    }
                    else {
                        // Validate the node
                        try {
                            // Without a default or fixed value, the empty content is still
                            // validated against the type, and a SimpleTypeCompilerException is
                            // reported with its own code.
                            LeafValidator.getInstance().validate(type, cursor, "");
                        }
                        catch (SimpleTypeCompilerException e) {
                            remarkHandler.error(new XmlContextOnXmlCursor(cursor),
                                                currentLocator(),
                                                e,
                                                e.getCode());
                        }
                    }
                }
            }
        }

        if (attributeGroup != null) {
            for (Iterator i = attributeGroup.getParticles(); i.hasNext();) {
                SmParticle particle = (SmParticle)i.next();
                SmParticleTerm term = particle.getTerm();
                if (term instanceof SmAttribute) {
                    SmAttribute attributeDecl = (SmAttribute)term;
                    ExpandedName attrName = attributeDecl.getExpandedName();
                    // Attributes recorded by attribute() keep their own values and are never
                    // defaulted or reported missing.
                    if (seenAttributes != null && seenAttributes.contains(attrName)) {
                        continue;
                    }

                    XmlTypedValue defTypedValue = attributeDecl.getDefaultTypedValue();
                    if (defTypedValue.isEmpty())
                        defTypedValue = attributeDecl.getFixedTypedValue();
                    if (!defTypedValue.isEmpty()) {
                        // The default is added to the element and forwarded as if it had appeared
                        // in the document, marked valid with its declaration and type; the cursor
                        // must return to the element afterwards.
                        cursor.setAttributeTypedValue(attrName, defTypedValue);
                        if (cursor.moveToAttribute(attrName)) {
                            cursor.setDeclaration(attributeDecl);
                            cursor.setType(attributeDecl.getType());
                            cursor.setValidity(XmlValidity.VALID);
                            streamHandler.attribute();
                            if (!cursor.moveToParent()) {
                                throw new RuntimeException(cursor.getClass().getName());
                            }
                        }
                        else {
                            throw new RuntimeException(cursor.getClass().getName());
                        }
                    }
                    else if (particle.getMinOccurrence() > 0) {
                        remarkHandler.error(
                            new XmlContextOnXmlCursor(cursor),
                            currentLocator(),
                            new MissingAttributeException(attrName.toString()),
                            ErrorCode.CONTENT_MODEL_ERROR_MISSING_ATTRIBUTE);
                    }
                }
            }
        }

        streamHandler.endElement();
    }

    /**
     * Checks the child element at the cursor against the parent's state and tells the caller how
     * to handle it. It returns 2 in mode 2, 0 in mode 0 when the parent has no declaration, the
     * wildcard's processContents value when the child matched exactly one wildcard term, and 1
     * otherwise, including after errors, so validation continues.
     */
    public int validateChild() throws SAXException {
        int result;

        //
        // validationMode
        //
        switch (validationMode) {
        // Mode 0 falls through to the mode 1 checks once the parent has a declaration.
        case 0:
            //
            // If the declarationState is disabled, then we know the schema type has no declaration.
            //
            switch (declarationState) {
            case STATE_DISABLED:
                return 0;
            case STATE_ENABLED:
                //do nothing.
                break;
            default:
                // declarationState is pending only if no validating startElement has run yet,
                // which is treated as an internal error.
                throw new RuntimeException();
            }
            //do not break.
        case 1:
            break;
        case 2:
            //
            // Validation is off.
            //
            return 2;
        default:
            throw new RuntimeException();
        }

        //
        // contentState
        //
        switch (contentState) {
        // No child elements are allowed, so the child is reported (or ignored when text is
        // skipped) and validation goes on with 1.
        case STATE_DISABLED:
            reportElementsNotAllowed();
            result = 1;
            break;

        case STATE_ENABLED:
            List matchedTerms = new ArrayList();
            // The step consumes the child at the cursor and fills matchedTerms with every term it
            // matched; an accepted child with no matched term is an internal error.
            if (regExMachine.step(cursor, matchedTerms)) {
                if (matchedTerms.size() == 0) {
                    throw new RuntimeException("internal error: no matched terms");
                }
                else if (matchedTerms.size() > 1) {
                    //
                    // Only warn if the matched terms are not all the same term.
                    //
                    Object firstTerm = matchedTerms.get(0);
                    // The flag ends up false only when some matched term is a different object
                    // from the first; for example, [t1, t1] gives no warning and [t1, t2] warns
                    // and lists each particle with its occurrence range.
                    boolean ambiguous = true;
                    for (int m=1; m < matchedTerms.size(); m++) {
                        if (firstTerm != matchedTerms.get(m)) {
                            ambiguous = false;
                            break;
                        }
                    }
                    if (!ambiguous) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("#cos-nonambig Unique Particle Attribution violation by the particles ");
                        for (int m=0; m < matchedTerms.size(); m++) {
                            if (m != 0) {
                                sb.append(", ");
                            }
                            SmPatternTerm pt = (SmPatternTerm)matchedTerms.get(m);
                            sb.append(pt.getParticleTerm().toString());
                            SmSupport.addKleene(pt.getMinOccurrence(), pt.getMaxOccurrence(), sb);
                        }

                        remarkHandler.warning(
                            new XmlContextOnXmlCursor(cursor),
                            currentLocator(),
                            new Exception(sb.toString()),
                            ErrorCode.CONTENT_MODEL_ERROR_AMBIGUOUS_CONTENT_MODEL);
                    }
                    // A child matched by several terms gets 1, even if one of them is a wildcard.
                    result = 1;
                }
                else {
                    SmPatternTerm term = (SmPatternTerm)matchedTerms.get(0);
                    SmParticleTerm particleTerm = term.getParticleTerm();
                    // A single wildcard match hands the child's processing to the wildcard's
                    // processContents setting.
                    if (particleTerm instanceof SmWildcard) {
                        result = ((SmWildcard)particleTerm).getProcessContents();
                    }
                    else {
                        result = 1;
                    }
                }
            }
            else {
                //
                // Report error.
                //
                FastStringBuffer sb = new FastStringBuffer();
                // Builds, for example, unexpected content "x"; expected "a" or "b", from the
                // expected terms that have a name.
                sb.append("unexpected content ").append(QUOTE).append(cursor.getName().toString()).append(QUOTE);
                int numMsgs = 0;
                for (Iterator i = expectedTerms.iterator();i.hasNext(); ) {
                    SmPatternTerm term = (SmPatternTerm)i.next();
                    SmParticleTerm particleTerm = term.getParticleTerm();
                    // Terms without a particle term, such as the empty-content term, add nothing
                    // to the list.
                    if (particleTerm == null) {
                        //
                        // NULL_TERM.
                        //
                        continue;
                    }

                    // Component type 7 terms also add nothing to the message.
                    switch (particleTerm.getComponentType()) {
                    case 7:
                        continue;
                    default:
                        break;
                    }

                    // Each remaining term must have a name; an unnamed one is an internal error
                    // that reports its component type.
                    ExpandedName eName = particleTerm.getName() == null
                        ? null
                        : particleTerm.getExpandedName();
                    if (eName != null) {
                        numMsgs++;
                        if (numMsgs == 1) {
                            sb.append("; expected").append(SPACE).append(QUOTE).append(eName.toString()).append(QUOTE);
                        }
                        else {
                            sb.append(SPACE).append("or").append(SPACE).append(QUOTE).append(eName.toString()).append(QUOTE);
                        }
                    }
                    else {
                        int dataCompType = particleTerm.getComponentType();
                        throw new RuntimeException("componentType=" + dataCompType);
                    }
                }
                remarkHandler.error(
                    new XmlContextOnXmlCursor(cursor),
                    currentLocator(),
                    new Exception(sb.toString()),
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
                //continue validation.
                result = 1;
            }
            break;
        // Content is not checked, so every child is accepted with 1.
        case STATE_SKIPPED:
            result = 1;
            break;
        default:
            throw new RuntimeException();
        }

        return result;
    }

    /**
     * Checks the attribute at the cursor against the open element's attribute group and records
     * its name so endElement neither defaults it nor reports it missing. The attribute is
     * forwarded downstream whether or not it is valid.
     */
    public void attribute() throws SAXException {
        switch (validationMode) {
        case 0:
        case 1:
            // Without a declaration the expected model is unknown, so the attribute is neither
            // checked nor recorded.
            if (declarationState == STATE_DISABLED) {
                //
                // We do not know the expected model.  Attributes are OK.
                //
                streamHandler.attribute();
                return;
            }

            final ExpandedName attrName = cursor.getName();
            String ns = attrName.getNamespaceURI();
            String ln = attrName.getLocalName();
            // A namespace declaration arriving as an attribute event is treated as an internal
            // error.
            if ("http://www.w3.org/2000/xmlns/".equals(ns)) {
                throw new RuntimeException();
            }
            else if (SmSupport.attributeIsPredefined(ns, ln, flavor)) {
                streamHandler.attribute();
                return;
            }

            //Record the fact that we've seen this attribute.
            if (seenAttributes == null) {
                // Created on first use; startElement clears it for each new element.
                seenAttributes = new HashSet();
            }
            seenAttributes.add(attrName);

            boolean matchedDeclaredAttr = false;
            SmWildcard wildcard = null;

            if (attributeGroup != null) {
                // A declared attribute with the same expanded name counts as a match. At most one
                // wildcard is expected (asserted), and any other kind of term is an internal
                // error.
                for (Iterator i = attributeGroup.getParticles(); i.hasNext();) {
                    SmParticle particle = (SmParticle)i.next();
                    SmParticleTerm term = particle.getTerm();
                    if (term instanceof SmAttribute) {
                        final SmAttribute smAttribute = (SmAttribute)term;
                        if (smAttribute.getExpandedName().equals(attrName)) {
                            matchedDeclaredAttr = true;
                        }
                    }
                    else if (term instanceof SmWildcard) {
                        Debug.assertTrue(wildcard == null);
                        wildcard = (SmWildcard)term;
                    }
                    else {
                        throw new RuntimeException();
                    }
                }
            }

            // An attribute with no matching declaration passes only if a wildcard matches it with
            // processContents 0 or 2. A wildcard with value 1, a non-matching wildcard or no
            // wildcard reports it as undeclared.
            if (!matchedDeclaredAttr) {
                if (wildcard == null) {
                    //An undeclared attribute.
                    reportUndeclaredAttribute(true);
                }
                else if (SmSupport.matches(wildcard, ns, ln)) {
                    switch (wildcard.getProcessContents()) {
                    case 0:
                    case 2:
                        // Do nothing.
                        break;
                    case 1:
                        reportUndeclaredAttribute(true);
                        break;
                    default:
                        throw new RuntimeException();
                    }
                }
                else {
                    //An undeclared attribute.
                    reportUndeclaredAttribute(true);
                }
            }

            //
            // Notify downstream.
            //
            streamHandler.attribute();
            return;

        case 2:
            //
            // Validation is off.
            //
            break;
        default:
            throw new RuntimeException();
        }

        //
        // Validation is off.  Notify downstream.
        //
        streamHandler.attribute();
    }

    /**
     * Reports text that the open element's type forbids and forwards every text event downstream.
     */
    public void text() throws SAXException {
        // Set in every mode, so endElement knows this element had text and must not supply a
        // default value.
        textSeen = true;
        switch (validationMode) {
        case 0:
        case 1:
            if (declarationState == STATE_DISABLED) {
                //
                // We do not know the expected model.  Text is OK.
                //
                streamHandler.text();
                return;
            }

            // Disabled text with disabled content means empty content, where any text, even
            // whitespace, is an error. Disabled text with enabled content means element-only
            // content, where only text that is not whitespace is an error.
            switch (textState) {
            case STATE_DISABLED:
                switch (contentState) {
                case STATE_DISABLED:
                    //
                    // Report error.
                    //
                    XmlContext context = new XmlContextOnXmlCursor(cursor);
                    // For a text node the error is attached to the parent element rather than to
                    // the text itself.
                    if (XmlNodeKind.TEXT == context.getNodeKind()) {
                        // error should be reported to the parent for text node.
                        context = context.getParent();
                    }

                    remarkHandler.error(
                        context,
                        currentLocator(),
                        new TextNotAllowedInEmptyContentException(),
                        ErrorCode.CONTENT_MODEL_ERROR_TEXT_NOT_ALLOWED_IN_EMPTY_CONTENT);

                    break;

                case STATE_ENABLED:
                    if (!cursor.getTypedValue().isWhitespace()) {
                        context = new XmlContextOnXmlCursor(cursor);
                        if (XmlNodeKind.TEXT == context.getNodeKind()) {
                            // error should be reported to the parent for text node.
                            context = context.getParent();
                        }

                        remarkHandler.error(
                            context,
                            currentLocator(),
                            new UnexpectedTextException(),
                            ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_TEXT);
                    }
                    break;

                case STATE_SKIPPED:
                    break;

                default:
                    throw new RuntimeException();
                }

                break;

            // Mixed or text-only content allows the text, and skipped content leaves it unchecked.
            case STATE_ENABLED:
            case STATE_SKIPPED:
                break;

            default:
                throw new RuntimeException();
            }

            //
            // Notify downstream.
            //
            streamHandler.text();
            break;

        case 2:
            //
            // Validation is off.  Notify downstream.
            //
            streamHandler.text();
            break;

        default:
            throw new RuntimeException();
        }
    }

    //
    // Private methods
    //

    private void reportElementsNotAllowed() throws SAXException {
        // The message depends on what the element may still hold: no text gives the empty-content
        // error, text gives the text-only error, and skipped text stays silent.
        switch (textState) {
        case STATE_DISABLED:
            //
            // Report: Elements not allowed at all.
            //
            remarkHandler.error(
                new XmlContextOnXmlCursor(cursor),
                currentLocator(),
                new ElementsNotAllowedInEmptyContentException(),
                ErrorCode.CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_EMPTY_CONTENT);
            break;

        case STATE_ENABLED:
            //
            // Report: only text allowed.
            //
            remarkHandler.error(
                new XmlContextOnXmlCursor(cursor),
                currentLocator(),
                new ElementsNotAllowedInTextOnlyContentException(),
                ErrorCode.CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_TEXT_ONLY_CONTENT);
            break;

        case STATE_SKIPPED:
            //
            // Ignore elements.
            //
            break;

        default:
            throw new RuntimeException();
        }
    }

    /**
     * true reports an error and false an info message; attribute() passes true at every call.
     */
    private void reportUndeclaredAttribute(boolean warning) throws SAXException {
        if (warning) {
            remarkHandler.error(
                new XmlContextOnXmlCursor(cursor),
                currentLocator(),
                new UndeclaredAttributeException(cursor.getName().toString()),
                ErrorCode.CONTENT_MODEL_ERROR_UNDECLARED_ATTRIBUTE);
        }
        else {
            remarkHandler.info(
                new XmlContextOnXmlCursor(cursor),
                currentLocator(),
                new UndeclaredAttributeException(cursor.getName().toString()),
                ErrorCode.CONTENT_MODEL_ERROR_UNDECLARED_ATTRIBUTE);
        }
    }

    /**
     * Mode 0 reports a missing element declaration as info and mode 1 as an error; any other mode
     * throws.
     */
    private void reportMissingElementDeclaration() throws SAXException {
        switch (validationMode) {
        case 0:
            remarkHandler.info(
                new XmlContextOnXmlCursor(cursor),
                currentLocator(),
                new Exception("no declaration for element " + QUOTE + cursor.getName().toString() + QUOTE),
                ErrorCode.CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION);
            break;

        case 1:
            remarkHandler.error(
                new XmlContextOnXmlCursor(cursor),
                currentLocator(),
                new Exception("no declaration for element " + QUOTE + cursor.getName().toString() + QUOTE),
                ErrorCode.CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION);
            break;

        default:
            throw new RuntimeException();
        }
    }

    private Locator currentLocator() {
        // A LocatorImpl copy keeps the position current at the time of the remark, because the
        // live SAX locator keeps moving; the result is null when no locator was set.
        return (documentLocator != null) ? new LocatorImpl(documentLocator) : null;
    }
}
