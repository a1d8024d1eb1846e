/*
 * Receives a SAX stream from tojavatest1.xml and turns each objType1 or objType2 element into a
 * bean gathered in a list. TestHandler is the reader's content handler. At each of those elements
 * it creates the matching bean and passes the reader and the start event to a SaxToJava template.
 * The template's handler then takes over the reader until that element ends, and afterwards the
 * reader returns to TestHandler.
 */
package com.tibco.sax;

import java.io.FileReader;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class SaxToJavaTest {

	
    /**
     * The root element names no methods, so only the text of the name and id children reaches
     * setName and setId.
     */
    static final String NORMAL_XML = 
			"<objType1>" + 
			"<name text='setName'/>" + 
			"<id text='setId'/>" + 
			"</objType1>";
    
    static final String COOL_XML =
    		"<objType2>" +
    		"<coolName text='setCoolName'/>" + 
    		"<coolId text='setCoolId'/>" +
    		"</objType2>";
    
    /**
     * Shared by every matching element; each template string is parsed only when elementToJava
     * first needs it.
     */
    static final SaxToJava NORMAL_TEMPLATE = new SaxToJava(NORMAL_XML);
    static final SaxToJava COOL_TEMPLATE = new SaxToJava(COOL_XML);
    
    public static class TestHandler extends DefaultHandler {
    	private XMLReader m_reader;
    	/**
    	 * Must be called before parsing: elementToJava swaps this reader's content handler and
    	 * needs it.
    	 */
    	public void setReader(XMLReader reader) {
    		m_reader = reader;
    	}

        public ArrayList m_items = new ArrayList();
        
        public TestHandler() {
        }
        
        public void startElement(String ns, String localName, String qName, Attributes attrs) throws SAXException {        	
            if (localName.equals("objType1")) {
                NormalItem item = new NormalItem();
                m_items.add(item);
                // The element's children and end are delivered to the template's handler, not to
                // this one, until the element closes.
                NORMAL_TEMPLATE.elementToJava(m_reader, item, ns, localName, qName, attrs);
            }
            else if (localName.equals("objType2")) {
                CoolItem item = new CoolItem();
                m_items.add(item);
                COOL_TEMPLATE.elementToJava(m_reader, item, ns, localName, qName, attrs);
            }
            else
                System.out.println("Started element " + localName);
        }
 
        /**
         * Prints only for ends that reach this handler; while a template holds the reader, the
         * objType1 or objType2 element's own end goes to the template's handler.
         */
        public void endElement(String ns, String localName, String qName) {
            System.out.println("Ending element " + localName);
        }
    }

    public static class NormalItem {
        String name, id;
        public void setName(String name) { this.name = name; }
        public void setId(String id) { this.id = id; }        
    }

    public static class CoolItem {
        String coolName, coolId;
        public void setCoolName(String coolName) { this.coolName = coolName; }
        public void setCoolId(String coolId) { this.coolId = coolId; }
    }
    
    public static void main(String[] args) {
    	try {
	        // Names the XMLReader implementation that XMLReaderFactory.createXMLReader will load.
	        System.setProperty("org.xml.sax.driver","org.apache.xerces.parsers.SAXParser");
	        FileReader reader = new FileReader("tojavatest1.xml");
	        InputSource source = new InputSource(reader);
	        XMLReader parser = XMLReaderFactory.createXMLReader();
	        TestHandler handler = new TestHandler();
	        handler.setReader(parser);
	        parser.setContentHandler(handler);
	        parser.parse(source);
	        System.out.println("Successfully loaded " + handler.m_items.size() + " item(s)");
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

}
