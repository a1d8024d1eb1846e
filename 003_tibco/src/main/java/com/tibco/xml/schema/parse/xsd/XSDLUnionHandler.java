/*
 * Builds a union simple type. start creates the type, marks it as a union with derivation method 8
 * and no atomic type, and adds the member types named in memberTypes. Each anonymous simpleType
 * child then adds another member, and annotation children are appended to the component. end
 * reports an error if neither source produced a member.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XSDLUnionHandler extends XSDLSchemaContentHandler {
	
    protected Map handlerMap2;
    protected boolean memberTypesSeen;
  
   /**
    * The map is built once per instance and reused on later calls.
    */
   protected void initHandlerMap(){
       if(handlerMap2 == null){
           handlerMap2 = new HashMap(); {
               handlerMap2.put("simpleType",new AnonymousSimpleTypeHandler());
               handlerMap2.put("annotation",new AnnotationContentHandler());
           }
       }
       setHandlerMap(handlerMap2);
   }
	
	public void start(String uri, String localName, String qName, Attributes src) throws SAXException {
        initHandlerMap();
		setComponent(createDefaultSimpleType(src));
		MutableType type = getType();
		type.setValueType("union");
		type.setAtomicType(null);
		type.setDerivationMethod(8);

		String memberTypes = src.getValue("memberTypes");
		if(memberTypes != null){
			// A StringTokenizer with default delimiters splits on whitespace. For example, "a b"
			// adds two member types in that order.
			StringTokenizer st = new StringTokenizer(memberTypes);
			while(st.hasMoreTokens()){
				type.addMemberType(getTypeRef(st.nextToken()));
			}
		}        			
	}
	public void endChild(String uri
	                   , String localName
			           , XSDLSchemaContentHandler handler) throws SAXException {
		// The map holds only simpleType and annotation, so any other child reaching here is an
		// annotation.
		if("simpleType".equals(localName)){
			getType().addMemberType(handler.getType());
        } else {
            //it's the annotation
            appendAnnot(handler.getAnnotation(),getComponent());
        }
		
	}
	
	public void end(String uri, String localName, String qName) throws SAXException {
		// The check runs in end, after all children, so members from either the attribute or child
		// types count.
		if(!getType().getCurrentMemberTypes().hasNext()) {
			reportError("#src-union-memberTypes-or-simpleTypes Provide at least the 'memberTypes' attribute or 'simpleType' children");
		}
		super.end(uri, localName, qName);
	}
		
}
