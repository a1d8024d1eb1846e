package com.tibco.xml.transform.impl.model;

import com.tibco.io.uri.URI;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.impl.module.ModuleLoader;
import com.tibco.xml.transform.model.TmImport;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * The import module reference. 
 */
public class ImportNode extends AbstractTmMarkup implements TmImport {

  private String hRef;

  public ImportNode(TmNode parent) {
    super(parent);
  }

  public ImportNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.IMPORT;
  }

  @Override
  public String getHRef() {
    return hRef;
  }

  @Override
  public void setHRef(String value) {
    hRef = value;
  }
  
  /**
   * Always true for this class.
   */
  @Override
  public boolean isImport() {
    return true;
  }
  
  /**
   * Loads, links and expands the module named by hRef; IOException and SAXException from the
   * resolver or the nested expansion propagate to the caller.
   */
  @Override
  public TmModule getReferencedTmModule(int precedence, XmlResolver resolver) throws IOException, SAXException {
    //load the referenced module from the supplied resolver.
    Builder builder = new Builder();
    // This node's base URI is used both to resolve hRef when loading and to compute the loaded
    // module's own base URI below.
    String baseURI = TmXmlBridge.getBaseURI(this);
    resolver.document(hRef, baseURI, builder);
    XiNode node = builder.getNode();
    
    //the base URI of the loaded module is the base URI of the node being resolved
    //(the node with the import/include) plus the HREF.
    URI importBaseURI = new URI(baseURI);
    // hRef is resolved against the importing node's base and stored on the loaded node, so
    // references inside the loaded module resolve from its own location.
    URI moduleBaseURI = new URI(importBaseURI,hRef);
    node.setBaseURI(moduleBaseURI.getFullName());
    
   
    //now make a TmModule out of the XiNode.
    TmModule tmModule = ModuleLoader.nodeToModule(node);
    
    //the ref is our parent ref of course.
    tmModule.setParentTmModuleRef(this);
    // Parent ref and precedence are set before expandModuleRefs, so the module is already linked
    // and ranked when its own references are expanded.
    tmModule.setPrecedence(precedence);
    
    //resolve its children.
    tmModule.expandModuleRefs(resolver);
    return tmModule;
    
  }
  
  @Override
  public boolean hasChildren() {
    return false;
  }

  @Override
  public TmNode[] getChildren() {
    return EMPTY_CHILDREN;
  }

}
