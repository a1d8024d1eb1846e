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

/**
 * Visitor which generates an automatic instance.
 * Handles the Smbase and all non-form-specific components whose properties matters during generation.
 */
public class InstanceFactory extends SmVisitor.Default implements XMLStreamSupplier {

  /**
   * Null while outside any element, so the root element's cursor has no parent.
   */
  protected XMLStreamCursor m_outputContext;
  protected XMLStreamCursor.Factory m_factory;

  
  public InstanceFactory() {
    // Empty
  }

  protected InstanceChoices m_choices;
  
  public void setInstanceChoices(InstanceChoices ic) {
    m_choices = ic;
  }
  
  public void setXMLStreamCursorFactory(XMLStreamCursor.Factory factory) {
    m_factory = factory;
  }
  
  protected List m_handlers = new ArrayList();

  public void addXMLStreamHandler(XMLStreamHandler handler) {
    m_handlers.add(handler);
  }
  
  public void removeXMLStreamHandler(XMLStreamHandler handler) {
    m_handlers.remove(handler);
  }
  
  
  /**
   * Signals attribute visit start
   * @param attribute .
   */
  public void visitAttribute(SmAttribute attribute) throws SmException {
    // The cursor's parent is the current element context, so attributes are counted per
    // declaration in the same map as child elements.
    XMLStreamCursor nsc = m_factory.createCursor(m_outputContext,// Parent context.
                                                 null,   // Namespace.
                                                 attribute,
                                                 null,   // Type.
                                                 0);     // Index.
    
    String v = m_choices.getDataValue(attribute, nsc);

    try {
      for (Iterator i = m_handlers.iterator(); i.hasNext(); ) {
        XMLStreamHandler handler = (XMLStreamHandler) i.next();
        handler.attribute(nsc, v);
      }
    } catch (SAXException e) {
      throw new SmException(e);
    }
  }
  
  

  /**
   * Signals element visit start
   * @param element .
   */
  public void visitElement(SmElement element) throws SmException {
    try {
      XMLStreamCursor oldContext = m_outputContext;
      // The new cursor registers itself with the current one as its parent, which assigns its
      // position among siblings of the same declaration. The old context is restored after
      // endElement so siblings attach to the same parent.
      m_outputContext = m_factory.createCursor(
                          m_outputContext,
                          null,
                          element,
                          null,
                          0);
      for (Iterator i = m_handlers.iterator(); i.hasNext(); ) {
        XMLStreamHandler handler = (XMLStreamHandler) i.next();
        handler.startElement(m_outputContext);
      }

      // Attributes.
      SmType type = element.getType();
      // Attributes are visited before content so every handler gets them between startElement and
      // any text or child element.
      SmAttributeGroup ag = type.getAttributeModel();
      if (ag != null) {
        // Tells visitWildcard that any wildcard reached now is an attribute wildcard.
        visitingAttributes = true;
        ag.accept(this);
        visitingAttributes = false;
      }

      // Content.
      if (!SmSupport.isEmptyContent(type)) {
        if (SmSupport.isTextOnlyContent(type)) {
          String v = m_choices.getDataValue(element, m_outputContext);
          for (Iterator i = m_handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler handler = (XMLStreamHandler) i.next();
            handler.text(m_outputContext, v);
          }
          
        } else {
          SmModelGroup cm = type.getContentModel();
          cm.accept(this);
        }
      }
      
      for (Iterator i = m_handlers.iterator(); i.hasNext(); ) {
        XMLStreamHandler handler = (XMLStreamHandler) i.next();
        handler.endElement(m_outputContext);
      }
      
      m_outputContext = oldContext;
    } catch (SAXException e) {
      throw new SmException(e);
    }
  }


  /**
   * Signals model group visit start.
   * @param group .
   */
  public void visitModelGroup(SmModelGroup group) throws SmException {
    Iterator particles = group.getParticles();

    // Compositor 1 is choice; 0 and 2 are sequence and all, which emit every particle in order.
    switch (group.getCompositor()) {
      case 1 : // Choice.
        SmParticle particle = m_choices.chooseParticle(group, m_outputContext);
        if (particle != null) {
          particle.accept(this);
        }
        break;

      case 0 :
      case 2 : // Sequence and all.
        // Now create an InstanceContext that choices context is pushed	onto, to
        // affect the particles in here only.
        InstanceChoices choices = m_choices;
        // Choices are swapped only for the particles of this group and restored afterwards, so
        // siblings outside it see the outer choices.
        m_choices = m_choices.getParticleTermChoices(group, m_outputContext);

        while (particles.hasNext()) {
          ((SmParticle) particles.next()).accept(this);
        }

        m_choices = choices;
        break;
    }
  }


  /**
   * Signals particle visit start.
   * @param particle .
   */
  public void visitParticle(SmParticle particle) throws SmException {
    int v = m_choices.getParticleOccurrence(particle, m_outputContext);
    if (forceValid) {
      // Clamps the requested count into [min, max]; with min 1 and max 3, a request of 0 becomes 1
      // and a request of 5 becomes 3.
      v = Math.min(Math.max(v, particle.getMinOccurrence()), particle.getMaxOccurrence()); 
    }
    SmParticleTerm term = particle.getTerm();
    for (int i = 0; i < v; i++) {
      term.accept(this);
    }
  }
  
  


  /**
   * Signals schema visit start
   * @param schema .
   */
  public void visitSchema(SmSchema schema) throws SmException {
    // The same iterator is handed to the choices and then used for the fallback. If getRootElement
    // advanced it, next() returns the first candidate it did not consume.
    Iterator rootCandidates = SmSupport.getRootCandidates(schema);
    SmElement root = m_choices.getRootElement(rootCandidates);
    if (root == null) {
      // Throws if there are no root candidates at all.
      root = (SmElement) rootCandidates.next();
    }
    root.accept(this);
  }

  
  private transient boolean visitingAttributes = false;
  /**
   * When false, the choices' count is used as is, even if it falls outside the particle's bounds.
   */
  protected boolean forceValid = true;

  /**
   * Signals wildcard visit start
   * @param wildcard .
   */
  public void visitWildcard(SmWildcard wildcard) throws SmException {
    String ns = m_choices.chooseNamespace(wildcard, visitingAttributes, m_outputContext);
  }
  
  /**
   * Creates an abstract document instance from the given SmSchema.
   * @param schema The given SmSchema.
   * @param instanceContext ..
   * @param writer The Writer that will receive the instance document.
   * @throws SmException.
   */
  public static void createInstance(SmSchema schema, InstanceChoices instanceContext, Writer writer)
                  throws SmException {
    XMLStreamWriter xsw = new XMLStreamWriter(writer);
    createInstance(schema, instanceContext, xsw);
  }
  
  /**
   * Creates an abstract document instance from the given SmSchema.
   * @param schema The given SmSchema.
   * @param instanceContext ..
   * @param streamHandler The XMLStreamHandler that will receive the instance document.
   * @throws SmException.
   */
  public static void createInstance(SmSchema schema, InstanceChoices instanceContext
      , XMLStreamHandler streamHandler)
      throws SmException {
    InstanceFactory factory = new InstanceFactory();
    factory.setInstanceChoices(instanceContext);
    factory.addXMLStreamHandler(streamHandler);
    // Cursors from this factory are SmElementContext, which createCursor requires of every parent
    // it is given.
    factory.setXMLStreamCursorFactory(new SmElementContext.Factory());
    schema.accept(factory);
  }
  
}
