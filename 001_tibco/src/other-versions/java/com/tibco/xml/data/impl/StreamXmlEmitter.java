/*
 * Serializes XML through explicit calls: an optional declaration first, then openElement,
 * attributes, content and closeElement in nesting order, written either to a supplied Writer or to
 * an OutputStream. Namespace declarations for an element are made with declareNamespace before its
 * openElement. They are held in a stacked namespace context, written into that element's start
 * tag, and popped by closeElement. A start tag stays open after openElement so attributes can be
 * appended, and any later content or close call first ends it with '>'. Output methods return this
 * for chaining, and bad input or state is reported as unchecked IllegalArgumentException or
 * IllegalStateException.
 */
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
 * XmlEmitter which writes to an OutputStream, using the specified encoding
 * @see XmlEmitter
 */
public class
    StreamXmlEmitter
    implements XmlEmitter
{
    /**
     * Set only by the stream constructor; the writer that wraps it is created lazily in
     * ensureWriter using the chosen encoding.
     */
    private OutputStream outputStream;
    /**
     * Target of every writeRaw call, either supplied by the Writer constructor or built from
     * outputStream on the first output call.
     */
    private Writer writer;
    private DefaultNamespaceContext namespaceContext;
    /**
     * Defaults to UTF-8; for a Writer target it is only written into declarations, since the
     * Writer does its own character encoding.
     */
    private String encoding;
    /**
     * Becomes true once a declaration is written or any other output starts, after which
     * xmlDeclaration and textDeclaration refuse to run.
     */
    private boolean declared;
    /**
     * True from openElement until the next call that ends the start tag; attribute is allowed only
     * in this window.
     */
    private boolean startTagOpen;
    
    /**
     * When true, the next declareNamespace or openElement pushes a fresh namespace level, so an
     * element gets one level however many declarations precede it.
     */
    private boolean needsNamespacePush;
    /**
     * Names of the open elements, innermost last; closeElement removes the last one to name the
     * end tag.
     */
    private LinkedList elementStack;
    
    private void
        initialize( String encodingName )
    {
        namespaceContext = new DefaultNamespaceContext();
        needsNamespacePush = true;
        elementStack = new LinkedList();
        if( encodingName == null || encodingName.length() == 0 )
            encodingName = "UTF-8";
        
        // Encoding with the mapped Java charset name checks the encoding up front, so an
        // unsupported name fails in the constructor rather than at the first write.
        try
        {
            "".getBytes( XMLStreamReader.getJavaEncodingName( encodingName ) );
        }
        catch( UnsupportedEncodingException uee )
        {
            throw new IllegalArgumentException( uee.getMessage() );
        }
        
        encoding = encodingName;
    }
    
    public
        StreamXmlEmitter(
            OutputStream stream,
            String encodingName )
    {
        // Rejected here because otherwise the failure would only show up later, inside
        // ensureWriter at the first output.
        if( stream == null )
            throw new IllegalArgumentException( "No output stream supplied" );
        outputStream = stream;
        initialize( encodingName );
    }
    
    public
        StreamXmlEmitter(
            Writer inWriter,
            String encodingName )
    {
        if( inWriter == null )
            throw new IllegalArgumentException( "No writer supplied" );
        writer = inWriter;
        initialize( encodingName );
    }

    public String
        getPrefixForNamespaceURI( String ns )
        throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        return namespaceContext.getPrefixForNamespaceURI( ns );
    }

    public String
        getNamespaceURIForPrefix( String prefix )
        throws PrefixToNamespaceResolver.PrefixNotFoundException
    {
        return NoNamespace.normalizeNamespaceURI(
            namespaceContext.getNamespaceURIForPrefix( prefix ) );
    }
    
    private String defaultPrefixParticle = "";
    
    /**
     * For generating unique prefixes
     */
    public void
        setDefaultPrefixParticle( final String no )
    {
        defaultPrefixParticle = no;
    }
    
    public String
        declareNamespace( String ns, String prefix )
        throws IllegalArgumentException
    {
        ns = NoNamespace.normalizeNamespaceURI( ns );
        // Only the default namespace can be undeclared, so a no-namespace URI paired with a
        // non-empty prefix is refused.
        if( NoNamespace.isNoNamespaceURI( ns ) &&
            prefix != null &&
            prefix.length() != 0 )
        {
            throw new IllegalArgumentException(
                "Only the default namespace may be undeclared" );
        }
        
        // Declarations precede their element's openElement, so the first one pushes the level that
        // openElement then finds already pushed and writes out.
        if( needsNamespacePush )
        {
            namespaceContext.pushNamespaceContext();
            needsNamespacePush = false;
        }
            
        if( prefix != null )
        {
            
            // A prefix may be bound only once on the same element.
            for (Iterator it=namespaceContext.getLocalPrefixes();
                it.hasNext(); 
                /* */
            ) {
                final String pre = (String)it.next();
                if (pre.equals(prefix)) {
                    throw new IllegalArgumentException(
                        "Prefix reuse on a single element" );
                }
            }
            
            try
            {
                final String curNS =
                    NoNamespace.normalizeNamespaceURI(
                        namespaceContext.getNamespaceURIForPrefix( prefix ) );
                
                // If the prefix already maps to this namespace in an enclosing scope, nothing is
                // added, so no redundant declaration is written.
                if( (ns != null && ns.equals( curNS )) ||
                     (NoNamespace.isNoNamespaceURI( ns ) &&
                      NoNamespace.isNoNamespaceURI( curNS )) )
                    return prefix;
            }
            catch( PrefixToNamespaceResolver.PrefixNotFoundException nfe )
            {
                // ok, the prefix is new
            }
            
            // The prefix is bound on the current level, shadowing any outer binding of the same
            // prefix.
            namespaceContext.add( prefix, ns );
            return prefix;
        }
        
        try
        {
            // With no prefix requested, an in-scope prefix for the namespace is reused when one
            // exists.
            prefix = namespaceContext.getPrefixForNamespaceURI( ns );
            // found it
            return prefix;
        }
        catch( NamespaceToPrefixResolver.NamespaceNotFoundException nfe )
        {
            // need to generate a prefix
            final String pref = generateUniquePrefix();
            // Only when no prefix is in scope is a fresh one generated and bound on the current
            // level.
            namespaceContext.add( pref, ns );
            return pref;
        }
    }
    
    public ExpandedName
        getCurrentPosition()
    {
        // LinkedList.getLast throws NoSuchElementException when no element is open.
        Object thisName = elementStack.getLast();
        return ( (ExpandedName) thisName );
    }
    
    public XmlEmitter
        xmlDeclaration( String version, String encodingName , boolean standalone )
        throws IllegalStateException, IllegalArgumentException
    {
            
        // Any content call or openElement also sets declared, so the declaration has to come
        // before all other output.
        if( declared )
        {
            throw new IllegalStateException(
                "XML declaration must be the first entity in the file." );
        }

        if( version==null || version.equals("") )
        {
            throw new IllegalArgumentException(
                "No version supplied for XML declaration" );
        }
        else if( !version.equals("1.0") )
        {
            throw new IllegalArgumentException(
                "Invalid version number in XML declaration" );
        }
        // A missing encoding falls back to the emitter's own, and the name is then checked the
        // same way initialize does.
        if( encodingName==null || encodingName.equals("") ) {
            encodingName = encoding;
        }
        
        try
        {
            "".getBytes( XMLStreamReader.getJavaEncodingName( encodingName ) );
        }
        catch( UnsupportedEncodingException ue )
        {
            throw new IllegalArgumentException( ue.getMessage() );
        }
        
        ensureWriter();
        
        // Example: xmlDeclaration("1.0", null, true) with encoding UTF-8 writes <?xml
        // version="1.0" encoding="UTF-8" standalone="true" ?>; with standalone false, that
        // attribute is left out.
        writeRaw( "<?xml version=\""+version+"\" " );
        writeRaw( "encoding=\""+encodingName+"\" " );
        if (standalone) {
            writeRaw("standalone=\""+standalone+"\" " );
        }
        writeRaw( "?>" );
        
        declared = true;
        return this;
    }
    
    public XmlEmitter
        textDeclaration( String version, String encodingName )
        throws IllegalStateException, IllegalArgumentException
    {
            
        if( declared )
        {
            throw new IllegalStateException(
                "Text declaration must be the first entity in the file." );
        }

        if( encodingName==null || encodingName.equals("") ) {
            encodingName = encoding;
        }
        
        try
        {
            "".getBytes( XMLStreamReader.getJavaEncodingName( encodingName ) );
        }
        catch( UnsupportedEncodingException ue )
        {
            throw new IllegalArgumentException( ue.getMessage() );
        }
        
        ensureWriter();
        
        writeRaw( "<?xml " );
        // The version is optional in a text declaration, but when present it must be 1.0.
        if (version!=null) {
            if ( version.equals("1.0") ) {
                writeRaw( "version=\""+version+"\" " );
            } else {
                throw new IllegalArgumentException(
                "Invalid version number in XML declaration" );
            }
        }
        writeRaw( "encoding=\""+XMLStreamReader.getXMLEncodingName( encodingName )+"" );
        
        declared = true;
        return this;
    }
        
    public XmlEmitter
        docType(
            String topElement,
            String PUBLIC,
            String SYSTEM,
            String internalDecls )
            throws IllegalStateException, IllegalArgumentException
    {
        writeRaw( "<!DOCTYPE " + topElement );
        
        // A public identifier takes precedence and is written together with the system identifier;
        // SYSTEM alone is used only when PUBLIC is null.
        if( PUBLIC != null )
            writeRaw( " PUBLIC \"" + PUBLIC + "\" \"" + SYSTEM + "\"" );
        else
            if( SYSTEM != null )
                writeRaw( " SYSTEM \"" + SYSTEM + "\"" );
        
        if( internalDecls != null )
            writeRaw( "[" + internalDecls + "]" );
        
        writeRaw( ">" );
        return this;
    }
    
    public XmlEmitter
        openElement( ExpandedName name )
        throws IllegalStateException, IllegalArgumentException
    {
        
        // The first output creates the writer if needed and marks the document started, which
        // rules out any later declaration.
        if( !declared )
        {
            ensureWriter();
            declared = true;
        }
        
        // Opening a child first ends the parent's pending start tag.
        if( startTagOpen )
        {
            closeStartTag();
        }
        
        // No declareNamespace preceded this element, so its own, empty, namespace level is pushed
        // here.
        if( needsNamespacePush )
        {
            namespaceContext.pushNamespaceContext();
            needsNamespacePush = false;
        }
        
        // The name is resolved after the push so prefixes declared for this element apply; a
        // namespace with no bound prefix throws IllegalStateException.
        String qualifiedName = toQualifiedName( name );
        
        writeRaw( "<"+qualifiedName );
        
        // Write namespaces:
        for (Iterator it=namespaceContext.getLocalPrefixes();
            it.hasNext(); /* */) {
            // Only prefixes bound on this element's own level are written into its start tag.
            final String prefix = (String)it.next();
            String ns = null;
            try
            {
                ns = namespaceContext.getNamespaceURIForPrefix( prefix );
            }
            catch( PrefixToNamespaceResolver.PrefixNotFoundException nfe )
            {
                throw new IllegalStateException(
                    "Prefix defined for undefined namespace" );
            }
            
            if( ns == null ) ns = "";
            
            if( "".equals( prefix ) )
                writeRaw(""+
                    ""+ns+"\"");
            else    writeRaw(""+
                ""+prefix+"="+"\""+ns+"\"");
        }
        
        // needs a namespace push on next element
        needsNamespacePush = true;
        
        // Recorded after the start tag is written; closeElement takes it back to write the
        // matching end tag.
        elementStack.addLast( name );
        
        startTagOpen = true;
        
        return this;
    }
    
    public XmlEmitter attribute(
        ExpandedName name,
        String value )
        throws IllegalStateException, IllegalArgumentException
    {
        // Attributes may only follow openElement, before any content, child or close ends the
        // start tag.
        if( !( declared && startTagOpen ) )
        {
            throw new IllegalStateException(
                "An attribute must appear within an element open tag" );
        }
        
        String qualifiedName = toQualifiedName( name );
        
        // Unprefixed attributes are in no namespace, so a namespaced attribute whose namespace is
        // bound only to the default prefix cannot be written and is refused.
        if( ! NoNamespace.isNoNamespaceURI(name.getNamespaceURI()) )
        {
            final String prefix = QName.getPrefix( qualifiedName );
            if( "".equals( prefix ) )
            {
                throw new IllegalStateException(
                    "Can't find a non-empty prefix for attribute: " + name );
            }
        }
        
        // The value is escaped for attribute context and then written inside double quotes.
        String attrVal = XMLStringUtilities.escapeAttChars(value);
        
        writeRaw(" "+
            qualifiedName+"="+"\""+attrVal+"\"");
        
        return this;
    }
    
    public XmlEmitter
        attribute(
            String unqualifiedName,
            String value )
        throws IllegalStateException, IllegalArgumentException
    {
        // Built with a null namespace URI and then handled by the ExpandedName overload.
        final ExpandedName name = ExpandedName.makeName(
            null, unqualifiedName );
        return attribute( name, value );
    }
    
    public XmlEmitter
        text( String characters )
    {
        if( !( declared ) )
        {
            ensureWriter();
            declared = true;
        }
        
        if( startTagOpen )
        {
            closeStartTag();
        }
        
        // A null text still ends the pending start tag, so text(null) can be used just to close
        // it.
        if( characters == null ) return this;
        
        if( containsInvalidChars( characters ) ) {
            throw new IllegalArgumentException(
                "Invalid text content" );
        }
            
        characters = XMLStringUtilities.escapeElementChars( characters );
        
        writeRaw( characters );
        
        return this;
    }
    
    public XmlEmitter
        comment( String comment )
        throws IllegalArgumentException
    {
        if( !( declared ) )
        {
            ensureWriter();
            declared = true;
        }
        
        if( startTagOpen )
        {
            closeStartTag();
        }
        
        // The sequence "--" is not allowed inside an XML comment; note that the start tag has
        // already been closed by the time this check fails.
        if( ( comment.indexOf( "--" ) < 0 )
            && !containsInvalidChars( comment ) )
        {
            writeRaw( "<!--"+comment+"-->" );
            return this;
        }
        
        throw new IllegalArgumentException(
            "Illegal content in comment" );
    }
    
    public XmlEmitter
        entityRef( String name )
        throws IllegalArgumentException
    {
        if( !( declared ) )
        {
            ensureWriter();
            declared = true;
        }
        
        if( startTagOpen )
        {
            closeStartTag();
        }
        
        // The name is written as given between '&' and ';'.
        writeRaw( "&"+name+";" );
        return this;
    }
    
    private void
        ensureWriter()
        throws IllegalArgumentException
    {
        // Only the stream constructor leaves writer null; the buffered writer is then created once
        // and reused for the rest of the output.
        if( writer == null )
        {
            try
            {
                writer = new BufferedWriter(
                    new OutputStreamWriter(
                        outputStream, encoding ) );
            }
            catch( UnsupportedEncodingException uee )
            {
                throw new IllegalArgumentException( uee.getMessage() );
            }
        }
    }
    
    public XmlEmitter
        cdata( String data )
        throws IllegalArgumentException
    {
        if( !( declared ) )
        {
            ensureWriter();
            declared = true;
        }
        
        if( startTagOpen )
        {
            closeStartTag();
        }
        
        // "]]>" would end the CDATA section early, so it is refused.
        if( containsInvalidChars( data ) ||
            ( data.indexOf( "]]>" ) >= 0 ) )
            throw new IllegalArgumentException(
                "Invalid content in CData section" );
        
        writeRaw( "<![CDATA["+data+"]]>" );
        
        return this;
    }
    
    public XmlEmitter
        pi( String target, String data )
        throws IllegalArgumentException
    {
        if( !( declared ) )
        {
            ensureWriter();
            declared = true;
        }
        
        if( startTagOpen )
        {
            closeStartTag();
        }
        
        // Targets starting with xml in any letter case are reserved, and "?>" in the data would
        // end the instruction early, so both are refused, as is a null target.
        if( ( target != null ) &&
            ( !target.toLowerCase().startsWith( "xml" ) ) &&
            !( data.indexOf( "?>" ) >= 0 ) &&
            !containsInvalidChars( data ) )
        {
            writeRaw( "<?"+target+" "+data+"?>" );
            return this;
        }
        
        throw new IllegalArgumentException(
            "Invalid target or data for processing instruction" );
    }
    
    public XmlEmitter
        closeElement()
        throws IllegalStateException
    {
        // declared stays false until the first output, so closing before anything was written
        // fails here.
        if (!declared) {
            throw new IllegalStateException("Cannot close element; none open");
        }
        
        // An element with no content is written as a start tag followed by a separate end tag,
        // never in self-closed form.
        if( startTagOpen )
        {
            closeStartTag();
        }
        
        final Object thisName = elementStack.removeLast();
        // The end tag's name is resolved before the namespace level is popped, so a prefix
        // declared on this element still resolves.
        final String qualifiedName = toQualifiedName( (ExpandedName)thisName );
        
        writeRaw("</"+qualifiedName+">");
        
        namespaceContext.popNamespaceContext();
        
        // needs a namespace push on next element
        needsNamespacePush = true;
        
        return this;
    }
    
    private void
        writeRaw( String chars )
    {
        try
        {
            writer.write( chars );
            // Flushing after every write sends output to the target at once; an IOException is
            // rethrown as an unchecked IllegalStateException.
            writer.flush();
        }
        catch( IOException ioe )
        {
            throw new IllegalStateException(
                "Exception occurred during write: " + ioe.getMessage() );
        }
    }
    
    private void
        closeStartTag()
    {
        writeRaw( ">" );
        startTagOpen = false;
    }
        
    private String
        toQualifiedName(
            ExpandedName name )
    {
        String qualifiedName = name.getLocalName();
        // Example: with urn:a bound to p, local name item becomes p:item; with urn:a bound to the
        // empty prefix it stays item.
        if( ! NoNamespace.isNoNamespaceURI(name.getNamespaceURI()) )
        {
            try
            {
                String prefix = namespaceContext.getPrefixForNamespaceURI( name.getNamespaceURI() );
                if( ! "".equals( prefix ) )
                    qualifiedName = prefix+":"+qualifiedName;
                
            }
            catch( NamespaceToPrefixResolver.NamespaceNotFoundException nfe )
            {
                throw new IllegalStateException(
                    "No prefix defined for namespace " + name.getNamespaceURI() );
            }
        }
        
        return qualifiedName;
    }
        
    private static final char[] INVALID_CHARS = "".toCharArray();
    
    private boolean
        containsInvalidChars( final String str )
    {
        for( int i=0; i<INVALID_CHARS.length; i++ )
        {
            if( str.indexOf( INVALID_CHARS[i] ) >= 0 )
                return true;
        }
        
        return false;
    }
    
    /**
     * Tries the particle itself, then the particle with 1, 2 and so on appended, and returns the
     * first that is not bound in any scope. Example: particle ns with ns and ns1 already bound
     * gives ns2.
     */
    private String
        generateUniquePrefix()
    {
        String pre = defaultPrefixParticle;
        int uniq = 1;
        boolean unique = true;
        while( unique ) {
            try
            {
                namespaceContext.getNamespaceURIForPrefix( pre );
            }
            catch( PrefixToNamespaceResolver.PrefixNotFoundException nfe )
            {
                unique = false;
                break;
            }
            pre = defaultPrefixParticle + uniq;
            uniq++;
        }
        return pre;
    }

}
