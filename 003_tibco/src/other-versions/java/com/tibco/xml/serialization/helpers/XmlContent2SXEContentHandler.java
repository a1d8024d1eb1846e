/*
 * Turns XML content events into calls on an SXEContentHandler, writing names as prefixed strings
 * resolved against a namespace context that this class keeps itself. The context is a stack with
 * one frame per open element. prefixMapping events for an element arrive before its startElement
 * and open that element's frame early; namespacePushed records this so startElement does not push
 * a second frame. After writing the element, startElement emits the frame's own mappings as xmlns
 * attributes, and endElement pops the frame, so start and end calls must balance. Typed values are
 * serialized using this object as the prefix resolver. Every configuration setter throws
 * UnsupportedOperationException.
 */
package com.tibco.xml.serialization.helpers;

import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.util.SXEContentHandler;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlContent2SXEContentHandler implements XmlContentSerializer {
    /**
     * Receives every write call; this class only does name resolution and frame bookkeeping around
     * it.
     */
    SXEContentHandler sxeHandler;
    /**
     * Stack of prefix-to-URI frames, one per open element, which also answers the resolver methods
     * below.
     */
    MutableNamespaceContext namespaceContext;
    /**
     * True only between a prefixMapping that opened a frame and the startElement that takes that
     * frame over.
     */
    boolean namespacePushed;

    public XmlContent2SXEContentHandler(SXEContentHandler sxeHandler_) {
        sxeHandler = sxeHandler_;
        namespaceContext = new DefaultNamespaceContext();
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    @Override
    public void setDocumentLocator(Locator locator) {
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#startDocument()
     */
    @Override
    public void startDocument() {
        // Resets the flag and empties the context, so no bindings or frames carry over from a
        // previous document.
        namespacePushed = false;
        namespaceContext.clear();
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#endDocument()
     */
    @Override
    public void endDocument() {
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    @Override
    public void startElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
        // If prefixMapping already pushed this element's frame, it is reused and the flag is
        // cleared; otherwise an empty frame is pushed so that the pop in endElement always has a
        // matching push.
        if (!namespacePushed) {
            namespaceContext.pushNamespaceContext();
        } else {
            namespacePushed = false;
        }
        // The name is resolved after the frame is in place, so prefixes declared on this very
        // element can be used in its own name.
        sxeHandler.writeElem(name.getQName(namespaceContext, XmlNodeKind.ELEMENT).toString(), -1);
        // Only the mappings declared in the current frame are listed, so each element re-declares
        // just its own bindings as attributes written straight after the element.
        Iterator prefixIterator = namespaceContext.getLocalPrefixes();
        if (prefixIterator.hasNext()) {
            try {
                do {
                    String p = (String) prefixIterator.next();
                    String uri = namespaceContext.getNamespaceURIForPrefix(p);
                    String attrName = "xmlns";
                    // An empty prefix gives the default-namespace declaration "xmlns", and prefix
                    // "a" gives "xmlns:a".
                    if (p.length() != 0) {
                        attrName += ":" + p;
                    }
                    sxeHandler.writeAttr(attrName, uri);
                } while (prefixIterator.hasNext());
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    @Override
    public void endElement(ExpandedName name, SmElement decl, SmType type) {
        // The name is resolved before the pop, while the element's own bindings are still on the
        // stack.
        sxeHandler.flush(name.getQName(namespaceContext, XmlNodeKind.ELEMENT).toString());
        namespaceContext.popNamespaceContext();
        // Clearing the flag here means a stray flag cannot make the next sibling's startElement
        // skip its push.
        namespacePushed = false;
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName,
     *      java.lang.String, com.tibco.xml.schema.SmAttribute)
     */
    @Override
    public void attribute(ExpandedName name, String value, SmAttribute decl) {
        sxeHandler
                .writeAttr(name.getQName(namespaceContext, XmlNodeKind.ATTRIBUTE).toString(), value);
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.data.primitive.XmlTypedValue,
     *      com.tibco.xml.schema.SmAttribute)
     */
    @Override
    public void attribute(ExpandedName name, XmlTypedValue typval, SmAttribute decl)
            throws SAXException {
        // The typed value is serialized with this object as the resolver, so any QName content
        // gets prefixes from the current frames.
        sxeHandler.writeAttr(name.getQName(namespaceContext, XmlNodeKind.ATTRIBUTE).toString(),
                typval.getSerializedForm(this));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(java.lang.String,
     *      boolean)
     */
    @Override
    public void text(String strval, boolean disableOutputEscaping) {
        // The escaping flag is not passed on; the SXE handler receives only the text.
        sxeHandler.writeText(strval);
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(com.tibco.xml.data.primitive.XmlTypedValue,
     *      boolean)
     */
    @Override
    public void text(XmlTypedValue typval, boolean disableOutputEscaping) throws SAXException {
        sxeHandler.writeText(typval.getSerializedForm(this));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#ignorableWhitespace(java.lang.String,
     *      boolean)
     */
    @Override
    public void ignorableWhitespace(String text, boolean disableOutputEscaping) {
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#processingInstruction(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void processingInstruction(String target, String content) {
        sxeHandler.writePI(target, content);
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(java.lang.String)
     */
    @Override
    public void comment(String str) {
        sxeHandler.writeComment(str);
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#prefixMapping(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void prefixMapping(String p, String uri) {
        // Only the first mapping before an element pushes a frame. For example, two prefixMapping
        // calls followed by startElement give one push and two xmlns attributes.
        if (!namespacePushed) {
            namespaceContext.pushNamespaceContext();// conditionally push empty namespace
            namespacePushed = true;
        }
        namespaceContext.add(p, uri);
    }

    /**
     * Returns a prefix for the given namespace URI, from the current
     * namespace context.
     * 
     * @param URI
     *            The namespace URI
     * @return the prefix
     */
    @Override
    public String getPrefixForNamespaceURI(String URI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Answers from the context as it stands at the time of the call, so the result depends on
        // which elements are currently open.
        return namespaceContext.getPrefixForNamespaceURI(URI);
    }

    /**
     * Returns a namespace URI for a given prefix, from the current
     * namespace context.
     * 
     * @param prefix
     *            The prefix
     * @return The namespace URI
     */
    @Override
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return namespaceContext.getNamespaceURIForPrefix(prefix);
    }

    /**
     * Returns the URI for a given name in the default namespace for
     * elements/types.
     * 
     * @param name
     *            The name
     * @return The uri
     */
    @Override
    public String getURI(String name) {
        // Resolution is delegated to NoNamespace, using the current namespace context.
        return NoNamespace.getURI(name, namespaceContext);
    }

    @Override
    public String getDefaultNamespaceForElementAndTypeNames() {
        // Both default namespaces come from the shared BackgroundSerializationContext instance,
        // not from this handler's own context.
        return BackgroundSerializationContext.getInstance()
                .getDefaultNamespaceForElementAndTypeNames();
    }

    @Override
    public String getDefaultNamespaceForFunctionNames() {
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
    }

    // //////////////////////////////////////////////////////////////////////////
    // Config
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public void setMethod(ExpandedName m) {
        // Every configuration setter below ends in unsupported(), because this adapter has no
        // output settings.
        unsupported();
    }

    @Override
    public void setVersion(String s) {
        unsupported();
    }

    @Override
    public void setEncoding(String s) {
        unsupported();
    }

    @Override
    public void setOmitXmlDeclaration(Boolean b) {
        unsupported();
    }

    @Override
    public void setStandalone(Boolean b) {
        unsupported();
    }

    @Override
    public void setDoctypeSystem(String s) {
        unsupported();
    }

    @Override
    public void setDoctypePublic(String s) {
        unsupported();
    }

    @Override
    public void setCDATASectionElements(ExpandedName[] m) {
        unsupported();
    }

    @Override
    public void setIndent(Boolean m_indent) {
        unsupported();
    }

    @Override
    public void setIndentChars(String indentChars) {
        unsupported();
    }

    @Override
    public void setMediaType(String mediaType) {
        unsupported();
    }

    @Override
    public void setEscapeUriAttributes(Boolean m_escapeUriAttributes) {
        unsupported();
    }

    @Override
    public void setLegacyMode(boolean legacyMode) {
        unsupported();
    }

    /**
     * Shared by all the setters so that each rejects its call the same way.
     */
    private static void unsupported() {
        throw new UnsupportedOperationException();
    }

}
