package com.tibco.xml.data.impl;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;

/**
 * An XmlEmitter which indents elements in the output stream, delegating
 * all other activity to a parent emitter.
 * <br>
 * This emitter does nothing more than add indentation characters to the
 * output stream. It is used generally in a chain of emitters:
 * <pre>
 * curEmitter = new StreamXmlEmitter(writer, "UTF-8");
 * curEmitter = new IndentXmlEmitter(curEmitter);
 * </pre>
 */
public class
    IndentXmlEmitter implements XmlEmitter
{
    
    private static final String INDENT = "    ";
    private static final String NEWLINE = "\n";

    private XmlEmitter delegate;
    private StringBuffer indentBuffer = new StringBuffer();
    private boolean justOpened;

    // Delegation methods
    public String
        declareNamespace(String prefix, String ns)
        throws IllegalArgumentException
    {
        return delegate.declareNamespace( prefix, ns );
    }

    public String
        getPrefixForNamespaceURI( String ns )
        throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        return delegate.getPrefixForNamespaceURI( ns );
    }

    public String
        getNamespaceURIForPrefix( String prefix )
        throws PrefixToNamespaceResolver.PrefixNotFoundException
    {
        return delegate.getNamespaceURIForPrefix( prefix );
    }

    public ExpandedName
        getCurrentPosition()
    {
        return delegate.getCurrentPosition();
    }
    
    public XmlEmitter
        xmlDeclaration( String version, String encoding, boolean doStandalone)
        throws
        IllegalStateException,
        IllegalArgumentException
    {
        return delegate.xmlDeclaration( version, encoding, doStandalone );
    }

    public XmlEmitter
        textDeclaration( String version, String encoding )
        throws
        IllegalStateException,
        IllegalArgumentException
    {
        return delegate.textDeclaration( version, encoding );
    }

    public XmlEmitter
        docType(
            String topElement,
            String PUBLIC,
            String SYSTEM,
            String internalDecls)
        throws
        IllegalStateException,
        IllegalArgumentException
    {
        return delegate.docType( topElement, PUBLIC, SYSTEM, internalDecls );
    }

    public XmlEmitter
        openElement( ExpandedName name )
        throws
        IllegalStateException,
        IllegalArgumentException
    {
        // Add indentation
        delegate.text( NEWLINE + currentIndent() );
        
        // Increase indent and forward method call
        increaseIndent();
        justOpened = true;
        return delegate.openElement( name );
    }

    public XmlEmitter
        attribute( ExpandedName name, String value )
    {
        return delegate.attribute( name, value );
    }

    public XmlEmitter
        attribute( String localName, String value )
        throws IllegalStateException, IllegalArgumentException
    {
        return delegate.attribute( localName, value );
    }

    public XmlEmitter
        text( String text )
    {
       
        // Don't add indentation if there is a null value or it has
        // just added a newline
        if ((!justOpened) && (text!=null)) {
            delegate.text( NEWLINE + currentIndent() );
        }

        return delegate.text( text );
    }

    public XmlEmitter
        cdata( String cdata )
        throws IllegalArgumentException
    {
        // Add indentation if it hasn't just added a new line
        if (!justOpened) {
            delegate.text( NEWLINE + currentIndent() );
        }

        return delegate.cdata( cdata );
    }

    public XmlEmitter
        comment( String comment )
        throws IllegalArgumentException
    {
        // Add indentation if it hasn't just added a new line
        if (!justOpened) {
            delegate.text( NEWLINE + currentIndent() );
        }

        return delegate.comment( comment );
    }

    public XmlEmitter
        pi( String target, String data )
        throws IllegalArgumentException
    {
        // Add indentation if it hasn't just added a new line
        if (!justOpened) {
            delegate.text( NEWLINE + currentIndent() );
        }

        return delegate.pi( target, data );
    }

    public XmlEmitter
        entityRef( String entityName )
        throws IllegalArgumentException
    {
        return delegate.entityRef( entityName );
    }

    public XmlEmitter
        closeElement()
        throws IllegalStateException
    {
        // Decrease indentation
        decreaseIndent();
        
        // Add a new line & indentation if it hasn't just added a new  line
        if (!justOpened) {
            delegate.text( NEWLINE + currentIndent() );
        }

        justOpened = false;
        return delegate.closeElement();
    }

    // Indentation methods
    private String
        currentIndent()
    {
        return indentBuffer.toString();
    }

    private void
        increaseIndent()
    {
        indentBuffer.append( INDENT );
    }

    private void
        decreaseIndent()
    {
        indentBuffer.setLength(indentBuffer.length()-INDENT.length());
    }
    
    /**
     * Constructor
     */
    public
        IndentXmlEmitter( XmlEmitter parentEmitter )
    {
        if( parentEmitter == null ) {
            throw new IllegalArgumentException(
                "No base emitter");
        }
        delegate = parentEmitter;
    }
}
