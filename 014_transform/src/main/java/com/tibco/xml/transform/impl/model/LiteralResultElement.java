/*
 * Models a literal result element: an output element named by the user, carrying a template body,
 * attribute value templates keyed by name and namespace declarations keyed by prefix. Prefix
 * lookups check this element's own declarations before falling back to the resolver that
 * TmXmlBridge builds for this node. The model version comes from the parent chain unless it is set
 * here. Only template-body nodes are accepted as children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmLiteralResultElementAttribute;
import com.tibco.xml.transform.model.TmLiteralResultElementNamespace;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.SAXException;

final public class LiteralResultElement extends AbstractTmExpr implements TmLiteralResultElement {

    private ExpandedName name;

    private final TemplateBodyList templateBody = new TemplateBodyList();

    /**
     * Maps each ExpandedName to its attribute object. A second setAttributeValue for the same name
     * replaces the first. Being a HashMap, it yields attributes in no particular order.
     */
    private final HashMap attributes = new HashMap();

    /**
     * Records each declared prefix once, in the order it was first declared; redeclaring a prefix
     * keeps its original position.
     */
    private final LinkedList namespaceOrder = new LinkedList();
    /**
     * Maps each prefix to its namespace object; the latest setPrefixMapping for a prefix wins.
     */
    private final HashMap namespaces = new HashMap();

    private ExpandedName[] useAttributeSets;

    /**
     * Null means "inherit": getTmVersion then asks the parent.
     */
    private BigDecimal tmVersion = null;

    public LiteralResultElement( TmNode parent, int row, int col ) {
        super( parent, row, col );
    }

    /**
     * @see TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        // Unlike fixed instruction elements, the XML name is the user-chosen element name, so it
        // is null until setName is called.
        return name;
    }

    /**
     * @see TmLiteralResultElement#getName()
     */
    public ExpandedName getName() {
        return name;
    }

    /**
     * @see TmLiteralResultElement#setName(ExpandedName)
     */
    public void setName( ExpandedName name ) {
        this.name = name;
    }

    /**
     * Example: after setPrefixMapping("a", "urn:x"), resolvePrefix("a") returns "urn:x" without
     * consulting any ancestor. Any prefix not declared here goes to the bridge resolver, which may
     * throw PrefixNotFoundException.
     */
    public String resolvePrefix( String prefix ) throws PrefixToNamespaceResolver.PrefixNotFoundException {

        TmLiteralResultElementNamespace namespace;
        String uri;

        if ( ( namespace = (TmLiteralResultElementNamespace) namespaces.get( prefix ) ) != null ) {
            uri = namespace.getNamespaceURI();
        } else {
            uri = TmXmlBridge.getPrefixToNamespaceResolver( this )
                             .getNamespaceURIForPrefix( prefix );
        }

        return uri;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getTmVersion()
     */
    public BigDecimal getTmVersion() {
        // A locally set version wins. Otherwise the lookup climbs through each parent's
        // getTmVersion, and an element with neither a version nor a parent throws a
        // RuntimeException with no message.
        if ( tmVersion != null ) {
            return tmVersion;
        } else {
            TmNode parent = getParent();
            if ( parent != null ) {
                return parent.getTmVersion();
            } else {
                throw new RuntimeException();
            }
        }
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#setTmVersion(java.math.BigDecimal)
     */
    public void setTmVersion( BigDecimal version ) {
        this.tmVersion = version;
    }

    /**
     * A null child raises NullPointerException. Any other non-body child raises
     * UnsupportedOperationException whose message is the child's unqualified class name.
     */
    public void addChild( TmNode child ) {
        if ( child instanceof TmInsideTemplateBody ) {
            templateBody.add( (TmInsideTemplateBody) child );
        } else if ( child != null ) {
            throw new UnsupportedOperationException( StripQualifiers.strip( child.getClass().getName() ) );
        } else {
            throw new NullPointerException( StripQualifiers.strip( TmNode.class.getName() ) );
        }
    }

    /**
     * @see TmNode#hasChildren()
     */
    public boolean hasChildren() {
        return templateBody.size() > 0;
    }

    /**
     * @see TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        if ( templateBody.size() != 0 ) {
            return templateBody.toArray();
        } else {
            return EMPTY_CHILDREN;
        }
    }

    /**
     * @see TmLiteralResultElement#getTemplateBody()
     */
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    /**
     * @see TmLiteralResultElement#getAttributes()
     */
    public TmLiteralResultElementAttribute[] getAttributes() {
        // Walks the keys and collects each mapped attribute into a fresh array, so the order
        // follows the HashMap and not the order of setAttributeValue calls.
        LinkedList list = new LinkedList();

        ExpandedName name;
        Iterator itor = attributes.keySet().iterator();
        while ( itor.hasNext() ) {
            name = (ExpandedName) itor.next();
            list.add( (TmLiteralResultElementAttribute) attributes.get( name ) );
        }

        return (TmLiteralResultElementAttribute[]) list.toArray( new TmLiteralResultElementAttribute[list.size()] );
    }

    /**
     * @see TmLiteralResultElement#setAttributeValue(ExpandedName, TmAVT)
     */
    public void setAttributeValue( ExpandedName name, TmAVT value ) {
        TmLiteralResultElementAttribute attribute;

        // Each call builds a new attribute object owned by this element, so earlier references to
        // a replaced attribute keep its old value.
        attribute = new LiteralResultElementAttribute( this, name, value );

        attributes.put( name, attribute );
    }

    public boolean hasNamespaces() {
        return !namespaces.isEmpty();
    }

    /**
     * @see TmLiteralResultElement#getNamespaces()
     */
    public TmLiteralResultElementNamespace[] getNamespaces() {
        // Like getAttributes, the array order follows the HashMap and not namespaceOrder.
        LinkedList list = new LinkedList();

        String prefix;
        Iterator itor = namespaces.keySet().iterator();
        while ( itor.hasNext() ) {
            prefix = (String) itor.next();
            list.add( (TmLiteralResultElementNamespace) namespaces.get( prefix ) );
        }

        return (TmLiteralResultElementNamespace[]) list.toArray( new TmLiteralResultElementNamespace[list.size()] );
    }

    public void emit( XmlContentHandler ch ) throws SAXException {
        // The wrapper element's local name is this class's unqualified name, not the user-chosen
        // element name.
        ExpandedName elementName = new ExpandedName( StripQualifiers.strip( getClass().getName() ) );

        ch.startElement( elementName, null, XSDL.UNTYPED_ANY );
        // The nested finally blocks send each end event even when writing the text or the body
        // throws, so start and end events stay paired.
        try {
            ch.startElement( ExprElementNames.TEXT, null, XSDL.UNTYPED_ANY );
            try {
                ch.text( name, false );
            } finally {
                ch.endElement( ExprElementNames.TEXT, null, XSDL.UNTYPED_ANY );
            }
            templateBody.emitBodies( ch );
        } finally {
            ch.endElement( elementName, null, XSDL.UNTYPED_ANY );
        }

    }

    /**
     * @see TmLiteralResultElement#setPrefixMapping(String, String)
     */
    public void setPrefixMapping( String prefix, String uri ) {
        TmLiteralResultElementNamespace namespace;

        namespace = new LiteralResultElementNamespaceImpl( this, prefix, uri );

        // The containsKey check runs before put, because after put every prefix would already be
        // present and the order list would never grow.
        if ( !namespaces.containsKey( prefix ) ) {
            namespaceOrder.add( prefix );
        }

        namespaces.put( prefix, namespace );
    }

    /**
     * @see TmLiteralResultElement#getUseAttributeSets()
     */
    public ExpandedName[] getUseAttributeSets() {
        // Returns the stored array itself, so changes a caller makes to its entries show up here.
        return useAttributeSets;
    }

    /**
     * @see TmLiteralResultElement#setUseAttributeSets(ExpandedName[])
     */
    public void setUseAttributeSets( ExpandedName[] useAttributeSets ) {
        this.useAttributeSets = useAttributeSets;
    }

    /**
     * @see TmNode#normalize()
     */
    public void normalize() {
        templateBody.normalizeBodies();
    }

}
