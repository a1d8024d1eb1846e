package com.tibco.sax;

import com.tibco.util.RuntimeWrapException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Use a mapping (xml) to turn a SAX stream into calls on a java object.
 */
public class SaxToJava {
	private String templateXml;
	private ElementTemplate rootTemplate = null;
	
	/**
	 * Use the mapping to decode the SAX stream into calls on the java object
	 */
	public void toJava(XMLReader reader, Object start) throws SAXException {
		// The template is built on first use and then shared by every later call on this instance.
		parseTemplate();
		new TemplateHandler(rootTemplate, start, reader);
    }
	
	private void parseTemplate() throws SAXException {
		// Locking on this instance means concurrent first calls build the template only once.
		// rootTemplate is assigned only after a full parse, so a failed parse leaves it null and
		// the next call tries again.
		synchronized(this){
			if (rootTemplate == null){
				XMLReader parser = XMLReaderFactory.createXMLReader();
				InputSource source = new InputSource(new StringReader(templateXml));
				TemplateBuilder builder = new TemplateBuilder();
				parser.setContentHandler(builder);
				try {
					parser.parse(source);
				} catch (IOException e) {
					// The method declares only SAXException, so an IOException from reading the
					// string is wrapped in an unchecked exception.
					throw new RuntimeWrapException(e);
				}
				rootTemplate = builder.getTemplate();
			}
		}
	}
	
	/**
	 * Use the mapping to decode the SAX stream into calls on the java object
	 * this call is made when the start event for the element has been read, here the
	 * real deal is setup. The rest of the element is decoded and ContentHandler is set to the callers
	 * 	
	 */
	public void elementToJava(XMLReader reader, Object start,String uri,String localName,String qName,Attributes atts) throws SAXException{
		parseTemplate();

		reader.getContentHandler();
		
		// Only the local name is compared. The namespace URI of the start element is not checked.
		if (!rootTemplate.tagName.equals(localName)) {
			throw new IllegalArgumentException("The template and start element disagree, tag is " + localName + " and template expects " + rootTemplate.tagName);
		}
		// The caller's handler has already consumed this start event, so it is replayed into the
		// new handler. That handler stays installed on the reader until the matching end tag.
		new TemplateHandler(rootTemplate,start, reader).startElement(uri,localName,qName,atts);
		
	}
	
	/*
	 * Cached String class used for the reflection parameter types
	 */
	private static Class stringClass;
	/**
	 * Turns the checked ClassNotFoundException into an Error so static initialisers can call this.
	 */
	static Class classForName(String s){
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Holds the xml being used to construct the template
	 */
	public SaxToJava(String templateXml) {
		this.templateXml = templateXml;
	}

	/**
	 * The template
	 */
	private static class ElementTemplate {
		
		/*
		 * For types used in the reflection calls
		 */
		private static Class[] noClasses = new Class[0];
		/**
		 * Attribute methods take (String name, String value). Text methods take one String.
		 */
		private static Class[] attrParamTypes = new Class[]{
			(stringClass != null) ?stringClass: (stringClass =	classForName("java.lang.String")),
			(stringClass != null) ?stringClass: (stringClass =	classForName("java.lang.String"))
		};
		private static Class[] textParamTypes = new Class[]{(stringClass != null) ?stringClass: (stringClass =	classForName("java.lang.String"))};
		/**
		 * The namespace for the tag
		 */
		public String namespaceUri = null;
		/**
		 * The local name of the tag
		 */
		public String tagName = null;
		/**
		 * The template for the parent of this
		 */
		public ElementTemplate parent = null;
		/**
		 * The template of the first of the children
		 */
		public ElementTemplate firstChild = null;
		/**
		 * The template of the last of the children,
		 * used when building the template
		 */
		public ElementTemplate lastChild = null;
		/**
		 * The template of the (element) following this one in the parent template
		 */
		public ElementTemplate nextSibling = null;
		/**
		 * If a range of same template is expected
		 */
		public int count = 1;
		/**
		 * Method name on current object (0 args), the object it returns become the
		 * current object for the children
		 */
		public String startMethodName = null;
		/**
		 * Method name on current object (0 args)
		 */
		public String endMethodName = null;
		/**
		 * Method name on current object (two string args, name and value)
		 * this method is called for each attribute
		 */
		public String attrMethodName = null;
		/**
		 * Method name on current object (1 string arg)
		 * this method is called for the text (first level children only) of the tag
		 */
		public String textMethodName = null;
		
		/**
		 * Each method is looked up once, against the class of the first object bound. Later
		 * targets are expected to be compatible with that class.
		 */
		private boolean startBound = false;
		private boolean childrenBound = false;
		public Method startMethod = null; 
		public Method endMethod = null; 
		public Method attrMethod = null; 
		public Method textMethod = null;
		
		public void bindStartMethod(Object o) throws NoSuchMethodException{
			synchronized(this){
				if (!startBound) {
					startMethod =	findMethod(o.getClass(), startMethodName, noClasses);
					startBound = true;
				}
			}
		}
		
		public void bindChildMethods(Object o) throws NoSuchMethodException{
			synchronized(this){
				if (!childrenBound) {
					Class clz = o.getClass();
					endMethod = findMethod(clz, endMethodName, noClasses);
					attrMethod = findMethod(clz, attrMethodName, attrParamTypes);
					textMethod = findMethod(clz, textMethodName, textParamTypes);
					childrenBound = true;
				}
			}
		}
		
		/**
		 * A null name means the template has no such method. getMethod finds only public methods,
		 * inherited ones included.
		 */
		private Method findMethod(Class clz, String methodName, Class[] paramTypes) throws NoSuchMethodException {
			if (methodName != null) {
				Method method = clz.getMethod(methodName, paramTypes);
				method.setAccessible(true);
				return method;
			}
			return null;
		}
		
	}
	
	/**
	 * Builds the template from the xml that specifies the interface
	 */
	private static class TemplateBuilder extends DefaultHandler {
		/**
		 * The root template
		 */
		ElementTemplate rootTemplate = null;
		/**
		 * The current (unclosed) template
		 */
		ElementTemplate currentTemplate = null;
		
		/**
		 * Read the attributes off the tag and set the properties on the
		 * template
		 * @param template to set
		 * @param atts the attributes
		 */
		private void readAttributes(	ElementTemplate template, Attributes atts)throws SAXException {
			// Only local names are read, and any unknown attribute rejects the template. A
			// non-numeric count makes Integer.parseInt throw NumberFormatException.
			int length = atts.getLength();
			for (int i = 0; i < length; i++) {
				String attrName = atts.getLocalName(i);
				String value = atts.getValue(i);
				if (attrName.equals("start")) {
					template.startMethodName = value;
				} else if (attrName.equals("end")) {
					template.endMethodName = value;
				} else if (attrName.equals("attr")) {
					template.attrMethodName = value;
				} else if (attrName.equals("text")) {
					template.textMethodName = value;
				} else if (attrName.equals("count")) {
					template.count = Integer.parseInt(value);
				} else {
					throw new SAXException("Unexpected attribute " + attrName + " found on tag");
				}
			}
		}

		/**
		 * Needed to close the current template when the element ends
		 */
		public void endElement(String namespaceURI, String localName, String qName) {
			// After the root element closes, currentTemplate is null again.
			currentTemplate = currentTemplate.parent;
		}
		
		/** 
		 * @return the template constructed
		 */
		public ElementTemplate getTemplate(){
			return rootTemplate;
		}
		/**
		 * Build up the template as the xml is read
		 */
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			// Children form a singly linked list in document order: firstChild, then nextSibling
			// links, with lastChild as the append point.
			ElementTemplate template = new ElementTemplate();
			template.namespaceUri = namespaceURI;
			template.tagName = localName;
			TemplateHandler ch = null;
			if (currentTemplate != null) {
				if (currentTemplate.firstChild == null) {
					currentTemplate.firstChild = template;
				}
				if (currentTemplate.lastChild != null) {
					currentTemplate.lastChild.nextSibling = template;
				}
				currentTemplate.lastChild = template;
			} else {
				rootTemplate = template;
			}
			template.parent = currentTemplate;
			currentTemplate = template;
			readAttributes(template,atts);
		}
		
	}

	/**
	 * Store the relevant state info as the SAX parser runs
	 */
	private static class ParseFrame {
		/** the parent element(s) frame */
		public ParseFrame parent;
		/** remaining occurrences of this tag	*/
		public int remaining;
		/** the current depth (mainly for this to decide to just stop) */
		public int depth;
		/** The current position in the template*/
		public ElementTemplate template;
		/** accumulate text as a string buffer, if this is null then we are ignoring text */
		public StringBuffer text;
		/* the object on which methods will be called */
		public Object target; 
	}
	
	/**
	 * The xml that we read is the actual data from users application, the bits that are to
	 * be changed into java objects are differentiated by also being present in the template.
     * Most of the logic to understand the xml/template interaction is in startElement
	 */
	public static class TemplateHandler extends DefaultHandler {
		/**
		 * noArgs, attrArgs and textArgs are reused on every call, so one handler serves one parse
		 * at a time.
		 */
		private static Object[] noArgs = new Object[0];
		
		/**
		 * Pool of finished frames kept for reuse
		 */
		Stack stack = new Stack();
		/**
		 * The current (active) frame
		 */
		ParseFrame frame;
		/**
		 * The reader onto which this engine is placed
		 */
		XMLReader reader;
		/**
		 * The thing to replace when we have finished
		 */
		ContentHandler previousHandler; 
		
		private Object[] attrArgs = new Object[2];
		private Object[] textArgs = new Object[1];

		
		
		/**
		 * Accumulate the text
		 */
		public void characters(char[] ch, int start, int length) {
			// Only text directly inside the matched element (depth 0) is collected. Text of
			// unmatched nested elements is dropped, and a null buffer means the template has no
			// text method.
			if (length == 0 || frame.depth != 0 || frame.text == null) {
				return;
			}
			frame.text.append(ch, start, length);
		}
		
		/**
		 * Apply the attributes found by calling attrMethodName with the 
		 * local name and value present on the attributes
		 * @param atts the attributes
		 */
		private void applyAttributes(Attributes atts) throws SAXException {
			// the template matched for this element is held by the parent frame
			ElementTemplate template = frame.parent.template;
			if (frame.depth != 0 || template.attrMethodName == null) {
				return;
			}
			int length = atts.getLength();
			for (int i = 0;i < length; i++) {
				String attrName = atts.getLocalName(i);
				String attrValue = atts.getValue(i);
				attrArgs[0] = attrName;
				attrArgs[1] = attrValue;
				try {
					template.attrMethod.invoke(frame.target, attrArgs);
				} catch (IllegalAccessException e) {
					throw new RuntimeWrapException(e);
				} catch (InvocationTargetException e) {
					rethrowTargetException(e);
				}
			}
		}
		
		/**
		 * Checked exceptions thrown by the target become SAXExceptions. Errors and other
		 * throwables are wrapped unchecked.
		 */
		public void rethrowTargetException(InvocationTargetException e) throws SAXException {
			Throwable target = e.getTargetException();
			if (target instanceof Exception) {
				throw new SAXException((Exception)target);
			}
			throw new RuntimeWrapException(target);
		}

		
		/**
		 * End the element, this includes invoking the text method (if its non null)
		 * and then the end method.
		 */ 
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			// A depth below zero means this is the end tag of the element that opened this frame.
			// The text method runs before the end method.
			frame.depth--;
			if (frame.depth < 0) {
				try {
					// the template matched for this element is held by the parent frame
					ElementTemplate template = frame.parent.template;
					if (template.textMethodName != null) {
						textArgs[0] = frame.text.toString();
						template.textMethod.invoke(frame.target, textArgs);
					}
					if (template.endMethodName != null) {
						template.endMethod.invoke(frame.target, noArgs);						
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeWrapException(e);
				} catch (InvocationTargetException e) {
					rethrowTargetException(e);
				}

				ParseFrame parent = frame.parent;
				if (parent != null) {
					pushFrame(frame);
					frame = parent;
					// The parent's own startElement also incremented its depth for this element,
					// so it is undone here.
					frame.depth--;
					// When the outermost frame is back at depth 0, the handler that was active
					// before is restored, and the rest of the document goes to it.
					if (frame.parent == null && frame.depth <= 0) {
						reader.setContentHandler(previousHandler);
					}
				}
			}
		}
		
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			frame.depth++;

			String name = localName;
			ElementTemplate template = frame.template;
			Object newTarget = frame.target;

			// A tag equal to the current template always matches, even past its count. Otherwise,
			// once remaining is used up, later siblings are scanned: one with count <= 0 is
			// optional and skipped, and one with a positive count stops the scan. Example:
			// siblings a(1), b(0), c(1); after a, tag c matches c, but tag d stops at c and is
			// ignored.
			if (template != null && !template.tagName.equals(name)) {
				if (frame.remaining <= 0 && template.nextSibling != null) {
					ElementTemplate peek = template;
					template = null;
					int count = frame.remaining;
					while (peek.nextSibling != null && count <= 0) {
						peek = peek.nextSibling;
						if (peek.tagName.equals(name)) {
							template = peek;
							break;
						}
						count = peek.count;
					}
				} else {
					template = null;
				}
			}
			
			// Matched a template
			if (template != null) { 

				/*
				 * Setup the new frame
				 */
				frame.template = template;
				// This can go negative when a tag repeats beyond its count. The repeat is still
				// matched.
				frame.remaining--;
				try {
	                // The start method is resolved on the current target. The end, attribute and
	                // text methods are resolved on the object it returns.
	                template.bindStartMethod(newTarget);
	                if (template.startMethodName != null) {
                        newTarget = template.startMethod.invoke(newTarget, noArgs);
                        // A start method returning null keeps the current object as the target for
                        // the children.
                        if (newTarget == null) {
                            newTarget = frame.target;
                        }
	                }
	                template.bindChildMethods(newTarget);
                } catch (NoSuchMethodException e) {
                    throw new RuntimeWrapException(e);
                } catch (IllegalAccessException e) {
					throw new RuntimeWrapException(e);
				} catch (InvocationTargetException e) {
					rethrowTargetException(e);
				}
				ParseFrame newFrame = popFrame();
				newFrame.depth = 0;
				newFrame.parent = frame;
				newFrame.target = newTarget;
                if(template.textMethod != null)
                    newFrame.text = new StringBuffer();
				// The new frame begins at the first child template with that child's count. A leaf
				// template gives a frame that matches nothing below it.
				if (template.firstChild != null) {
					newFrame.template = template.firstChild;
					newFrame.remaining = template.firstChild.count;
				} else {
					newFrame.template = null;
					newFrame.remaining = 0;
				}
				frame = newFrame;
				applyAttributes(atts);
			}
            
		}

		
		
		private void pushFrame(ParseFrame frame) {
			stack.push(frame);
		}

		/**
		 * Pooled frames are reused. text is cleared here, and callers reset the other fields.
		 */
		private ParseFrame popFrame() {
			if (stack.size() > 0) {
				ParseFrame frame = (ParseFrame) stack.pop();
				frame.text = null;
				return frame;
			}
			return new ParseFrame();
		}

		/**
		 * The handler installs itself on the reader at once and remembers the previous handler to
		 * restore when the root element ends.
		 */
		public TemplateHandler(ElementTemplate template, Object start, XMLReader reader) {
			this.reader = reader;
			previousHandler = reader.getContentHandler();
			reader.setContentHandler(this);
			frame = popFrame();
			frame.text = null;
            frame.remaining = template.count;
			frame.depth = 0;
			frame.template = template; 
			frame.target = start; 
		}
	}	
}
