/*
 * Validates a stream of XML events against schema components while building the document on an
 * output cursor, and can forward the validated events to a downstream content handler. A start tag
 * from the typed interface stays open until a child, text, comment, instruction or end tag shows
 * that no more attributes will follow. enterElement then picks the element's declaration and type,
 * pushes a per-depth content model validator and fills attribute defaults before the attributes
 * are checked. Text is buffered by three state objects and dispatched as one fragment when markup
 * interrupts it. Comments and instructions that arrive mid-text are queued and replayed after that
 * fragment.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.CharBuilder;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.names.ResettableNameFactory;
import com.tibco.xml.names.impl.CachingNameFactory;
import com.tibco.xml.names.impl.PlainResettableNameFactory;
import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.NamespaceContentHandler;
import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.event.CommentEvent;
import com.tibco.xml.channel.infoset.event.ProcessingInstructionEvent;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4Stream;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NsSupport;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsID;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponentConsumer;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024Constants;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.XMLNSNamespace;
import com.tibco.xml.util.XmlWhitespaceRecognizer;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.complextype.exceptions.MissingAttributeException;
import com.tibco.xml.validation.complextype.exceptions.NoNamespaceForPrefixException;
import com.tibco.xml.validation.complextype.exceptions.NoSuchTypeInNamespaceException;
import com.tibco.xml.validation.complextype.exceptions.TextNotAllowedInEmptyContentException;
import com.tibco.xml.validation.complextype.exceptions.UnexpectedTextException;
import com.tibco.xml.validation.constraint.IdentityConstraintChecker;
import com.tibco.xml.validation.elementid.ElementIDValidator;
import com.tibco.xml.validation.kernel.ValidationControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Each schema-dependent step is gated on componentProvider being set; without one the handler only
 * builds the tree and forwards events. A second path walks an existing tree through inputCursor
 * using replayStartElement, processCursorText and endCursorElement, and mirrors the results onto
 * outputCursor. Error reports from the helpers it creates reach validationControl through the
 * ErrorContextProvider methods at the end.
 */
public class ValidatingContentHandler
        implements ContentHandler, LexicalHandler, DeclHandler,
                   NamespaceContentHandler,
                   XmlContentFilter, XmlRemarkFilter,
                   SmNamespaceConsumer, SmComponentConsumer,
                   SchemaModelConsumer,
                   ErrorContextProvider {
    private static final boolean ENABLE_CHECKS = true;
    private static final boolean TRACE_ENABLED = false;
    /**
     * Initial capacity of the text buffer, and the capacity above which reset replaces the buffer
     * instead of emptying it.
     */
    private static final int BUFFER_LIMIT = 256;

    /**
     * Downstream receiver of validated events. Null means results live only on the output cursor;
     * every forwarding step checks for it.
     */
    private XmlContentHandler       contentHandler;
    private SmComponentProvider     componentProvider;
    /**
     * Source tree for the replay path. When it is set, endDocument and skippedEntity flush
     * buffered text from it with the output cursor as mirror, instead of from the output cursor
     * alone.
     */
    private XmlCursor               inputCursor;
    /**
     * Tree that receives elements, attributes and text as events arrive. It is also the namespace
     * context for xsi:type values and the document the ID and identity checkers inspect, so it is
     * rebound on both checkers whenever it changes.
     */
    private XmlCursor               outputCursor;
    /**
     * When true and a handler is set, the cursor is moved onto each new text, comment or
     * instruction node for the duration of the downstream call, so the handler sees the cursor on
     * the node it is told about.
     */
    private boolean                 cursorSynch                             = true;
    private Locator                 locator;
    private ElementIDValidator      elementIDValidator                      = new ElementIDValidator();
    private IdentityConstraintChecker   identityChecker                     = new IdentityConstraintChecker();
    private ValidationControl           validationControl                   = new ValidationControl();
    /**
     * Content model validators indexed by element depth. Entries are reused: entering depth 2 a
     * second time takes the validator left at index 2 and restarts it. The list only grows, and
     * reset clears it.
     */
    private final ArrayList         stateStack                              = new ArrayList();
    /**
     * Index in stateStack of the innermost entered element, -1 before the document element.
     * enterElement increments it and exitElement decrements it, so every entered element must be
     * exited exactly once.
     */
    private int                     depth                                   = -1;
    /**
     * True while an element created by the typed startElement still awaits attributes; it has not
     * yet been entered, validated or forwarded.
     */
    private boolean                 elementOpen                             = false;
    /**
     * Captured from xsi:type and xsi:nil (or the draft null attribute) by setAttributeValue, then
     * consumed and cleared by the next enterElement. This is why those attributes must be set
     * before the element is entered.
     */
    private ExpandedName            xsiType                                 = null;
    private XsBoolean               xsiNil                                  = null;
    /**
     * Optional validator for the document element. When null, the root is matched only against
     * global element declarations.
     */
    private RootWildcardValidator   rootParticle;

    /**
     * Accumulates consecutive text pieces of one fragment while the collecting state is active.
     */
    private CharBuilder                     textBuffer                      = new CharBuilder(BUFFER_LIMIT);
    /**
     * Holds a single typed text value while the mixed state is active, so the value can be
     * dispatched without serializing it if nothing else joins it.
     */
    private XmlTypedValue                   pendingTypedValue               = AtomSequence.EMPTY;
    /**
     * Selects the legacy serialized form, for values that offer one, when typed values are merged
     * into the string buffer.
     */
    private boolean                         legacySerialization             = true;

    /**
     * The three text states; currentState only ever points at one of them. Idle has nothing
     * buffered, collecting holds a string, and mixed holds one typed value.
     */
    private final ContentEventHandler       idleState                       = new IdleState();
    private final ContentEventHandler       textState                       = new CollectingTextState();
    private final ContentEventHandler       mixedState                      = new MixedTextState();
    private ContentEventHandler             currentState                    = idleState;
    /**
     * Comments and processing instructions that arrived while text was buffered. They are kept in
     * arrival order and replayed once the text fragment has been dispatched.
     */
    private final List                      deferredEvents                  = new LinkedList();
    /**
     * Cleared during replay, so the replayed comment and instruction calls write straight to the
     * cursor instead of being queued again.
     */
    private boolean                         callbacksEnabled                = true;

    /**
     * Namespace bindings announced before the next element, kept in the order they were first
     * announced, with prefixMap holding the latest URI for each prefix. Only bindings that differ
     * from what is in scope on the output cursor are recorded.
     */
    private final List                      prefixOrder                     = new LinkedList();
    private final Map                       prefixMap                       = new HashMap();
    /**
     * Set by the first prefixMapping after an element start. It tells the next startElement to
     * apply the recorded bindings, and tells a later new batch to drop the previous batch's
     * entries.
     */
    private boolean                         prefixMappingsPending           = false;

    private final ListHashMap               pendingByName                   = new ListHashMap();
    private final Map                       pendingValues                   = new HashMap();

    /**
     * Attribute types declared in the DTD, looked up by element and attribute qualified names.
     * They are used to recognise ID attributes on the plain SAX path.
     */
    private final DtdIdTypeMap              attributeTypeResolver           = new DtdIdTypeMap();

    /**
     * Builds expanded names for SAX element and attribute names; reset with each document.
     */
    private ResettableNameFactory           qNameFactory                   = new CachingNameFactory(new PlainResettableNameFactory());

    /**
     * Lets endDocument report a document with no element at all, when a root particle is set.
     */
    private boolean                         noElementYet;
    /**
     * True between startDTD and endDTD. Comments and processing instructions inside the DTD are
     * dropped.
     */
    private boolean                         inDTD;

    /**
     * Return this handler to its initial state, ie. just constructed
     */
    public void reset() {
        // Clears per-document state only. Cursors, providers, the downstream handler, the root
        // particle and the synchronisation flag survive, so one instance can validate several
        // documents in turn. noElementYet and inDTD are set by startDocument instead.
        stateStack.clear();
        depth                               = -1;
        pendingByName.clear();
        pendingValues.clear();

        // replace the text buffer if it has grown beyond the limit
        if (textBuffer.capacity() > BUFFER_LIMIT) {
            // A buffer grown past 256 by a long text run is replaced so its memory can be
            // released. A smaller one is kept and emptied.
            textBuffer = new CharBuilder(BUFFER_LIMIT);
        } else {
            textBuffer.setLength(0);
        }
        pendingTypedValue               = AtomSequence.EMPTY;
        // Buffered text is discarded without being dispatched; endDocument flushes it before
        // calling reset.
        currentState                    = idleState;

        prefixOrder.clear();
        prefixMap.clear();
        prefixMappingsPending = false;

        elementOpen                         = false;

        xsiType                             = null;
        xsiNil                              = null;

        attributeTypeResolver.clear();

        deferredEvents.clear();
        callbacksEnabled                = true;

        qNameFactory.reset();
    }

    /**
     * Uses a fresh stream cursor as the output tree and points both checkers at it, because they
     * inspect the document through that cursor.
     */
    public ValidatingContentHandler() {
        outputCursor = new XmlCursor4Stream();
        elementIDValidator.setDocumentCursor(outputCursor);
        identityChecker.setDocumentCursor(outputCursor);
    }

    /**
     * Validates into the caller's cursor; both checkers are bound to the same cursor.
     */
    public ValidatingContentHandler(XmlCursor outputCursor) {
        this.outputCursor = outputCursor;
        elementIDValidator.setDocumentCursor(this.outputCursor);
        identityChecker.setDocumentCursor(this.outputCursor);
    }

    /**
     * Chains to the default constructor, so a stream cursor is still created before the handler is
     * stored.
     */
    public ValidatingContentHandler(XmlContentHandler contentHandler) {
        this();
        this.contentHandler = contentHandler;
    }

    public ValidatingContentHandler(XmlCursor outputCursor, XmlContentHandler contentHandler) {
        this(outputCursor);
        this.contentHandler = contentHandler;
    }

    /**
     * The extra flag sets cursorSynch; the other constructors leave it at its default of true.
     */
    public ValidatingContentHandler(XmlCursor outputCursor, XmlContentHandler contentHandler, boolean cursorSynch) {
        this(outputCursor, contentHandler);
        this.cursorSynch = cursorSynch;
    }

    /**
     * Required before replayStartElement, processCursorText or endCursorElement, which read from
     * it without checking for null.
     */
    public void setInputCursor(XmlCursor inputCursor) {
        this.inputCursor = inputCursor;
    }

    /**
     * Null falls back to a fresh stream cursor, so later calls can rely on a non-null output
     * cursor. The checkers are rebound because each keeps its own reference.
     */
    public void setXmlCursor(XmlCursor outputCursor) {
        if (outputCursor != null) {
            this.outputCursor = outputCursor;
        } else {
            this.outputCursor = new XmlCursor4Stream();
        }

        elementIDValidator.setDocumentCursor(this.outputCursor);
        identityChecker.setDocumentCursor(this.outputCursor);
    }

    /**
     * Throws unless a component provider is already set, because the root validator is built with
     * the current provider. Call one of the provider setters first; null removes root checking.
     */
    public void setRootSmParticleTerm(SmParticleTerm term) {

        if (term != null) {
            if (componentProvider == null) {
                throw new IllegalStateException("must be called only after a namespace provider has been established");
            }

            rootParticle = new RootWildcardValidator(
                    term, componentProvider, this, validationControl);
        } else {
            rootParticle = null;
        }
    }



    /**
     * Determines internal synchronisation (default is true).
     */
    public void setCursorSynchEnabled(boolean cursorSynch) {
        // Takes effect at the next text, comment or instruction emitted; nodes already emitted are
        // unaffected.
        this.cursorSynch = cursorSynch;
    }

    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        validationControl.setXmlRemarkHandler(handler);
        // Re-set element ID validator to use the validation control not just the handler.
        elementIDValidator.setXmlRemarkHandler(validationControl);
        identityChecker.setXmlRemarkHandler(validationControl);
    }

    /**
     * The same locator is shared with both checkers and the downstream handler. getLocator takes a
     * snapshot of it whenever an error is reported.
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        elementIDValidator.setDocumentLocator(locator);
        // todo should cursor data have location info?
        identityChecker.setDocumentLocator(locator);

        if (contentHandler != null) {
            contentHandler.setDocumentLocator(locator);
        }
    }

    /**
     * Resets first, so state left by an aborted earlier document cannot leak in. The two flags
     * that reset leaves alone are set here.
     */
    public void startDocument() throws SAXException {
        reset();
        inDTD = false;
        noElementYet = true;

        validationControl.startDocument();
        // A new tree is started on the output cursor before the checkers start, because they read
        // the document through it.
        outputCursor.newDocument(null);
        elementIDValidator.startDocument();
        identityChecker.startDocument();
        if (contentHandler != null) {
            contentHandler.startDocument();
        }
    }

    /**
     * Finishes the document: missing-root check, final flush of buffered text and queued events,
     * then the checkers, the downstream handler and the validation control, in that order.
     */
    public void endDocument() throws SAXException {
        // Only checked when a root particle is set; without one, a document with no element is not
        // reported.
        if (rootParticle != null) {
            if (noElementYet) {
                reportError(outputCursor,
                        new Exception("No document element"),
                        ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_END_OF_CONTENT);
            }
        }

        // Trailing text and queued events are dispatched here, so they reach the tree and the
        // handler before the checkers and the handler are ended.
        if (inputCursor == null) {
            flushContent(outputCursor, null, true);
        } else {
            flushContent(inputCursor, outputCursor, true);
        }

        elementIDValidator.endDocument();
        identityChecker.endDocument();
        if (contentHandler != null) {
            contentHandler.endDocument();
        }
        validationControl.endDocument();

        // Reset again, so the instance holds no document state between documents.
        reset();
    }

    /**
     * The URI is normalized to the form that the no-namespace test in prefixMapping expects, then
     * handled like a binding from the typed interface.
     */
    public void startPrefixMapping(String prefix, String namespaceURI) throws SAXException {

        namespaceURI = NoNamespace.normalizeSAX(namespaceURI);

        prefixMapping(prefix, namespaceURI);
    }

    /**
     * Nothing to undo: bindings live on the element nodes of the output cursor, so they go out of
     * scope when the cursor moves back to the parent.
     */
    public void endPrefixMapping(String prefix) throws SAXException {}

    /**
     * Records a binding for the next element to be created. That element does not exist yet, so
     * the cursor still sits on the parent and getURI answers with what is in scope there.
     * Redundant bindings are skipped. Example: with p bound to U in the parent, p to U records
     * nothing, while p to V stores V and appends p to prefixOrder unless p is already in this
     * batch.
     */
    public void prefixMapping(String prefix, String namespaceURI) throws SAXException {
        // The first mapping after an element start begins a new batch and drops whatever the
        // previous batch left.
        if (!prefixMappingsPending) {
            prefixOrder.clear();
            prefixMap.clear();
            prefixMappingsPending = true;
        }

        if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
            if ("".equals(prefix)) {
                // The only change that could be needed is the removal of an existing default
                // namespace.
                String uri = outputCursor.getURI(prefix);

                // A null answer for the default prefix is treated as an inconsistent cursor and
                // aborts with a RuntimeException.
                if (uri == null) {
                    throw new RuntimeException();
                }

                // Recorded only when a non-empty default namespace is in scope; undeclaring a
                // default that is already empty changes nothing.
                if (!"".equals(uri)) {
                    if (!prefixMap.containsKey(prefix)) {
                        prefixOrder.add(prefix);
                    }
                    prefixMap.put(prefix, namespaceURI);

                }
            } else {
                // Removing non-default namespace bindings is not allowed.
                // So this is a no-op, unless there's an illegal binding, but we're
                // assuming internal consistency here.
                if (outputCursor.getURI(prefix) != null) {
                    if (!prefixMap.containsKey(prefix)) {
                        prefixOrder.add(prefix);
                    }
                    prefixMap.put(prefix, namespaceURI);
                }
            }
        } else {
            String uri = outputCursor.getURI(prefix);

            if (uri != null) {
                // Same URI already in scope: nothing is recorded. A prefix repeated within one
                // batch keeps its first position in prefixOrder but takes the latest URI.
                if (!NsSupport.isSameNamespace(uri, namespaceURI)) {
                    if (!prefixMap.containsKey(prefix)) {
                        prefixOrder.add(prefix);
                    }
                    prefixMap.put(prefix, namespaceURI);
                }
            } else{
                // A prefix with no binding in scope is always recorded.
                if (!prefixMap.containsKey(prefix)) {
                    prefixOrder.add(prefix);
                }
                prefixMap.put(prefix, namespaceURI);
            }
        }
    }

    /**
     * Typed entry point. Attributes arrive later through attribute calls, so the element is only
     * created and marked open here; validation and forwarding wait for the next event.
     */
    public void startElement(ExpandedName name, SmElement declaration, SmType type) throws SAXException {

        noElementYet = false;

        // A previously opened element that has had no child or text yet is completed now: entered,
        // its attributes validated and its start forwarded, before its first child is created
        // beneath it.
        if (elementOpen) {
            // RVW: is there a better way to treat the similar cases of startelement & endelement ??
            if (componentProvider != null) {
                ContentModelValidator2 elementValidator = enterElement(outputCursor);

                if (outputCursor.hasAttributes()) {
                    validateAttributes(outputCursor, null, elementValidator);
                }
            }

            if (contentHandler != null) {

                forwardNamespaces(outputCursor, contentHandler);
                contentHandler.startElement(
                        outputCursor.getName(),
                        (SmElement) outputCursor.getDeclaration(),
                        outputCursor.getType());
                if (outputCursor.hasAttributes()) {
                    forwardAttributes(outputCursor, contentHandler);
                }
            }

            elementOpen = false;

        } else {
            // Otherwise, text buffered in the parent is dispatched first, so it lands before the
            // new element in document order.
            flushContent(outputCursor, null, true);
        }

        // The new element becomes the cursor position, where later attributes and bindings are
        // written; endElement undoes this with moveToParent.
        outputCursor.createElement(name, null, null);
        setLocation(outputCursor, locator);

        // Bindings collected since the last element are attached to the new element in the order
        // they were announced.
        if (prefixMappingsPending) {
            applyPendingPrefixMappings();
        } else {
            // Now we don't even need to clear because we never look
            // there unless pending flag is set, so the following
            // is actually unnecessary.
            prefixOrder.clear();
            prefixMap.clear();
        }
        prefixMappingsPending = false;
        elementOpen                         = true;
    }

    /**
     * SAX delivers all attributes with the start tag, so unlike the typed overload this one
     * finishes the element at once and never leaves elementOpen set.
     */
    public void startElement(String elementURI, String elementLocalName, String elementQName, Attributes attributes)
            throws SAXException {

        noElementYet = false;

        if (elementOpen) {
            // RVW: is there a better way to treat the similar cases of startelement & endelement ??
            if (componentProvider != null) {
                ContentModelValidator2 elementValidator = enterElement(outputCursor);

                if (outputCursor.hasAttributes()) {
                    validateAttributes(outputCursor, null, elementValidator);
                }
            }

            if (contentHandler != null) {

                forwardNamespaces(outputCursor, contentHandler);
                contentHandler.startElement(
                        outputCursor.getName(),
                        (SmElement) outputCursor.getDeclaration(),
                        outputCursor.getType());
                if (outputCursor.hasAttributes()) {
                    forwardAttributes(outputCursor, contentHandler);
                }
            }

            elementOpen = false;

        } else {
            flushContent(outputCursor, null, true);
        }

        // An empty or null URI gives a no-namespace name.
        ExpandedName name = makeExpandedName(elementURI, elementLocalName);
        outputCursor.createElement(name, null, null);
        setLocation(outputCursor, locator);

        if (prefixMappingsPending) {
            applyPendingPrefixMappings();
        } else {
            // Now we don't even need to clear because we never look
            // there unless pending flag is set, so the following
            // is actually unnecessary.
            prefixOrder.clear();
            prefixMap.clear();
        }
        prefixMappingsPending = false;

        // Each attribute is stored on the new element before the element is entered, so xsi:type
        // and xsi:nil are captured in time and default filling sees which attributes are present.
        if (attributes.getLength() > 0) {

            for (int i = 0; i < attributes.getLength(); i++) {

                String qName = attributes.getQName(i);

                String uri = NoNamespace.normalizeSAX(attributes.getURI(i));
                String localName = attributes.getLocalName(i);

                String value = attributes.getValue(i);

                // Namespace declaration attributes are not stored as attributes; their bindings
                // arrive through startPrefixMapping.
                if (!XMLNSNamespace.isNamespaceAttribute(qName)) {
                    // todo check against xsi namespaces

                    SmType type = attributeTypeResolver.getAttributeType(elementQName, qName);

                    ExpandedName n = makeExpandedName(uri, localName);

                    // Attributes whose DTD type is ID or derived from it are stored as ID values
                    // so the ID validator can recognise them. Other attributes keep their string
                    // form until schema validation parses them.
                    if (SmSupport.isEqualOrDerived(type, XSDL.ID)) {

                            try {

                                attribute(n, XsID.compile(value), null);

                            } catch (XmlAtomicValueParseException ex) {

                                // An invalid ID value is stored as a plain string when there is no
                                // schema. With a schema, the parse error is reported and the
                                // attribute is not stored on the element.
                                if (componentProvider==null) {
                                    // If there is no schema context,
                                    // must set as string value
                                    attribute(n, value, null);

                                } else {
                                    reportError(outputCursor, ex,
                                            ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
                                }
                            }

                    } else {
                        attribute(n, value, null);
                    }
                }
            }
        }

        // Entered only after all attributes are on the cursor, so the captured xsi attributes
        // apply and defaults are added only for attributes that are really absent.
        if (componentProvider != null) {
            ContentModelValidator2 elementValidator = enterElement(outputCursor);

            if (outputCursor.hasAttributes()) {
                validateAttributes(outputCursor, null, elementValidator);
            }
        }

        if (contentHandler != null) {

            forwardNamespaces(outputCursor, contentHandler);

            contentHandler.startElement(
                    outputCursor.getName(),
                    (SmElement) outputCursor.getDeclaration(),
                    outputCursor.getType());

            if (outputCursor.hasAttributes()) {
                forwardAttributes(outputCursor, contentHandler);
            }
        }
    }

    /**
     * Applies to the element the output cursor is on; called right after createElement.
     */
    private void applyPendingPrefixMappings() {
        for (Iterator i = prefixOrder.iterator(); i.hasNext();) {
            String prefix = (String) i.next();
            String ns = (String) prefixMap.get(prefix);
            outputCursor.setPrefixMapping(prefix, ns);
        }
    }

    /**
     * Example: a URI of "" or null with local name a gives the no-namespace name a, while URI U
     * with local name a gives a in U. Both go through the caching factory.
     */
    private ExpandedName makeExpandedName(String uri, String localName) {
        if (uri == null || uri.length() == 0) {
            return qNameFactory.makeName(localName);
        } else {
            return qNameFactory.makeName(uri, localName);
        }
    }

    /**
     * Replay-path start: the element is entered from inputCursor, which must already be on it.
     * Attributes are validated on the input cursor, with the validated values also written to the
     * output cursor. Forwarding reads name, declaration and type from the output cursor.
     */
    public void replayStartElement() throws SAXException {

        noElementYet = false;

        if (componentProvider != null) {
            ContentModelValidator2 contentValidator = enterElement(inputCursor);
            if (outputCursor.hasAttributes()) {
                validateAttributes(inputCursor, outputCursor, contentValidator);
            }
        }

        if (contentHandler != null) {

            forwardNamespaces(outputCursor, contentHandler);
            contentHandler.startElement(
                    outputCursor.getName(),
                    (SmElement) outputCursor.getDeclaration(),
                    outputCursor.getType());

            if (outputCursor.hasAttributes()) {
                forwardAttributes(outputCursor, contentHandler);
            }
        }
    }

    /**
     * Forwards each namespace node the cursor exposes on the current element. The finally block
     * returns the cursor to the element even if the handler throws; a failed return aborts,
     * because later steps would run on the wrong node.
     */
    private static void forwardNamespaces(XmlCursor cursor, XmlContentHandler contentHandler) throws SAXException {
        if (cursor.moveToFirstNamespace()) {

            try {

                do {

                    contentHandler.prefixMapping(
                            cursor.getPrefix(),
                            cursor.getStringValue());

                } while (cursor.moveToNextNamespace());

            } finally {
                if (! cursor.moveToParent()) {
                    throw new RuntimeException();
                }
            }
        }
    }

    /**
     * Forwards each attribute with its typed value and declaration. Callers validate attributes
     * first, so the handler receives validated values and resolved declarations.
     */
    private static void forwardAttributes(XmlCursor cursor, XmlContentHandler contentHandler) throws SAXException {

        if (cursor.moveToFirstAttribute()) {

            try {
                do {
                    contentHandler.attribute(
                            cursor.getName(),
                            cursor.getTypedValue(),
                            (SmAttribute) cursor.getDeclaration());

                } while (cursor.moveToNextAttribute());

            } finally {
                if (! cursor.moveToParent()) {
                    throw new RuntimeException();
                }
            }
        }
    }

    /**
     * Chooses a declaration and type for the element the cursor is on, writes them to the cursor,
     * starts the validator for the new depth and fills attribute defaults. The declaration comes
     * from the parent's type and then global declarations; at the root it comes from the root
     * particle or, without one, from global declarations only.
     */
    private ContentModelValidator2 enterElement(XmlCursor cursor) throws SAXException {

        // Local copies, because the fields are cleared before returning, ready for the next
        // element.
        ExpandedName xsiType                = this.xsiType;
        XsBoolean xsiNil                    = this.xsiNil;

        ExpandedName name                   = cursor.getName();

        // Mode stays 1 when neither a parent nor a root particle decides it. The text dispatchers
        // validate in modes 0 and 1 and pass text through unchecked in mode 2.
        int mode                    = 1;

        if (depth >= 0) {
            ContentValidator containerValidator = (ContentValidator) stateStack.get(depth);

            // A local declaration of the parent's type wins; otherwise a global declaration of the
            // same name is used.
            SmDataComponent d = findElementDeclaration(name, containerValidator.getType());

            cursor.setDeclaration(d);

            if (xsiType == null) {
                cursor.setType(d == null ? null : d.getType());
            } else {
                applyXsiType(cursor, xsiType);
            }

            // The parent checks this child against its content model only after the child's
            // declaration and type are on the cursor.
            mode = containerValidator.validateElement(cursor, name);

            if (mode == 2) {
                // An element the container does not define gets neither type nor declaration
                cursor.setType(null);
                cursor.setDeclaration(null);
            }

        } else if (rootParticle != null) {

            SmDataComponent d = findElementDeclaration(name, rootParticle.getType());
            cursor.setDeclaration(d);

            if (xsiType == null) {
                cursor.setType(d == null ? null : d.getType());
            } else {
                applyXsiType(cursor, xsiType);
            }

            // The root particle checks the document element the same way a parent checks a child.
            mode = rootParticle.validateElement(cursor, name);

        } else {
            // No root particle: the document element is matched only against global declarations,
            // and the mode stays 1.
            SmDataComponent d = componentProvider.getElement(name);
            cursor.setDeclaration(d);

            if (xsiType == null) {
                cursor.setType(d == null ? null : d.getType());
            } else {
                applyXsiType(cursor, xsiType);
            }
        }

        // Read back from the cursor, in case an xsi:type was applied.
        SmElement element          = (SmElement) cursor.getDeclaration();
        SmType type = cursor.getType();

        // From here the new element owns the top of the validator stack until exitElement.
        depth ++;

        ContentModelValidator2 validator;

        // Example: on the first element depth goes from -1 to 0 and the empty stack gets its first
        // validator; a later sibling at depth 0 reuses that validator.
        if (depth >= stateStack.size()) {
            validator = new ContentModelValidator2(this, validationControl);
            stateStack.add(validator);
            validator.startElement(mode, name, element, type, xsiNil);
        } else {
            validator = (ContentModelValidator2) stateStack.get(depth);
            validator.startElement(mode, name, element, type, xsiNil);
        }

        // The identity checker is told about the element after the depth has moved, so its scope
        // matches the validator stack.
        identityChecker.startElement();

//      If the element type is known, we must check all of its attributes for defaults.
        if (type != null) {
            // Missing attributes that have a default or fixed value are added here, before the
            // callers run validateAttributes, so the added values are validated too.
            checkAttributeDefaults(cursor, type.getAttributeModel());
        }

        this.xsiType = null;
        this.xsiNil = null;

        return validator;
    }

    /**
     * Apply the default values to all attributes that have them,
     * and report required attributes that are missing.
     */
    private void checkAttributeDefaults(XmlCursor cursor, SmAttributeGroup ag) throws SAXException {
        // A type without an attribute model has no defaults and no required attributes.
        if (ag == null) {
            return;
        }

        for (Iterator children = ag.getParticles(); children.hasNext();) {
            SmParticle child = (SmParticle) children.next();

            SmParticleTerm sct = child.getTerm();

            if (sct instanceof SmAttribute) {
                SmAttribute a = (SmAttribute) sct;
                ExpandedName name = a.getExpandedName();

                // An attribute counts as absent when the cursor returns an empty typed value for
                // its name.
                if (cursor.getAttributeTypedValue(name).isEmpty()) {
                    XmlTypedValue defaultValue = a.getDefaultTypedValue();
                    // The default wins over the fixed value; a fixed value alone is also used as
                    // the default.
                    if (defaultValue.isEmpty()) {
                        defaultValue = a.getFixedTypedValue();
                    }

                    if (! defaultValue.isEmpty()) {
                        cursor.setAttributeTypedValue(name, defaultValue, a);
                    } else if (child.getMinOccurrence() > 0) {
                        validationControl.error(
                                new XmlContextOnXmlCursor(outputCursor),
                                getLocator(),
                                new MissingAttributeException(name.toString()),
                                ErrorCode.CONTENT_MODEL_ERROR_MISSING_ATTRIBUTE);
                    }
                }
            }
        }
    }
    
    /**
     * @param cursor        current cursor positioned on the element
     * @param writeable     cursor that also receives the validated values, or null
     * @param contentValidator validator of the current element
     */
    private void validateAttributes(XmlCursor cursor, XmlCursor writeable, ContentModelValidator2 contentValidator)
            throws SAXException {

        // The cursor walks the attribute nodes; the finally block must bring it back to the
        // element, or later steps would run on an attribute node.
        if (cursor.moveToFirstAttribute()) {

            try {
                SmType containerType = contentValidator.getType();

                do {
                    ExpandedName name = cursor.getName();

                    // A declaration already on the attribute, such as one set when a default was
                    // filled in, is kept. Otherwise one is looked up in the element's type and
                    // then globally.
                    SmDataComponent d = resolveAttributeDeclaration(
                            name, (SmAttribute) cursor.getDeclaration(), containerType);
                    
                    cursor.setDeclaration(d);

                    if (d != null) {
                        SmType type = d.getType();

                        try {
                            XmlTypedValue fixedValue = d.getFixedTypedValue();

                            XmlTypedValue newValue;
                            // Lexical attributes are parsed from their string; typed ones,
                            // including filled-in defaults, are validated as values.
                            if (cursor.isLexical()) {
                            	newValue = type.validate(cursor.getStringValue(), cursor);
                            } else {
                            	newValue = type.validate(cursor.getTypedValue(), cursor);
                            }

                            // The validated value replaces the original, so forwarding and later
                            // checks see the typed form. On the replay path the mirror receives
                            // the same value.
                            cursor.setTypedValue(newValue);

                            if (writeable != null) {
                            	writeable.setTypedValue(newValue);
                            }

                            // The ID and identity checks look at the attribute while the cursor is
                            // still on it.
                            elementIDValidator.checkForID(newValue);

                            identityChecker.attribute();

                            // Fixed values are compared after validation, as typed values. A
                            // mismatch is reported but the validated value stays.
                            if (!fixedValue.isEmpty() && !fixedValue.equals(newValue)) {
                                reportError(
                                        cursor,
                                        new Exception(
                                                XmlTypedValueSupport.getDisplayString(newValue)
                                                + " does not match fixed value "
                                                + XmlTypedValueSupport.getDisplayString(fixedValue)),
                                        ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);
                            }

                        } catch (SimpleTypeCompilerException ex) {
                            // A validation failure is reported under its own code, and the
                            // attribute keeps the value it had.
                            reportError(cursor, ex.getExceptionCause(), ex.getCode());
                        }
                    } else {
                        // Attributes without any declaration are left to the element's validator
                        // to accept or report.
                        contentValidator.validateAttribute(name);
                    }

                } while (cursor.moveToNextAttribute());

            } finally {
                if (! cursor.moveToParent()) {
                    throw new RuntimeException();
                }
            }
        }
    }

    
    /**
     * Closes the current element. If it is still open, nothing inside it was seen, so it is
     * entered, validated, forwarded and closed in one go. Otherwise buffered text is dispatched
     * first and the element's validator is finished.
     */
    public void endElement(ExpandedName expandedName, SmElement declaration, SmType type) throws SAXException {

        try {
            if (elementOpen) {
                elementOpen = false;

                if (componentProvider != null) {
                    ContentModelValidator2 contentValidator = enterElement(outputCursor);

                    if (outputCursor.hasAttributes()) {
                        validateAttributes(outputCursor, null, contentValidator);
                    }

                    // The end is forwarded in a finally block, so the handler receives a balanced
                    // start and end even when validation of the empty element throws.
                    if (contentHandler != null) {
                        forwardNamespaces(outputCursor, contentHandler);
                        contentHandler.startElement(
                                outputCursor.getName(),
                                (SmElement) outputCursor.getDeclaration(),
                                outputCursor.getType());
                        try {
                            if (outputCursor.hasAttributes()) {
                                forwardAttributes(outputCursor, contentHandler);
                            }
                            exitElement(outputCursor, null);
                        } finally {
                            contentHandler.endElement(
                                    outputCursor.getName(),
                                    (SmElement) outputCursor.getDeclaration(),
                                    outputCursor.getType());
                        }
                    } else {
                        exitElement(outputCursor, null);
                    }
                } else if (contentHandler != null){
                    forwardNamespaces(outputCursor, contentHandler);
                    contentHandler.startElement(
                            outputCursor.getName(),
                            (SmElement) outputCursor.getDeclaration(),
                            outputCursor.getType());
                    try {
                        if (outputCursor.hasAttributes()) {
                            forwardAttributes(outputCursor, contentHandler);
                        }
                    } finally {
                        contentHandler.endElement(
                                outputCursor.getName(),
                                (SmElement) outputCursor.getDeclaration(),
                                outputCursor.getType());
                    }
                }
            } else {
                try {
                    // The flag is false here, so a pending typed value is dispatched as a typed
                    // value, not serialized to a string.
                    flushContent(outputCursor, null, false);

                    if (componentProvider != null) {
                        exitElement(outputCursor, null);
                    }
                } finally {
                    if (contentHandler != null) {
                        contentHandler.endElement(
                                outputCursor.getName(),
                                (SmElement) outputCursor.getDeclaration(),
                                outputCursor.getType());
                    }
                }
            }
        } finally {
            // Cut off the leaf
            outputCursor.moveToParent();

            // TODO Should we always be clearing these here?
            prefixOrder.clear();
            prefixMap.clear();
        }
    }

    /**
     * Same flow as the typed overload, driven by SAX end tags; the names passed in are not used,
     * because the cursor already identifies the element.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {

        try {
            if (elementOpen) {
                elementOpen = false;

                if (componentProvider != null) {
                    ContentModelValidator2 contentValidator = enterElement(outputCursor);

                    if (outputCursor.hasAttributes()) {
                        validateAttributes(outputCursor, null, contentValidator);
                    }

                    if (contentHandler != null) {
                        forwardNamespaces(outputCursor, contentHandler);
                        contentHandler.startElement(
                                outputCursor.getName(),
                                (SmElement) outputCursor.getDeclaration(),
                                outputCursor.getType());
                        try {
                            if (outputCursor.hasAttributes()) {
                                forwardAttributes(outputCursor, contentHandler);
                            }
                            exitElement(outputCursor, null);
                        } finally {
                            contentHandler.endElement(
                                    outputCursor.getName(),
                                    (SmElement) outputCursor.getDeclaration(),
                                    outputCursor.getType());
                        }
                    } else {
                        exitElement(outputCursor, null);
                    }

                } else if (contentHandler != null){
                    forwardNamespaces(outputCursor, contentHandler);
                    contentHandler.startElement(
                            outputCursor.getName(),
                            (SmElement) outputCursor.getDeclaration(),
                            outputCursor.getType());
                    try {
                        if (outputCursor.hasAttributes()) {
                            forwardAttributes(outputCursor, contentHandler);
                        }
                    } finally {
                        contentHandler.endElement(
                                outputCursor.getName(),
                                (SmElement) outputCursor.getDeclaration(),
                                outputCursor.getType());
                    }
                }
            } else {
                // Unlike the typed overload, the element's validator is finished in the finally
                // block, so depth stays in step even when dispatching buffered text throws.
                try {
                    flushContent(outputCursor, null, false);
                } finally {
                    if (componentProvider != null) {
                        exitElement(outputCursor, null);
                    }
                    if (contentHandler != null) {
                        contentHandler.endElement(
                                outputCursor.getName(),
                                (SmElement) outputCursor.getDeclaration(),
                                outputCursor.getType());
                    }
                }
            }
        } finally {
            // Cut off the leaf
            outputCursor.moveToParent();

            // TODO Should we always be clearing these here?
            prefixOrder.clear();
            prefixMap.clear();
        }
    }

    /**
     * Replay-path end: validation is finished on the input cursor with the output cursor as
     * mirror, and the end is forwarded using the input cursor's name, declaration and type.
     * Neither cursor is moved here.
     */
    public void endCursorElement() throws SAXException {
        try {
            if (componentProvider != null) {
                exitElement(inputCursor, outputCursor);
            }
        } finally {

            if (contentHandler != null) {
                contentHandler.endElement(
                        inputCursor.getName(),
                        (SmElement) inputCursor.getDeclaration(),
                        inputCursor.getType());
            }
        }
    }

    /**
     * Expects depth to point at the validator of the element being closed. It is public so callers
     * walking a tree can close elements themselves.
     */
    public void exitElement(XmlCursor cursor, XmlCursor mirrorCursor) throws SAXException {

        ContentModelValidator2 contentValidator = (ContentModelValidator2) stateStack.get(depth);

        // A text-only element without content still gets its default or fixed value checked.
        if (!contentValidator.hasAnyContent() && contentValidator.isTextOnlyState()) {
            SmElement element = (SmElement) cursor.getDeclaration();
            SmType type = cursor.getType();

            if (element != null && type != null) {
                checkElementContent(cursor, mirrorCursor, element, type);
            }
        }

        // Checks that what was seen satisfies the content model, then releases this depth.
        contentValidator.validateEndOfContent();

        identityChecker.endElement();
        depth--;
    }

    /**
     * Only text-only types are handled. Example: an empty element whose declaration has default
     * value 5 gets the text 5 created and forwarded as if it had been in the document. With
     * neither a default nor a fixed value, the empty string is validated so that types which
     * forbid emptiness are reported.
     */
    private void checkElementContent(
            XmlCursor cursor,
            XmlCursor mirrorCursor,
            SmElement declaration,
            SmType type) throws SAXException {

        if (SmSupport.isTextOnlyContent(type)) {
            XmlTypedValue value = declaration.getDefaultTypedValue();

            if (value.isEmpty()) {
                value = declaration.getFixedTypedValue();
            }

            if (! value.isEmpty()) {
                emitText(cursor, mirrorCursor, value, null, false);
            } else {
                try {
                    type.validate("", null);

                } catch (SimpleTypeCompilerException ex) {
                    validationControl.error(
                            new XmlContextOnXmlCursor(cursor),
                            getLocator(),
                            ex,
                            ex.getCode());
                }
            }
        }
    }

    /**
     * Both overloads use the output cursor as the node to write to and as the namespace context
     * for resolving xsi:type prefixes.
     */
    public void attribute(ExpandedName name, String value, SmAttribute t) throws SAXException {
        XmlCursor w = outputCursor;
        setAttributeValue(outputCursor, name, null, value, w, t);
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute t) throws SAXException {
        XmlCursor w = outputCursor;
        setAttributeValue(outputCursor, name, value, null, w, t);
    }

    /**
     * Stores one attribute on the current element. With a schema, xsi:type and xsi:nil in either
     * schema-instance namespace are also captured for the coming enterElement. A value that cannot
     * be interpreted is stored as given and reported, without aborting.
     */
    private void setAttributeValue(
            XmlCursor formatter,
            ExpandedName name,
            XmlTypedValue value,
            String stringValue,
            SerializationContext context,
            SmAttribute declaration) throws SAXException {

        // TODO if there is no component provider, we can't assume it's
        // an exception for xsi:type, nil, noNamespaceSchemaLocation,
        // or schemaLocation.

        if (componentProvider != null) {

            String uri = name.getNamespaceURI();

            // Schema-instance namespace. The draft-namespace branch below repeats this logic with
            // its own constants, where the nil attribute is called null.
            if ("http://www.w3.org/2001/XMLSchema-instance".equals(uri)) {
                if (XSDLConstants.ENAME_ATTR_TYPE.equals(name)) {
                    // NOTE The following two branches should behave identically
                    if (value != null) {
                        try {
                            // The resolved name is both remembered and stored, so the cursor holds
                            // the expanded name instead of the lexical form.
                            xsiType = toExpandedName(value, context);
                            formatter.setAttributeTypedValue(name, xsiType, declaration);

                        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
                            formatter.setAttributeTypedValue(name, value, declaration);

                            reportError(outputCursor, new NoNamespaceForPrefixException(ex.getPrefix()),
                                    ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
                        }
                    } else {
                        try {
                            // Example: with p bound to U on the cursor, the string p:T resolves to
                            // local name T in namespace U.
                            xsiType = resolveQName(stringValue, context);
                            formatter.setAttributeTypedValue(name, xsiType, declaration);

                        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
                            formatter.setAttributeStringValue(name, stringValue);
                            
                            reportError(outputCursor, new NoNamespaceForPrefixException(ex.getPrefix()),
                                    ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
                        }
                    }
                } else if (XSDLConstants.ENAME_ATTR_NIL.equals(name)) {
                    if (value != null) {
                        try {
                            // Only the first atom decides. A value that cannot be cast to boolean
                            // is stored unchanged and xsiNil stays unset.
                            xsiNil = XsBoolean.create(value.getAtom(0).castAsBoolean());
                            formatter.setAttributeTypedValue(name, xsiNil, declaration);

                        } catch (XmlAtomicValueCastException ex) {
                            formatter.setAttributeTypedValue(name, value, declaration);

                            reportError(outputCursor, ex, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
                        }
                    } else {
                        try {
                            // The lexical form is parsed directly; an invalid form is stored as a
                            // string and reported.
                            xsiNil = XsBoolean.compile(stringValue);
                            formatter.setAttributeTypedValue(name, xsiNil, declaration);

                        } catch (XmlAtomicValueParseException ex) {
                            formatter.setAttributeStringValue(name, stringValue);

                            reportError(outputCursor, ex, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
                        }
                    }
                } else {
                    // TODO schemaLocation, noNamespaceSchemaLocation
                    // are also interesting here.
                    if (value != null) {
                        // Other schema-instance attributes, such as schema locations, are stored
                        // without interpretation.
                        formatter.setAttributeTypedValue(name, value, declaration);
                    } else {
                        formatter.setAttributeStringValue(name, stringValue);
                    }
                }
            } else if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(uri)) {
                if (XSDL20001024Constants.ENAME_ATTR_TYPE.equals(name)) {
                    // NOTE The following two branches should behave identically
                    if (value != null) {
                        try {
                            xsiType = toExpandedName(value, context);
                            formatter.setAttributeTypedValue(name, xsiType, declaration);

                        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
                            formatter.setAttributeTypedValue(name, value, declaration);

                            reportError(
                                    outputCursor,
                                    new NoNamespaceForPrefixException(ex.getPrefix()),
                                    ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
                        }
                    } else {
                        try {
                            xsiType = resolveQName(stringValue, context);
                            formatter.setAttributeTypedValue(name, xsiType, declaration);

                        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
                            formatter.setAttributeStringValue(name, stringValue);

                            reportError(
                                    outputCursor,
                                    new NoNamespaceForPrefixException(ex.getPrefix()),
                                    ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
                        }
                    }
                } else if (XSDL20001024Constants.ENAME_ATTR_NULL.equals(name)) {
                    if (value != null) {
                        try {
                            xsiNil = XsBoolean.create(value.getAtom(0).castAsBoolean());
                            formatter.setAttributeTypedValue(name, xsiNil, declaration);

                        } catch (XmlAtomicValueCastException ex) {
                            formatter.setAttributeTypedValue(name, value, declaration);

                            reportError(outputCursor, ex, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
                        }
                    } else {
                        try {
                            xsiNil = XsBoolean.compile(stringValue);
                            formatter.setAttributeTypedValue(name, xsiNil, declaration);

                        } catch (XmlAtomicValueParseException ex) {
                            formatter.setAttributeStringValue(name, stringValue);

                            reportError(outputCursor, ex,
                                    ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
                        }
                    }
                } else {
                    // TODO schemaLocation, noNamespaceSchemaLocation
                    // are also interesting here.
                    if (value != null) {
                        formatter.setAttributeTypedValue(name, value, declaration);
                    } else {
                        formatter.setAttributeStringValue(name, stringValue);
                    }
                }
            } else {
                // Ordinary attributes are stored as they came, typed or string.
                if (value != null) {
                    formatter.setAttributeTypedValue(name, value, declaration);
                } else {
                    formatter.setAttributeStringValue(name, stringValue);
                }
            }
        } else {
            // No schema: xsi attributes are stored like any other attribute and never affect
            // typing.
            if (value != null) {
                formatter.setAttributeTypedValue(name, value, declaration);
            } else {
                formatter.setAttributeStringValue(name, stringValue);
            }
        }
    }

    /**
     * Typed-path binding: the element already exists on the output cursor, so the binding is set
     * on it directly. It is skipped when the same URI is already in scope.
     */
    public void namespace(String prefix, String namespaceURI) throws SAXException {
        String uri = outputCursor.getURI(prefix);

        if (uri != null) {
            if (!NsSupport.isSameNamespace(uri, namespaceURI)) {
                outputCursor.setPrefixMapping(prefix, namespaceURI);
            }
        } else{
            outputCursor.setPrefixMapping(prefix, namespaceURI);
        }
    }

    /**
     * Empty runs are ignored, so they neither change the text state nor flush queued events.
     */
    public void characters(char[] chars, int from, int len) throws SAXException {
        if (len == 0) {
            return;
        }
        
        // Text that follows a queued comment or instruction: the earlier text and the queued
        // events are settled first, so document order is kept.
        if (deferredEvents.size() > 0) {
            flushPendingEvents(outputCursor, null);
        }

        // Appends to the current text state; nothing reaches the tree until the fragment is
        // flushed.
        currentState.handleCharacters(chars, from, len);
    }

    /**
     * Inside an element validated as one simple text-only value, queued comments and instructions
     * are dropped so the surrounding text stays a single value. Elsewhere, the text so far is
     * dispatched and the queued events are replayed after it.
     */
    private void flushPendingEvents(XmlCursor outputCursor, XmlCursor inputCursor) throws SAXException {
        if (Debug.enabled && deferredEvents.size() == 0) {
            throw new RuntimeException();
        }

        // While the current element is in simple text-only validation,
        // the pending events are discarded.
        if (componentProvider != null && isTextPending()) {
            // Discarded events are never written to the tree or forwarded.
            deferredEvents.clear();
        } else {
            currentState.handleFragment(outputCursor, inputCursor, false);
            replayPendingEvents();
        }
    }

    /**
     * String text from the typed interface. An element that is still open is completed first,
     * since text means no more attributes will follow.
     */
    public void text(String text, boolean replacementTextFlag) throws SAXException {
        
        if (text.length() == 0) {
            return;
        }
        
        if (elementOpen) {
            // RVW: is there a better way to treat the similar cases of startelement & endelement ??
            if (componentProvider != null) {
                ContentModelValidator2 contentValidator = enterElement(outputCursor);

                if (outputCursor.hasAttributes()) {
                    validateAttributes(outputCursor, null, contentValidator);
                }
            }

            if (contentHandler != null) {

                forwardNamespaces(outputCursor, contentHandler);
                contentHandler.startElement(
                        outputCursor.getName(),
                        (SmElement) outputCursor.getDeclaration(),
                        outputCursor.getType());
                if (outputCursor.hasAttributes()) {
                    forwardAttributes(outputCursor, contentHandler);
                }
            }

            elementOpen = false;
        }

        if (deferredEvents.size() > 0) {
            flushPendingEvents(outputCursor, null);
        }

        // handleAttributeValue is the string-text entry point of the state objects.
        currentState.handleAttributeValue(text, replacementTextFlag);
    }

    /**
     * Routes one complete string fragment. It is schema-validated when the current element has a
     * declaration and its validator is in mode 0 or 1. It is emitted unchecked in mode 2, outside
     * any element, or without a schema. Any other mode aborts.
     */
    private void dispatchText(
            XmlCursor inputCursor,
            XmlCursor outputCursor,
            String value,
            boolean hasMore) throws SAXException {
        
        if (componentProvider != null) {
            if (depth >= 0) {
                ContentModelValidator2 contentValidator = (ContentModelValidator2) stateStack.get(depth);

                switch (contentValidator.getMode()) {
                    case 0:
                    case 1:
                        // The declaration is read from the output cursor field, not from the
                        // cursor parameter.
                        if (this.outputCursor.getDeclaration() != null) {
                            validateTextValue(inputCursor, outputCursor, null, value, hasMore, contentValidator);
                        } else {
                            emitText(inputCursor, outputCursor, null, value, hasMore);
                        }
                        break;
                        
                    case 2:
                        emitText(inputCursor, outputCursor, null, value, hasMore);
                        break;

                    default:
                        throw new RuntimeException();
                }
            } else {
                emitText(inputCursor, outputCursor, null, value, hasMore);
            }
        } else {
            emitText(inputCursor, outputCursor, null, value, hasMore);
        }
    }
    
   /**
    * Typed counterpart of the string overload; empty values are ignored, just like empty strings.
    */
   public void text(XmlTypedValue value, boolean replacementTextFlag) throws SAXException {
        if (TextEmitter.isEmpty(value))
        {
            return;
        }

        if (elementOpen) {
            // RVW: is there a better way to treat the similar cases of startelement & endelement ??
            if (componentProvider != null) {
                ContentModelValidator2 contentValidator = enterElement(outputCursor);

                if (outputCursor.hasAttributes()) {
                    validateAttributes(outputCursor, null, contentValidator);
                }
            }

            if (contentHandler != null) {

                forwardNamespaces(outputCursor, contentHandler);
                contentHandler.startElement(
                        outputCursor.getName(),
                        (SmElement) outputCursor.getDeclaration(),
                        outputCursor.getType());
                if (outputCursor.hasAttributes()) {
                    forwardAttributes(outputCursor, contentHandler);
                }
            }

            elementOpen = false;
        }

        if (deferredEvents.size() > 0) {
            flushPendingEvents(outputCursor, null);
        }

        currentState.handleTypedValue(value, replacementTextFlag);
    }

    /**
     * Replay-path text: reads the node the input cursor is on and dispatches it at once, bypassing
     * the text states, so adjacent text nodes are not merged.
     */
    public void processCursorText() throws SAXException {
        if (inputCursor.isLexical()) {
            String value = inputCursor.getStringValue();
            if (value.length() == 0) {
                return;
            }

            dispatchText(inputCursor, outputCursor, value, false);
        } else {
            XmlTypedValue tv = inputCursor.getTypedValue();
            if (TextEmitter.isEmpty(tv)) {
                return;
            }
            dispatchTypedText(inputCursor, outputCursor, tv, false);
        }
    }

    /**
     * Typed counterpart of dispatchText. The collecting state also ends here, wrapping its
     * buffered string as an untyped atom.
     */
    public void dispatchTypedText(
            XmlCursor inputCursor,
            XmlCursor writer,
            XmlTypedValue value,
            boolean hasMore) throws SAXException {

        if (componentProvider != null) {
            if (depth >= 0) {
                ContentModelValidator2 contentValidator = (ContentModelValidator2) stateStack.get(depth);

                switch (contentValidator.getMode()) {
                    case 0:
                    case 1:
                        if (outputCursor.getDeclaration() != null) {
                            validateTextValue(inputCursor, writer, value, null, hasMore, contentValidator);
                        } else {
                            emitText(inputCursor, writer, value, null, hasMore);
                        }
                        break;

                    case 2:
                        emitText(inputCursor, writer, value, null, hasMore);
                        break;

                    default:
                        throw new RuntimeException();
                }
            } else {
                emitText(inputCursor, writer, value, null, hasMore);
            }
        } else {
            emitText(inputCursor, writer, value, null, hasMore);
        }
    }

    /**
     * Decides what text means for the current element. Without a content machine the element has
     * simple or empty content: text-only types get the fragment validated and checked against the
     * fixed value, and empty content reports any text. With a content machine, text is accepted in
     * a text-only state, whitespace elsewhere is dropped, and other text is reported. Reported
     * text is still written.
     */
    private void validateTextValue(
            XmlCursor inputCursor,
            XmlCursor outputCursor,
            XmlTypedValue value,
            String stringValue,
            boolean hasMore,
            ContentModelValidator2 contentValidator
    ) throws SAXException {
    	SmDataComponent element = (SmElement) this.outputCursor.getDeclaration();
    	if(element == null){
            emitValidatedText(inputCursor, outputCursor, value, stringValue, hasMore, contentValidator);
            return;
    	}
        SmType type = this.outputCursor.getType();

        if(type == null){
            emitValidatedText(inputCursor, outputCursor, value, stringValue, hasMore, contentValidator);
            return;
        }

        // No content machine means the whole content is either one simple value or nothing.
        if(!contentValidator.hasContentMachine()){
            if (contentValidator.isTextOnlyState()) {
                try {
                    XmlTypedValue newValue;
                    // Validation yields the typed value that replaces the fragment in the tree.
                    if(value != null){
                        newValue = type.validate(value, this.outputCursor);
                    }else{
                        newValue = type.validate(stringValue, this.outputCursor);
                    }

                    XmlTypedValue fixedValue = element.getFixedTypedValue();
                    // Example: with fixed value 3, a fragment that validates to 4 is reported as
                    // not matching 3 but is still emitted as 4.
                    if (!fixedValue.isEmpty() && !fixedValue.equals(newValue)) {
                        reportFixedValueMismatch(newValue, fixedValue);
                    }
                    emitValidatedText(inputCursor, outputCursor, newValue, null, hasMore, contentValidator);
                } catch (SimpleTypeCompilerException e) {
                    // Invalid text is reported and emitted in its original form.
                    reportSimpleTypeError(e.getExceptionCause(), e.getCode());
                    emitValidatedText(inputCursor, outputCursor, value, stringValue, hasMore, contentValidator);
                }
            } else {
                reportTextInEmptyContent();
                emitValidatedText(inputCursor, outputCursor, value, stringValue, hasMore, contentValidator);
            }
        } else {

            // A content model in a text-only state takes the text without simple-type validation.
            if (contentValidator.isTextOnlyState()) {
                emitValidatedText(inputCursor, outputCursor, value, stringValue, hasMore, contentValidator);
            } else {
                if(value != null){
                    // Whitespace between child elements is dropped entirely: it is not written and
                    // not marked as content.
                    if (value.isWhitespace()) {
                        return;
                    }
                }else{
                    if (XmlWhitespaceRecognizer.isWhiteSpace(stringValue)) {
                        return;
                    }
                }
                reportUnexpectedText();
                emitValidatedText(inputCursor, outputCursor, value, stringValue, hasMore, contentValidator);
            }
        }
    }

    /**
     * Writes a text node to the cursor and the optional mirror and forwards it. It does not touch
     * the element's validator or the ID checker; used where no schema check applies.
     */
    private void emitText(
            XmlCursor cursor,
            XmlCursor mirrorCursor,
            XmlTypedValue value,
            String stringValue,
            boolean hasMore) throws SAXException {
        if (contentHandler == null) {
            if (value != null) {
                cursor.createText(value, null);

                if (mirrorCursor != null) {
                    mirrorCursor.createText(value, null);
                }
            } else {
                cursor.createText(stringValue, null);
                
                if (mirrorCursor != null) {
                    mirrorCursor.createText(stringValue, null);
                }
            }
        } else {
            // With synchronisation, the cursor sits on the new text node during the handler call
            // and is moved back afterwards; failing to move back aborts.
            if (cursorSynch) {
                if (value != null) {
                    cursor.createText(value, null);

                    if (mirrorCursor != null) {
                        mirrorCursor.createText(value, null);
                    }

                    if (cursor.moveToLastChild()) {
                        try {
                            contentHandler.text(value, hasMore);
                        } finally {
                            if (!cursor.moveToParent()) {
                                throw new RuntimeException();
                            }
                        }
                    }
                } else {
                    cursor.createText(stringValue, null);

                    if (mirrorCursor != null) {
                        mirrorCursor.createText(stringValue, null);
                    }

                    if (cursor.moveToLastChild()) {
                        try {
                            contentHandler.text(stringValue, hasMore);
                        } finally {
                            if (!cursor.moveToParent()) {
                                throw new RuntimeException();
                            }
                        }
                    }
                }
            } else {
                // Without synchronisation, the handler is called while the cursor stays on the
                // element.
                if (value != null) {
                    cursor.createText(value, null);
                    if (mirrorCursor != null) {
                        mirrorCursor.createText(value, null);
                    }

                    contentHandler.text(value, hasMore);
                } else {
                    cursor.createText(stringValue, null);
                    if (mirrorCursor != null) {
                        mirrorCursor.createText(stringValue, null);
                    }

                    contentHandler.text(stringValue, hasMore);
                }
            }
        }
    }

    /**
     * Like emitText, but it also records that the element has content and passes typed values to
     * the ID validator. When the identity checker is listening, the cursor is placed on the new
     * text node before these calls so the checker can read it, whether or not a handler is set.
     */
    private void emitValidatedText(
            XmlCursor cursor,
            XmlCursor mirrorCursor,
            XmlTypedValue value,
            String stringValue,
            boolean hasMore,
            ContentModelValidator2 contentValidator) throws SAXException {
        if (contentHandler == null) {

            // Only a listening identity checker needs the cursor on the text node when there is no
            // handler.
            if (identityChecker.listening()){
                if (value != null) {
                    cursor.createText(value, null);
                    if (mirrorCursor != null) {
                        mirrorCursor.createText(value, null);
                    }
                    if (cursor.moveToLastChild()) {
                        try {
                            // Marking content keeps exitElement from adding a default value to
                            // this element.
                            contentValidator.markAnyContent();
                            elementIDValidator.checkForID(value);
                            identityChecker.text();
                        } finally {
                            if (!cursor.moveToParent()) {
                                throw new RuntimeException();
                            }
                        }
                    }
                } else {
                    cursor.createText(stringValue, null);
                    if (mirrorCursor != null) {
                        mirrorCursor.createText(stringValue, null);
                    }
                    if (cursor.moveToLastChild()) {
                        try {
                            contentValidator.markAnyContent();
                            // No ID ref checking for strings because
                            // either it doesn't have a simple type, or
                            // it does and has already been validated, and
                            // hence is in TypedValue form.
                        } finally {
                            if (!cursor.moveToParent()) {
                                throw new RuntimeException();
                            }
                        }
                    }
                }
            } else {
                // No callback needs the cursor on the node here, so it stays on the element.
                if (value != null) {
                    cursor.createText(value, null);
                    if (mirrorCursor != null) {
                        mirrorCursor.createText(value, null);
                    }
                    contentValidator.markAnyContent();
                    elementIDValidator.checkForID(value);
                } else {
                    cursor.createText(stringValue, null);
                    if (mirrorCursor != null) {
                        mirrorCursor.createText(stringValue, null);
                    }
                    contentValidator.markAnyContent();
                }
            }
        } else {

            if (identityChecker.listening()){
                if (value != null) {
                    cursor.createText(value, null);

                    if (mirrorCursor != null) {
                        mirrorCursor.createText(value, null);
                    }

                    if (cursor.moveToLastChild()) {
                        try {
                            contentValidator.markAnyContent();
                            elementIDValidator.checkForID(value);
                            identityChecker.text();
                            contentHandler.text(value, hasMore);
                        } finally {
                            if (!cursor.moveToParent()) {
                                throw new RuntimeException();
                            }
                        }
                    }
                } else {
                    cursor.createText(stringValue, null);

                    if (mirrorCursor != null) {
                        mirrorCursor.createText(stringValue, null);
                    }

                    if (cursor.moveToLastChild()) {
                        try {
                            contentValidator.markAnyContent();
                            contentHandler.text(stringValue, hasMore);
                        } finally {
                            if (!cursor.moveToParent()) {
                                throw new RuntimeException();
                            }
                        }
                    }
                }
            } else {
                if (cursorSynch) {
                    if (value != null) {
                        cursor.createText(value, null);

                        if (mirrorCursor != null) {
                            mirrorCursor.createText(value, null);
                        }

                        if (cursor.moveToLastChild()) {
                            try {
                                contentValidator.markAnyContent();
                                elementIDValidator.checkForID(value);
                                contentHandler.text(value, hasMore);
                            } finally {
                                if (!cursor.moveToParent()) {
                                    throw new RuntimeException();
                                }
                            }
                        }
                    } else {
                        cursor.createText(stringValue, null);

                        if (mirrorCursor != null) {
                            mirrorCursor.createText(stringValue, null);
                        }

                        if (cursor.moveToLastChild()) {
                            try {
                                contentValidator.markAnyContent();
                                contentHandler.text(stringValue, hasMore);
                            } finally {
                                if (!cursor.moveToParent()) {
                                    throw new RuntimeException();
                                }
                            }
                        }
                    }
                } else {
                    if (value != null) {
                        cursor.createText(value, null);
                        if (mirrorCursor != null) {
                            mirrorCursor.createText(value, null);
                        }

                        contentValidator.markAnyContent();
                        elementIDValidator.checkForID(value);

                        contentHandler.text(value, hasMore);
                    } else {
                        cursor.createText(stringValue, null);
                        if (mirrorCursor != null) {
                            mirrorCursor.createText(stringValue, null);
                        }

                        contentValidator.markAnyContent();

                        contentHandler.text(stringValue, hasMore);
                    }
                }
            }
        }
    }

    /**
     * Ignorable whitespace is dropped: it reaches neither the tree nor the handler.
     */
    public void ignorableWhitespace(String chars, boolean replacementTextFlag) throws SAXException {
    }

    public void ignorableWhitespace(char[] chars, int from, int len) throws SAXException {
    }

    /**
     * True when the innermost element has no content machine and is in its text-only state, so its
     * whole content is one simple value.
     */
    private boolean isTextPending() {
        boolean isTextPending = false;

        if (depth >= 0) {
            ContentModelValidator2 contentValidator = (ContentModelValidator2) stateStack.get(depth);

            if (!contentValidator.hasContentMachine() && contentValidator.isTextOnlyState()) {
                isTextPending = true;
            }
        }

        return isTextPending;
    }

    /**
     * Ends the current text fragment: the state dispatches what it holds and returns to idle, then
     * queued comments and instructions are replayed after it. The flag goes to handleFragment,
     * where in the mixed state true sends a pending known-type value as its serialized string.
     */
    private void flushContent(XmlCursor inputCursor, XmlCursor writeableCursor, boolean hasMore) throws SAXException {
        currentState.handleFragment(inputCursor, writeableCursor, hasMore);

        if (deferredEvents.size() > 0) {
            replayPendingEvents();
        }
    }

    /**
     * Each queued event calls back into this handler. With callbacksEnabled false those calls
     * write to the cursor at once instead of queueing again.
     */
    private void replayPendingEvents() throws SAXException {

        if (Debug.enabled && deferredEvents.size() == 0) {throw new RuntimeException();}

        callbacksEnabled = false;

        try {
            for (Iterator i = deferredEvents.iterator(); i.hasNext();) {
                InfosetEvent e = (InfosetEvent) i.next();

                e.replay(this);
            }
        } finally {
            callbacksEnabled = true;
        }

        // The queue is cleared only after a full pass; if a replay throws, the events stay queued
        // while callbacks are re-enabled.
        deferredEvents.clear();
    }

    /**
     * Written at once when no text is buffered, or during replay; otherwise queued so the
     * instruction stays after the buffered text. A still-open element is completed first.
     */
    public void processingInstruction(String target, String data) throws SAXException {
        if (inDTD) {
            return;
        }

        // todo this should be a handler....
        if ("tibco-char".equals(target)) {
            // An instruction with this target carries one character as a hexadecimal code and is
            // turned into character data. Example: data 20 becomes the single character with code
            // 0x20. Data that is not hexadecimal throws NumberFormatException.
            char[] chars = new char[] {(char) Integer.parseInt(data, 16)};

            characters(chars, 0, 1);
            return;
        }

        // Without a handler, a still-open element is only entered and validated, not forwarded.
        if (contentHandler == null) {
            if (elementOpen){

                if (componentProvider != null) {
                    ContentModelValidator2 contentValidator = enterElement(outputCursor);

                    if (outputCursor.hasAttributes()) {
                        validateAttributes(outputCursor, null, contentValidator);
                    }
                }

                elementOpen = false;
            }
            // Idle means no text is buffered; during replay callbacks are disabled and the
            // instruction must be written, not queued again.
            if (currentState.isComplete() || !callbacksEnabled){
                outputCursor.createProcessingInstruction(target, data, null);
            } else {
                deferredEvents.add(new ProcessingInstructionEvent(target, data));
            }

            // TODO what about the input cursor ????
            // TODO create PI on the cursor -> compare with the following branch
      
        } else {
            if (elementOpen) {
                if (componentProvider != null) {
                    ContentModelValidator2 contentValidator = enterElement(outputCursor);

                    if (outputCursor.hasAttributes()) {
                        validateAttributes(outputCursor, null, contentValidator);
                    }
                }

                forwardNamespaces(outputCursor, contentHandler);
                contentHandler.startElement(
                        outputCursor.getName(),
                        (SmElement) outputCursor.getDeclaration(),
                        outputCursor.getType());
                if (outputCursor.hasAttributes()) {
                    forwardAttributes(outputCursor, contentHandler);
                }

                elementOpen = false;
            }

            if (currentState.isComplete() || !callbacksEnabled) {
                outputCursor.createProcessingInstruction(target, data, null);

                // With synchronisation, the handler is called while the cursor is on the new
                // instruction node.
                if (cursorSynch) {
                    if (outputCursor.moveToLastChild()) {
                        try {
                            contentHandler.processingInstruction(target, data);
                        } finally {
                            if (!outputCursor.moveToParent()) {
                                throw new RuntimeException();
                            }
                        }
                    }
                } else {
                    contentHandler.processingInstruction(target, data);
                }
            } else {
                deferredEvents.add(new ProcessingInstructionEvent(target, data));
            }
        }
    }

    /**
     * Same flow as processingInstruction, for comments. It does not check inDTD itself; the
     * char-array overload does.
     */
    public void comment(String text) throws SAXException {
        if (contentHandler == null) {
            if (elementOpen){

                if (componentProvider != null) {
                    ContentModelValidator2 contentValidator = enterElement(outputCursor);

                    if (outputCursor.hasAttributes()) {
                        validateAttributes(outputCursor, null, contentValidator);
                    }
                }

                elementOpen = false;
            }
            if (currentState.isComplete() || !callbacksEnabled) {
                outputCursor.createComment(text, null);
            } else {
                deferredEvents.add(new CommentEvent(text));
            }

            // TODO what about the input cursor ????
            // TODO create PI on the cursor -> compare with the following branch

        } else {
            if (elementOpen) {
                if (componentProvider != null) {
                    ContentModelValidator2 contentValidator = enterElement(outputCursor);

                    if (outputCursor.hasAttributes()) {
                        validateAttributes(outputCursor, null, contentValidator);
                    }
                }

                forwardNamespaces(outputCursor, contentHandler);
                contentHandler.startElement(
                        outputCursor.getName(),
                        (SmElement) outputCursor.getDeclaration(),
                        outputCursor.getType());
                if (outputCursor.hasAttributes()) {
                    forwardAttributes(outputCursor, contentHandler);
                }

                elementOpen = false;
            }

            if (currentState.isComplete() || !callbacksEnabled) {
                outputCursor.createComment(text, null);

                if (cursorSynch) {
                    if (outputCursor.moveToLastChild()) {
                        try {
                            contentHandler.comment(text);
                        } finally {
                            if (!outputCursor.moveToParent()) {
                                throw new RuntimeException();
                            }
                        }
                    }
                } else {
                    contentHandler.comment(text);
                }
            } else {
                deferredEvents.add(new CommentEvent(text));
            }
        }
    }

    /**
     * LexicalHandler entry point; comments inside the DTD are ignored.
     */
    public void comment(char[] chars, int from, int len) throws SAXException {
        if (!inDTD) {
            comment(new String(chars, from, len));
        }
    }

    /**
     * Buffered text is dispatched first, so the skipped entity is reported after the text that
     * came before it.
     */
    public void skippedEntity(String name) throws SAXException {
        if (inputCursor == null) {
            flushContent(outputCursor, null, false);
        } else {
            flushContent(inputCursor, outputCursor, false);
        }
        if (contentHandler != null) {
            contentHandler.skippedEntity(name);
        }
    }

    /**
     * Only tracks DTD boundaries, so DTD comments and instructions can be dropped.
     */
    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        inDTD = true;
    }

    public void endDTD() throws SAXException {
        inDTD = false;
    }

    public void startEntity(String name) throws SAXException {}

    public void endEntity(String name) throws SAXException {}

    public void startCDATA() throws SAXException {}

    public void endCDATA() throws SAXException {}

    /**
     * Element declarations from the DTD are not used.
     */
    public void elementDecl(String name, String model) throws SAXException {
        // todo check the element events against any matching elements in output
        // cursor
    }

    /**
     * Only attribute declarations are kept; startElement uses them to type ID attributes.
     */
    public void attributeDecl(String eName, String aName, String type, String valueDefault, String value) throws SAXException {
        attributeTypeResolver.attributeDecl(eName, aName, type, valueDefault, value);
    }

    public void internalEntityDecl(String name, String value) throws SAXException {} 

    public void externalEntityDecl(String name, String publicId, String systemId) throws SAXException {}

    public void setXmlContentHandler(XmlContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    /**
     * Wraps the provider for component lookup. Null switches schema validation off, since every
     * schema step tests componentProvider.
     */
    public void setNamespaceProvider(SmNamespaceProvider namespaceProvider) {
        if (namespaceProvider != null) {
            componentProvider = new NamespaceComponentProvider(namespaceProvider);
        } else {
            componentProvider = null;
        }
    }

    public void setComponentProvider(SmComponentProvider componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Same as setNamespaceProvider, for a schema model provider; whichever setter ran last
     * decides.
     */
    public void setSchemaModelProvider(SchemaModelProvider smProvider) {
        if (smProvider != null) {
            componentProvider = new SchemaComponentProvider(smProvider);
        } else {
            componentProvider = null;
        }
    }
    
    // TODO should this raise errors about components
    private SmElement findElementDeclaration(ExpandedName name, SmType containerType) {

        // Local declarations of the container type win over global ones. Example: under a type
        // that declares a local element a, the name a resolves to that local declaration even if a
        // global a exists. A name known nowhere yields null.
        if (containerType != null) {
            SmElement e = containerType.getElementsInContext().get(name);

            if (e != null) {
                return e;
            }
        }

        if (componentProvider != null) {
            return componentProvider.getElement(name);
        }

        return null;
    }

    // todo should this raise errors about components
    private SmAttribute findAttributeDeclaration(ExpandedName name, SmType containerType) {
        // Same lookup order as for elements: attributes in the container type's context first,
        // then global attributes.
        SmAttribute a = null;

        if (containerType != null) {
            a = containerType.getAttributesInContext().get(name);

            if (a != null) {
                return a;
            }
        }

        if (componentProvider != null) {
            return componentProvider.getAttribute(name);
        }

        return null;
    }

    /**
     * A declaration already attached to the attribute takes priority over any lookup.
     */
    private SmAttribute resolveAttributeDeclaration(ExpandedName name, SmAttribute declaration, SmType containerType) {
        if (declaration != null) {
            return declaration;
        }

        return findAttributeDeclaration(name, containerType);
    }

    /**
     * The xsi:type replaces the type taken from the declaration. A type not derived from the
     * declared one is reported but still applied; an unknown type is reported and the declared
     * type stays.
     */
    private void applyXsiType(XmlCursor cursor, ExpandedName xsiType) throws SAXException {
        SmType overrideType = componentProvider.getType(xsiType);
        if (overrideType != null) {
            SmDataComponent decl = cursor.getDeclaration();
            // TODO check for block restriction/extension
            // and validate against those
            if ((decl != null)
                    && !SmSupport.isEqualOrDerived(overrideType, decl.getType())) {
                reportInvalidXsiType(cursor, xsiType, decl);
            }
            cursor.setType(overrideType);
        } else {
            reportUnknownXsiType(cursor, xsiType);
        }
    }

    /**
     * The type name is serialized with the cursor's prefixes, so the message shows it the way the
     * document wrote it.
     */
    private void reportInvalidXsiType(XmlCursor cursor, ExpandedName xsiType, SmDataComponent decl) throws SAXException {
        ExpandedName baseTypeName = decl.getType().getExpandedName();
        validationControl.error(
                new XmlContextOnXmlCursor(cursor),
                getLocator(),
                new Exception("xsi:type (\""
                        + xsiType.getSerializedForm(cursor)
                        + "\") is not validly derived from the allowed type definition of '"
                        + decl.getExpandedName()
                        + "' (typed as '" + baseTypeName + "')"),
                        ErrorCode.XSI_TYPE_INVALID);
    }

    /**
     * Reports the local name and namespace separately, as the exception takes them.
     */
    private void reportUnknownXsiType(XmlCursor cursor, ExpandedName xsiType) throws SAXException {
        validationControl.error(
                new XmlContextOnXmlCursor(cursor),
                getLocator(),
                new NoSuchTypeInNamespaceException(
                        xsiType.getLocalName(),
                        xsiType.getNamespaceURI()),
                        ErrorCode.CONTENT_MODEL_ERROR_TYPE_NOT_FOUND_IN_NAMESPACE);
    }

    /**
     * These report helpers use getContext, which is the output cursor's position; reportError
     * takes the cursor explicitly.
     */
    private void reportUnexpectedText() throws SAXException {
        validationControl.error(
                getContext(),
                getLocator(),
                new UnexpectedTextException(),
                ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_TEXT);
    }

    private void reportFixedValueMismatch(XmlTypedValue actualValue, XmlTypedValue fixedValue) throws SAXException {
        validationControl.error(
                getContext(),
                getLocator(),
                new Exception(
                        XmlTypedValueSupport.getDisplayString(actualValue)
                        + " does not match fixed value "
                        + XmlTypedValueSupport.getDisplayString(fixedValue)),
                        ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);
    }

    private void reportTextInEmptyContent() throws SAXException {
        validationControl.error(
                getContext(),
                getLocator(),
                new TextNotAllowedInEmptyContentException(),
                ErrorCode.CONTENT_MODEL_ERROR_TEXT_NOT_ALLOWED_IN_EMPTY_CONTENT);
    }

    private void reportSimpleTypeError(Exception ex, String code) throws SAXException {
        validationControl.error(
                getContext(),
                getLocator(),
                ex,
                code);
    }

    /**
     * Used where the error belongs to a specific cursor, such as the input cursor on the replay
     * path.
     */
    private void reportError(XmlCursor element, Exception ex, String errorCode) throws SAXException {
        validationControl.error(
                new XmlContextOnXmlCursor(element),
                getLocator(),
                ex,
                errorCode);
    }

    /**
     * Splits the lexical QName and resolves its prefix. An unknown prefix throws
     * PrefixNotFoundException, which setAttributeValue turns into a report.
     */
    private static ExpandedName resolveQName(String qname, PrefixToNamespaceResolver resolver)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return ExpandedName.makeName(resolver.getNamespaceURIForPrefix(QName.getPrefix(qname)),
                QName.getLocalName(qname));
    }

    /**
     * Only the first atom matters. QName atoms are cast using the context; any other atom is
     * serialized and parsed as a QName. An empty value is rejected with IllegalArgumentException.
     */
    private static ExpandedName toExpandedName(XmlTypedValue value, SerializationContext context)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        if (value.isEmpty()) {
            throw new IllegalArgumentException();
        }

        XmlAtomicValue atom = value.getAtom(0);

        if (atom.isA(UT.QNAME)) {
            try {
                // A cast failure on a QName-typed atom is rethrown unchecked instead of being
                // reported.
                return atom.castAsQName(context);
            } catch (XmlAtomicValueCastException ex) {
                // This shouldn't happen?
                throw new RuntimeWrapException(ex);
            }
        } else {
            String qname = atom.getSerializedForm(context);
            return resolveQName(qname, context);
        }
    }

    /**
     * Nothing is buffered: string text starts the collecting state, a typed value starts the mixed
     * state, and flushing does nothing. Being complete lets comments and instructions be written
     * immediately.
     */
    class IdleState extends ContentEventHandler {

        public void handleAttributeValue(String value, boolean hasMore) {
            textBuffer.append(value);
            currentState = textState;
        }

        public void handleTypedValue(XmlTypedValue value, boolean hasMore) {
            pendingTypedValue = value;
            currentState = mixedState;
        }

        public void handleCharacters(char[] chars, int from, int len) {
            textBuffer.append(chars, from, len);
            currentState = textState;
        }

        public void handleFragment(XmlCursor inputCursor, XmlCursor writeableCursor, boolean endDocument) {}

        public boolean isComplete() {
            return true;
        }
    };

    /**
     * Concatenates string text and serialized typed values into textBuffer. Flushing dispatches
     * the buffer as one untyped atom and returns to idle.
     */
    class CollectingTextState extends ContentEventHandler {

        public void handleAttributeValue(String value, boolean hasMore) {
            textBuffer.append(value);
        }

        public void handleTypedValue(XmlTypedValue value, boolean hasMore) {
            if (legacySerialization) {
                if (value instanceof XmlTypedValue2) {
                    XmlTypedValue2 tv = (XmlTypedValue2) value;

                    textBuffer.append(tv.getLegacySerializedForm(outputCursor));
                } else {
                    textBuffer.append(value.getSerializedForm(outputCursor));
                }
            } else {
                textBuffer.append(value.getSerializedForm(outputCursor));
            }
        }

        public void handleCharacters(char[] chars, int from, int len) {
            textBuffer.append(chars, from, len);
        }

        public void handleFragment(XmlCursor inputCursor, XmlCursor writeableCursor, boolean endDocument) throws SAXException {
            // hasMore is false because the buffer holds the whole fragment.
            dispatchTypedText(inputCursor, writeableCursor, new XmlUntypedAtomicValue(textBuffer.toString()), false);
            textBuffer.setLength(0);
            currentState = idleState;
        }

        public boolean isComplete() {
            return false;
        }
    };

    /**
     * Holds exactly one typed value. Anything that arrives next forces both pieces into the string
     * buffer and switches to collecting, so a typed value survives as typed only when it stands
     * alone. Example: a typed value followed by the characters xy becomes its serialized form
     * followed by xy.
     */
    class MixedTextState extends ContentEventHandler {

        public void handleAttributeValue(String value, boolean hasMore) {
            if (legacySerialization) {
                if (pendingTypedValue instanceof XmlTypedValue2) {
                    XmlTypedValue2 tv = (XmlTypedValue2) pendingTypedValue;

                    textBuffer.append(tv.getLegacySerializedForm(outputCursor));
                } else {
                    textBuffer.append(pendingTypedValue.getSerializedForm(outputCursor));
                }
            } else {
                textBuffer.append(pendingTypedValue.getSerializedForm(outputCursor));
            }

            textBuffer.append(value);
            pendingTypedValue = AtomSequence.EMPTY;
            currentState = textState;
        }

        public void handleTypedValue(XmlTypedValue value, boolean hasMore) {
            if (legacySerialization) {
                if (pendingTypedValue instanceof XmlTypedValue2) {
                    XmlTypedValue2 tv = (XmlTypedValue2) pendingTypedValue;

                    textBuffer.append(tv.getLegacySerializedForm(outputCursor));
                } else {
                    textBuffer.append(pendingTypedValue.getSerializedForm(outputCursor));
                }

                if (value instanceof XmlTypedValue2) {
                    XmlTypedValue2 tv = (XmlTypedValue2) value;

                    textBuffer.append(tv.getLegacySerializedForm(outputCursor));
                } else {
                    textBuffer.append(value.getSerializedForm(outputCursor));
                }
            } else {
                textBuffer.append(pendingTypedValue.getSerializedForm(outputCursor));
                textBuffer.append(value.getSerializedForm(outputCursor));
            }

            pendingTypedValue = AtomSequence.EMPTY;
            currentState = textState;
        }

        public void handleCharacters(char[] chars, int from, int len) {
            if (legacySerialization) {
                if (pendingTypedValue instanceof XmlTypedValue2) {
                    XmlTypedValue2 tv = (XmlTypedValue2) pendingTypedValue;
                    textBuffer.append(tv.getSerializedForm(outputCursor));
                } else {
                    textBuffer.append(pendingTypedValue.getSerializedForm(outputCursor));
                }
            } else {
                textBuffer.append(pendingTypedValue.getSerializedForm(outputCursor));
            }

            textBuffer.append(chars, from, len);
            pendingTypedValue = AtomSequence.EMPTY;
            currentState = textState;
        }

        /**
         * valueLen counts atoms: 1 for a single atomic value, 0 for the empty sequence, otherwise
         * the sequence size.
         */
        public void handleFragment(XmlCursor inputCursor, XmlCursor writeableCursor, boolean endDocument) throws SAXException {
            int valueLen;
            if (pendingTypedValue instanceof XmlAtomicValue) {
                valueLen = 1;
            } else if (pendingTypedValue == AtomSequence.EMPTY) {
                valueLen = 0;
            } else {
                valueLen = pendingTypedValue.size();
            }

            // With the flag true the value must be exactly one atom, or the flush aborts. An atom
            // of unknown type goes out typed; any other atom is serialized, in its legacy form
            // where offered, and sent as a string.
            if (endDocument) {
                if (1 != valueLen) {
                    throw new RuntimeException();
                }

                XmlAtomicValue pendingAtomicValue;

                if (pendingTypedValue instanceof XmlAtomicValue) {
                    pendingAtomicValue = (XmlAtomicValue) pendingTypedValue;
                } else {
                    pendingAtomicValue = pendingTypedValue.getAtom(0);
                }

                if (pendingAtomicValue.isUnknownType()) {
                    dispatchTypedText(inputCursor, writeableCursor, pendingAtomicValue, false);
                } else {
                    if (legacySerialization) {
                        if (pendingAtomicValue instanceof XmlAtomicValue2) {
                            XmlAtomicValue2 tv = (XmlAtomicValue2) pendingAtomicValue;

                            dispatchText(inputCursor, writeableCursor,
                                    tv.getLegacySerializedForm(outputCursor), false);
                        } else {
                            dispatchText(inputCursor, writeableCursor,
                                    pendingAtomicValue.getSerializedForm(outputCursor), false);
                        }
                    } else {
                        dispatchText(inputCursor, writeableCursor,
                                pendingAtomicValue.getSerializedForm(outputCursor), false);
                    }
                }
            } else if (valueLen > 0) {
                dispatchTypedText(inputCursor, writeableCursor, pendingTypedValue, false);
            }

            // Back to idle whichever branch ran, so the next text starts a new fragment.
            pendingTypedValue = AtomSequence.EMPTY;
            currentState = idleState;
        }

        public boolean isComplete() {
            return false;
        }
    };

    /**
     * A fresh context on the output cursor's current position, for errors that do not name a
     * cursor.
     */
    public XmlContext getContext() {
        return new XmlContextOnXmlCursor(outputCursor);
    }

    /**
     * Copies the SAX locator, whose values change as parsing continues, so each error keeps the
     * position at the time it was reported. Returns null when no locator was given.
     */
    public Locator getLocator() {
        return locator != null ? new LocatorImpl(locator) : null;
    }

    /**
     * Stamps the new element with the parser's current line and column; skipped when there is no
     * locator.
     */
    private static void setLocation(XmlCursor cursor, Locator locator) {
        if (locator != null) {
            cursor.setLineNumber(locator.getLineNumber());
            cursor.setColumnNumber(locator.getColumnNumber());
        }
    }

    /**
     * ErrorContextProvider callbacks; each one passes its arguments to the validation control at
     * the same severity.
     */
    public void fatalError(XmlContext context, Locator loc, Exception ex, String errorCode) throws SAXException {
        validationControl.fatalError(context, loc, ex, errorCode);
    }

    public void error(XmlContext context, Locator loc, Exception ex, String errorCode) throws SAXException {
        validationControl.error(context, loc, ex, errorCode);
    }

    public void warning(XmlContext context, Locator loc, Exception ex, String errorCode) throws SAXException {
        validationControl.warning(context, loc, ex, errorCode);
    }

    public void info(XmlContext context, Locator loc, Exception ex, String errorCode) throws SAXException {
        validationControl.info(context, loc, ex, errorCode);
    }

    public void remark(XmlContext context, Locator loc, Exception ex, String errorCode) throws SAXException {
        validationControl.remark(context, loc, ex, errorCode);
    }

}
