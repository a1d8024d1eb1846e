package com.tibco.xml.data.impl;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Uses a Writer to emit XML content.
 */
public class StreamXmlEmitter implements XmlEmitter {
	/**
	 * Set up the emitter to write to an OutputStream. Encoding is supplied in
	 * the constructor.
	 * @param outputStream
	 * @param encoding
	 */
	public StreamXmlEmitter(OutputStream outputStream, String encoding) {
		super();
		if(outputStream == null){
			throw new IllegalArgumentException("No output stream supplied");
		}
		this.outputStream = outputStream;
		initialize(encoding);
	}

	/**
	 * Set up the emitter to write to a Writer. Encoding is supplied in
	 * the constructor.
	 * @param writer
	 * @param encoding
	 */
	public StreamXmlEmitter(final Writer writer, String encoding) {
		super();
		if(writer == null){
			throw new IllegalArgumentException("No writer supplied");
		}
		this.writer = writer;
		initialize(encoding);
	}

	/**
	 * Sets up initial state of emitter
	 * @param encoding the encoding of the output: defaults to UTF-8 when
	 * null or empty
	 */
	private void initialize(String encoding) {
		this.namespaceContext = new DefaultNamespaceContext();
		namespaceContextPending = true;
		elementStack = new LinkedList();
		if(encoding == null || encoding.length() == 0)
			encoding = "UTF-8";
		try {
			"".getBytes(XMLStreamReader.getJavaEncodingName(encoding));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		this.encoding = encoding;
	}

	/**
	 * Called before the <code>openElement(...)</code> method: this lets it work
	 * out the prefixes when constructing the opening tag
	 * 
	 * @see com.tibco.xml.data.XmlEmitter#declareNamespace(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public String declareNamespace(String uri, String prefix) throws IllegalArgumentException {
		uri = NoNamespace.normalizeNamespaceURI(uri);
		if (NoNamespace.isNoNamespaceURI(uri) && prefix != null && prefix.length() != 0) {
			throw new IllegalArgumentException("Only the default namespace may be undeclared");
		}
		if(namespaceContextPending){
			namespaceContext.pushNamespaceContext();
			namespaceContextPending = false;
		}
		if (prefix == null) {
			// Find a prefix
			try {
				return namespaceContext.getPrefixForNamespaceURI(uri);
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				// There is no prefix for this URI: go on to create a new one
				// Come out of try block and try to create a unique prefix
				prefix = generatePrefix();
			}
		} else {
			// See if a declaration already exists for that prefix on this
			// element
			Iterator localPrefixes = namespaceContext.getLocalPrefixes();
			while (localPrefixes.hasNext()) {
				String localPrefix = (String) localPrefixes.next();
				if (localPrefix.equals(prefix)) {
					throw new IllegalArgumentException("Prefix reuse on a single element");
				}
			}
			// Find out if the prefix is declared on the ancestor - and if so
			// whether it declares a different namespace: then it won't do for
			// declaring this element
			try {
				String existingUri = NoNamespace.normalizeNamespaceURI(namespaceContext
						.getNamespaceURIForPrefix(prefix));
				if (uri != null && uri.equals(existingUri)
						|| NoNamespace.isNoNamespaceURI(uri) && NoNamespace.isNoNamespaceURI(existingUri)) {
					// If we're trying to make it the same as at the
					// ancestor, then it's OK if the namespace matches
					return prefix;
				}
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				// No preexisting use of prefix: continue
			}
		}
		namespaceContext.add(prefix, uri);
		return prefix;
	}

	/**
	 * Gets the prefix declared for a certain URI at the current element.
	 * 
	 * @param uri
	 * @return -- the prefix
	 * @throws NamespaceToPrefixResolver.NamespaceNotFoundException
	 */
	@Override
	public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return namespaceContext.getPrefixForNamespaceURI(uri);
	}

	/**
	 * Gets the namespace URI declared for a certain prefix at the current
	 * element.
	 * 
	 * @param prefix
	 * @return -- the namespace URI
	 * @throws PrefixToNamespaceResolver.PrefixNotFoundException
	 */
	@Override
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return NoNamespace.normalizeNamespaceURI(namespaceContext.getNamespaceURIForPrefix(prefix));
	}

	/**
	 * Set a prefix string that is used as the first part of the next of
	 * generated prefixes when a prefix is needed for an undeclared URI: used to
	 * prevent clashes when merging chunks. Must be set before the first
	 * generated prefix is needed.
	 * 
	 * @param particle --
	 *            the particle to be used
	 */
	public void setDefaultPrefixParticle(String particle) {
		this.defaultPrefixParticle = particle;
	}

	/**
	 * Open a new element. Call attribute methods after this to add attributes.
	 * Call closeElement to close the element: this method writes out the
	 * namespace declarations made for this element with declareNamespace.
	 * This method always returns this so that other (non-building) methods can be
	 * added when they're needed.
	 * 
	 * @param name --
	 *            the name of the element
	 * @return this (to facilitate chained method calls)
	 * @throws IllegalStateException --
	 *             if this call is not valid at the current point in generating
	 *             the document
	 */
	@Override
	public XmlEmitter openElement(ExpandedName name) throws IllegalStateException, IllegalArgumentException {
		// Write out the element start and the new namespace declarations -
		//	(but not any that where declared on ancestor elements)
		if( !started ){
			openWriter();
			started = true;
		}
		if(startTagOpen){
			closeStartTag();
		}
		if(namespaceContextPending){
			namespaceContext.pushNamespaceContext();
			namespaceContextPending = false;
		}
		write("<" + qualifiedName(name));
		//	- we declare the namespaces declared on this element
		Iterator localPrefixes = namespaceContext.getLocalPrefixes();
		while (localPrefixes.hasNext()) {
			String localPrefix = (String) localPrefixes.next();
			String uri = null;
			try {
				uri = namespaceContext.getNamespaceURIForPrefix(localPrefix);
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				throw new IllegalStateException("Prefix defined for undefined namespace");
			}
			// A prefix may be declared to represent no namespace, to
			//	undo the default set on an ancestor: in this case at
			//	elements that occur in no namespace, the default must
			//	be set to empty
			if (uri == null) {
				uri = "";
			}
			if ("".equals(localPrefix)) {
				write("" + uri + "\"");
			} else {
				write("" + localPrefix + "=\"" + uri + "\"");
			}
		}
		// Set up the the next namespace context in case it's needed
		namespaceContextPending = true;
		
		elementStack.addLast(name);
		startTagOpen = true;
		return this;
	}

	/**
	 * Add an attribute to the current open start tag
	 *
	 * @param name --
	 *            name of attribute
	 * @param value --
	 *            value of attribute
	 * @return this (to facilitate chained method calls)
	 * @throws IllegalStateException --
	 *             if this call is not valid at the current point in generating
	 *             the document
	 */
	@Override
	public XmlEmitter attribute(ExpandedName name, String value) throws IllegalStateException, IllegalArgumentException {
		if (!started || !startTagOpen) {
			throw new IllegalStateException("An attribute must appear within an element open tag");
		}
		String qname = qualifiedName(name);
		if (!NoNamespace.isNoNamespaceURI(name.getNamespaceURI()) && "".equals(QName.getPrefix(qname))) {
			throw new IllegalStateException("Can't find a non-empty prefix for attribute: "+name);
		}
		write(" " + qname + "=\"" + XMLStringUtilities.escapeAttChars(value) + "\"");
		return this;
	}

	/**
	 * Add an attribute in no namespace to the current open start tag.
	 *
	 * @param name --
	 *            name of attribute
	 * @param value --
	 *            value of attribute
	 * @return this (to facilitate chained method calls)
	 * @throws IllegalStateException --
	 *             if this call is not valid at the current point in generating
	 *             the document
	 */
	@Override
	public XmlEmitter attribute(String name, String value) throws IllegalStateException, IllegalArgumentException {
		return attribute(ExpandedName.makeName(null, name), value);
	}

	/**
	 * Write escaped text content. Opens the writer if writing has not started
	 * and closes an open start tag first.
	 *
	 * @return this (to facilitate chained method calls)
	 * @throws IllegalArgumentException --
	 *             if the text contains illegal characters
	 */
	@Override
	public XmlEmitter text(String text) {
		if (!started) {
			openWriter();
			started = true;
		}
		if (startTagOpen){
			closeStartTag();
		}
		if (text == null){
			return this;
		}
		if(containsIllegalChars(text)){
			throw new IllegalArgumentException("Invalid text content");
		}
		write(XMLStringUtilities.escapeElementChars(text));
		return this;
	}

	/**
	 * Write a comment.
	 *
	 * @param comment
	 *            string to be written
	 * @return this (to facilitate chained method calls)
	 */
	@Override
	public XmlEmitter comment(String comment) throws IllegalArgumentException {
		if (!started) {
			openWriter();
			started = true;
		}
			if (startTagOpen){
			closeStartTag();
		}
		if(comment.indexOf("--") >= 0 || containsIllegalChars(comment)){
			throw new IllegalArgumentException("Illegal content in comment");
		}
		write("<!--" + comment + "-->");
		return this;
	}

	/**
	 * Write CDATA section
	 *
	 * @param text
	 *            string to be written
	 * @return this (to facilitate chained method calls)
	 */
	@Override
	public XmlEmitter cdata(String text) throws IllegalArgumentException {
		if (!started) {
			openWriter();
			started = true;
		}
		if (startTagOpen){
			closeStartTag();
		}
		if (containsIllegalChars(text) || text.indexOf("]]>") >= 0){
			throw new IllegalArgumentException("Invalid content in CData section");
		}
		write("<![CDATA[" + text + "]]>");
		return this;
	}

	/**
	 * Write a PI.
	 *
	 * @param target
	 *            target of PI
	 * @param data
	 *            data of PI
	 * @return this (to facilitate chained method calls)
	 */
	@Override
	public XmlEmitter pi(String target, String data) throws IllegalArgumentException {
		if (!started) {
			openWriter();
			started = true;
		}
		if (startTagOpen){
			closeStartTag();
		}
		if(target == null || target.toLowerCase().startsWith("xml")|| data.indexOf("?>") >= 0 || containsIllegalChars(data)){
			throw new IllegalArgumentException("Invalid target or data for processing instruction");
		}
		write("<?" + target + " " + data + "?>");
		return this;
	}

	/**
	 * Write an entity reference.
	 * 
	 * @param refName
	 *            name of referenced entity (with no &s)
	 * @return this (to facilitate chained method calls)
	 */
	@Override
	public XmlEmitter entityRef(String refName) throws IllegalArgumentException {
		if (!started) {
			openWriter();
			started = true;
		}
		if (startTagOpen){
			closeStartTag();
		}
		write("&" + refName + ";");
		return this;
	}

	/**
	 * @see com.tibco.xml.data.XmlEmitter#docType(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public XmlEmitter docType(String rootName, String publicId, String systemId, String subset)
			throws IllegalStateException, IllegalArgumentException {
		write("<!DOCTYPE " + rootName);
		if (publicId != null) {
			write(" PUBLIC \"" + publicId + "\" \"" + systemId + "\"");
		} else {
			if (systemId != null) {
				write(" SYSTEM \"" + systemId + "\"");
			}
		}
		if (subset != null) {
			write("[" + subset + "]");
		}
		write(">");
		return this;
	}

	/**
	 * Closes the open element and pops the element stack.
	 *
	 * @return the XmlEmitter
	 * @throws IllegalStateException --
	 *             if this call is not valid at the current point in generating
	 *             the document
	 */
	@Override
	public XmlEmitter closeElement() throws IllegalStateException {
		if (!started) {
			throw new IllegalStateException("Cannot close element; none open");
		}
		if (startTagOpen){
			closeStartTag();
		}
		write("</" + qualifiedName((ExpandedName) elementStack.removeLast()) + ">");
		namespaceContext.popNamespaceContext();
		namespaceContextPending = true;
		return this;
	}

	@Override
	public ExpandedName getCurrentPosition() {
		return (ExpandedName) elementStack.getLast();
	}
	
	private void closeStartTag() {
		write(">");
		startTagOpen = false;
	}

	private String qualifiedName(ExpandedName name) {
		String eName = name.getLocalName();
		if (!NoNamespace.isNoNamespaceURI(name.getNamespaceURI())){
			try {
				String prefix = namespaceContext.getPrefixForNamespaceURI(name.getNamespaceURI());
				if(!"".equals(prefix)) {
					eName = prefix + ":" + eName;
				}
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				throw new IllegalStateException("No prefix defined for namespace "+name.getNamespaceURI());
			}
		}
		return eName;
	}

	/**
	 * Write out the XML declaration
	 * @param version version number for the XML declaration
	 * @param encoding encoding name for XML declaration
	 * @param standalone whether a standalone declaration is written
	 */
	@Override
	public XmlEmitter xmlDeclaration(String version, String encoding, boolean standalone) throws IllegalStateException, IllegalArgumentException {
		if (started) {
			throw new IllegalStateException("XML declaration must be the first entity in the file.");
		}
		if (version == null || version.equals("")) {
			throw new IllegalArgumentException("No version supplied for XML declaration");
		} else if (!version.equals("1.0")) {
			throw new IllegalArgumentException("Invalid version number in XML declaration");
		}
		
		// Start the writer if it isn't started and write the declaration
		if (encoding == null || encoding.equals("")) {
			encoding = this.encoding;
		}
		try {
			"".getBytes(XMLStreamReader.getJavaEncodingName(encoding));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		openWriter();
		write("<?xml version=\"" + version + "\" ");
		write("encoding=\"" + encoding + "\" ");
		if (standalone) {
			write("standalone=\"" + standalone + "\" ");
		}
		write("?>");
		started = true;
		return this;
	}

	/**
	 * Writes a text declaration for the XML document
	 * @param version version number for the XML declaration
	 * @param encoding encoding name for XML declaration
	 */
	@Override
	public XmlEmitter textDeclaration(String version, String encoding) throws IllegalStateException, IllegalArgumentException {
		if (started) {
			throw new IllegalStateException("Text declaration must be the first entity in the file.");
		}
		
		if (encoding == null || encoding.equals("")) {
			encoding = this.encoding;
		}
		try {
			"".getBytes(XMLStreamReader.getJavaEncodingName(encoding));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		
		// Start the writer if it has not been started
		openWriter();
		
		write("<?xml ");
		if (version != null) {
			if (!version.equals("1.0")) {
				throw new IllegalArgumentException("Invalid version number in XML declaration");
			}
			write("version=\"" + version + "\" ");
		}
		write("encoding=\"" + XMLStreamReader.getXMLEncodingName(encoding) + "" );
		started = true;
		return this;
	}

	/**
	 * Generate a prefix that is unique within the namespace context for the current position
	 * in the output.
	 */
	private String generatePrefix(){
		int prefixCnt = 1;
		String prefix = defaultPrefixParticle;
		boolean prefixNotFound = true;

		while (prefixNotFound) {
			try {
				namespaceContext.getNamespaceURIForPrefix(prefix);
				prefix = defaultPrefixParticle + prefixCnt++;
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e1) {
				// The prefix now generated doesn't resolve to a namespace URI
				prefixNotFound = false;
			}
		}
		return prefix;
	}

	/**
	 * Open the writer if it hasn't been opened
	 */
	private void openWriter() throws IllegalArgumentException {
		if(writer == null){
			try {
				writer = new BufferedWriter(new OutputStreamWriter(outputStream, encoding));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		}
	}
	
	private boolean containsIllegalChars(String value){
		for (int i = 0; i < illegalChars.length; i++) {
			if(value.indexOf(illegalChars[i]) >= 0){
				return true;
			}
		}
		return false;
	}
	
	private void write(String output){
		try {
			writer.write(output);
			writer.flush();
		} catch (IOException e) {
			throw new IllegalStateException("Exception occurred during write: "+e.getMessage());
		}
	}
	
	private OutputStream outputStream;	
	
	private Writer writer;;
	
	private boolean started;
	private boolean startTagOpen;
	private boolean namespaceContextPending;
	private LinkedList elementStack;	// Stack of ExpandedNames for the elements
	private DefaultNamespaceContext namespaceContext;
	private String defaultPrefixParticle = "";
	private String encoding;
	private final static char[] illegalChars =  ""
			.toCharArray();

}
