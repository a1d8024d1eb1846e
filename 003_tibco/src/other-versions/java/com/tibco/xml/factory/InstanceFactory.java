/*
 * Walks a parsed schema as a visitor and turns it into one sample instance, reporting each element
 * start, attribute, text and element end to every registered stream handler in registration order.
 * An InstanceChoices object picks the root, values, occurrence counts and choice branches, while
 * m_outputContext holds the cursor of the element being built. The static createInstance methods
 * wire choices, handler and cursor factory before starting the walk.
 */
package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;
import com.tibco.xml.data.XMLStreamSupplier;
import com.tibco.xml.data.helpers.XMLStreamWriter;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmWildcard;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class InstanceFactory extends SmVisitor.Default implements XMLStreamSupplier
{
    protected InstanceChoices m_choices;
    protected XMLStreamCursor m_outputContext;
    protected XMLStreamCursor.Factory m_factory;

    protected List m_handlers = new ArrayList();
    /**
     * True only while an element's attribute model is being walked, so wildcards met there are
     * reported to chooseNamespace as attribute wildcards.
     */
    private transient boolean inAttributeModel = false;
    protected boolean forceValid = true;
    public void setInstanceChoices(InstanceChoices choices) {
        m_choices = choices;
    }

    public void setXMLStreamCursorFactory(XMLStreamCursor.Factory factory) {
        m_factory = factory;
    }

    public void addXMLStreamHandler(XMLStreamHandler handler) {
        m_handlers.add(handler);
    }

    public void removeXMLStreamHandler(XMLStreamHandler handler) {
        m_handlers.remove(handler);
    }

    public void visitAttribute(SmAttribute a) throws SmException
    {
        // The attribute cursor's parent is the current element's cursor, so with SmElementContext
        // it is counted among that element's children.
        XMLStreamCursor attContext = m_factory.createCursor(m_outputContext, null, a, null, 0);
        String val = m_choices.getDataValue(a, attContext);
        try {
            for (Iterator it = m_handlers.iterator(); it.hasNext(); ) {
                ((XMLStreamHandler)it.next()).attribute(attContext, val);
            }
        }
        catch (SAXException e) {
            throw new SmException(e);
        }
    }

    public void visitElement(SmElement e) throws SmException
    {
        try {
            XMLStreamCursor prevContext = m_outputContext;
            XMLStreamCursor elemContext = m_factory.createCursor(m_outputContext, null, e, null, 0);
            // Set before handlers run and before attributes and content are visited, so nested
            // attributes and elements get this element as parent; prevContext restores it
            // afterwards for the siblings that follow.
            m_outputContext = elemContext;
            for (Iterator it = m_handlers.iterator(); it.hasNext(); ) {
                ((XMLStreamHandler)it.next()).startElement(m_outputContext);
            }
            SmType type = e.getType();
            SmAttributeGroup am = type.getAttributeModel();
            if (am != null) {
                inAttributeModel = true;
                am.accept(this);
                inAttributeModel = false;
            }
            // Attributes are emitted before any text or child content, so handlers see them right
            // after startElement.
            if (!SmSupport.isEmptyContent(type)) {
                if (SmSupport.isTextOnlyContent(type)) {
                    String val = m_choices.getDataValue(e, m_outputContext);
                    for (Iterator it = m_handlers.iterator(); it.hasNext(); ) {
                        ((XMLStreamHandler)it.next()).text(m_outputContext, val);
                    }
                } else {
                    type.getContentModel().accept(this);
                }
            }
            for (Iterator it = m_handlers.iterator(); it.hasNext(); ) {
                ((XMLStreamHandler)it.next()).endElement(m_outputContext);
            }
            m_outputContext = prevContext;
        }
        catch (SAXException ex) {
            throw new SmException(ex);
        }
    }

    public void visitModelGroup(SmModelGroup g) throws SmException
    {
        Iterator particles = g.getParticles();
        switch (g.getCompositor()) {
            case 0 :
            case 2 :
            {
                // every particle of the group, in order
                InstanceChoices outer = m_choices;
                // The swapped choices apply to every particle of this group and its nested terms,
                // and are restored once all particles are done.
                m_choices = m_choices.getParticleTermChoices(g, m_outputContext);

                while (particles.hasNext()) {
                    SmParticle p = (SmParticle)particles.next();
                    p.accept(this);
                }
                m_choices = outer;
                break;
            }
            case 1 :
            {
                // choice: a single particle of the group
                SmParticle p = m_choices.chooseParticle(g, m_outputContext);
                if (p != null) {
                    p.accept(this);
                }
                break;
            }
        }
    }

    public void visitParticle(SmParticle p) throws SmException
    {
        // here, some additional logic is required on top of the user's requirements
        int occurs = m_choices.getParticleOccurrence(p, m_outputContext);
        // Example: min 1, max 3; a choices result of 0 becomes 1 and 5 becomes 3, so a particle
        // already marked visited by InstanceChoicesRandom still appears once if required.
        if (forceValid) {
            occurs = Math.max(occurs, p.getMinOccurrence());
            occurs = Math.min(occurs, p.getMaxOccurrence());
        }
        SmParticleTerm t = p.getTerm();
        // The term is visited once per occurrence, so a choice group inside it may pick a
        // different branch each time.
        for (int i = 0; i < occurs; i++) {
            t.accept(this);
        }
    }

    public void visitSchema(SmSchema s) throws SmException
    {
        Iterator candidates = SmSupport.getRootCandidates(s);
        // The choices object receives the live iterator; on a null answer the next candidate still
        // left in it is taken, which for a choices object that consumed nothing is the first one.
        SmElement e = m_choices.getRootElement(candidates);
        if (e == null) {
            // as per default implementation in InstanceChoicesDefault
            e = (SmElement)candidates.next();
        }
        e.accept(this);
    }

    public void visitWildcard(SmWildcard w) throws SmException
    {
        m_choices.chooseNamespace(w, inAttributeModel, m_outputContext);
    }

    public static void createInstance(SmSchema s, InstanceChoices choices, Writer w)
        throws SmException
    {
        XMLStreamHandler handler = new XMLStreamWriter(w);
        createInstance(s, choices, handler);
    }

    public static void createInstance(SmSchema s, InstanceChoices choices, XMLStreamHandler handler)
        throws SmException
    {
        InstanceFactory sf = new InstanceFactory();
        sf.setInstanceChoices(choices);
        sf.addXMLStreamHandler(handler);
        // visitElement and visitAttribute create every cursor through this factory, so it has to
        // be set before the walk starts.
        sf.setXMLStreamCursorFactory(new SmElementContext.Factory());
        s.accept(sf);
    }


}
