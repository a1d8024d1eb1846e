/*
 * Generates an XML instance from a schema by visiting its components and reporting element start,
 * attribute, text and element end events to every registered XMLStreamHandler. An InstanceChoices
 * object decides the root element, the particle used for a choice, how often each particle
 * repeats, each data value and wildcard namespaces. The current output cursor and the current
 * choices are swapped in on entry to an element or group and restored on exit, so nesting follows
 * the call stack.
 */
package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;
import com.tibco.xml.data.XMLStreamSupplier;
import com.tibco.xml.data.helpers.XMLStreamWriter;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.SmWildcard;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class InstanceFactory extends SmVisitor.Default implements XMLStreamSupplier {

    /**
     * Cursor of the element being generated; null before the root, and each new cursor is created
     * as a child of it.
     */
    protected XMLStreamCursor m_outputContext;
    protected XMLStreamCursor.Factory2 m_factory;
    protected InstanceChoices m_choices;
    protected List m_handlers = new ArrayList(); // List<XMLStreamHandler>
    /**
     * True only while an element's attribute model is being visited, so visitWildcard can tell
     * attribute wildcards from element wildcards.
     */
    private transient boolean inAttributeModel = false;

    /**
     * When true, occurrence counts from the choices are clamped to the particle's bounds.
     */
    protected boolean forceValid = true;
    
    public void setInstanceChoices(InstanceChoices c) {
        m_choices = c;
    }

    public void setXMLStreamCursorFactory(XMLStreamCursor.Factory2 f) {
        m_factory = f;
    }

    // implements XMLStreamSupplier
    public void addXMLStreamHandler(XMLStreamHandler h) {
        m_handlers.add(h);
    }

    // implements XMLStreamSupplier
    public void removeXMLStreamHandler(XMLStreamHandler h){
        m_handlers.remove(h);
    }

    public void visitAttribute(SmAttribute component) throws SmException {       
        // The attribute cursor is a child of the current element cursor; with
        // SmElementContext.Factory this also raises the parent's count for this declaration.
        XMLStreamCursor a = m_factory.createCursor(
                m_outputContext, null, component, null, 0);
        
        String value = m_choices.getDataValue(component, a);

        try {
            // Handlers get the same value in registration order; the first SAXException stops the
            // remaining handlers and is rethrown as SmException.
            for (Iterator i = m_handlers.iterator(); i.hasNext();) {
                XMLStreamHandler h = (XMLStreamHandler) i.next();
                h.attribute(a, value);
            }
        } 
        catch (SAXException e) {
            throw new SmException(e);
        }
    }
    
    public void visitElement(SmElement component) throws SmException {
        try {
            // Saved so the parent cursor is back in place for siblings once this element ends.
            XMLStreamCursor saveContext = m_outputContext;
            m_outputContext = m_factory.createCursor(
                    m_outputContext, null, component, null, 0);

            // ask handlers to start component.
            for (Iterator i = m_handlers.iterator(); i.hasNext();) {
                XMLStreamHandler h = (XMLStreamHandler) i.next();
                // Handlers see startElement before any attribute events, which come from the
                // attribute model visited next.
                h.startElement(m_outputContext);
            }

            SmType type = component.getType();
            
            // handle attributes.
            SmVisitorHost pam = type.getAttributeModel();
            if (pam != null) {
                inAttributeModel = true;
                pam.accept(this);
                inAttributeModel = false;
            }

            // handle content model.
            if (!SmSupport.isEmptyContent(type)) {
                
                // Text-only types get one value from the choices and no child visits; other
                // non-empty types walk the content model, and empty types produce no content.
                if (SmSupport.isTextOnlyContent(type)) {
                    
                    String value = m_choices.getDataValue(component, m_outputContext);
                    
                    for (Iterator i = m_handlers.iterator(); i.hasNext();) {
                        XMLStreamHandler h = (XMLStreamHandler) i.next();
                        h.text(m_outputContext, value);
                    }
                }
                else {
                    type.getContentModel().accept(this);
                }
            }

            // ask handlers to end component.
            for (Iterator i = m_handlers.iterator(); i.hasNext();) {
                XMLStreamHandler h = (XMLStreamHandler) i.next();
                h.endElement(m_outputContext);
            }

            m_outputContext = saveContext;
        }
        catch (SAXException e) {
            throw new SmException(e);
        }
    }

    public void visitModelGroup(SmModelGroup component) throws SmException {
        Iterator i = component.getParticles();
        // Compositor 1 gets choice handling, while 0 and 2 visit every particle in order. Any
        // other value falls through the switch and emits nothing.
        switch (component.getCompositor()) {
        case 1:
            // choice: visit only the chosen particle
            SmVisitorHost t = m_choices.chooseParticle(component, m_outputContext);
            // A null choice leaves the group with no output.
            if (t != null)
                t.accept(this);
            break;

        case 0:
        case 2:
            // visit every particle with the group's choices
            InstanceChoices saveChoices = m_choices;
            // The nested choices apply only to this group's particles and are swapped back
            // afterwards, so the group's siblings keep the outer choices.
            m_choices = m_choices.getParticleTermChoices(component, m_outputContext);
            while (i.hasNext()) {
                SmParticle p = (SmParticle) i.next();
                p.accept(this);
            }
            m_choices = saveChoices;
            break;
        }
    }

    public void visitParticle(SmParticle component) throws SmException {
        
        int i = m_choices.getParticleOccurrence(component, m_outputContext);
        
        if (forceValid) {
            // Example: a count of 5 on a particle with min 1 and max 3 becomes 3, and 0 becomes 1.
            // With forceValid false the raw count is used, and zero or a negative count visits
            // nothing.
            i = Math.min(Math.max(i, component.getMinOccurrence()), component.getMaxOccurrence());
        }
        
        SmVisitorHost t = component.getTerm();
        
        for (int j = 0; j < i; j++) {
            t.accept(this);
        }
    }

    public void visitSchema(SmSchema component) throws SmException {
        Iterator i = SmSupport.getRootCandidates(component);        
        // When the choices pick no root, the next candidate from the same iterator is used.
        SmVisitorHost e = m_choices.getRootElement(i);
        if (e == null)
            e = (SmElement) i.next();
        e.accept(this);
    }
    
    public void visitWildcard(SmWildcard component) throws SmException {
        // The result of chooseNamespace is not used, and no events are emitted for wildcards.
        m_choices.chooseNamespace(component, inAttributeModel, m_outputContext);
    }

    public static void createInstance(SmSchema schema, InstanceChoices choices, Writer writer) throws SmException {
        // Wraps the writer in an XMLStreamWriter so the events are written out as XML text.
        createInstance(schema, choices, new com.tibco.xml.data.helpers.XMLStreamWriter(writer));
    }

    public static void createInstance(SmSchema schema, InstanceChoices choices, XMLStreamHandler handler) throws SmException {
        // Builds a fresh factory for each call with one handler and SmElementContext cursors,
        // which number repeated children per declaration.
        InstanceFactory xif = new InstanceFactory();
        xif.setInstanceChoices(choices);
        xif.addXMLStreamHandler(handler);
        xif.setXMLStreamCursorFactory(new SmElementContext.Factory());
        schema.accept(xif);
    }

}
