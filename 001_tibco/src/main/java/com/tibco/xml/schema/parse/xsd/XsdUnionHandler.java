/*
 * Builds a union simple type from an XSD union element. start creates the type with the union
 * value type, no atomic type and derivation method 8, then adds one member type for each
 * whitespace-separated name in memberTypes. handleChildEnd appends each inline simpleType child
 * after those, and merges annotation children into the type. end reports an error when neither
 * source yielded a member type, then finishes through the base end.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XsdUnionHandler
    extends XsdComponentHandler {

    protected Map unionChildHandlers;

    protected boolean memberTypesSeen;

    protected void initUnionChildHandlers() {
        if (unionChildHandlers == null) {
            unionChildHandlers = new HashMap();
            unionChildHandlers.put("simpleType", new LocalSimpleTypeHandler());
            unionChildHandlers.put("annotation", new AnnotationHandler());
        }
        setChildHandlers(unionChildHandlers);
    }

    public void start(String uri, String localName, String qname, Attributes atts)
        throws SAXException {
        initUnionChildHandlers();
        setCurrentComponent(newSimpleType(atts));
        MutableType unionType = getCurrentType();
        unionType.setValueType("union");
        unionType.setAtomicType(null); // We'll build the member types
        unionType.setDerivationMethod(8); // union
        String memberTypes = atts.getValue("memberTypes");
        if (memberTypes != null) {
            StringTokenizer st = new StringTokenizer(memberTypes);
            while (st.hasMoreTokens()) {
                // Member types keep their order in the attribute. An empty or all-space
                // memberTypes value adds none.
                unionType.addMemberType(findType(st.nextToken()));
            }
        }
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler)
    	throws SAXException {
        if ("simpleType".equals(localName)) {
            getCurrentType().addMemberType(childHandler.getCurrentType());
        } else {
        	// Any other mapped child is an annotation, merged into the union type's own
        	// annotation.
        	copyAnnotation(childHandler.getCurrentAnnotation(), defaultComponent());
        }
    }

    public void end(String uri, String localName, String qname) throws SAXException {
        // The check waits for end because inline simpleType children arrive only after start.
        if (!getCurrentType().getCurrentMemberTypes().hasNext()) {
            reportError("#src-union-memberTypes-or-simpleTypes Provide at least the 'memberTypes' attribute or 'simpleType' children");
        }
        super.end(uri, localName, qname);
    }

}
