/*
 * Models an xsl:include reference with an href, and loads the referenced stylesheet as a module.
 * It works like the import model, except isImport returns false: the document is fetched through
 * the resolver, rebased on href resolved against this element's base URI, converted, linked back
 * here with the given precedence, and then has its own references expanded.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.io.uri.URI;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.impl.module.ModuleLoader;
import com.tibco.xml.transform.model.TmInclude;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Element model of an <xsl:include> element.
 * 
 */
public class IncludeElement extends MarkupNode implements TmInclude {
    private String href;

    public IncludeElement(TmNode parent, int lineNumber, int columnNumber) {
        super(parent, lineNumber, columnNumber);
    }

    public ExpandedName getXmlName() {
        return XslConstants.XSL_INCLUDE;
    }

    public String getHRef() {
        return href;
    }

    public void setHRef(String href) {
        this.href = href;
    }

    public boolean isImport() {
        return false;
    }

    public TmModule getReferencedTmModule(int moduleIndex,
                                          XmlResolver entityResolver) throws IOException, SAXException {
        Builder builder = new Builder();
        String baseURI1 = TmXmlBridge.getBaseURI(this);
        // The builder collects the fetched document; href is resolved against this element's base
        // URI.
        entityResolver.document(href, baseURI1, builder);
        XiNode resolved = builder.getNode();
        URI baseURI = new URI(baseURI1);
        resolved.setBaseURI(new URI(baseURI, href).getFullName());
        TmModule tmModule = ModuleLoader.nodeToModule(resolved);
        tmModule.setParentTmModuleRef(this);
        tmModule.setPrecedence(moduleIndex);
        // Runs last, after the parent link and precedence are set, so nested modules are loaded
        // from an already linked module.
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
