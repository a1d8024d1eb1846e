/*
 * Represents a processing-instruction element in the transform tree, holding a name given as an
 * attribute value template plus an ordered body of template-body children. Children arrive only
 * through addChild, which accepts TmInsideTemplateBody nodes and appends them to the body list.
 * That same list is read back through getTemplateBody, and through getChildren as an array.
 * normalize passes straight through to the body list, and writeEmptyElement emits the bare element
 * with neither name nor body.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmProcessingInstruction;

import org.xml.sax.SAXException;

public final class ProcessingInstructionNode extends AbstractTmElement implements TmProcessingInstruction {
    /**
     * Null until setName is called; nothing in this class supplies a default.
     */
    private TmAVT name;
    private final TemplateBodyList templateBody = new TemplateBodyList();
    
    public ProcessingInstructionNode(final TmNode parent) {
        super(parent);
    }
    
    public ProcessingInstructionNode(final TmNode parent, final int startLine, final int startColumn) {
        super(parent, startLine, startColumn);
    }
    
    public ExpandedName getXmlName() {
        return ExprElementNames.PROCESSING_INSTRUCTION;
    }
    
    public TmAVT getName() {
        return name;
    }
    
    public void setName(final TmAVT newName) {
        name = newName;
    }
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }
    
    /**
     * Anything that is not a template-body item is rejected with UnsupportedOperationException
     * instead of being dropped, so the body holds only TmInsideTemplateBody nodes.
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
     * An empty body yields the inherited EMPTY_CHILDREN constant; otherwise the array comes from
     * the body list in the order children were added.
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
     * Emits only a start and an end event under the processing-instruction element name, passing
     * null and XSDL.UNTYPED_ANY each time; the name and body are not written here.
     */
    public void writeEmptyElement(final XmlContentHandler handler) throws SAXException {
        handler.startElement(ExprElementNames.PROCESSING_INSTRUCTION, null,
                XSDL.UNTYPED_ANY);
        handler.endElement(ExprElementNames.PROCESSING_INSTRUCTION, null,
                XSDL.UNTYPED_ANY);
    }
    
}
