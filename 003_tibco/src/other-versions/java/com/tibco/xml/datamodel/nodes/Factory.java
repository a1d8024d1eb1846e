/*
 * Builds this package's node classes through XiFactory by calling their constructors directly, so
 * argument checks come from those constructors; for example, Element rejects a null name. Element
 * creation uses the constructors rather than Element.createElement. copyNode defers to the node's
 * own copy.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;

/** Creates the nodes of this package. */
public class Factory implements XiFactory {

    public XiNode createDocument(){
        return new Document();
    }

    public XiNode createDocument(String baseURI){
        return new Document(baseURI);
    }

    public XiNode createFragment(){
        return new Fragment();
    }
    public XiNode createFragment(String baseURI){
        return new Fragment(baseURI) ;
    }

    public XiNode createElement(ExpandedName expandedName){
        return new Element(expandedName);
    }

    public XiNode createElement(ExpandedName expandedName,
                                SmElement comp,
                                SmType type){
        return new Element(expandedName, comp, type);
    }

    public XiNode createElement(ExpandedName expandedName, String value){
        return new Element(expandedName, value);
    }

    public XiNode createElement(ExpandedName expandedName,
                                XmlTypedValue tval){
        return new Element(expandedName, tval);
    }

    public XiNode createAttribute(ExpandedName expandedName,
                                  String value){
        return new Attribute(expandedName, value);
    }

    public XiNode createAttribute(ExpandedName expandedName,
                                  XmlTypedValue tval){
        return new Attribute(expandedName, tval);
    }
    public XiNode createAttribute(ExpandedName expandedName,
                                  XmlTypedValue tval,
                                  SmAttribute decl){
        return new Attribute(expandedName, tval, decl);
    }

    /**
     * Places the attribute in no namespace by pairing NoNamespace.URI with the given local name.
     */
    public XiNode createAttribute(String name, String value) {
        return new Attribute(
            ExpandedName.makeName(NoNamespace.URI, name),
            value) ;
    }

    public XiNode createComment(String text){
        return new Comment(text);
    }

    /**
     * Wraps the string as an untyped atomic value, so the text node carries no schema type.
     */
    public XiNode createTextNode(String value){
        return new Text(new XmlUntypedAtomicValue(value));
    }

    public XiNode createTextNode(XmlTypedValue tval){
        return new Text(tval);
    }

    public XiNode createProcessingInstruction(String target, String data){
        return new ProcessingInstruction(target, data);
    }
    public XiNode createNamespace(String prefix, String uri){
        return new Namespace(prefix, uri);
    }

    /**
     * For an Element this is a deep copy that includes namespaces, attributes and children, as
     * built by Element.copy.
     */
    public XiNode copyNode(XiNode node){
        return node.copy();
    }

}
