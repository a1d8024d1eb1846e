/*
 * Checks each element against its schema declaration and type. startElement resets the per-element
 * state and reports nil, abstract and missing-declaration problems. Through
 * checkElementDeclaration it also picks a content state or builds a regex machine from the type's
 * content model. validateElement steps that machine once per child and returns the mode for that
 * child, validateAttribute checks attribute names against the type's attribute model, and
 * validateEndOfContent steps the machine with null. Remarks go to the handler with the provider's
 * context and locator, and because the fields are reused, startElement must run first for every
 * element.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.util.CharBuilder;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.util.regexpr.c.DefaultCompilerFactory;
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
import com.tibco.xml.validation.complextype.impl.EmptyPatternTerm;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/** 
 * Validates element content according to a content model.
 */
class ContentModelValidator2 implements ContentValidator {
    
    /**
     * Processing modes taken by startElement and returned by validateElement for a child;
     * MODE_SKIP also serves as the starting contentState, meaning no content state has been chosen
     * yet.
     */
    static private final int MODE_STRICT = 0;
    static private final int MODE_LAX = 1;
    static private final int MODE_SKIP = 2;
    
    /**
     * Content state for elements whose children go unchecked because there is no declaration or no
     * type; it sits beside 0 and 1, for which validateElement reports child elements as not
     * allowed in empty and in text-only content.
     */
    static private final int STATE_UNDECLARED = 3;
    
    private static final boolean DEFAULT_FLAG = true;
    
    private static final String QUOTE = "\"";
    private static final String SPACE = " ";
    
    /**
     * Shared pattern built once from EmptyPatternTerm.EMPTY; checkElementDeclaration uses it when
     * a type with element content has no content model.
     */
    private static final RegExpr2 anyContentPattern = DefaultCompilerFactory.create().createRegEx(
            EmptyPatternTerm.EMPTY);
    
    private int mode;
    
    private XmlRemarkHandler remarkHandler;
    
    /**
     * Supplies the context and locator attached to every remark this class raises.
     */
    private ErrorContextProvider errorLocationSource;
    
    /**
     * Holds 0, 1, STATE_UNDECLARED or, before a type has been inspected, MODE_SKIP; read by
     * isTextOnlyState and, when no content machine exists, by validateElement.
     */
    private int contentState = MODE_SKIP;
    
    private SmElement elementDeclaration;
    private SmType elementType;
    private SmAttributeGroup attributeGroup;
    /**
     * Null when the element is undeclared; otherwise the schema's flavor, or XSDL when the type or
     * declaration has no schema. validateAttribute passes it to SmSupport.attributeIsPredefined.
     */
    private SmFlavor schemaFlavor;
    
    /**
     * Set only for types with element content; when null, children are judged by contentState
     * alone.
     */
    private RegExMachine contentMachine;

    /**
     * Created once and reused across elements: it is cleared rather than replaced, handed to each
     * new machine at creation, and read after a failed step to name what was expected.
     */
    private List expectedParticles;

    /**
     * Set by markAnyContent and cleared by every startElement.
     */
    private boolean anyContentFlag;
    
    public int getMode() {
        return mode;
    }
    
    public boolean hasContentMachine() {
        return contentMachine != null;
        
    }
    
    public boolean isTextOnlyState() {
        return 1 == contentState;
    }
    
    public boolean hasAnyContent() {
        return anyContentFlag;
    }
    
    public boolean isDtdFlavor() {
        return schemaFlavor == DTDFlavor.FLAVOR;
    }
    
    public SmElement getElementDeclaration() {
        return elementDeclaration;
    }
    
    public SmType getType() {
        return elementType;
    }
    
    /**
     * Resets every per-element field before the skip check, so a skipped element keeps no machine
     * or attribute group from the previous one. Example: a nilled element with a nillable
     * declaration gets contentState 0 here. Because checkElementDeclaration picks a state only
     * while it is still MODE_SKIP, no machine is built, and any child element is then reported as
     * not allowed in empty content.
     */
    public void startElement(int mode,
            ExpandedName name,
            SmElement elementDeclaration,
            SmType elementType,
            XsBoolean nilledObject) throws SAXException {
        this.mode = mode;
        this.contentState = MODE_SKIP;
        contentMachine = null;
        attributeGroup = null;
        anyContentFlag = false;
        this.elementDeclaration = elementDeclaration;
        this.elementType = elementType;
        if (this.mode == MODE_SKIP) {
            return;
        }
        // The nil marker counts only when there is a declaration; a non-nillable one gets a
        // cvc-elt.3.1 error, and processing continues as if the element were not nilled.
        if (this.elementDeclaration != null
                && nilledObject != null
                && nilledObject.castAsBoolean()) {
            if (this.elementDeclaration.isNillable()) {
                contentState = 0;
            } else {
                remarkHandler.error(errorLocationSource.getContext(),
                        errorLocationSource.getLocator(),
                        new Exception(
                                "#cvc-elt.3.1 Element "
                                + QUOTE
                                + name
                                + QUOTE
                                + " is not nillable."
                                ),
                        ErrorCode.CONTENT_MODEL_ERROR_ELEMENT_NOT_NILLABLE
                        );
            }
        }
        // With a type, its attribute model governs attributes; a declaration without a type still
        // goes through checkElementDeclaration, which reports the missing type.
        if (this.elementType != null) {
            attributeGroup = this.elementType.getAttributeModel();
            SmSchema schema = this.elementType.getSchema();
            schemaFlavor = schema == null
                ? XSDL.FLAVOR
                        : schema.getFlavor();
            checkElementDeclaration(name,
                    this.elementDeclaration,
                    this.elementType);
        } else if (this.elementDeclaration != null) {
            attributeGroup = null;
            SmSchema schema = this.elementDeclaration.getSchema();
            schemaFlavor = schema == null
                ? XSDL.FLAVOR
                        : schema.getFlavor();
            checkElementDeclaration(name,
                    this.elementDeclaration,
                    this.elementType);
        } else {
            // Neither declaration nor type: content goes unchecked. Lax mode reports this as an
            // error and strict mode only as info, while validateElement passes strict mode on to
            // such an element's children.
            attributeGroup = null;
            schemaFlavor = null;
            contentState = STATE_UNDECLARED;
            if (this.mode == MODE_LAX) {
                reportMissingDeclaration(name);
            } else {
                reportMissingDeclarationInfo(name);
            }
        }
    }

    /** 
     * Checks a child element against the content model and returns the
     * processContents mode the caller must apply to it.
     */
    public int validateElement(XmlNode child, ExpandedName name)
    throws SAXException {
        // Skip mode skips every child; strict mode without a declaration passes strict mode on to
        // the child unchecked; all other cases check the child below.
        switch (mode) {
        case MODE_SKIP:
            return MODE_SKIP;
        case MODE_STRICT:
            if (elementDeclaration == null) {
                return MODE_STRICT;
            }
            break;
        case MODE_LAX:
            break;
        default:
            throw new RuntimeException();
        }
        if (contentMachine != null) {
            // step adds to this list the pattern terms the child matched.
            List matchingParticles = new ArrayList();
            if (contentMachine.step(child, matchingParticles)) {
                if (matchingParticles.size() == 0) {
                    throw new RuntimeException("internal error: no matched terms");
                } else if (matchingParticles.size() > 1) {
                    // Several matches matter only when they are distinct terms; the same term
                    // reached more than once is accepted silently. Either way the child is then
                    // validated laxly.
                    boolean allSame = true;
                    Object firstMatched = matchingParticles.get(0);
                    for (int i = 1; i < matchingParticles.size(); i++) {
                        if (firstMatched != matchingParticles.get(i)) {
                            allSame = false;
                            break;
                        }
                    }
                    if (!allSame) {
                        // Message lists each matched term's toString followed by its occurrence
                        // range as appended by SmSupport.addKleene, separated by commas.
                        StringBuffer buffer = new StringBuffer(
                                "#cos-nonambig Unique Particle Attribution violation by the particles "
                                );
                        for (int i = 0; i < matchingParticles.size(); i++) {
                            if (i != 0) {
                                buffer.append(", ");
                            }
                            SmPatternTerm matchedTerm = (SmPatternTerm)
                            matchingParticles.get(i);
                            buffer.append(matchedTerm.getParticleTerm().toString());
                            SmSupport.addKleene(
                                    matchedTerm.getMinOccurrence(),
                                    matchedTerm.getMaxOccurrence(),
                                    buffer
                                    );
                        }
                        remarkHandler.warning(errorLocationSource.getContext(),
                                errorLocationSource.getLocator(),
                                new Exception(buffer.toString()),
                                ErrorCode.CONTENT_MODEL_ERROR_AMBIGUOUS_CONTENT_MODEL
                                );
                        
                    }
                    return MODE_LAX;
                } else {
                    // A single wildcard match hands its own processContents to the child; a single
                    // element match leads to lax validation of the child.
                    SmParticleTerm matchedTerm =
                        ((SmPatternTerm)matchingParticles.get(0)).getParticleTerm();
                    if (matchedTerm instanceof SmWildcard) {
                        return ((SmWildcard)matchedTerm).getProcessContents();
                    } else {
                        return MODE_LAX;
                    }
                }
            }
            // The step failed, so the child does not fit the content model here. The two checks
            // below guard the assumption that the child is an element called name, since the
            // message is built from name.
            CharBuilder errorMsg = new CharBuilder();
            if (child.getNodeKind() != XmlNodeKind.ELEMENT) {
                throw new RuntimeException("child.getNodeKind()="
                        + child.getNodeKind());
            }
            if (!name.equals(child.getName())) {
                throw new RuntimeException("name=" + name
                        + ", child.getName()=" + child.getName());
            }
            errorMsg.append("unexpected content ")
                .append(QUOTE).append(name.toString()).append(QUOTE);
            {
                // Lists only named non-wildcard terms; e.g. expected terms a and b with child x
                // give: unexpected content "x"; expected "a" or "b". A nameless term that is not a
                // wildcard throws.
                int expectedCount = 0;
                for (Iterator iterator = expectedParticles.iterator();
                iterator.hasNext();
                ) {
                    SmParticleTerm term =
                        ((SmPatternTerm) iterator.next()).getParticleTerm();
                    if (term == null) {
                        continue;
                    }
                    switch (term.getComponentType()) {
                    // wildcards are not listed as expected content
                    case 7:
                        continue;
                    default:
                        if (term.getName() == null) {
                            int componentType = term.getComponentType();
                            throw new RuntimeException("componentType="
                                    + componentType);
                        }
                        ExpandedName termName = term.getExpandedName();
                        expectedCount++;
                        if (expectedCount == 1) {
                            errorMsg.append("; expected")
                            .append(SPACE).append(QUOTE)
                            .append(termName.toString())
                            .append(QUOTE);
                        } else {
                            errorMsg.append(SPACE).append("or")
                            .append(SPACE).append(QUOTE)
                            .append(termName.toString())
                            .append(QUOTE);
                        }
                    }
                }
            }
            // After the error the child is still validated laxly, so checking continues below it.
            remarkHandler.error(errorLocationSource.getContext(),
                    errorLocationSource.getLocator(),
                    new Exception(errorMsg.toString()),
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
                return MODE_LAX;
        } else {
            // No machine: states 0 and 1 forbid child elements and STATE_UNDECLARED accepts them;
            // once startElement has run in a non-skip mode, contentState is never MODE_SKIP here.
            switch (contentState) {
            case 0:
                reportElementsInEmpty();
                break;
            case 1:
                reportElementsInTextOnly();
                break;
            case STATE_UNDECLARED:
                break;
            default:
                throw new RuntimeException();
            }
            return MODE_LAX;
        }
    }
    
    /**
     * Stepping with null asks the machine whether content may end here. Example: with expected
     * particles a and b the error reads "unexpected end of content; expected a or b", built from
     * each particle's toString. Unlike validateElement, wildcards are not filtered out. Without a
     * machine nothing is reported.
     */
    public void validateEndOfContent() throws SAXException {
        if (mode == MODE_SKIP) {
            return;
        }
        if (contentMachine != null
                && !contentMachine.step(null, null)) {
            String message = "unexpected end of content";
            String expectParticlesNames = null;
            for (Iterator iterator = expectedParticles.iterator();
            iterator.hasNext();
            ) {
                Object expectedParticle = iterator.next();
                if (expectParticlesNames == null) {
                    expectParticlesNames = "; expected "
                        + expectedParticle.toString();
                } else {
                    expectParticlesNames = expectParticlesNames + " or "
                            + expectedParticle.toString();
                }
            }
            if (expectParticlesNames != null) {
                message = message + expectParticlesNames;
            }
            remarkHandler.error(errorLocationSource.getContext(),
                    errorLocationSource.getLocator(),
                    new Exception(message),
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_END_OF_CONTENT);
        }
    }
    
    /** 
     * Checks whether the attribute is declared, but won't check against
     * fixed value.
     */
    public void validateAttribute(ExpandedName name)
    throws SAXException {
        // checks global predefined attributes
        if (SmSupport.attributeIsPredefined(name.getNamespaceURI(),
                name.getLocalName(),
                schemaFlavor)) {
            return;
        }
        // Strict mode checks attributes only for declared or typed elements. Lax mode checks even
        // undeclared ones, whose null attribute group makes every non-predefined attribute
        // undeclared.
        switch (mode) {
        case MODE_SKIP:
            break;
        case MODE_STRICT:
            if (elementDeclaration != null
                    || elementType != null) {
                checkAttribute(name, attributeGroup);
            }
            break;
        case MODE_LAX:
            checkAttribute(name, attributeGroup);
            break;
        default:
            throw new RuntimeException();
        }
    }
    
    /**
     * Scans the whole model: an exact name match accepts the attribute, otherwise the last
     * wildcard seen decides. A wildcard that misses the namespace, or matches it with
     * processContents 1, still yields an undeclared-attribute error, and any other matching
     * wildcard accepts the attribute. A null model acts as an empty one, and terms other than
     * attributes and wildcards throw.
     */
    private void checkAttribute(ExpandedName name, SmAttributeGroup attributeModel)
    throws SAXException {
        boolean attributeFound = false;
        SmWildcard anyAttribute = null;
        if (attributeModel != null) {
            for (Iterator iterator = attributeModel.getParticles();
            iterator.hasNext();
            ) {
                SmParticleTerm term = ((SmParticle) iterator.next()).getTerm();
                if (term instanceof SmAttribute) {
                    SmAttribute attribute = (SmAttribute) term;
                    if (attribute.getExpandedName().equals(name)) {
                        attributeFound = true;
                    }
                } else if (term instanceof SmWildcard) {
                    anyAttribute = (SmWildcard) term;
                } else {
                    throw new RuntimeException();
                }
            }
        }
        if (attributeFound) {
            return;
        }
        if (anyAttribute == null) {
            reportUndeclaredAttribute(name);
        } else if (SmSupport.matches(anyAttribute, name.getNamespaceURI())) {
            if (anyAttribute.getProcessContents() == 1) {
                reportUndeclaredAttribute(name);
            }
        } else {
            reportUndeclaredAttribute(name);
        }
    }
    
    /**
     * Only sets the flag read by hasAnyContent; startElement clears it again.
     */
    public void markAnyContent() throws SAXException {
        anyContentFlag = true;
    }
    
    /**
     * Reports abstract declarations and types, then picks the content state only while it is still
     * MODE_SKIP, so a nil state chosen by startElement survives.
     */
    private void checkElementDeclaration(ExpandedName name,
            SmElement elementDeclaration,
            SmType elementType)
    throws SAXException {
        if (elementDeclaration != null && elementDeclaration.isAbstract()) {
            remarkHandler.error(errorLocationSource.getContext(),
                    errorLocationSource.getLocator(),
                    new Exception("#cvc-elt.2 Element "
                            + QUOTE
                            + name
                            + QUOTE
                            + " is abstract."
                            ),
                    ErrorCode.CONTENT_MODEL_ERROR_ELEMENT_IS_ABSTRACT);
        }
        if (elementType != null) {
            if (elementType.isAbstract()) {
                remarkHandler.error(errorLocationSource.getContext(),
                        errorLocationSource.getLocator(),
                        new Exception("type of element "
                                + QUOTE
                                + name
                                + QUOTE
                                + " is abstract"
                                ),
                        ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_ABSTRACT);
            }
            if (contentState == MODE_SKIP) {
                if (SmSupport.isTextOnlyContent(elementType)) {
                    contentState = 1;
                } else if (SmSupport.isEmptyContent(elementType)) {
                    contentState = 0;
                } else {
                    // Element content: mixed types keep state 1 and others state 0. With a machine
                    // present, validateElement consults the machine rather than this state, but
                    // isTextOnlyState still reads it.
                    contentState = elementType.isMixedContent()
                        ? 1
                                : 0;
                    SmModelGroup contentModel = elementType.getContentModel();
                    // A type without a content model gets the shared anyContentPattern.
                    RegExPattern pattern = (contentModel != null)
                        ? contentModel.getContentModelRegExPattern()
                                : anyContentPattern
                        ;
                    // Cleared here so the new machine starts from an empty list instead of the
                    // previous element's expectations.
                    if (expectedParticles == null) {
                        expectedParticles = new ArrayList();
                    } else {
                        expectedParticles.clear();
                    }
                    contentMachine = pattern.createRegExMachine(expectedParticles);
                }
            }
        } else {
            // No type: if the declaration carries schema errors, their written text goes into the
            // message, otherwise a plain missing-type error is raised; both use the missing-type
            // error code.
            if (elementDeclaration != null
                    && elementDeclaration.hasErrors(TnsErrorSeverity.ERROR,
                    false)) {
                CharArrayWriter errorLog = new CharArrayWriter();
                elementDeclaration.reportErrors(new TnsErrorWriter(errorLog),
                        TnsErrorSeverity.ERROR,
                        false);
                remarkHandler.error(errorLocationSource.getContext(),
                        errorLocationSource.getLocator(),
                        new Exception("errors in element "
                                + QUOTE
                                + name
                                + QUOTE
                                + ": "
                                + errorLog.toString()),
                                ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_MISSING);
            } else {
                remarkHandler.error(errorLocationSource.getContext(),
                        errorLocationSource.getLocator(),
                        new Exception("type of element "
                                + QUOTE
                                + name
                                + QUOTE
                                + " is missing"
                                ),
                                ErrorCode.CONTENT_MODEL_ERROR_TYPE_IS_MISSING);
            }
            if (contentState == MODE_SKIP) {
                /* without a type the element content is not checked */
                contentState = STATE_UNDECLARED;
            }
        }
    }

    /**
     * Error-level report used in lax mode for an element with neither declaration nor type.
     */
    private void reportMissingDeclaration(ExpandedName name)
    throws SAXException {
        remarkHandler.error(errorLocationSource.getContext(),
                errorLocationSource.getLocator(),
                new Exception("no declaration for element "
                        + QUOTE
                        + name
                        + QUOTE),
                        ErrorCode.CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION);
    }

    /**
     * Info-level counterpart of reportMissingDeclaration, used in strict mode.
     */
    private void reportMissingDeclarationInfo(ExpandedName name)
    throws SAXException {
        remarkHandler.info(errorLocationSource.getContext(),
                errorLocationSource.getLocator(),
                new Exception("no declaration for element "
                        + QUOTE
                        + name
                        + QUOTE),
                        ErrorCode.CONTENT_MODEL_ERROR_MISSING_ELEMENT_DECLARATION);
    }

    private void reportElementsInTextOnly() throws SAXException {
        remarkHandler.error(errorLocationSource.getContext(),
                errorLocationSource.getLocator(),
                new ElementsNotAllowedInTextOnlyContentException(),
                ErrorCode.CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_TEXT_ONLY_CONTENT);
    }
    
    private void reportElementsInEmpty() throws SAXException {
        remarkHandler.error(errorLocationSource.getContext(),
                errorLocationSource.getLocator(),
                new ElementsNotAllowedInEmptyContentException(),
                ErrorCode.CONTENT_MODEL_ERROR_ELEMENTS_NOT_ALLOWED_IN_EMPTY_CONTENT);
    }

    private void reportUndeclaredAttribute(ExpandedName name)
    throws SAXException {
        remarkHandler.error(errorLocationSource.getContext(),
                errorLocationSource.getLocator(),
                new UndeclaredAttributeException(name.toString()),
                ErrorCode.CONTENT_MODEL_ERROR_UNDECLARED_ATTRIBUTE);
    }

    /** Creates a new instance of ContentModelValidator2 */
    public ContentModelValidator2(ErrorContextProvider errorLocationSource,
            XmlRemarkHandler remarkHandler) {
        this.errorLocationSource = errorLocationSource;
        this.remarkHandler = remarkHandler;
    }
    
}
