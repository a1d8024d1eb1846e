/*
 * Represents a trace element that holds an ordered body of template-body children and no
 * attributes. addChild fills the body list, which getTemplateBody returns directly and getChildren
 * turns into an array. normalize delegates to that list, and writeEmptyElement emits an empty
 * start and end pair under the trace element name.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmTrace;

import org.xml.sax.SAXException;

public final class TraceNode extends AbstractTmElement implements TmTrace {
    private final TemplateBodyList templateBody = new TemplateBodyList();
    
    public TraceNode(final TmNode parent, final int startLine, final int startColumn) {
        super(parent, startLine, startColumn);
    }
    
    public ExpandedName getXmlName() {
        return ExprElementNames.TRACE;
    }
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }
    
    /**
     * Rejects any child that is not a TmInsideTemplateBody with UnsupportedOperationException, so
     * the body list holds only template-body items.
     */
    public void addChild(final TmNode child) {
    if (child instanceof TmInsideTemplateBody) {
      templateBody.add((TmInsideTemplateBody) child);
    } else {
      throw new UnsupportedOperationException();
    }
  }

  public boolean hasChildren() {
    if (templateBody.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * An empty body returns EMPTY_CHILDREN; otherwise children come back in the order they were
   * added.
   */
  public TmNode[] getChildren() {
    if (templateBody.size() != 0) {
      return templateBody.toArray();
    }

        return EMPTY_CHILDREN;
    }

    public void normalize() {
        templateBody.normalizeBodies();
    }

    /**
     * Only the two boundary events are written, with null and XSDL.UNTYPED_ANY as the extra
     * arguments; the body is not written.
     */
    public void writeEmptyElement(final XmlContentHandler handler) throws SAXException {
        handler.startElement(ExprElementNames.TRACE, null,
                XSDL.UNTYPED_ANY);
        handler.endElement(ExprElementNames.TRACE, null,
                XSDL.UNTYPED_ANY);
    }
}
