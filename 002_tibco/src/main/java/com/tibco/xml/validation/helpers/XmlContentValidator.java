/*
 * Validates XML content events against a schema component model while building the document into
 * an output cursor, and can forward the same events, with their resolved declarations and types,
 * to a downstream content handler. Input arrives in three ways: SAX callbacks, typed
 * content-handler events, or the no-argument cursor-sync methods that read nodes already placed in
 * an input cursor. An element start is held pending until its attributes are known. The next
 * child, text, comment, processing instruction or end then completes it by pushing a
 * ComplexContentValidator frame, validating attributes and replaying namespaces and attributes
 * downstream. Text is gathered by a three-state machine (idle, string buffer, single typed value)
 * and validated only when it is flushed; comments and processing instructions that arrive mid-text
 * are queued and replayed afterwards so document order holds. All errors pass through one
 * ValidationControl that the ID and identity-constraint checkers also report to.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.util.Debug;
import com.tibco.util.CharBuilder;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentHandlerEx;
import com.tibco.xml.channel.infoset.events.XmlCommentEvent;
import com.tibco.xml.channel.infoset.events.XmlProcessingInstructionEvent;
import com.tibco.xml.channel.infoset.helpers.EmptyTextNodeHelper;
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
import com.tibco.xml.namecache.ExpandedNameCache2;
import com.tibco.xml.namecache.impl.UncachedNameCache;
import com.tibco.xml.namecache.impl.UnsynchronizedNameCache;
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
 * One instance acts at once as SAX content, lexical and declaration handler, as a typed content
 * filter and as a remark filter. It keeps per-document state in its fields; startDocument and
 * endDocument both clear that state through reset, while configuration such as providers, cursors
 * and the downstream handler survives between documents.
 */
class XmlContentValidator implements 
		XmlContentFilter,
		XmlContentHandlerEx,
		XmlRemarkFilter,
		SmComponentConsumer,
		SmNamespaceConsumer,
		SchemaModelConsumer,
		CursorSyncListener,
		ContentHandler,
		DeclHandler,
		LexicalHandler {

	/**
	 * Downstream receiver of the validated events; when null, events only build the output cursor
	 * tree, and every emit path checks for null before calling it.
	 */
	private XmlContentHandler contentHandler;


	/**
	 * Source of schema declarations; when null no frames are pushed, nothing is validated, and
	 * attributes and text are stored as received. Each of the three provider setters replaces
	 * whatever was set before.
	 */
	private SmComponentProvider componentProvider;
	/**
	 * Cursor read by the cursor-sync methods (no-argument startElement, text, endElement); when
	 * null, endDocument and skippedEntity flush text into the output cursor alone.
	 */
	private XmlCursor inputCursor;
	/**
	 * Tree under construction and also the namespace context used for prefix lookups and value
	 * serialization. The ID validator and identity checker are pointed at it, so any replacement
	 * must repoint them too, as setXmlCursor does.
	 */
	private XmlCursor outputCursor;
	/**
	 * When true, downstream text, comment and processing-instruction calls are made while the
	 * output cursor sits on the node just created, and the cursor is moved back to the parent
	 * afterwards.
	 */
	private boolean cursorSyncEnabled = true;
	/**
	 * Live parser locator; errors receive a LocatorImpl copy from getFrozenLocator so the reported
	 * line and column are those current when the error was raised.
	 */
	private Locator locator;
	
	/**
	 * Both helpers read the output cursor and, after setXmlRemarkHandler, report through
	 * validationControl rather than directly to the outside handler.
	 */
	private ElementIDValidator elementIdValidator = new ElementIDValidator();
	private IdentityConstraintChecker identityConstraintChecker = new IdentityConstraintChecker();
	/**
	 * Central error channel shared by this object, its frames, the root validator and both helper
	 * checkers.
	 */
	private ValidationControl validationControl = new ValidationControl();
	
	/**
	 * Stack of ComplexContentValidator frames, one per open validated element. Entries above
	 * frameIndex are kept and reused by enterElement instead of being allocated again for each
	 * element.
	 */
	private final ArrayList frames = new ArrayList();
	/**
	 * Index of the innermost open frame; -1 means no validated element is open, which makes the
	 * next element the document root.
	 */
	private int frameIndex = -1;

	// START ELEMENT

	private boolean startElementPending = false;
	
	// XSI STATE
	private ExpandedName xsiTypeName = null;
	/**
	 * xsiTypeName and xsiNilValue are set by setAttribute when xsi:type or xsi:nil (or the older
	 * null attribute) appear on the pending element, then read and cleared by enterElement so they
	 * never carry over to a sibling.
	 */
	private XsBoolean xsiNilValue = null;
	
	/**
	 * When set, the document element is checked against this wildcard particle instead of a plain
	 * global lookup; it also enables the missing-document-element error in endDocument.
	 */
	private WildcardRootValidator rootParticleValidator;

	// a simple flag for passing data around
	private static final boolean FLAG_TRUE = true;
	/**
	 * Named constants passed for boolean arguments such as ignorableWhitespace and emitOutde to
	 * make call sites readable.
	 */
	private static final boolean FLAG_FALSE = false;
	
	// TEXT

	private static final int BUFFER_LIMIT = 256;
	/**
	 * Starts at BUFFER_LIMIT characters; reset replaces it when it has grown beyond that, for
	 * example after a 10,000-character text node, so a single large document does not pin a large
	 * array for later ones.
	 */
	private CharBuilder textBuffer;
	/**
	 * Holds a lone typed-value text event while TypedValueState is current; AtomSequence.EMPTY
	 * means nothing is pending.
	 */
	private XmlTypedValue pendingTypedValue = AtomSequence.EMPTY;
	/**
	 * When true, values implementing XmlTypedValue2 or XmlAtomicValue2 are turned into text with
	 * getLegacySerializedForm, all others with getSerializedForm.
	 */
	private boolean legacySerializationEnabled = true;
	/**
	 * Comments and processing instructions that arrive while text is still pending; they are
	 * replayed after the text is flushed so they stay after it in document order.
	 */
	private final List pendingEvents = new LinkedList();
	/**
	 * Switched off while flushPendingEvents replays the queue, so replayed events are written at
	 * once instead of being queued a second time.
	 */
	private boolean eventBufferingEnabled = true;
	/**
	 * The three text states share the outer fields; currentState is whichever one receives the
	 * next text event and performs the next flush.
	 */
	private final ContentState idleState, textState, typedValueState;
	private ContentState currentState;
	
	// NAME CACHE
	private ExpandedNameCache2 expandedNameCache;
	
	// MISC

	private final List prefixOrder = new LinkedList();
	/**
	 * Mappings announced before the next element start, holding only those that change the
	 * in-scope binding. prefixOrder keeps first-announcement order so restorePrefixMappings
	 * applies them in that order; a repeated prefix keeps its first position but takes the latest
	 * URI.
	 */
	private final Map prefixUris = new HashMap();
	/**
	 * True from the first prefixMapping of a batch until the next element start; the first mapping
	 * of a new batch clears whatever an earlier batch left behind.
	 */
	private boolean prefixMappingsPending = false;

	private final ListHashMap elementAttributeLists = new ListHashMap();
	private final Map elementTypeMap = new HashMap();
	
	// DTD state
	private final IdAttributeTypeRecorder attributeTypeResolver = new IdAttributeTypeRecorder();
	/**
	 * True from startDocument until any startElement variant runs; if still true at endDocument
	 * while a root particle validator is set, the document had no element at all.
	 */
	private boolean atDocumentStart;
	/**
	 * Set between startDTD and endDTD; comments and processing instructions seen in that range are
	 * dropped.
	 */
	private boolean inDtd;
	
	
	/**
	 * Clears every per-document field so the same instance can validate another document;
	 * providers, cursors, the downstream handler, the root particle validator and
	 * cursorSyncEnabled are kept.
	 */
	public void reset() {
		frames.clear();
		frameIndex = -1;
		elementAttributeLists.clear();
		elementTypeMap.clear();
		
		// Don't hang on to really big buffers.
		if (textBuffer.capacity() > BUFFER_LIMIT) {
			textBuffer = new CharBuilder(BUFFER_LIMIT);
		}
		else {
			textBuffer.setLength(0);
		}
		
		pendingTypedValue = AtomSequence.EMPTY;
		currentState = idleState;
		
		prefixOrder.clear();
		prefixUris.clear();
		prefixMappingsPending = false;
		
		startElementPending = false;
		xsiTypeName = null;
		xsiNilValue = null;
		
		attributeTypeResolver.reset();
		
		pendingEvents.clear();
		eventBufferingEnabled = true;
		
		// Drops the names cached while building expanded names for the finished document.
		expandedNameCache.purge();
	}
	
	/**
	 * Builds its own streaming output cursor and has no downstream handler, so results remain in
	 * that cursor and in the error channel. All five constructors repeat the same initialization
	 * and must be kept in step.
	 */
	public XmlContentValidator() {
		textBuffer = new CharBuilder(BUFFER_LIMIT);
		expandedNameCache = new UnsynchronizedNameCache(new UncachedNameCache());
		idleState = new IdleState();
		textState = new TextAccumulatingState();
		typedValueState = new TypedValueState();
		currentState = idleState;
		outputCursor = new XmlCursor4Stream();
		elementIdValidator.setDocumentCursor(outputCursor);
		identityConstraintChecker.setDocumentCursor(outputCursor);
	}


	/**
	 * Writes into the caller's cursor; unlike setXmlCursor, a null cursor is not replaced with a
	 * default here.
	 */
	public XmlContentValidator(XmlCursor cursor) {
		textBuffer = new CharBuilder(BUFFER_LIMIT);
		expandedNameCache = new UnsynchronizedNameCache(new UncachedNameCache());
		idleState = new IdleState();
		textState = new TextAccumulatingState();
		typedValueState = new TypedValueState();
		currentState = idleState;
		outputCursor = cursor;
		elementIdValidator.setDocumentCursor(outputCursor);
		identityConstraintChecker.setDocumentCursor(outputCursor);
	}

	/**
	 * Own streaming output cursor plus a downstream handler that receives every completed event.
	 */
	public XmlContentValidator(XmlContentHandler contentHandler) {
		textBuffer = new CharBuilder(BUFFER_LIMIT);
		expandedNameCache = new UnsynchronizedNameCache(new UncachedNameCache());
		idleState = new IdleState();
		textState = new TextAccumulatingState();
		typedValueState = new TypedValueState();
		currentState = idleState;
		outputCursor = new XmlCursor4Stream();
		elementIdValidator.setDocumentCursor(outputCursor);
		identityConstraintChecker.setDocumentCursor(outputCursor);
		this.contentHandler = contentHandler;
	}

	/**
	 * Caller's cursor and a downstream handler together.
	 */
	public XmlContentValidator(XmlCursor cursor, XmlContentHandler contentHandler) {
		textBuffer = new CharBuilder(BUFFER_LIMIT);
		expandedNameCache = new UnsynchronizedNameCache(new UncachedNameCache());
		idleState = new IdleState();
		textState = new TextAccumulatingState();
		typedValueState = new TypedValueState();
		currentState = idleState;
		this.outputCursor = cursor;
		elementIdValidator.setDocumentCursor(outputCursor);
		identityConstraintChecker.setDocumentCursor(outputCursor);
		this.contentHandler = contentHandler;
	}

	/**
	 * As the previous constructor, with cursorSync deciding whether downstream calls are made
	 * while the cursor is positioned on each new node.
	 */
	public XmlContentValidator(XmlCursor cursor, XmlContentHandler contentHandler, boolean cursorSync) {
		textBuffer = new CharBuilder(BUFFER_LIMIT);
		expandedNameCache = new UnsynchronizedNameCache(new UncachedNameCache());
		idleState = new IdleState();
		textState = new TextAccumulatingState();
		typedValueState = new TypedValueState();
		currentState = idleState;
		this.outputCursor = cursor;
		this.cursorSyncEnabled = cursorSync;
		elementIdValidator.setDocumentCursor(outputCursor);
		identityConstraintChecker.setDocumentCursor(outputCursor);
		this.contentHandler = contentHandler;
	}
	
	
	/**
	 * Sets the input cursor used by the cursor-sync methods, not the output tree.
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.inputCursor = cursor;
	}
	
	/**
	 * A null argument falls back to a fresh streaming cursor; both helpers are repointed so they
	 * read the same tree this object writes.
	 */
	public void setXmlCursor(XmlCursor xmlCursor) {
		if (xmlCursor != null) {
			this.outputCursor = xmlCursor;
		}
		else {
			outputCursor = new XmlCursor4Stream();
		}
		elementIdValidator.setDocumentCursor(outputCursor);
		identityConstraintChecker.setDocumentCursor(outputCursor);
	}

	/**
	 * Call order matters: a provider must be set first because the wildcard validator is built
	 * with the provider current at this call. Passing null removes root checking, and the root
	 * element is then looked up globally.
	 */
	public void setRootSmParticleTerm(SmParticleTerm wildcardParticle) {
		if (wildcardParticle != null) {
			if (componentProvider == null) {
				throw new IllegalStateException("must be called only after a namespace provider has been established");
			}
			else {
				rootParticleValidator = new WildcardRootValidator(wildcardParticle, componentProvider, this, validationControl);
			}
		}
		else {
			rootParticleValidator = null;
		}
	}
	
	public void setCursorSynchEnabled(boolean enabled) {
		this.cursorSyncEnabled = enabled;
	}

	/**
	 * The outside handler is given only to validationControl; the two helpers are given
	 * validationControl itself, so every error passes through one place.
	 */
	public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
		this.validationControl.setXmlRemarkHandler(remarkHandler);
		this.elementIdValidator.setXmlRemarkHandler(validationControl);
		this.identityConstraintChecker.setXmlRemarkHandler(validationControl);
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
		this.elementIdValidator.setDocumentLocator(locator);
		this.identityConstraintChecker.setDocumentLocator(locator);
		if (contentHandler != null) {
			contentHandler.setDocumentLocator(locator);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		// Resetting first also discards leftovers from a previous document that ended without
		// endDocument; newDocument starts a fresh tree before any element is created.
		this.reset();
		this.inDtd = false;
		this.atDocumentStart = true;
		this.validationControl.startDocument();
		// The helpers must be started after the tree exists because they read from the output
		// cursor.
		this.outputCursor.newDocument(null);
		this.elementIdValidator.startDocument();
		this.identityConstraintChecker.startDocument();

		if (contentHandler != null) {
			contentHandler.startDocument();
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		// No element arrived between startDocument and endDocument; reported as an unexpected end
		// of content only when a root particle is being enforced.
		if (rootParticleValidator != null && atDocumentStart) {
			reportError(outputCursor, new Exception("No document element"), ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_END_OF_CONTENT);
		}
		// Flushes trailing text; in cursor-sync mode it is created in the input cursor and
		// mirrored into the output cursor.
		if (inputCursor == null) {
			flushState(outputCursor, null, true);
		} else {
			flushState(inputCursor, outputCursor, true);
		}
		this.elementIdValidator.endDocument();
		this.identityConstraintChecker.endDocument();
		if (contentHandler != null) {
			contentHandler.endDocument();
		}
		this.validationControl.endDocument();
		// Reset again after the downstream and error channel have seen the end, so no document
		// state outlives the document.
		this.reset();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// Normalizes the SAX-supplied URI for the no-namespace case, then uses the shared batching
		// logic; endPrefixMapping does nothing because scope follows the cursor tree.
		prefixMapping(prefix, NoNamespace.normalizeSAX(uri));
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * Collects only mappings that change what is in scope at the output cursor. For a non-empty
	 * URI the mapping is kept when the prefix is unbound or bound elsewhere: with a already bound
	 * to urn:x, a to urn:x is skipped and a to urn:y is kept. An empty URI on the default prefix
	 * is kept only when the current default is non-empty; on another prefix only when that prefix
	 * is currently bound.
	 */
	public void prefixMapping(String prefix, String uri) throws SAXException {
		// The first mapping after an element start begins a new batch, discarding mappings left
		// from an earlier one.
		if (!prefixMappingsPending) {
			prefixOrder.clear();
			prefixUris.clear();
			prefixMappingsPending = true;
		}
		// Only add NS entries if these contradict what's in scope.
		if (!NoNamespace.isNoNamespaceURI(uri)) {
			// If contradicts what's in-scope, add the pending mapping.
			String scopeUri = outputCursor.getURI(prefix);
			// Prefix already bound: record only if the binding differs.
			if (scopeUri != null) {
				if (! NsSupport.isSameNamespace(scopeUri, uri)) {
					// Only add to set the first time.
					if (!prefixUris.containsKey(prefix)) {
						prefixOrder.add(prefix);
					}
					prefixUris.put(prefix, uri);
				}
			}
			else {
				// Only add to set the first time.
				if (!prefixUris.containsKey(prefix)) {
					prefixOrder.add(prefix);
				}
				prefixUris.put(prefix, uri);
			}
		}
		else if ("".equals(prefix)) {
			// Undeclaring the default namespace; the default prefix is expected to resolve on the
			// output cursor, and a null answer aborts with an unchecked exception.
			String uri2 = outputCursor.getURI(prefix);
			if (uri2 == null) {
				// Treated as an impossible state rather than a validation error.
				throw new RuntimeException();
			}
			if (!"".equals(uri2)) {
				// Only add to set the first time.
				if (!prefixUris.containsKey(prefix)) {
					prefixOrder.add(prefix);
				}
				prefixUris.put(prefix, uri);
			}
		}
		else {
			// A non-default prefix mapped to no namespace is recorded only if that prefix is
			// currently bound.
			String scopeUri = outputCursor.getURI(prefix);
			if (scopeUri != null) {
				// Only add to set the first time.
				if (!prefixUris.containsKey(prefix)) {
					prefixOrder.add(prefix);
				}
				prefixUris.put(prefix, uri);
			}
			
		}
		return;
	}

	/**
	 * The element and type arguments are not used; declaration and type are looked up later by
	 * enterElement. Attributes for this element arrive afterwards through attribute(), so its
	 * start is left pending.
	 */
	public void startElement(ExpandedName expandedName, SmElement element, SmType elementType) throws SAXException {
		this.atDocumentStart = false;
		// Process possible last child of last element.
		if (startElementPending) {
			// The previous element was still pending, so it is the parent of this one; complete it
			// now: push its frame, validate its attributes and replay it downstream.
			if (componentProvider != null) {
				ComplexContentValidator frame = enterElement(outputCursor);
				if (outputCursor.hasAttributes()) {
					validateAttributes(outputCursor, null, frame);
				}
			}
			if (contentHandler != null) {
				replayNamespaces(outputCursor, contentHandler);
				contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
				if (outputCursor.hasAttributes()) {
					replayAttributes(outputCursor, contentHandler);
				}
			}
			startElementPending = false;
		}
		else {
			// Otherwise text pending in the parent is flushed so it lands before the new child.
			flushState(outputCursor, null, true);
		}
		// The new element becomes the cursor's current node; later attribute and text calls write
		// onto it.
		outputCursor.createElement(expandedName, null, null);
		setCursorLocation(outputCursor, locator);
		
		// The batched mappings are applied only after createElement so they attach to the new
		// element rather than its parent.
		if (prefixMappingsPending) {
			restorePrefixMappings();
		}
		else {
			prefixOrder.clear();
			prefixUris.clear();			
		}
		// The batch is consumed; the next prefixMapping starts a new one.
		prefixMappingsPending = false;
		// The element start is completed once its attributes have been received.
		startElementPending = true;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String announcedUri, String localName, String qName, Attributes attributes) throws SAXException {
		// Same completion of a pending parent as the typed variant, but SAX supplies the
		// attributes in this call, so the element is completed before returning and is never left
		// pending.
		this.atDocumentStart = false;
		// Process possible last child of last element.
		if (startElementPending) {
			if (componentProvider != null) {
				ComplexContentValidator frame = enterElement(outputCursor);
				if (outputCursor.hasAttributes()) {
					validateAttributes(outputCursor, null, frame);
				}
			}
			if (contentHandler != null) {
				replayNamespaces(outputCursor, contentHandler);
				contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
				if (outputCursor.hasAttributes()) {
					replayAttributes(outputCursor, contentHandler);
				}
			}
			startElementPending = false;
		}
		else {
			flushState(outputCursor, null, true);
		}
		// The SAX namespace URI becomes the name's namespace; an empty or null URI yields a
		// no-namespace name.
		ExpandedName expandedName = makeExpandedName(announcedUri, localName);
		outputCursor.createElement(expandedName, null, null);
		setCursorLocation(outputCursor, locator);
		
		if (prefixMappingsPending) {
			restorePrefixMappings();
		}
		else {
			prefixOrder.clear();
			prefixUris.clear();			
		}
		prefixMappingsPending = false;

		// Namespace declarations are skipped because they arrive through startPrefixMapping. Each
		// other attribute is stored through attribute(), which also captures xsi:type and xsi:nil
		// before enterElement runs below.
		if (attributes.getLength() > 0) {
			for (int i=0; i<attributes.getLength(); ++i) {
				String attQName = attributes.getQName(i);
				// Despite the variable name, getURI supplies the attribute's namespace, normalized
				// the same way as element URIs.
				String prefix = attributes.getURI(i);
				prefix = NoNamespace.normalizeSAX(prefix);
				String localPart = attributes.getLocalName(i);
				String attributeValue = attributes.getValue(i);
			    if (!XMLNSNamespace.isNamespaceAttribute(attQName)) {
			    	// Type comes from DTD attribute declarations recorded by attributeDecl, keyed
			    	// by the element and attribute qualified names.
			    	SmType attrType = attributeTypeResolver.getAttributeType(qName, attQName);
			    	ExpandedName attName = makeExpandedName(prefix, localPart);
					if (SmSupport.isEqualOrDerived(attrType, XSDL.ID)) {
				    	try {
				    		attribute(attName, XsID.compile(attributeValue), null);
				    	}
				    	catch (XmlAtomicValueParseException e) {
				    		// An invalid DTD ID value is stored as plain text when no schema is in
				    		// use, and is reported only when schema validation is active.
				    		if (componentProvider == null) {
				    			// Don't perturb non-schema-validating case.
					    		attribute(attName, attributeValue, null);
				    		}
				    		else {
					    		reportError(outputCursor, e, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
				    		}
				    	}
					}
					else {
			    		attribute(attName, attributeValue, null);
					}
				}
			}
		}
		
		// Runs only after every attribute is stored, so enterElement sees this element's xsi:type
		// and xsi:nil.
		if (componentProvider != null) {
			ComplexContentValidator frame = enterElement(outputCursor);
			if (outputCursor.hasAttributes()) {
				validateAttributes(outputCursor, null, frame);
			}
		}
		if (contentHandler != null) {
			replayNamespaces(outputCursor, contentHandler);
			contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
			if (outputCursor.hasAttributes()) {
				replayAttributes(outputCursor, contentHandler);
			}
		}
	}

	/**
	 * Applies the batched mappings in first-announcement order to the element just created.
	 */
	private void restorePrefixMappings() {
		for (Iterator iter = prefixOrder.iterator(); iter.hasNext();) {
			String prefix = (String) iter.next();
			String uri = (String) prefixUris.get(prefix);
			outputCursor.setPrefixMapping(prefix, uri);
		}		
	}

	/**
	 * Null or empty namespace yields a no-namespace name: ("", "item") becomes newName("item"),
	 * ("urn:a", "item") becomes newName("urn:a", "item").
	 */
	private ExpandedName makeExpandedName(String prefix, String localName) {
		if (prefix == null || prefix.length() == 0) {
			return expandedNameCache.newName(localName);
		}
		return expandedNameCache.newName(prefix, localName);
	}

	/**
	 * Cursor-sync start: the element and its attributes already exist in the input cursor, so it
	 * is validated immediately and never left pending.
	 */
	public void startElement() throws SAXException {
		this.atDocumentStart = false;
		if (componentProvider != null) {
			ComplexContentValidator frame = enterElement(inputCursor);
			// First validate attributes, since they may alter the atoms of the input tree. 
			// The method may apply default/fixed values and validate existing attribute atoms.
			if (outputCursor.hasAttributes()) {
				// Validated attribute values are written to the input cursor and mirrored into the
				// output cursor.
				validateAttributes(inputCursor, outputCursor, frame);
			}
		}

		if (contentHandler != null) {
			replayNamespaces(outputCursor, contentHandler);
			contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
			if (outputCursor.hasAttributes()) {
				replayAttributes(outputCursor, contentHandler);
			}
		}
	}
	
	/**
	 * Emits each namespace node of the current element as prefixMapping before its startElement.
	 * The finally step returns the cursor to the element; failing to do so throws, since every
	 * later step assumes that position.
	 */
	private static void replayNamespaces(XmlCursor nsCurs, XmlContentHandler contentHandler) throws SAXException {
		if (nsCurs.moveToFirstNamespace()) {
			try {
				do {
					String prefix = nsCurs.getPrefix();
					String uri = nsCurs.getStringValue();
					contentHandler.prefixMapping(prefix, uri);
				} while (nsCurs.moveToNextNamespace());
			} finally {
				// Restoring the position must happen even when the downstream handler throws.
				if (!nsCurs.moveToParent()) {
					throw new RuntimeException();
				}
			}
		}
	}

	/**
	 * Sends each attribute with the typed value and declaration that validation placed on the
	 * cursor, including defaults added by applyAttributeDefaults.
	 */
	private static void replayAttributes(XmlCursor nsCurs, XmlContentHandler contentHandler) throws SAXException {
		if (nsCurs.moveToFirstAttribute()) {
			try {
				do {
					contentHandler.attribute(nsCurs.getName(), nsCurs.getTypedValue(), (SmAttribute)nsCurs.getDeclaration());
				} while (nsCurs.moveToNextAttribute());
			} finally {
				if (!nsCurs.moveToParent()) {
					throw new RuntimeException();
				}
			}
		}
	}
	
	/**
	 * Process an element start from a document cursor.
	 * Establish the declaration and type for the element
	 * using an element cursor and an xsi:type if specified.
	 * Then push a validator frame for the element.
	 * @param elementCursor
	 * @throws SAXException
	 */
	private ComplexContentValidator enterElement(XmlCursor elementCursor) throws SAXException {
		// xsi values are copied first because they are cleared at the end of this method.
		ExpandedName explicitTypeName = xsiTypeName;
		XsBoolean explicitNilValue = xsiNilValue;
		ExpandedName elementName = elementCursor.getName();
		// Default validation mode; it stays 1 for a root element with no root particle. Text
		// routing treats 0 and 1 as validated and 2 as a filtered element whose text is passed
		// through unchecked.
		int mode = 1;
		// If we have a stacked parent we are not a root element.
		if (frameIndex >= 0) {
			// A parent frame exists, so the parent's type supplies the content model that decides
			// whether this child is allowed.
			ChildElementValidator validator = (ChildElementValidator) frames.get(frameIndex);
			SmType parentType = validator.getType();
			// Local declaration from the parent type's context first, then a global declaration
			// from the provider.
			SmElement compiledElement = findElementDeclaration(elementName, parentType);
			elementCursor.setDeclaration(compiledElement);
			if (explicitTypeName == null) {
				// Unspecified type.
				elementCursor.setType(compiledElement != null ? compiledElement.getType() : null);
			}
			else {
				applyXsiType(elementCursor, explicitTypeName);
			}
			// All lookups are complete.
			// Validate this element.
			mode = validator.validateChild(elementCursor, elementName);
			// Filtered element: the node stays in the tree but carries no type or declaration, so
			// nothing inside it is schema-validated.
			if (mode == 2) {
				// Filtered element: clear its type and declaration,
				// but keep the element itself in the cursor.
				elementCursor.setType(null);
				elementCursor.setDeclaration(null);
			}
		}
		// This is the document root.
		// The complex content validator is not stacked yet.
		else {
			// Root element checked against the configured wildcard particle.
			if (rootParticleValidator != null) {
				SmElement compiledElement = findElementDeclaration(elementName, rootParticleValidator.getType());
				elementCursor.setDeclaration(compiledElement);
				if (explicitTypeName == null) {
					// Unspecified type.
					elementCursor.setType(compiledElement != null ? compiledElement.getType() : null);
				}
				else {
					applyXsiType(elementCursor, explicitTypeName);
				}
				// All lookups are complete.
				// Validate this element.
				mode = rootParticleValidator.validateChild(elementCursor, elementName);
			}
			else {
				// No root particle: the root is any global element, and an unknown name leaves
				// declaration and type null.
				SmElement compiledElement = componentProvider.getElement(elementName);
				elementCursor.setDeclaration(compiledElement);
				if (explicitTypeName == null) {
					elementCursor.setType(compiledElement != null ? compiledElement.getType() : null);
				} else {
					applyXsiType(elementCursor, explicitTypeName);
				}
			}
		}
		SmElement element = (SmElement) elementCursor.getDeclaration();
		SmType type = elementCursor.getType();
		
		// Push: reuse a frame slot left from an earlier element when one exists, else allocate one
		// and append it.
		frameIndex++;
		ComplexContentValidator newFrame = null; // a new, the one we're about to return.
		if (frameIndex >= frames.size()) {
			newFrame = new ComplexContentValidator(this, this.validationControl);
			frames.add(newFrame);
			
			newFrame.start(mode, elementName, element, type, explicitNilValue);
		}
		else {
			newFrame = (ComplexContentValidator) frames.get(frameIndex);
			newFrame.start(mode, elementName, element, type, explicitNilValue);
		}
		// The identity checker is told about the element only after the frame is pushed.
		identityConstraintChecker.startElement();
		
		// Defaults are applied once the type is final, so an xsi:type's attribute model is used
		// and the replayed attributes include them.
		if (type != null) {
			applyAttributeDefaults(elementCursor, type.getAttributeModel());
		}

		// Cleared so the next element starts without an xsi:type or xsi:nil of its own.
		xsiTypeName = null;
		xsiNilValue = null;

		return newFrame;
	}

	/**
	 * Apply default and fixed values of absent attributes and report
	 * missing required attributes.
	 * @param elementCursor
	 * @param attGroup
	 */
	private void applyAttributeDefaults(XmlCursor elementCursor,
										SmAttributeGroup attGroup) throws SAXException {
		// No attribute model (for example, a simple type) means nothing to default.
		if (attGroup == null) {
			return;
		}
		// Only SmAttribute terms are handled; other particle terms in the group are skipped.
		Iterator iter = attGroup.getParticles();
		while (iter.hasNext()) {
			SmParticle particle = (SmParticle) iter.next();
			SmParticleTerm term = particle.getTerm();
			if (term instanceof SmAttribute) {
				SmAttribute smAttribute = (SmAttribute) term;
				ExpandedName attrName = smAttribute.getExpandedName();
				// An empty typed value is taken to mean the attribute is absent on this element.
				XmlTypedValue actualTypedValue = elementCursor.getAttributeTypedValue(attrName);
				// If attribute was absent.
				if (actualTypedValue.isEmpty()) {
					// If default supplied.
					XmlTypedValue defaultTypedValue = smAttribute.getDefaultTypedValue();
					// A default value is preferred; the fixed value is used only when no default
					// exists.
					if (defaultTypedValue.isEmpty()) {
						// If fixed supplied.
						defaultTypedValue = smAttribute.getFixedTypedValue();
					}
					// E.g. an absent attribute declared with default 1 is added with value 1 and
					// its declaration.
					if (!defaultTypedValue.isEmpty()) {
						elementCursor.setAttributeTypedValue(attrName, defaultTypedValue, smAttribute);
					}
					// If absent default not required.
					else if (particle.getMinOccurrence() > 0) {
						// Absent, no default or fixed value, and minimum occurrence of 1 or more:
						// reported as missing, with context taken from the output cursor.
						validationControl.error(new XmlContextOnXmlCursor(outputCursor), 
											    getFrozenLocator(), 
											    new MissingAttributeException(attrName.toString()),
											    ErrorCode.CONTENT_MODEL_ERROR_MISSING_ATTRIBUTE);
					}
				}
			}
		}
	}
	
	
	/**
	 * Validate the attributes of the current element.
	 * @param elementCursor
	 * @param outputCursor
	 * @param complexContentValidator
	 * @throws SAXException
	 */
	private void validateAttributes(XmlCursor elementCursor, 
									XmlCursor outputCursor, 
									ComplexContentValidator complexContentValidator) throws SAXException {
		// Resolves each attribute's declaration (one already on the cursor, else the parent type's
		// local attributes, else a global one), then validates its value. Undeclared attributes
		// are left to the frame. The finally step returns the cursor to the element.
		if (elementCursor.moveToFirstAttribute()) {
			try {
				SmType elementType = complexContentValidator.getType();
				do {
					ExpandedName attName = elementCursor.getName();
					// A declaration set by the producer wins over any lookup.
					SmAttribute attrDecl = resolveAttributeDeclaration(attName, (SmAttribute) elementCursor.getDeclaration(), elementType);
					// This is either the declared attribute for this element or null.
					elementCursor.setDeclaration(attrDecl);

					if (attrDecl != null) {
						SmType attType = attrDecl.getType();
						try {
							XmlTypedValue fixedTypedValue = attrDecl.getFixedTypedValue();
							XmlTypedValue attlValue;
							// Lexical attributes are validated from their string, already-typed
							// ones from their typed value.
							if (elementCursor.isLexical()) {
								attlValue = attType.validate(elementCursor.getStringValue(), elementCursor);
							} else {
								attlValue = attType.validate(elementCursor.getTypedValue(), elementCursor);
							}
							// Set if default (empty) or new value.
							elementCursor.setTypedValue(attlValue);
							if (outputCursor != null) {
								outputCursor.setTypedValue(attlValue);
							}
							// ID and identity-constraint checks see the validated value, not the
							// raw text.
							this.elementIdValidator.checkForID(attlValue);
							this.identityConstraintChecker.attribute();
							// The fixed-value comparison runs after the value has been stored, so
							// a mismatching value stays in the tree and is only reported.
							if (!fixedTypedValue.isEmpty()) {
								if (!fixedTypedValue.equals(attlValue)) {
									reportError(elementCursor,
										   new Exception(XmlTypedValueSupport.getDisplayString(attlValue) +
												   		 " does not match fixed value " + 
														 XmlTypedValueSupport.getDisplayString(fixedTypedValue)),
												ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);
								}
							}
						}
						catch (SimpleTypeCompilerException e) {
							// Invalid value: reported with the compiler's cause and code, and the
							// raw value is left in place.
							reportError(elementCursor, e.getExceptionCause(), e.getCode());
						}
					}
					else {
						// No declaration found; the frame decides whether an undeclared attribute
						// is allowed.
						complexContentValidator.validateAttribute(attName);
					}
				} while (elementCursor.moveToNextAttribute());
			}
			finally {
				// Cursor must return to the element even when validation throws.
				if (!elementCursor.moveToParent()) {
					throw new RuntimeException();
				}
			}
		}
	}
	
	/**
	 * An element ending while its start is still pending was empty: it is completed, finalized and
	 * ended in one pass. Otherwise pending text is flushed before the frame is finalized. The
	 * outer finally always returns the cursor to the parent and clears prefix state, so later
	 * events attach at the correct level even after an error.
	 */
	public void endElement(ExpandedName expandedName, SmElement element, SmType elementType) throws SAXException {
		try {
		// Cleared first so nothing else completes this element again during the steps below.
		if (startElementPending) {
			startElementPending = false;
			if (componentProvider != null) {
				ComplexContentValidator consumerFrame = enterElement(outputCursor);
				// First validate attributes, since they may alter the atoms of the input tree. 
				// The method may apply default/fixed values and validate existing attribute atoms.
				if (outputCursor.hasAttributes()) {
					validateAttributes(outputCursor, null, consumerFrame);
				}
				if (contentHandler != null) {
					replayNamespaces(outputCursor, contentHandler);
					contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
					try {
						if (outputCursor.hasAttributes()) {
							replayAttributes(outputCursor, contentHandler);
						}
						// Finalizing between the downstream start and end lets default text from
						// checkEmptyTextContent reach the handler inside the element.
						finalizeElement(outputCursor, null);
					} finally {
						contentHandler.endElement(outputCursor.getName(), (SmElement) outputCursor.getDeclaration(), outputCursor.getType());
					}
				} else {
					finalizeElement(outputCursor, null);
				}
			}
			else if (contentHandler != null) {
				replayNamespaces(outputCursor, contentHandler);
				contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
				try {
					if (outputCursor.hasAttributes()) {
						replayAttributes(outputCursor, contentHandler);
					}
				} finally {
					contentHandler.endElement(outputCursor.getName(), (SmElement) outputCursor.getDeclaration(), outputCursor.getType());
				}
			}		
		}
		else {
			// Flush any text still pending.
			try {
				// The element's last text run is validated before the frame checks its end of
				// content.
				flushState(outputCursor, null, false);
				if (componentProvider != null) {
					finalizeElement(outputCursor, null);
				}
			} finally {
				if (contentHandler != null) {
					contentHandler.endElement(outputCursor.getName(), (SmElement) outputCursor.getDeclaration(), outputCursor.getType());
				}
			}
		}
		}
		finally {
			// Runs even after an error so the cursor never stays inside a closed element.
			outputCursor.moveToParent();
			prefixOrder.clear();
			prefixUris.clear();			
		}
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Same as the typed variant, except that after a flush failure the frame is still
		// finalized in the finally block so frameIndex stays matched to the open elements.
		try {
		if (startElementPending) {
			startElementPending = false;
			if (componentProvider != null) {
				ComplexContentValidator consumerFrame = enterElement(outputCursor);
				// First validate attributes, since they may alter the atoms of the input tree. 
				// The method may apply default/fixed values and validate existing attribute atoms.
				if (outputCursor.hasAttributes()) {
					validateAttributes(outputCursor, null, consumerFrame);
				}
				if (contentHandler != null) {
					replayNamespaces(outputCursor, contentHandler);
					contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
					try {
						if (outputCursor.hasAttributes()) {
							replayAttributes(outputCursor, contentHandler);
						}
						finalizeElement(outputCursor, null);
					} finally {
						contentHandler.endElement(outputCursor.getName(), (SmElement) outputCursor.getDeclaration(), outputCursor.getType());
					}
				} else {
					finalizeElement(outputCursor, null);
				}
			}
			else if (contentHandler != null) {
				replayNamespaces(outputCursor, contentHandler);
				contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
				try {
					if (outputCursor.hasAttributes()) {
						replayAttributes(outputCursor, contentHandler);
					}
				} finally {
					contentHandler.endElement(outputCursor.getName(), (SmElement) outputCursor.getDeclaration(), outputCursor.getType());
				}
			}		
		}
		else {
			// Flush any text still pending.
			try {
				// The flush validates the element's last text run before the end-of-content check.
				flushState(outputCursor, null, false);
			} finally {
				// Finalized even when the flush threw, which keeps the frame stack in step with
				// the cursor.
				if (componentProvider != null) {
					finalizeElement(outputCursor, null);
				}
				if (contentHandler != null) {
					contentHandler.endElement(outputCursor.getName(), (SmElement) outputCursor.getDeclaration(), outputCursor.getType());
				}
			}
		}
		}
		finally {
			outputCursor.moveToParent();
			prefixOrder.clear();
			prefixUris.clear();			
		}
	}

	/**
	 * Cursor-sync end: the input cursor already holds the finished element, so no flush is needed;
	 * the downstream end uses the input cursor's resolved name, declaration and type.
	 */
	public void endElement() throws SAXException {
		try {
			if (componentProvider != null) {
				finalizeElement(inputCursor, outputCursor);
			}
		} finally {
			if (contentHandler != null) {
				contentHandler.endElement(inputCursor.getName(), (SmElement) inputCursor.getDeclaration(), inputCursor.getType());
			}
		}
	}
	
	/**
	 * Do whatever processing is required at the end of an element.
	 * @param inputCursor
	 * @param outputCursor
	 * @throws SAXException
	 */
	public void finalizeElement(XmlCursor inputCursor, XmlCursor outputCursor) throws SAXException {
		// Precondition: a frame is open for this element, that is frameIndex is 0 or more.
		ComplexContentValidator validator = (ComplexContentValidator) frames.get(frameIndex);
		// isAttributesDone becomes true once text has been emitted through emitTextWithHandler;
		// when it is still false, a text-only element received no text, so its default, fixed or
		// empty value is checked here.
		if (!validator.isAttributesDone()) {
			if (validator.isTextOnly()) {
				SmElement declaration = (SmElement) inputCursor.getDeclaration();
				SmType type = inputCursor.getType();
				if (declaration != null && type != null) {
					checkEmptyTextContent(inputCursor, outputCursor, declaration, type);
				}
			}
		}
		// The frame checks that its content model was complete, for example that no required child
		// is missing.
		validator.validateEnd();
		this.identityConstraintChecker.endElement();
		// Pop; the frame stays in the list for reuse by the next element at this depth.
		--frameIndex;
	}

	private void checkEmptyTextContent(XmlCursor inputCursor, XmlCursor outputCursor, SmElement declaration, SmType type) throws SAXException {
		// Only simple-content types are affected; element-only types with no children are judged
		// by validateEnd instead.
		if (SmSupport.isTextOnlyContent(type)) {
			XmlTypedValue defaultTypedValue = declaration.getDefaultTypedValue();

			if (defaultTypedValue.isEmpty()) {
				defaultTypedValue = declaration.getFixedTypedValue();
			}

			// E.g. an empty element declared with default 0 gets the text 0 emitted into the tree
			// and downstream.
			if (!defaultTypedValue.isEmpty()) {
				emitText(inputCursor, outputCursor, defaultTypedValue, null, FLAG_FALSE);
			} else {
				try {
					// No default or fixed value: the empty string must itself be valid, so a type
					// that rejects it, such as a numeric one, reports an error here.
					type.validate("", null);
				} catch (SimpleTypeCompilerException e2) {
					validationControl.error(new XmlContextOnXmlCursor(inputCursor), 
										  getFrozenLocator(), 
										  e2, 
										  e2.getCode());
					
				}
			}
		}
	}

	public void attribute(ExpandedName name, String lexical, SmAttribute declaration) throws SAXException {
		// The output cursor is both the element being written and the namespace context for
		// resolving prefixes in QName values.
		XmlCursor outputXmlCursor = this.outputCursor;
		setAttribute(this.outputCursor, name, null, lexical, outputXmlCursor, declaration);
	}

	public void attribute(ExpandedName name, XmlTypedValue typedValue, SmAttribute declaration) throws SAXException {
		XmlCursor outputXmlCursor = this.outputCursor;
		setAttribute(this.outputCursor, name, typedValue, null, outputXmlCursor, declaration);
	}
	
	/**
	 * Workhorse method to write attribute to implicit attribute map.
	 * @param srcCursor
	 * @param attName
	 * @param typedValue either this or content is <code>null</code>.
	 * @param content either this or typedValue is <code>null</code>.
	 * @param xmlContext
	 * @param declaration
	 * @throws SAXException
	 */
	private void setAttribute(XmlCursor srcCursor,
							  ExpandedName attName, 
							  XmlTypedValue typedValue, 
							  String content, 
							  SerializationContext xmlContext, 
							  SmAttribute declaration) throws SAXException {
		// Without a schema every attribute is stored verbatim. With one, xsi:type and xsi:nil (and
		// the older null attribute) in both instance namespaces are also converted and captured
		// for enterElement; a failed conversion stores the raw value and reports an error.
		if (componentProvider != null) {
			String namespaceURI = attName.getNamespaceURI();
			// Current instance namespace; its type and nil attributes are interpreted here.
			if ("http://www.w3.org/2001/XMLSchema-instance".equals(namespaceURI)) {
				if (XSDLConstants.ENAME_ATTR_TYPE.equals(attName)) {
					if (typedValue != null) {
						try {
							// Prefixes resolve against the output cursor, whose current element
							// already carries this element's mappings: with p bound to urn:a, p:T
							// becomes {urn:a}T and is stored as the typed value.
							xsiTypeName = resolveQNameValue(typedValue, xmlContext);
							srcCursor.setAttributeTypedValue(attName, xsiTypeName, declaration);
						}
						catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
							srcCursor.setAttributeTypedValue(attName, typedValue, declaration);
							reportError(outputCursor, 
										new NoNamespaceForPrefixException(e.getPrefix()),
										ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
						}
					}
					else {
						try {
							xsiTypeName = expandQName(content, xmlContext);
							srcCursor.setAttributeTypedValue(attName, xsiTypeName, declaration);
						}
						catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
							srcCursor.setAttributeStringValue(attName, content);
							reportError(outputCursor, 
										new NoNamespaceForPrefixException(e.getPrefix()),
										ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
						}
					}
				}
				else if (XSDLConstants.ENAME_ATTR_NIL.equals(attName)) {
					if (typedValue != null) {
						try {
							// Only the first atom is read; it must cast to boolean, or the raw
							// value is stored and an error reported.
							xsiNilValue = XsBoolean.create(typedValue.getAtom(0).castAsBoolean());
							srcCursor.setAttributeTypedValue(attName, xsiNilValue, declaration);
						}
						catch (XmlAtomicValueCastException e) {
							srcCursor.setAttributeTypedValue(attName, typedValue, declaration);
							reportError(outputCursor, e, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
						}
					}
					else {
						try {
							// Lexical form such as true or 1 parsed into a boolean.
							xsiNilValue = XsBoolean.compile(content);
							srcCursor.setAttributeTypedValue(attName, xsiNilValue, declaration);
						}
						catch (XmlAtomicValueParseException e) {
							srcCursor.setAttributeStringValue(attName, content);
							reportError(outputCursor, e, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
						}
					}
				}
				else {
					// We have a regular XS attribute. Set the attribute on the current element.
					if (typedValue != null) {
						// Any other attribute in the instance namespace is stored unchanged.
						srcCursor.setAttributeTypedValue(attName, typedValue, declaration);
					} else {
						srcCursor.setAttributeStringValue(attName, content);
					}
				}
			}
			else if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(namespaceURI)) {
				// Older draft instance namespace, where nil is named null; conversion and error
				// handling mirror the current namespace.
				if (XSDL20001024Constants.ENAME_ATTR_TYPE.equals(attName)) {
					if (typedValue != null) {
						try {
							xsiTypeName = resolveQNameValue(typedValue, xmlContext);
							srcCursor.setAttributeTypedValue(attName, xsiTypeName, declaration);
						}
						catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
							srcCursor.setAttributeTypedValue(attName, typedValue, declaration);
							reportError(outputCursor, 
										new NoNamespaceForPrefixException(e.getPrefix()),
										ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
						}
					}
					else {
						try {
							xsiTypeName = expandQName(content, xmlContext);
							srcCursor.setAttributeTypedValue(attName, xsiTypeName, declaration);
						}
						catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
							srcCursor.setAttributeStringValue(attName, content);
							reportError(outputCursor, 
										new NoNamespaceForPrefixException(e.getPrefix()),
										ErrorCode.CONTENT_MODEL_ERROR_NO_NAMESPACE_FOR_PREFIX);
						}
					}
				}
				else if (XSDL20001024Constants.ENAME_ATTR_NULL.equals(attName)) {
					// Same boolean handling as xsi:nil.
					if (typedValue != null) {
						try {
							xsiNilValue = XsBoolean.create(typedValue.getAtom(0).castAsBoolean());
							srcCursor.setAttributeTypedValue(attName, xsiNilValue, declaration);
						}
						catch (XmlAtomicValueCastException e) {
							srcCursor.setAttributeTypedValue(attName, typedValue, declaration);
							reportError(outputCursor, e, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
						}
					}
					else {
						try {
							xsiNilValue = XsBoolean.compile(content);
							srcCursor.setAttributeTypedValue(attName, xsiNilValue, declaration);
						}
						catch (XmlAtomicValueParseException e) {
							srcCursor.setAttributeStringValue(attName, content);
							reportError(outputCursor, e, ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
						}
					}
				}
				else {
					// We have a regular XS attribute. Set the attribute on the current element.
					if (typedValue != null) {
						srcCursor.setAttributeTypedValue(attName, typedValue, declaration);
					} else {
						srcCursor.setAttributeStringValue(attName, content);
					}
				}
			}
			else {
				// We have a regular XS attribute. Set the attribute on the current element.
				if (typedValue != null) {
					srcCursor.setAttributeTypedValue(attName, typedValue, declaration);
				} else {
					srcCursor.setAttributeStringValue(attName, content);
				}
			}
		}
		else {
			// No schema validation.
			if (typedValue != null) {
				// No provider: stored verbatim, and no xsi attribute is captured.
				srcCursor.setAttributeTypedValue(attName, typedValue, declaration);
			} else {
				srcCursor.setAttributeStringValue(attName, content);
			}
		}
	}

	public void namespace(String prefix, String uri) throws SAXException {
		// Unlike prefixMapping, applies directly to the output cursor's current node without
		// batching, and only when the binding would change.
		String uri2 = outputCursor.getURI(prefix);
		if (uri2 != null) {
			if (! NsSupport.isSameNamespace(uri2, uri)) {
				outputCursor.setPrefixMapping(prefix, uri);
			}
		}
		else {
			outputCursor.setPrefixMapping(prefix, uri);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Discard empty character sequences immediately.
		if (length == 0) {
			return;
		}
		// Queued comments or processing instructions mean earlier text is waiting in front of
		// them; that is settled first so order is kept.
		if (pendingEvents.size() > 0) {
			flushPendingText(outputCursor, null);
		}
		// The characters are only buffered; validation happens when the state is flushed.
		currentState.handleChars(ch, start, length);
	}

	private void flushPendingText(XmlCursor outputCursor2, XmlCursor inputCursor) throws SAXException {
		if (Debug.enabled) { // double check
			if (pendingEvents.size() == 0) {
				throw new RuntimeException();
			}
		}
		// Inside a validated text-only element, queued comments and instructions are dropped and
		// the text keeps accumulating, so 12, a comment, then 34 validates as a single value 1234.
		if (componentProvider != null && isTextOnlyElement()) {
			pendingEvents.clear();
		}
		else {
			// Otherwise the text so far is flushed as its own run and the queued events are
			// replayed after it.
			currentState.flushMode(outputCursor2, inputCursor, FLAG_FALSE);
			flushPendingEvents();
		}
	}

	public void text(String content, boolean ignorableWhitespace) throws SAXException {
		// Empty strings produce no text node and do not complete a pending start.
		if (content.length() == 0) {
			return;
		}
		// Text is the element's first content, so its attributes are complete; the pending start
		// is finished before buffering.
		if (startElementPending) {
			if (componentProvider != null) {
				ComplexContentValidator frame = enterElement(outputCursor);
				if (outputCursor.hasAttributes()) {
					validateAttributes(outputCursor, null, frame);
				}
			}
			if (contentHandler != null) {
				replayNamespaces(outputCursor, contentHandler);
				contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
				if (outputCursor.hasAttributes()) {
					replayAttributes(outputCursor, contentHandler);
				}
			}
			startElementPending = false;
		}
		// Same ordering rule as characters: earlier text and its queued events go out before the
		// new run begins.
		if (pendingEvents.size() > 0) {
			flushPendingText(outputCursor, null);
		}
		currentState.handleString(content, ignorableWhitespace);
	}
	
	private void dispatchText(XmlCursor inputCursor2, XmlCursor outputCursor2, String content,
									boolean ignorableWhitespace) throws SAXException {
		// Routes string content by the current frame's mode: modes 0 and 1 with a declaration are
		// validated, filtered elements and undeclared elements are emitted unchecked, and text
		// outside any element is never validated.
		if (componentProvider != null) {
			if (frameIndex >= 0) {
				ComplexContentValidator frame = (ComplexContentValidator) frames.get(frameIndex);
				// Mode values come from validateChild or the default of 1 in enterElement.
				switch (frame.getMode()) {
				case 0:
				case 1:
					if (outputCursor.getDeclaration() != null) {
						// Just validate as string.
						validateTextWithType(inputCursor2, 
										    outputCursor2,
										    null, 
										    content, 
										    ignorableWhitespace, 
										    frame);
					}
					else {
						emitText(inputCursor2, 
								 outputCursor2,
								 null, 
								 content, 
								 ignorableWhitespace);
					}
					break;
				case 2:
					// Filtered element.
					emitText(inputCursor2, 
							 outputCursor2,
							 null, 
							 content, 
							 ignorableWhitespace);
					break;
				// Any other mode is not expected and aborts.
				default:
					throw new RuntimeException();
				}
			}
			else {
				// Can't validate outside an element.
				emitText(inputCursor2, 
						 outputCursor2,
						 null, 
						 content, 
						 ignorableWhitespace);
			}
		}
		else {
			emitText(inputCursor2, 
					 outputCursor2,
					 null, 
					 content, 
					 ignorableWhitespace);
		}
	}

	public void text(XmlTypedValue typedValue, boolean ignorableWhitespace) throws SAXException {
		// Empty typed values are ignored, as empty strings are.
		if (EmptyTextNodeHelper.isEmpty(typedValue)) {
			return;
		}
		if (startElementPending) {
			if (componentProvider != null) {
				ComplexContentValidator frame = enterElement(outputCursor);
				if (outputCursor.hasAttributes()) {
					validateAttributes(outputCursor, null, frame);
				}
			}
			if (contentHandler != null) {
				replayNamespaces(outputCursor, contentHandler);
				contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
				if (outputCursor.hasAttributes()) {
					replayAttributes(outputCursor, contentHandler);
				}
			}
			startElementPending = false;
		}
		if (pendingEvents.size() > 0) {
			flushPendingText(outputCursor, null);
		}
		currentState.handleTypedValue(typedValue, ignorableWhitespace);
	}
	
	public void text() throws SAXException {
		// Cursor-sync text already exists in the input cursor, so it bypasses the buffering states
		// and is validated straight away.
		if (inputCursor.isLexical()) {
			String content = inputCursor.getStringValue();
			if (content.length() == 0) {
				return;
			}
			// Lexical content goes through the string path.
			dispatchText(inputCursor, outputCursor, content, FLAG_FALSE);
		} else {
			XmlTypedValue typedValue = inputCursor.getTypedValue();
			if (EmptyTextNodeHelper.isEmpty(typedValue)) {
				return;
			}
			// Typed content is validated as typed.
			processText(inputCursor, outputCursor, typedValue, false);
		}
	}
	
	/**
	 * Process a text event, validating it against the current element where possible.
	 * @param inputCursor2
	 * @param outputCursor2
	 * @param typedValue
	 * @param ignorableWhitespace
	 * @throws SAXException
	 */
	public void processText(
				XmlCursor inputCursor2, 
				XmlCursor outputCursor2,
				XmlTypedValue typedValue, 
				boolean ignorableWhitespace) throws SAXException {
		// Typed counterpart of dispatchText with identical routing by frame mode.
		if (componentProvider != null) {
			if (frameIndex >= 0) {
				ComplexContentValidator frame = (ComplexContentValidator) frames.get(frameIndex);
				switch (frame.getMode()) {
				case 0:
				case 1:
					if (outputCursor.getDeclaration() != null) {
						validateTextWithType(inputCursor2, 
											 outputCursor2, 
											 typedValue, 
											 null, 
											 ignorableWhitespace, 
											 frame);
					}
					else {
						emitText(inputCursor2, 
								 outputCursor2, 
								 typedValue, 
								 null, 
								 ignorableWhitespace);
					}
					break;
				case 2:
					// Filtered element.
					emitText(inputCursor2, 
						 	 outputCursor2, 
						 	 typedValue, 
						 	 null, 
						 	 ignorableWhitespace);
					break;
				default:
					throw new RuntimeException();
				}
			}
			else {
				// Can't validate outside an element.
				emitText(inputCursor2, 
						 outputCursor2, 
						 typedValue, 
						 null, 
						 ignorableWhitespace);
			}
		}
		else {
			emitText(inputCursor2, 
					 outputCursor2, 
					 typedValue, 
					 null, 
					 ignorableWhitespace);
		}
	}
	
	private void validateTextWithType(XmlCursor inputCursor2, XmlCursor outputCursor2,
									  XmlTypedValue typedValue, String content, 
									  boolean ignorableWhitespace,
									  ComplexContentValidator parentFrame) throws SAXException {
		// Cases in order: no declaration or type, emit unchecked; no content-model machine and
		// text-only, validate against the simple type; no machine and not text-only, text is an
		// error; machine with text-only, emit unchecked; otherwise whitespace is discarded and
		// other text reported.
		SmElement elementDeclaration = (SmElement) outputCursor.getDeclaration();
		if (elementDeclaration == null) {
			// No declaration. Don't bother to validate.
			emitTextWithHandler(inputCursor2, outputCursor2,
								typedValue, 
								content, ignorableWhitespace, parentFrame);
		}
		else {
			SmType elementType = outputCursor.getType();
			if (elementType == null) {
				emitTextWithHandler(inputCursor2, outputCursor2,
									typedValue, 
									content, ignorableWhitespace, parentFrame);
			}
			else {
				// No machine means the type has no child-element model.
				if (!parentFrame.hasMachine()) {
					// The validated value, not the input, is emitted, so the tree holds the type's
					// result.
					if (parentFrame.isTextOnly()) {
						try {
							XmlTypedValue xmlTypedValue;
							if (typedValue != null) {
								xmlTypedValue = elementType.validate(typedValue, outputCursor);
							} 
							else {
								xmlTypedValue = elementType.validate(content, outputCursor);
							}
							// The fixed check compares the validated values.
							XmlTypedValue fixedTypedValue = elementDeclaration.getFixedTypedValue();
							if (!fixedTypedValue.isEmpty()) {
								if (!fixedTypedValue.equals(xmlTypedValue)) {
									reportFixedMismatch(xmlTypedValue, fixedTypedValue);
								}
							}
							emitTextWithHandler(inputCursor2, 
												outputCursor2,
												xmlTypedValue, 
												null, ignorableWhitespace, parentFrame);
						}
						catch (SimpleTypeCompilerException e) {
							// Invalid text is reported and then emitted in its original form so
							// the tree still contains it.
							reportError(e.getExceptionCause(), e.getCode());
							emitTextWithHandler(inputCursor2, 
												outputCursor2,
												typedValue, 
												content, ignorableWhitespace, parentFrame);
						}
					}
					else {
						// Can't have text in empty content.
						reportTextInEmptyContent();
						// Empty content admits no text; it is reported but still written.
						emitTextWithHandler(inputCursor2, 
								outputCursor2,
								typedValue, 
								content, ignorableWhitespace, parentFrame);
					}
				}
				else if (parentFrame.isTextOnly()) {
					// Text-only content with a machine is emitted here without a simple-type
					// check.
					emitTextWithHandler(inputCursor2, 
										outputCursor2, 
										typedValue, 
										content, ignorableWhitespace, parentFrame);
				}
				else {
					// We have text inside content. Is it whitespace?
					if (typedValue != null) {
						// In element content, whitespace is dropped silently: neither reported nor
						// added to the tree.
						if (!typedValue.isWhitespace()) {
							reportUnexpectedText();
							emitTextWithHandler(inputCursor2, 
												outputCursor2,
												typedValue, 
												null, ignorableWhitespace, parentFrame);
						}
					}
					else {
						// Lexical variant of the same whitespace rule.
						if (!XmlWhitespaceRecognizer.isWhiteSpace(content)) {
							reportUnexpectedText();
							emitTextWithHandler(inputCursor2, 
												outputCursor2,
												null, 
												content, ignorableWhitespace, parentFrame);
						}
					}
				}
			}
		}
	}
	
	private void emitText(XmlCursor xmlCursor1, XmlCursor xmlCursor2,
						  XmlTypedValue typedValue, String content,
						  boolean ignorableWhitespace) throws SAXException {
		// Writes the text to the first cursor and mirrors it into the second when given; unlike
		// emitTextWithHandler it does not mark the frame as having received text or notify the ID
		// and identity checkers.
		if (contentHandler == null) {
			// Set the atom.
			if (typedValue != null) {
				xmlCursor1.createText(typedValue, null);
				if (xmlCursor2 != null) {
					xmlCursor2.createText(typedValue, null);
				}
			}
			else {
				xmlCursor1.createText(content, null);
				if (xmlCursor2 != null) {
					xmlCursor2.createText(content, null);
				}
			}
		}
		else {
			// The downstream call is made while the cursor sits on the new text node; when the
			// cursor cannot move to it, the handler is not called.
			if (cursorSyncEnabled) {
				if (typedValue != null) {
					xmlCursor1.createText(typedValue, null);
					if (xmlCursor2 != null) {
						xmlCursor2.createText(typedValue, null);
					}
					// The finally step returns to the element even if the handler throws.
					if (xmlCursor1.moveToLastChild()) {
						try {
							contentHandler.text(typedValue, ignorableWhitespace);
						}
						finally {
							if (!xmlCursor1.moveToParent()) {
								throw new RuntimeException();
							}
						}
						
					}
				}
				else {
					xmlCursor1.createText(content, null);
					if (xmlCursor2 != null) {
						xmlCursor2.createText(content, null);
					}
					if (xmlCursor1.moveToLastChild()) {
						try {
							contentHandler.text(content, ignorableWhitespace);
						}
						finally {
							if (!xmlCursor1.moveToParent()) {
								throw new RuntimeException();
							}
						}
					}
				}
			}
			else {
				// Without cursor sync the handler is called with the cursor left on the element.
				if (typedValue != null) {
					xmlCursor1.createText(typedValue, null);
					if (xmlCursor2 != null) {
						xmlCursor2.createText(typedValue, null);
					}
					contentHandler.text(typedValue, ignorableWhitespace);
				}
				else {
					xmlCursor1.createText(content, null);
					if (xmlCursor2 != null) {
						xmlCursor2.createText(content, null);
					}
					contentHandler.text(content, ignorableWhitespace);
				}
			}
		}
	}
	
	private void emitTextWithHandler(XmlCursor inputCursor2, XmlCursor outputCursor2,
									 XmlTypedValue typedValue, String content,
									 boolean ignorableWhitespace, ComplexContentValidator parentFrame) throws SAXException {
		// Text path for validated elements. Every branch calls markAttributesDone, which
		// finalizeElement reads to skip empty-content defaulting; only typed values are passed to
		// the ID check.
		if (contentHandler == null) {
			// When the identity checker is not listening, the cursor need not be moved onto the
			// text node.
			if (!this.identityConstraintChecker.listening()) {
				if (typedValue != null) {
					// Set the atom.
					inputCursor2.createText(typedValue, null);
					if (outputCursor2 != null) {
						outputCursor2.createText(typedValue, null);
					}
					// Records that this element received text.
					parentFrame.markAttributesDone();
					this.elementIdValidator.checkForID(typedValue);
				}
				else {
					inputCursor2.createText(content, null);
					if (outputCursor2 != null) {
						outputCursor2.createText(content, null);
					}
					parentFrame.markAttributesDone();
				}
			}
			else {
				if (typedValue != null) {
					// Set the atom.
					inputCursor2.createText(typedValue, null);
					if (outputCursor2 != null) {
						outputCursor2.createText(typedValue, null);
					}
					// The identity checker reads the current node, so the cursor is moved onto the
					// new text first.
					if (inputCursor2.moveToLastChild()) {
						try {
							parentFrame.markAttributesDone();
							this.elementIdValidator.checkForID(typedValue);
							this.identityConstraintChecker.text();
						}
						finally {
							if (!inputCursor2.moveToParent()) {
								throw new RuntimeException();
							}
						}
					}
				}
				else {
					inputCursor2.createText(content, null);
					if (outputCursor2 != null) {
						outputCursor2.createText(content, null);
					}
					if (inputCursor2.moveToLastChild()) {
						try {
							parentFrame.markAttributesDone();
						}
						finally {
							if (!inputCursor2.moveToParent()) {
								throw new RuntimeException();
							}
						}
					}
				}
			}
		}
		else {
			// With a handler: the same marking and ID checks, plus the downstream call, positioned
			// on the node when cursor sync is on or the identity checker is listening.
			if (!this.identityConstraintChecker.listening()) {
				if (cursorSyncEnabled) {
					if (typedValue != null) {
						inputCursor2.createText(typedValue, null);
						if (outputCursor2 != null) {
							outputCursor2.createText(typedValue, null);
						}
						if (inputCursor2.moveToLastChild()) {
							try {
								parentFrame.markAttributesDone();
								this.elementIdValidator.checkForID(typedValue);
								contentHandler.text(typedValue, ignorableWhitespace);
							}
							finally {
								if (!inputCursor2.moveToParent()) {
									throw new RuntimeException();
								}
							}
						}
					}
					else {
						inputCursor2.createText(content, null);
						if (outputCursor2 != null) {
							outputCursor2.createText(content, null);
						}
						if (inputCursor2.moveToLastChild()) {
							try {
								parentFrame.markAttributesDone();
								contentHandler.text(content, ignorableWhitespace);
							}
							finally {
								if (!inputCursor2.moveToParent()) {
									throw new RuntimeException();
								}
							}
						}
					}
				}
				else {
					if (typedValue != null) {
						inputCursor2.createText(typedValue, null);
						if (outputCursor2 != null) {
							outputCursor2.createText(typedValue, null);
						}
						parentFrame.markAttributesDone();
						this.elementIdValidator.checkForID(typedValue);
						contentHandler.text(typedValue, ignorableWhitespace);
					}
					else {
						inputCursor2.createText(content, null);
						if (outputCursor2 != null) {
							outputCursor2.createText(content, null);
						}
						parentFrame.markAttributesDone();
						contentHandler.text(content, ignorableWhitespace);
					}
				}
			}
			else {
				if (typedValue != null) {
					// Set the atom.
					inputCursor2.createText(typedValue, null);
					if (outputCursor2 != null) {
						outputCursor2.createText(typedValue, null);
					}
					if (inputCursor2.moveToLastChild()) {
						try {
							parentFrame.markAttributesDone();
							this.elementIdValidator.checkForID(typedValue);
							this.identityConstraintChecker.text();
							contentHandler.text(typedValue, ignorableWhitespace);
						}
						finally {
							if (!inputCursor2.moveToParent()) {
								throw new RuntimeException();
							}
						}
					}
				}
				else {
					inputCursor2.createText(content, null);
					if (outputCursor2 != null) {
						outputCursor2.createText(content, null);
					}
					if (inputCursor2.moveToLastChild()) {
						try {
							parentFrame.markAttributesDone();
							contentHandler.text(content, ignorableWhitespace);
						}
						finally {
							if (!inputCursor2.moveToParent()) {
								throw new RuntimeException();
							}
						}
					}
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	/**
	 * Ignorable whitespace from either entry point is dropped: it reaches neither the cursor nor
	 * the handler.
	 */
	public void ignorableWhitespace(String content, boolean strict) throws SAXException {
	}

	/**
	 * True only for an open frame with no child-element machine and text-only content, the case
	 * where a whole text value must be validated together.
	 */
	private boolean isTextOnlyElement() {
		boolean result = false;
		if (frameIndex >= 0) {
			ComplexContentValidator frame = (ComplexContentValidator) frames.get(frameIndex);
			if (!frame.hasMachine()) {
				if (frame.isTextOnly()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Flushes whatever text state is current, then replays queued comments and processing
	 * instructions so they follow that text.
	 */
	private void flushState(XmlCursor inputCursor2, XmlCursor outputCursor2, boolean emitOutde) throws SAXException {
		currentState.flushMode(inputCursor2, outputCursor2, emitOutde);
		if (pendingEvents.size() > 0) {
			flushPendingEvents();
		}
	}
	
	/**
	 * Replayed events call back into this object's comment and processingInstruction methods.
	 */
	private void flushPendingEvents() throws SAXException {
		if (Debug.enabled) { // double check
			if (pendingEvents.size() == 0) {
				throw new RuntimeException();
			}
		}
		// Disabled so replayed events are written immediately rather than queued again; restored
		// in finally even if one throws.
		eventBufferingEnabled = false;
		try {
			for (Iterator iter = pendingEvents.iterator(); iter.hasNext();) {
				XmlContentEvent event = (XmlContentEvent) iter.next();
				event.serialize(this);
			}
		}
		finally {
			eventBufferingEnabled = true;
		}
		// Cleared only after the whole queue has been replayed.
		pendingEvents.clear();
	}
	

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		// Instructions inside the DTD are dropped.
		if (inDtd) { // DTD events may be fired inside the DTD
			return;
		}
		// A reserved target carries one character as hexadecimal data, fed in as text, e.g. data
		// 41 becomes the text A, and goes through text() like any other run.
		if ("tibco-char".equals(target)) {
			// Always emit single chars.
			char ch = (char)Integer.parseInt(data, 16);
			// Enters through text(), so a pending start is completed and buffering applies as for
			// other text.
			text(String.valueOf(ch), FLAG_FALSE);
			return;
		}
		// Without a handler: complete any pending start without replaying it, then queue the
		// instruction if text is pending, otherwise add it to the tree.
		if (contentHandler == null) {
			if (startElementPending) {
				if (componentProvider != null) {
					ComplexContentValidator frame = enterElement(outputCursor);
					if (outputCursor.hasAttributes()) {
						validateAttributes(outputCursor, null, frame);
					}
				}
				startElementPending = false;
			}
			// Queued so it lands after the text still being gathered.
			if (!currentState.isIdle() && eventBufferingEnabled) {
				pendingEvents.add(new XmlProcessingInstructionEvent(target, data));
			}
			else {
				outputCursor.createProcessingInstruction(target, data, null);
			}
		}
		else {
			// With a handler the pending start is also replayed downstream before the instruction.
			if (startElementPending) {
				if (componentProvider != null) {
					ComplexContentValidator frame = enterElement(outputCursor);
					if (outputCursor.hasAttributes()) {
						validateAttributes(outputCursor, null, frame);
					}
				}
				replayNamespaces(outputCursor, contentHandler);
				contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
				if (outputCursor.hasAttributes()) {
					replayAttributes(outputCursor, contentHandler);
				}
				startElementPending = false;
			}
			if (!currentState.isIdle() && eventBufferingEnabled) {
				pendingEvents.add(new XmlProcessingInstructionEvent(target, data));
			}
			else {
				outputCursor.createProcessingInstruction(target, data, null);
				// Same cursor-positioning rule as text emission.
				if (cursorSyncEnabled) {
					if (outputCursor.moveToLastChild()) {
						try {
							contentHandler.processingInstruction(target, data);
						}
						finally {
							if (!outputCursor.moveToParent()) {
								throw new RuntimeException();
							}
						}
					}
				}
				else {
					contentHandler.processingInstruction(target, data);
				}
			}
		}
	}

	public void comment(String comment) throws SAXException {
		// Same pattern as processingInstruction: complete a pending start, queue behind pending
		// text, otherwise create the node and forward it.
		if (contentHandler == null) {
			if (startElementPending) {
				if (componentProvider != null) {
					ComplexContentValidator frame = enterElement(outputCursor);
					if (outputCursor.hasAttributes()) {
						validateAttributes(outputCursor, null, frame);
					}
				}
				startElementPending = false;
			}
			// Queued so it follows the text still being gathered.
			if (!currentState.isIdle() && eventBufferingEnabled) {
				pendingEvents.add(new XmlCommentEvent(comment));
			}
			else {
				outputCursor.createComment(comment, null);
			}
		}
		else {
			if (startElementPending) {
				if (componentProvider != null) {
					ComplexContentValidator frame = enterElement(outputCursor);
					if (outputCursor.hasAttributes()) {
						validateAttributes(outputCursor, null, frame);
					}
				}
				replayNamespaces(outputCursor, contentHandler);
				contentHandler.startElement(outputCursor.getName(), (SmElement)outputCursor.getDeclaration(), outputCursor.getType());
				if (outputCursor.hasAttributes()) {
					replayAttributes(outputCursor, contentHandler);
				}
				startElementPending = false;
			}
			if (!currentState.isIdle() && eventBufferingEnabled) {
				pendingEvents.add(new XmlCommentEvent(comment));
			}
			else {
				outputCursor.createComment(comment, null);
				if (cursorSyncEnabled) {
					if (outputCursor.moveToLastChild()) {
						try {
							contentHandler.comment(comment);
						}
						finally {
							if (!outputCursor.moveToParent()) {
								throw new RuntimeException();
							}
						}
					}
				}
				else {
					contentHandler.comment(comment);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
	 */
	public void comment(char[] ch, int start, int length) throws SAXException {
		// Comments inside the DTD are dropped.
		if (!this.inDtd) {
			String value = new String(ch, start, length);
			comment(value);
		}
	}

	public void skippedEntity(String name) throws SAXException {
		// Text gathered before the skipped entity is flushed so the entity is reported after it.
		if (inputCursor == null) {
			flushState(outputCursor, null, FLAG_FALSE);
		} else {
			flushState(inputCursor, outputCursor, FLAG_FALSE);
		}
		if (contentHandler != null) {
			contentHandler.skippedEntity(name);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void startDTD(String arg0, String arg1, String arg2) throws SAXException {
		// From here until endDTD, comments and instructions are ignored.
		this.inDtd = true;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endDTD()
	 */
	public void endDTD() throws SAXException {
		// Leaving the DTD re-enables comments and processing instructions.
		this.inDtd = false;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
	 */
	public void startEntity(String arg0) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
	 */
	public void endEntity(String arg0) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startCDATA()
	 */
	public void startCDATA() throws SAXException {
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endCDATA()
	 */
	public void endCDATA() throws SAXException {
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.DeclHandler#elementDecl(java.lang.String, java.lang.String)
	 */
	public void elementDecl(String arg0, String arg1) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.DeclHandler#attributeDecl(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void attributeDecl(String eName, String aName,
			String type, String mode, String value) throws SAXException {
		// Records DTD attribute types so the SAX startElement can recognize ID attributes.
		this.attributeTypeResolver.attributeDecl(eName, aName, type, mode, value);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.DeclHandler#internalEntityDecl(java.lang.String, java.lang.String)
	 */
	public void internalEntityDecl(String arg0, String arg1) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.DeclHandler#externalEntityDecl(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void externalEntityDecl(String arg0, String arg1, String arg2) throws SAXException {
	}

	/**
	 * Replaces the downstream receiver; null leaves only the cursor output.
	 */
	public void setXmlContentHandler(XmlContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}
	
	/**
	 * Wraps the provider for lookups; null turns off schema validation. The last provider setter
	 * called wins.
	 */
	public void setNamespaceProvider(SmNamespaceProvider namespaceProvider) {
		if (namespaceProvider != null) {
			componentProvider = new NamespaceComponentProvider(namespaceProvider);
		}
		else {
			componentProvider = null;
		}
	}
	
	/**
	 * Uses the given provider directly; null turns validation off.
	 */
	public void setComponentProvider(SmComponentProvider componentProvider) {
		this.componentProvider = componentProvider;
	}
	
	/**
	 * Adapts a schema model to the lookup interface; null turns validation off.
	 */
	public void setSchemaModelProvider(SchemaModelProvider schemaProvider) {
		if (schemaProvider != null) {
			componentProvider = new SchemaModelComponentProvider(schemaProvider);
		}
		else {
			componentProvider = null;
		}
	}

	/**
	 * Local declarations in the parent type's context win; otherwise a global element of that
	 * name, or null.
	 */
	private SmElement findElementDeclaration(ExpandedName name, SmType parentType) {
		if (parentType != null) {
			SmElement result = parentType.getElementsInContext().get(name);
			if (result != null) {
				return result;
			}
		}
		if (componentProvider != null) {
			return componentProvider.getElement(name);
		}
		return null;
	}

	/**
	 * Same two-step lookup as for elements, against attributes.
	 */
	private SmAttribute findAttributeDeclaration(ExpandedName name, SmType parentType) {
		if (parentType != null) {
			SmAttribute attribute = parentType.getAttributesInContext().get(name);
			if (attribute != null) {
				return attribute;
			}
		}
		if (componentProvider != null) {
			return componentProvider.getAttribute(name);
		}
		return null;
	}
	
	/**
	 * A declaration already attached to the attribute node takes precedence over any lookup.
	 */
	private SmAttribute resolveAttributeDeclaration(ExpandedName name, SmAttribute currentDecl, SmType parentType) {
		if (currentDecl != null) {
			return currentDecl;
		}
		return findAttributeDeclaration(name, parentType);
	}

	private void applyXsiType(XmlCursor elementCursor, ExpandedName typeName) throws SAXException {
		// The xsi:type name is looked up globally through the provider.
		SmType smType = componentProvider.getType(typeName);
		if (smType != null) {
			// The explicit type must derive from the declared type.
			SmDataComponent element = elementCursor.getDeclaration();
			if (element != null) {
				// Not derived from the declared type: reported, but the xsi type is still applied
				// below.
				if (!(SmSupport.isEqualOrDerived(smType, element.getType()))) {
					reportInvalidXsiType(elementCursor, typeName, element);
				}
			}
			// The xsi type replaces the declared type for all later validation of this element.
			elementCursor.setType(smType);
		} else {
			// Unknown type: reported, and the element keeps the type set before this call.
			reportUnknownType(elementCursor, typeName);
		}
	}
	
	private void reportInvalidXsiType(XmlCursor elementCursor, ExpandedName typeName, SmDataComponent component) throws SAXException {
		// The message names the xsi type as written with the element's prefixes, the element and
		// its declared type.
		ExpandedName compTypeName = component.getType().getExpandedName();
		validationControl.error(new XmlContextOnXmlCursor(elementCursor), 
							  getFrozenLocator(), 
							  new Exception("xsi:type (\"" + typeName.getSerializedForm(elementCursor) + "\") is not validly derived " +
									  		"from the allowed type definition of '" + component.getExpandedName() +
									  		"' (typed as '"+compTypeName+"')"),
									  		ErrorCode.XSI_TYPE_INVALID);
	}

	private void reportUnknownType(XmlCursor elementCursor, ExpandedName typeName) throws SAXException {
		validationControl.error(new XmlContextOnXmlCursor(elementCursor), 
							  getFrozenLocator(), 
							  new NoSuchTypeInNamespaceException(typeName.getLocalName(), 
									  							 typeName.getNamespaceURI()),
									  ErrorCode.CONTENT_MODEL_ERROR_TYPE_NOT_FOUND_IN_NAMESPACE);
	}

	/**
	 * These reporters take context from the output cursor's current node and a snapshot of the
	 * locator.
	 */
	private void reportUnexpectedText() throws SAXException {
		validationControl.error(getFrozenXmlContext(), 
				  getFrozenLocator(), 
				  new UnexpectedTextException(),
				  ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_TEXT);
	}

	private void reportFixedMismatch(XmlTypedValue typedValue, XmlTypedValue fixedTypedValue) throws SAXException {
		validationControl.error(getFrozenXmlContext(), 
							    getFrozenLocator(), 
							    new Exception(XmlTypedValueSupport.getDisplayString(typedValue) +
							    			  " does not match fixed value " + 
							    			  XmlTypedValueSupport.getDisplayString(fixedTypedValue)),
							  ErrorCode.SIMPLE_TYPE_ERROR_FIXED_VALUE_MISMATCH);
	}

	private void reportTextInEmptyContent() throws SAXException {
		validationControl.error(getFrozenXmlContext(), 
								getFrozenLocator(), 
								new TextNotAllowedInEmptyContentException(),
							    ErrorCode.CONTENT_MODEL_ERROR_TEXT_NOT_ALLOWED_IN_EMPTY_CONTENT);
	}

	/**
	 * Context is the output cursor.
	 */
	private void reportError(Exception e, String code) throws SAXException {
		validationControl.error(getFrozenXmlContext(), 
							    getFrozenLocator(), 
							    e, 
							    code);
	}

	/**
	 * Context is the given cursor, which may be the input cursor in cursor-sync mode.
	 */
	private void reportError(XmlCursor errorCursor, Exception e, String code) throws SAXException {
		validationControl.error(new XmlContextOnXmlCursor(errorCursor), 
							    getFrozenLocator(), 
							    e, 
							    code);
	}

	private static ExpandedName expandQName(String qName, PrefixToNamespaceResolver ns) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// Splits prefix and local part and resolves the prefix; an unbound prefix throws
		// PrefixNotFoundException, which callers turn into a no-namespace-for-prefix error.
		return ExpandedName.makeName(ns.getNamespaceURIForPrefix(QName.getPrefix(qName)), 
									QName.getLocalName(qName));
	}
	
	private static ExpandedName resolveQNameValue(XmlTypedValue typedValue, SerializationContext ns) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// An empty value has no atom to read.
		if (typedValue.isEmpty()) {
			throw new IllegalArgumentException();
		}
		XmlAtomicValue xmlAtom = typedValue.getAtom(0);
		// A value already typed as QName is cast directly; any other atom is serialized and parsed
		// as a lexical QName.
		if (xmlAtom.isA(UT.QNAME)) {
			try {
				return xmlAtom.castAsQName(ns);
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			// E.g. a string atom p:T is serialized and then expanded like lexical content.
			return expandQName(xmlAtom.getSerializedForm(ns), ns);
		}
	}
	
	public XmlContext getFrozenXmlContext() {
		// Builds a new context wrapper on the output cursor on each call.
		return new XmlContextOnXmlCursor(this.outputCursor);
	}

	public Locator getFrozenLocator() {
		// A copy of the locator, or null when the parser supplied none.
		return (locator != null) ? new LocatorImpl(locator) : null;
	}

	private static void setCursorLocation(XmlCursor elementCursor, Locator locator) {
		// Stamps the element with the locator's current position; without a locator no position is
		// recorded.
		if (locator != null) {
			elementCursor.setLineNumber(locator.getLineNumber());
			elementCursor.setColumnNumber(locator.getColumnNumber());
		}
	}
	
	public void fatalError(XmlContext xmlContext, 
						   Locator locator, 
						   Exception exception, 
						   String phaseCode) throws SAXException {
		// Remarks raised on this object in its remark filter role are passed unchanged to
		// validationControl, like every other error.
		validationControl.fatalError(xmlContext, locator, exception, phaseCode);
	}
	
	public void error(XmlContext xmlContext, 
			          Locator locator,
			          Exception exception, 
  		              String phaseCode) throws SAXException {
		validationControl.error(xmlContext, locator, exception, phaseCode);
	}
	
	public void warning(XmlContext xmlContext, Locator locator,
			Exception exception, String phaseCode) throws SAXException {
		validationControl.warning(xmlContext, locator, exception, phaseCode);
	}

	public void info(XmlContext xmlContext, Locator locator,
			Exception exception, String phaseCode) throws SAXException {
		validationControl.info(xmlContext, locator, exception, phaseCode);
	}

	public void remark(XmlContext xmlContext, Locator locator,
			Exception exception, String phaseCode) throws SAXException {
		validationControl.remark(xmlContext, locator, exception, phaseCode);
	}


	/**
	 * Starting state.  In this state, no text has been seen.
	 */
	class IdleState extends ContentState {
		/**
		 * First text event picks the state: strings and characters start buffering, a typed value
		 * is held as is.
		 */
		@Override
		public void handleString(String content, boolean ignorableWS) {
			// Switching to the accumulating state means all later text in this run is joined as a
			// string.
			textBuffer.append(content);
			currentState = textState;
		}

		@Override
		public void handleTypedValue(XmlTypedValue typedValue, boolean ignorableWS) {
			// A lone typed value is kept whole, so if nothing else follows it can be validated
			// without going through its string form.
			pendingTypedValue = typedValue;
			currentState = typedValueState;
		}

		@Override
		public void handleChars(char[] ch, int start, int length) {
			textBuffer.append(ch, start, length);
			currentState = textState;
		}

		/**
		 * Nothing pending, so flushing does nothing.
		 */
		@Override
		public void flushMode(XmlCursor inputCursor, XmlCursor outputCursor, boolean applyOutde) {
		}
		
		/**
		 * Idle is what lets comments and processing instructions bypass the queue.
		 */
		@Override
		public boolean isIdle() {
			return true;
		}
	}

	/**
	 * In this state, one or more text components exist, all strings.
	 * Need to end and serialize the string when non-text is encountered.
	 */
	class TextAccumulatingState extends ContentState {

		@Override
		public void handleString(String content, boolean ignorableWS) {
			textBuffer.append(content);
		}

		@Override
		public void handleTypedValue(XmlTypedValue typedValue, boolean ignorableWS) {
			// A typed value joining buffered text is serialized using the output cursor's
			// namespaces, so a QName keeps the prefixes in scope.
			if (legacySerializationEnabled) {
				if (typedValue instanceof XmlTypedValue2) {
					XmlTypedValue2 typedValue2 = (XmlTypedValue2) typedValue;
					String lexicalForm = typedValue2.getLegacySerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
				else {
					String lexicalForm = typedValue.getSerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
			}
			else {
				String lexicalForm = typedValue.getSerializedForm(outputCursor);
				textBuffer.append(lexicalForm);
			}
		}

		@Override
		public void handleChars(char[] ch, int start, int length) {
			textBuffer.append(ch, start, length);
		}

		@Override
		public void flushMode(XmlCursor inputCursor, XmlCursor outputCursor, boolean applyOutde) throws SAXException {
			// Validate and emit the accumulated text as an untyped atom.
			String content = textBuffer.toString();
			// The whole run is validated once as an untyped atomic value, e.g. characters 12 then
			// 34 become one value 1234; applyOutde is not consulted here.
			processText(inputCursor, outputCursor, new XmlUntypedAtomicValue(content), FLAG_FALSE);
			// The buffer is emptied and the state returns to idle so the next run starts fresh.
			textBuffer.setLength(0);
			currentState = idleState;
		}
		
		@Override
		public boolean isIdle() {
			return false;
		}
	}

	/**
	 * In this state, a single typed value text component exists. The only difference between this
	 * and the text accumulator state is the way content is gathered.
	 */
	class TypedValueState extends ContentState {
		@Override
		public void handleString(String content, boolean ignorableWS) {
			// Move the pending typed value into the text buffer.
			if (legacySerializationEnabled) {
				// A second text event turns the held typed value into text: e.g. typed 5 followed
				// by the string kg gives the buffered text 5kg.
				if (pendingTypedValue instanceof XmlTypedValue2) {
					XmlTypedValue2 typedValue2 = (XmlTypedValue2) pendingTypedValue;
					String lexicalForm = typedValue2.getLegacySerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
				else {
					String lexicalForm = pendingTypedValue.getSerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
			}
			else {
				String lexicalForm = pendingTypedValue.getSerializedForm(outputCursor);
				textBuffer.append(lexicalForm);
			}
			// The new string follows the serialized typed value.
			textBuffer.append(content);
			// The held value now lives in the buffer, so it is released and later text keeps
			// accumulating as a string.
			pendingTypedValue = AtomSequence.EMPTY;
			currentState = textState;
		}

		@Override
		public void handleTypedValue(XmlTypedValue typedValue, boolean ignorableWS) {
			// Move the pending and the new typed value into the text buffer.
			if (legacySerializationEnabled) {
				// Two typed values in a row are both serialized in arrival order and joined as one
				// string.
				if (pendingTypedValue instanceof XmlTypedValue2) {
					XmlTypedValue2 typedValue2 = (XmlTypedValue2) pendingTypedValue;
					String lexicalForm = typedValue2.getLegacySerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
				else {
					String lexicalForm = pendingTypedValue.getSerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
				if (typedValue instanceof XmlTypedValue2) {
					XmlTypedValue2 typedValue2 = (XmlTypedValue2) typedValue;
					String lexicalForm = typedValue2.getLegacySerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
				else {
					String lexicalForm = typedValue.getSerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
			}
			else {
				String lexicalForm = pendingTypedValue.getSerializedForm(outputCursor);
				textBuffer.append(lexicalForm);
				lexicalForm = typedValue.getSerializedForm(outputCursor);
				textBuffer.append(lexicalForm);
			}
			pendingTypedValue = AtomSequence.EMPTY;
			currentState = textState;
		}

		@Override
		public void handleChars(char[] ch, int start, int length) {
			// Move the pending typed value into the text buffer.
			if (legacySerializationEnabled) {
				if (pendingTypedValue instanceof XmlTypedValue2) {
					XmlTypedValue2 typedValue2 = (XmlTypedValue2) pendingTypedValue;
					String lexicalForm = typedValue2.getLegacySerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
				else {
					String lexicalForm = pendingTypedValue.getSerializedForm(outputCursor);
					textBuffer.append(lexicalForm);
				}
			}
			else {
				String lexicalForm = pendingTypedValue.getSerializedForm(outputCursor);
				textBuffer.append(lexicalForm);
			}
			textBuffer.append(ch, start, length);
			pendingTypedValue = AtomSequence.EMPTY;
			currentState = textState;
		}

		@Override
		public void flushMode(XmlCursor inputCursor, XmlCursor outputCursor, boolean emitOutde) throws SAXException {
			// Might be zero, one or more pending text nodes.
			final int numPendingNodes;
			// An atomic value counts as one node, EMPTY as none, and any other sequence by its
			// size.
			if (pendingTypedValue instanceof XmlAtomicValue) {
				numPendingNodes = 1;
			}
			else if (pendingTypedValue == AtomSequence.EMPTY) {
				numPendingNodes = 0;
			}
			else {
				numPendingNodes = pendingTypedValue.size();
			}

			// With emitOutde, exactly one pending atom is required, otherwise the flush aborts; an
			// atom of unknown type is validated as is, any other is serialized to its lexical form
			// and validated again as a string.
			if (emitOutde) {
				if (1 != numPendingNodes) {
					throw new RuntimeException();
				}
				final XmlAtomicValue atom;
				if (pendingTypedValue instanceof XmlAtomicValue) {
					atom = (XmlAtomicValue) pendingTypedValue;
				}
				else { 
					atom = pendingTypedValue.getAtom(0);
				}
				if (atom.isUnknownType()) {
					processText(inputCursor, outputCursor, atom, false);
				}
				else {
					// The typed value is emitted in its lexical form.
					if (legacySerializationEnabled) {
						// Serialization uses the validator's own output cursor for namespaces, not
						// the cursor argument.
						if (atom instanceof XmlAtomicValue2) {
							XmlAtomicValue2 atom2 = (XmlAtomicValue2) atom;
							String lexicalForm = atom2.getLegacySerializedForm(XmlContentValidator.this.outputCursor);
							dispatchText(inputCursor, outputCursor, lexicalForm, FLAG_FALSE);
						}
						else {
							String lexicalForm = atom.getSerializedForm(XmlContentValidator.this.outputCursor);
							dispatchText(inputCursor, outputCursor, lexicalForm, FLAG_FALSE);
						}
					}
					else {
						String lexicalForm = atom.getSerializedForm(XmlContentValidator.this.outputCursor);
						dispatchText(inputCursor, outputCursor, lexicalForm, FLAG_FALSE);
					}
				}
			}
			else {
				// Without emitOutde, any non-empty pending value is validated as typed.
				if (numPendingNodes > 0) {
					// Validate and emit the text as typed.
					XmlTypedValue typedValue = pendingTypedValue;
					processText(inputCursor, outputCursor, typedValue, false);
				}
			}
			// Released and back to idle whichever branch ran.
			pendingTypedValue = AtomSequence.EMPTY;
			currentState = idleState;
		}
		
		@Override
		public boolean isIdle() {
			return false;
		}
	}
}
