/*
 * Models a copy instruction whose content is a template body and which may name attribute sets to
 * use. Children are collected through addChild into the body list, which getChildren, normalize
 * and serialize all read. serialize writes that body between a COPY start event and a COPY end
 * event.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmCopy;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

/**
 * The copy syntactic node.
 */
public final class CopyNode extends AbstractTmElement implements TmCopy {

  private final TemplateBodyList templateBody = new TemplateBodyList();
  
  /**
   * Null until setUseAttributeSets is called; the array reference is stored as given, so later
   * changes the caller makes to that array show through getUseAttributeSets.
   */
  private ExpandedName[] useAttributeSets;

  public CopyNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.COPY;
  }

  @Override
  public ExpandedName[] getUseAttributeSets() {
    return useAttributeSets;
  }

  @Override
  public void setUseAttributeSets(ExpandedName[] value) {
    useAttributeSets = value;
  }

  @Override
  public TmInsideTemplateBodyList getTemplateBody() {
    return templateBody;
  }

  @Override
  public void addChild(TmNode node) {
    // A null node also fails this test and ends in the UnsupportedOperationException.
    if (node instanceof TmInsideTemplateBody) {
      templateBody.add((TmInsideTemplateBody) node);
    } else {
      throw new UnsupportedOperationException();
    }
  }
  
  @Override
  public boolean hasChildren() {
    if (templateBody.size() > 0) {
      return true;
    }
    return false;
  }

  @Override
  public TmNode[] getChildren() {
    if (templateBody.size() != 0) {
      return templateBody.toArray();
    } else {
      return EMPTY_CHILDREN;
    }
  }

  @Override
  public void normalize() {
    templateBody.normalizeBodies();
  }

  public void serialize(XmlContentHandler out) throws SAXException {
  	out.startElement(ExprElementNames.COPY, null, XSDL.UNTYPED_ANY);
  	// The finally block closes the COPY element even when emitting a body throws, so the start
  	// event is matched before the SAXException propagates.
  	try {
	  	templateBody.emitBodies(out);
  	} finally {
      out.endElement(ExprElementNames.COPY, null, XSDL.UNTYPED_ANY);
  	}
  }

}
