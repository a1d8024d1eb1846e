/*
 * Checks one XML element's attributes and child elements against its schema element declaration
 * and type, reporting schema violations to the remark handler. start must run first for each
 * element. It clears the per-element state, handles xsi:nil, and through checkDeclaration picks a
 * content state; for element content it also builds a regular-expression machine from the type's
 * content model. validateChild then steps that machine once per child element and returns the mode
 * for that child. validateAttribute checks each attribute against the type's attribute model, and
 * validateEnd steps the machine with null to confirm the content may end here.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.util.CharBuilder;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr.defaultfactory.DefaultRegExFactory;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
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
import com.tibco.xml.schema.flavor.DTDFlavor;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorWriter;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.complextype.exceptions.ElementsNotAllowedInEmptyContentException;
import com.tibco.xml.validation.complextype.exceptions.ElementsNotAllowedInTextOnlyContentException;
import com.tibco.xml.validation.complextype.exceptions.UndeclaredAttributeException;
import com.tibco.xml.validation.complextype.impl.EmptyContentModelPatternTerm;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Validates QName's against a SmType. Checks for ambiguity and for attrubutes
 */
class ComplexContentValidator implements ChildElementValidator {
    
    /**
     * A pattern that matches the empty term.
     */
    private static final RegExPattern emptyPattern = DefaultRegExFactory
        .getInstance().newPattern(
            EmptyContentModelPatternTerm.SINGLETON);
    
    /**
     * Validation mode.
     */
    private int mode;
    
    /**
     * Handed to the machine when it is created and read afterwards to list the expected terms in
     * error messages; the same list object is cleared and reused for each new machine.
     */
    private List patternTerms;
    private SmElement element;
    private SmType type;
    private SmAttributeGroup attributeGroup;
    /**
     * Flavor of the type's schema, or of the element's schema when there is no type, with XSDL
     * when that schema is null; it stays null when start finds neither a type nor an element.
     */
    private SmFlavor flavor;

    /**
     * Holds one of the four content constants below. start resets it to
     * VALID_ELEMENT_ONLY_CONTENT, which checkDeclaration treats as "not decided yet";
     * validateChild reads it only when no machine exists.
     */
    private int contentState;
    /**
     * validateChild returns these values as the child's mode, and a matched wildcard's
     * process-contents value is returned as a mode directly, so both use the same numbering.
     */
    private static final int SKIP_MODE    = 2;
    private static final int LAX_MODE     = 1;
    private static final int STRICT_MODE  = 0;
    
    private static final int VALID_EMPTY_CONTENT =0;
    private static final int VALID_TEXT_ONLY_CONTENT =1;
    private static final int VALID_ELEMENT_ONLY_CONTENT =2;
    private static final int INVALID_STATE=3;
    
    /**
     * Non-null only when checkDeclaration found element content; while it is null, each child
     * element is judged by contentState alone.
     */
    private RegExMachine machine;
    
    /**
     * Always true, so the ambiguity check in validateChild always runs.
     */
    private static final boolean VALIDATE = true;
    
    /**
     * Set by markAttributesDone and cleared by start; this class only exposes it through
     * isAttributesDone.
     */
    private boolean attributesDone;

    /**
     * Quote string.
     */
    private static final String QUOTE = "\"";

    /**
     * Space string.
     */
    private static final String SPACE = " ";
    
    private XmlRemarkHandler remarkHandler;
    
    /**
     * Supplies the frozen XML context and locator attached to every remark this class reports.
     */
    private CursorSyncListener context;
    
    /**
     * The state starts as VALID_ELEMENT_ONLY_CONTENT with no machine, so start must be called
     * before any element is validated.
     */
    public ComplexContentValidator(CursorSyncListener context2,
			XmlRemarkHandler remarkHandler2) {
        this.contentState=VALID_ELEMENT_ONLY_CONTENT;
        this.context=context2;
        this.remarkHandler=remarkHandler2;
	}

	public int getMode() {
        return mode;
    }

    /**
     * True only after start has found element content for the current element.
     */
    public boolean hasMachine() {
        if (machine != null) return true;
        return false;
    }
    
    public boolean isTextOnly() {
        if (VALID_TEXT_ONLY_CONTENT == contentState) return true;
        return false;
    }
    
    public boolean isAttributesDone() {
        return attributesDone;
    }

    /**
     * Compares against the DTD flavor singleton by reference; false while flavor is null.
     */
    public boolean isDtdFlavor() {
        if (flavor == DTDFlavor.FLAVOR) return true;
        return false;
    }

    public SmElement getElement() {
        return element;
    }

    public SmType getType() {
        return type;
    }
    
    /**
     * Start validating a new xml element.
     *
     * @param mode is the reference to the validation mode.
     * @param childName is the name of the element being validated.
     * @param element is a reference to the element declaration.
     * @param type is a reference to the Type to validate against.
     * @param xsiNil is the xsi:nil value of the element, may be null.
     */
    public void start(int mode, ExpandedName childName, SmElement element,
            SmType type, XsBoolean xsiNil) throws SAXException {

        // Store the mode.
        this.mode = mode;
        // Resetting the state marks it as undecided for checkDeclaration; a nillable element with
        // xsi:nil true changes it to VALID_EMPTY_CONTENT first, so no machine is built for it.
        this.contentState = VALID_ELEMENT_ONLY_CONTENT;

        // Reset the attribute group.
        this.machine = null;
        // Clearing these keeps the previous element's machine and attributes from leaking into
        // this one; in skip mode they simply stay cleared.
        this.attributeGroup = null;
        this.attributesDone = false;
        
        this.element = element;
        this.type = type;
        
        // The element and type are still stored for the getters, but skip mode does no checks;
        // validateChild and validateEnd return early in skip mode as well.
        if (mode == SKIP_MODE) return;

        // Only an xsi:nil that casts to true matters. A nillable element then allows no child
        // elements, while a non-nillable one gets an error and its content is still validated
        // normally.
        if (element != null && xsiNil != null
                && xsiNil.castAsBoolean()) {
            // First check that the element is nillable
            if (element.isNillable()) {
                this.contentState = VALID_EMPTY_CONTENT;
            } else {
                // Error not nillable
                this.remarkHandler.error(context.getFrozenXmlContext(), 
						context.getFrozenLocator(), new Exception(
                        "#cvc-elt.3.1 Element " + QUOTE + childName + QUOTE //$NON-NLS-1$
                                + " is not nillable."), //$NON-NLS-1$
                        ErrorCode.CONTENT_MODEL_ERROR_ELEMENT_NOT_NILLABLE);
            }
        }
        
        
        // User Type if defined
        if (this.type != null) {
            // A type takes priority over the element declaration, and the attribute model always
            // comes from the type.
            this.attributeGroup = this.type.getAttributeModel();
            SmSchema schema = type.getSchema();
            this.flavor = (schema == null) ? XSDL.FLAVOR : schema.getFlavor();
            checkDeclaration(childName, this.element, this.type);
        } else if (this.element != null) {
            // An element without a type has no attribute model; checkDeclaration reports the
            // missing type and marks the state invalid.
            this.attributeGroup = null;
            SmSchema schema = element.getSchema();
            this.flavor = (schema == null) ? XSDL.FLAVOR : schema.getFlavor();
            checkDeclaration(childName, this.element, this.type);
        } else {
            // With neither a declaration nor a type, INVALID_STATE makes later child elements
            // produce no content remark. Lax mode reports the missing declaration as an error, and
            // any other mode reaching here reports it only as information.
            this.attributeGroup = null;
            this.flavor = null;
            this.contentState = INVALID_STATE;
            if (mode == LAX_MODE) {
                // Error
                reportMissingDeclaration(childName);
            } else {
                reportMissingDeclarationInfo(childName);
            }
        }
    }

    /**
     * Validate a child xml element name.
     *
     * @param child is a reference to child
     * @param name is a reference to the name of the child.
     * @return the mode for this child.
     */
    public int validateChild(XmlNode child, ExpandedName name) 
    	throws SAXException {
        // If validating strict then check for declaration.
        switch (this.mode) {
        case STRICT_MODE:
            // In strict mode with no element declaration, the child is passed on as strict with no
            // content check.
            if (this.element == null) return STRICT_MODE;
            // drop through to next case
        case LAX_MODE:
        	break;
        case SKIP_MODE:
            return SKIP_MODE;
        // Any mode outside the three constants is an internal error.
        default:
            throw new RuntimeException();
        }
        
        // Check for a machine in which case we have element content.
        if (this.machine != null) {
            // Element only content.
            
            // Step into the machine.
            List terms = new ArrayList();
            // step returns false when the content model does not accept this child; on success,
            // terms receives the pattern terms that matched it.
            if (this.machine.step(child, terms)) {
                // In machine.

                // Check for ambiguous content.
                if (VALIDATE) {
                    // A child that was accepted must have matched at least one term, so an empty
                    // list is an internal inconsistency.
                    if (terms.size() == 0) {
                        throw new RuntimeException("internal error: no matched terms");
                    } else if (terms.size() > 1) {
                        // All the same?
                        boolean allTheSame = true;
                        // The same term object matched several times is not an ambiguity, so only
                        // distinct objects count. For example, two matches of one term return
                        // LAX_MODE with no warning.
                        Object obj0 = terms.get(0);
                        for (int i = 1; i < terms.size(); i++) {
                            // Pointer comparison here is intentional.
                            if (obj0 != terms.get(i)) {
                                allTheSame = false;
                                break;
                            }
                        }
                        if (!allTheSame) {
                            // Multiple terms matched.
                            StringBuffer buffer = new StringBuffer(
                                    "#cos-nonambig"
                                    + " Unique Particle Attribution violation by "
                                    + "the particles "); //$NON-NLS-1$
                            for (int i = 0; i < terms.size(); i++) {
                                if (i != 0) buffer.append(", ");
                                SmPatternTerm term = (SmPatternTerm)terms.get(i);
                                buffer.append(term.getParticleTerm().toString());
                                SmSupport.addKleene(term.getMinOccurrence(),
                                        term.getMaxOccurrence(), buffer);
                            }
                            // Report just as a warning.
                            this.remarkHandler.warning(context.getFrozenXmlContext(), 
									context.getFrozenLocator(), new Exception(
                                    buffer.toString()),
                                    ErrorCode.CONTENT_MODEL_ERROR_AMBIGUOUS_CONTENT_MODEL);
                            // An ambiguous match only gets a warning, and the child is validated
                            // laxly because no single particle decides its mode.
                            return LAX_MODE;
                        }
                        return LAX_MODE;
                    }
                    // With one matched term, a wildcard's process contents becomes the child's
                    // mode; a wildcard whose value is 2 yields SKIP_MODE. Other terms give
                    // LAX_MODE.
                    SmParticleTerm term = ((SmPatternTerm)terms.get(0)).getParticleTerm();
                    if (term instanceof SmWildcard) {
                        return ((SmWildcard)term).getProcessContents();
                    }
                }

                // OK
                return LAX_MODE;
            }

            // Unexpected content
            CharBuilder buffer = new CharBuilder();
            // Only element children are expected here, and the name given must be the child's own
            // name; anything else is an internal error.
            if (child.getNodeKind() != XmlNodeKind.ELEMENT) {
                throw new RuntimeException("child.getNodeKind()="
                        + child.getNodeKind());
            }
            if (!name.equals(child.getName())) {
                throw new RuntimeException("name=" + name
                        + ", child.getName()=" + child.getName());
            }
            buffer.append("unexpected content ")
                .append(QUOTE).append(name.toString()).append(QUOTE);

            // Count of listed expected names.
            int count = 0;

            // Builds a message such as: unexpected content "b"; expected "a" or "c", naming each
            // listed term's expanded name. Terms with no particle term and terms of component type
            // 7 are left out.
            for (Iterator it = this.patternTerms.iterator(); it.hasNext();) {
                SmPatternTerm term = (SmPatternTerm)it.next();
                SmParticleTerm particleTerm = term.getParticleTerm();
                if (particleTerm == null) continue;
                switch (particleTerm.getComponentType()) {
                case 7:
                    // This component type is not listed.
                    continue;
                default:
                    break;
                }

                // A term without a name is not expected here.
                if (particleTerm.getName() == null) {
                    int componentType = particleTerm.getComponentType();
                    throw new RuntimeException("componentType="
                            + componentType);
                } 
                ExpandedName expName = particleTerm.getExpandedName();
                if (++count == 1) {
                    buffer.append("; expected").append(SPACE)
                        .append(QUOTE).append(expName.toString()).append(QUOTE);
                } else {
                    buffer.append(SPACE).append("or").append(SPACE)
                        .append(QUOTE).append(expName.toString()).append(QUOTE);
                }
            }

            this.remarkHandler.error(context.getFrozenXmlContext(), 
					context.getFrozenLocator(), new Exception(
					buffer.toString()),
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
            // After an unexpected child the error is already reported, and that child is still
            // validated laxly.
            return LAX_MODE;
        }
        // Without a machine, empty and text-only content reject any child element. Element-only
        // content cannot appear here once start has run, because checkDeclaration either builds a
        // machine or changes that state, so reaching it is an internal error.
        switch (this.contentState) {
        	case ComplexContentValidator.VALID_EMPTY_CONTENT:
        		reportEmptyViolation();
        		break;
        	case ComplexContentValidator.VALID_TEXT_ONLY_CONTENT:
        		reportTextOnlyViolation();
        		break;
        	case ComplexContentValidator.VALID_ELEMENT_ONLY_CONTENT:
        		throw new RuntimeException();
        	case ComplexContentValidator.INVALID_STATE:
        		// INVALID_STATE means the missing declaration or type was already reported by
        		// start, so no further remark is made.
        		break;
        	default:
        		throw new RuntimeException();
        }
        return LAX_MODE;
    }

    /**
     * Finish validating this Element. Throws an error on an invalid end to
     * the content.
     */
    public void validateEnd() throws SAXException {
        // Skip.
        if (this.mode == SKIP_MODE) return;

        // Step the machine to the end of the content.
        if (this.machine != null && !this.machine.step(null, null)) {
        	// The end of the content model has an unexpected end
            String msg = "unexpected end of content";

            String expected = null;
            
            // List the expected terms.
        	for (Iterator it = this.patternTerms.iterator(); it.hasNext();) {
                Object obj = it.next();
            	if (expected == null) {
                    expected = "; expected " + obj.toString();
                } else {
                    expected = expected + " or " + obj.toString();
                }
            }

            if (expected != null) msg += expected;

            remarkHandler.error(context.getFrozenXmlContext(), 
					context.getFrozenLocator(), new Exception(msg),
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_END_OF_CONTENT);
            return;
        }
    }

    /**
     * Validate that the attribute with the given name is valid.
     *
     * @param attributeName the Attribute name
     */
    public void validateAttribute(ExpandedName attributeName) 
    	throws SAXException {
        // The flavor may be null when start found neither an element nor a type; it is passed on
        // unchanged to the predefined-attribute check.
        SmFlavor flavor1 = this.flavor;

        // Perform checks for attributes on special namespaces.
        if (SmSupport.attributeIsPredefined(attributeName.getNamespaceURI(),
                attributeName.getLocalName(), flavor1)) {
        	return;
        }

        switch (this.mode) {
        case STRICT_MODE:
            // Strict mode with neither element nor type checks nothing, since start already
            // reported the missing declaration. Lax mode in that case has a null group, so every
            // non-predefined attribute is reported as undeclared.
            if (this.element == null && this.type == null) break;
            // Drop through to next case.

        case LAX_MODE:
            checkAttributeDeclared(attributeName, this.attributeGroup);
            break;

        case SKIP_MODE:
            break;

        default:
            // Any mode outside the three constants is an internal error.
            throw new RuntimeException();
        }
    }

    /**
     * @param attributeName Declared Attribute Name
     * @param attributeGroup Attribute Group to check against
     */
    private void checkAttributeDeclared(ExpandedName attributeName,
    		SmAttributeGroup attributeGroup) throws SAXException {
    	// Found flag.
        boolean found = false;
        
        // Wildcard.
        SmWildcard wildcard = null;

        // A null group has no declared attributes and no wildcard, so any attribute reaching here
        // is reported as undeclared.
        if (attributeGroup != null) {
        	// The scan does not stop at a match; if several wildcards appear, the last one seen is
        	// the one tested below.
        	for (Iterator it = attributeGroup.getParticles(); it.hasNext();) {
                SmParticle particle = (SmParticle)it.next();
                SmParticleTerm attributeTerm = particle.getTerm();
                if (attributeTerm instanceof SmAttribute) {
                    if (((SmAttribute)attributeTerm).getExpandedName()
                            .equals(attributeName)) {
                        found = true;
                    }
                } else if (attributeTerm instanceof SmWildcard) {
                    wildcard = (SmWildcard)attributeTerm;
                } else {
                    // An attribute model particle that is neither an attribute nor a wildcard is
                    // an internal error.
                    throw new RuntimeException();
                }
            }
        }
        // An attribute with no declaration is accepted only when a wildcard matches its namespace
        // and that wildcard's process-contents value is not 1. With no wildcard or a non-matching
        // one, it is reported as undeclared.
        if (!found) {
            // Test for a wildcard match
            if (wildcard == null) {
                reportUndeclaredAttribute(attributeName);
            } else if (SmSupport.matches(wildcard, attributeName
                    .getNamespaceURI())) {
                if (1 == wildcard.getProcessContents()) {
                	reportUndeclaredAttribute(attributeName);
                }
            } else {
            	reportUndeclaredAttribute(attributeName);
            }
        }
    }

    /**
     * Mark that all Attributes have been added if adding attributes for
     * validation.
     */
    public void markAttributesDone() throws SAXException {
        // Only sets the flag; it does no checks.
        this.attributesDone = true;
    }

    // 
    // Private methods.
    //
    
    /**
     * Check the element and type declaration. 
     */
    private void checkDeclaration(ExpandedName childName, SmElement element1,
            SmType type1) throws SAXException {
        // An abstract element is reported, but checking of its type and content still goes on.
        if (element1 != null && element1.isAbstract()) {
            this.remarkHandler.error(context.getFrozenXmlContext(), 
					context.getFrozenLocator(), new Exception(
                    "#cvc-elt.2 Element " + QUOTE + childName + QUOTE //$NON-NLS-1$
                            + " is abstract."), //$NON-NLS-1$
                    ErrorCode.CONTENT_MODEL_ERROR_ELEMENT_IS_ABSTRACT);
        }

        if (type1 != null) {
            if (type1.isAbstract()) {
                this.remarkHandler.error(context.getFrozenXmlContext(), 
						context.getFrozenLocator(), new Exception(
                        "type of element " + QUOTE + childName + QUOTE //$NON-NLS-1$
                                + " is abstract"), //$NON-NLS-1$
                        ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_ABSTRACT);
            }
            // If we don't have levels yet.
            if (this.contentState == VALID_ELEMENT_ONLY_CONTENT) {
                // Text-only types are tested before empty ones; only types that are neither get a
                // machine.
                if (SmSupport.isTextOnlyContent(type1)) {
                    // Text content.
                    this.contentState = VALID_TEXT_ONLY_CONTENT;
                } else if (SmSupport.isEmptyContent(type1)) {
                    this.contentState = VALID_EMPTY_CONTENT;
                } else {
                    // Element only, store the reg ex pattern.
                    this.contentState = (type1.isMixedContent()) ? 
                    		VALID_TEXT_ONLY_CONTENT : VALID_EMPTY_CONTENT;

                    SmModelGroup modelGroup = type1.getContentModel();
                    
                    // A type with no content model gets the pattern for empty content, so
                    // validateChild reports any child element as unexpected content.
                    RegExPattern pattern = (modelGroup != null) ? modelGroup
                            .getContentModelRegExPattern() : emptyPattern;

                    // Machine creator.
                    if (this.patternTerms == null) this.patternTerms = new ArrayList();
                    else this.patternTerms.clear();

                    this.machine = pattern.createRegExMachine(patternTerms);
                }
            }
        } else {
            // With no type, any errors already recorded on the element declaration are written out
            // as text and reported together as one remark.
            if (element1 != null
                    && element1.hasErrors(TnsErrorSeverity.ERROR, false)) {
                // Report the errors as a single error.
                CharArrayWriter caw = new CharArrayWriter();
                element1.reportErrors(new TnsErrorWriter(caw),
                		TnsErrorSeverity.ERROR, false);
                this.remarkHandler.error(context.getFrozenXmlContext(), 
						context.getFrozenLocator(), new Exception(
                        "errors in element " + QUOTE + childName + QUOTE //$NON-NLS-1$
                                + ": " + caw.toString()), //$NON-NLS-1$
                        ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_MISSING);
            } else {
            	this.remarkHandler.error(context.getFrozenXmlContext(), 
						context.getFrozenLocator(), new Exception(
                        "type of element " + QUOTE + childName + QUOTE //$NON-NLS-1$
                                + " is missing"), //$NON-NLS-1$
                        ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_MISSING);
            }
            // Only an undecided state becomes invalid; a nil element keeps VALID_EMPTY_CONTENT, so
            // its child elements are still reported.
            if (this.contentState == VALID_ELEMENT_ONLY_CONTENT) {
                this.contentState = INVALID_STATE;
            }
        }
    }

    /**
     * Throw an error for missing declaration.
     */
    private void reportMissingDeclaration(ExpandedName childName) 
    	throws SAXException {
        // Used by start in lax mode for an element with neither a declaration nor a type.
        this.remarkHandler.error(context.getFrozenXmlContext(), 
				context.getFrozenLocator(), new Exception(
                "no declaration for element " + QUOTE + childName + QUOTE), //$NON-NLS-1$
                ErrorCode.CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION);
    }

    /**
     * Throw an information remark for missing declaration
     */
    private void reportMissingDeclarationInfo(ExpandedName childName) 
    	throws SAXException {
        // Used by start outside lax mode; the same message is reported only at information level.
        this.remarkHandler.info(context.getFrozenXmlContext(), 
				context.getFrozenLocator(), new Exception(
                "no declaration for element " + QUOTE + childName + QUOTE),
                ErrorCode.CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION);
    }

    /**
     * Report an error for text only violation.
     */
    private void reportTextOnlyViolation() 
    		throws SAXException {
        // Reported by validateChild when a child element appears with no machine and a text-only
        // content state.
        this.remarkHandler.error(context.getFrozenXmlContext(), 
				context.getFrozenLocator(),
                new ElementsNotAllowedInTextOnlyContentException(),
                ErrorCode.CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_TEXT_ONLY_CONTENT);
    }

    /**
     * Report an error for empty violation.
     */
    private void reportEmptyViolation()
    	throws SAXException {
        // Reported by validateChild when a child element appears with no machine and an empty
        // content state.
        this.remarkHandler.error(context.getFrozenXmlContext(), 
				context.getFrozenLocator(),
                new ElementsNotAllowedInEmptyContentException(),
                ErrorCode.CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_EMPTY_CONTENT);
    }

    /**
     * Report an undeclared attribute
     */
    private void reportUndeclaredAttribute(ExpandedName attributeName) 
    		throws SAXException {
        // Reported by checkAttributeDeclared when no declaration matches the attribute and no
        // wildcard accepts it.
        this.remarkHandler.error(context.getFrozenXmlContext(), 
				context.getFrozenLocator(),
                new UndeclaredAttributeException(attributeName.toString()),
                ErrorCode.CONTENT_MODEL_ERROR_UNDECLARED_ATTRIBUTE);
    }
}
