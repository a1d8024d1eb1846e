/*
 * Models an xsl:import reference that holds an href and can load the stylesheet it points to as a
 * module. getReferencedTmModule fetches href through the given resolver, builds a node tree, turns
 * it into a module, links that module back to this element with the given precedence, and then
 * expands the module's own imports and includes. The node has no children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.io.uri.URI;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.impl.module.ModuleLoader;
import com.tibco.xml.transform.model.TmImport;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Element model of an <xsl:import> element.
 * 
 */
public class ImportElement extends MarkupNode implements TmImport {
    private String href;

    public ImportElement(TmNode parent) {
        super(parent);
    }

    public ImportElement(TmNode parent, int lineNumber, int columnNumber) {
        super(parent, lineNumber, columnNumber);
    }

    public ExpandedName getXmlName() {
        return XslConstants.XSL_IMPORT;
    }

    public String getHRef() {
        return href;
    }

    public void setHRef(String href) {
        this.href = href;
    }

    public boolean isImport() {
        return true;
    }

    public TmModule getReferencedTmModule(int moduleIndex,
                                          XmlResolver entityResolver)
        throws IOException, SAXException {
        Builder builder = new Builder();
        String baseURI1 = TmXmlBridge.getBaseURI(this);
        // The resolver fetches href relative to this element's base URI and writes the document
        // into the builder, which then yields the root node.
        entityResolver.document(href, baseURI1, builder);
        XiNode resolved = builder.getNode();
        URI baseURI = new URI(baseURI1);
        // The loaded node's base URI becomes href resolved against this element's base, so
        // relative references inside the new module resolve from its own location.
        resolved.setBaseURI(new URI(baseURI, href).getFullName());
        TmModule tmModule = ModuleLoader.nodeToModule(resolved);
        tmModule.setParentTmModuleRef(this);
        tmModule.setPrecedence(moduleIndex);
        // Nested references are expanded only after the parent link and precedence are set on this
        // module.
        tmModule.expandModuleRefs(entityResolver);
        return tmModule;
    }

    public boolean hasChildren() {
        return false;
    }

    public TmNode[] getChildren() {
        return EMPTY_NODES;
    }

}
