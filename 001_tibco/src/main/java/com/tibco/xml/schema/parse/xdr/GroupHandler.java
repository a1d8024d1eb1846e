package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a model group from an XDR group element and adds each group or element child to it as a
 * particle.
 */
class GroupHandler extends XdrHandlerBase {

    protected static Map groupChildHandlers;
    
    protected boolean defaultMany;

    protected void initChildHandlers() {
        // The map is static and filled once, so every GroupHandler shares it. Each group replaces
        // the nested group handler with one carrying its own defaultMany.
        if (groupChildHandlers == null) {
            groupChildHandlers = new HashMap();
            groupChildHandlers.put("element", new ElementHandler());
        }
        groupChildHandlers.put("group", new GroupHandler(defaultMany));
        setChildHandlers(groupChildHandlers);
    }
    
    public void start(
        String uri,
        String localName,
        String qName,
        Attributes attributes)
        throws SAXException {
        initChildHandlers();
        
        // The group must be current before getModelGroup() below, which casts the current
        // component.
        setCurrentComponent(newModelGroup(null));
        setMinOccurs(parseMinOccurs(attributes));
        setMaxOccurs(parseMaxOccurs(attributes));

        // without an order attribute: 'seq', or 'many' when defaultMany is set
        int order = parseOrder(attributes.getValue("order"), defaultMany);
        if (order == 2) {
            // 'many' becomes an unbounded choice
            order = 1;
            setMaxOccurs(Integer.MAX_VALUE);
        }
        
        getModelGroup().setCompositor(order);
    }
    
    public void onChildEnd(
        String uri,
        String localName,
        XdrHandlerBase child)
        throws SAXException {
        
        if (localName.equals("group") || localName.equals("element")) {
            // The particle takes the child's minOccurs, maxOccurs and current component.
            MutableParticle p = child.newParticle();
            
            MutableModelGroup mg = getModelGroup();
            
            if (mg.getCompositor() == 2) {
                p.setMaxOccurrence(Integer.MAX_VALUE);    
            }
            
            mg.addParticle(p);
        }
        
    }
    
    public GroupHandler(boolean defaultMany) {
        this.defaultMany = defaultMany;
    }
}
