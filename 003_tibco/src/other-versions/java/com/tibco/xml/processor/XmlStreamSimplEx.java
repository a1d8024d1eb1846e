/*
 * Checks the simple-typed values in an XML event stream against schema types while forwarding the
 * events downstream. Each startElement pushes a new XmlStreamCompilerContext that copies the
 * filter's locator, cursor, remark handler and compiler provider. Attribute and text events are
 * checked by the top context, and endElement pops it. A context reads the declaration and type at
 * the shared cursor and decides whether the element holds text only. It passes values to the
 * SimpleTypeCompiler the provider returns for the type's expanded name and turns compile failures
 * into error remarks.
 */
package com.tibco.xml.processor;

import com.tibco.util.Debug;
import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.XmlStreamTermination;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Each forwarding method runs the element context's check first and only then passes the event to
 * streamHandler, so remarks for an event come before the downstream handler sees it.
 */
public class XmlStreamSimplEx implements XmlRemarkSupplier, SimpleTypeCompilerConsumer, XmlStreamFilter {

	//--------------------------------------------------------------------------

	private XmlRemarkHandler remarkHandler = null;
	/**
	 * Downstream receiver of every event except comment.
	 */
	private XmlStreamHandler streamHandler = new XmlStreamTermination();
	/**
	 * Locator and cursor are kept only to hand to each new element context; they are shared
	 * references, so a context sees the cursor's live position at each event.
	 */
	private Locator documentLocator = null;
	private XmlCursor documentCursor = null;
	/**
	 * Holds one XmlStreamCompilerContext per open element: startElement pushes it, endElement pops
	 * it, and attribute and text read it with peek.
	 */
	private StackLight contextStack = new StackLight();
	private SimpleTypeCompilerProvider simpleTypeCompilerProvider = null;

	//--------------------------------------------------------------------------

	public class XmlStreamCompilerContext implements XmlRemarkSupplier, SimpleTypeCompilerConsumer, XmlStreamHandler {

		private XmlRemarkHandler remarkHandler;
		private XmlCursor cursor;
		private Locator locator;
		private SmType type;
		private SmElement element;

//		--------------------------------------------------------------------------
		// locator
		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}

//		--------------------------------------------------------------------------
		// cursor
		public void setDocumentCursor(XmlCursor cursor) {
			this.cursor = cursor;
		}

//		--------------------------------------------------------------------------
		// XmlStreamHandler
		public void startDocument() {
			throw new UnsupportedOperationException();
		}

		public void endDocument() {
			throw new UnsupportedOperationException();
		}

		public void processingInstruction() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Records the declaration and type at the cursor, then sets the two content flags; the
		 * early returns leave both flags false, so text() compiles nothing for undeclared, untyped
		 * or abstract elements.
		 */
		public void startElement() throws SAXException {
			element = (SmElement)cursor.getDeclaration();
			type = cursor.getType();
			
			// state 2 marks the end of the element
			if(state == 2) return;
			if(cursor.getDeclaration() == null) return;
			
			if(type == null) return;
			if(type.isAbstract()) return;
			
			if(XmlCursorSupport.isNilled(cursor)) {
				hasTextContent = false;
				hasElementContent = false;
			} else
			if(SmSupport.isTextOnlyContent(type)) {
				hasTextContent = true;
				hasElementContent = false;
			} else
			if(SmSupport.isEmptyContent(type)) {
				hasTextContent = false;
				hasElementContent = false;
			} else {
				hasTextContent = type.isMixedContent();
				hasElementContent = true;					
			}
		}

		public void endElement() throws SAXException {
			throw new UnsupportedOperationException();
		}

		/**
		 * Skips when no element type is known, rejects namespace-declaration attributes with a
		 * RuntimeException, and skips attributes the schema flavor predefines; then it compiles a
		 * matching declaration from the type's attribute model, or else a top-level schema
		 * attribute with the same local name.
		 */
		public void attribute() throws SAXException {
			
			if(type == null) return;
			
			ExpandedName name = cursor.getName();												
			String nsName = name.getNamespaceURI();
			
			if("http://www.w3.org/2000/xmlns/".equals(nsName)) throw new RuntimeException();
			
			SmDataComponent dms = cursor.getDeclaration();
			if(dms == null) return;
			
			SmSchema schema = dms.getSchema();
			if(schema == null) return;
			
			String attName = name.getLocalName();
			
			if(SmSupport.attributeIsPredefined(nsName, attName, schema.getFlavor())) return;
			
			if(type != null) {
				SmAttributeGroup modal = type.getAttributeModel();
				if(modal != null) {
					SmWildcard wildcard = null;
					for(Iterator particles = modal.getParticles(); particles.hasNext();) {
						SmParticleTerm term = ((SmParticle)particles.next()).getTerm();
						if(term instanceof SmAttribute) {
							SmAttribute attr = (SmAttribute)term;
							// Namespace and local name go into one ExpandedName so the match needs
							// both to agree, not the local name alone.
							ExpandedName attrName = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(attr.getNamespace()), attr.getName());
							if(attrName.equals(name)) {
								compileAttribute(cursor, (SmAttribute)term, schema);
								return;
							}
						} else {
							Debug.assertTrue(wildcard == null);
							wildcard = (SmWildcard)term;
						}
					}					
				}
			}

			// 2 is the schema component kind for attributes
			SmAttribute attribute = (SmAttribute)schema.getComponent(2, attName);
			// With no global declaration under that local name, the attribute is left unchecked.
			if(attribute == null) return;
			
			compileAttribute(cursor, attribute, schema);
		}
		
		/**
		 * Returns without compiling when the attribute type has no value type; a compile failure
		 * becomes an error remark built from the cursor's context, a snapshot of the locator, and
		 * the exception's cause and code, instead of propagating.
		 */
		private void compileAttribute(XmlCursor cursor, SmAttribute attribute, SmSchema schema) throws SAXException {
			if(attribute != null) {
				SmType attrType = attribute.getType();
			
				String fixedValue = attribute.getFixedValue();
				if(fixedValue != null) {
					fixedValue.equals(cursor.getStringValue());
				}
				
				if(attrType != null) {
					if(attrType.getValueType() == null) { return; }

					try {
						compileValue(schema, attrType, cursor.getTypedValue());
					} catch(SimpleTypeCompilerException exp) {
						remarkHandler.error(new XmlContextOnXmlCursor(cursor), getLocator(), exp.getExceptionCause(), exp.getCode());
					}
				}
			}
		}

		/**
		 * Compiles the element's text against its own type, only for text-only content, using the
		 * schema of the element declaration.
		 */
		public void text() throws SAXException {
			if(state == 2) return;
			
			if(!hasElementContent && hasTextContent && this.type != null) {				
				try {
					compileValue(element.getSchema(), this.type, cursor.getTypedValue());
				} catch(SimpleTypeCompilerException exp) {
					remarkHandler.error(new XmlContextOnXmlCursor(cursor), getLocator(), exp.getExceptionCause(), exp.getCode());
				}
			}
		}

		public void comment() throws SAXException {
		}

		/**
		 * A named type is looked up by expanded name, so a type named price in namespace N gives
		 * {N}price, and the compiler returned for it does the work; the result is null when there
		 * is no provider or no compiler.
		 */
		private XmlTypedValue compileValue(SmSchema schema, SmType type, XmlTypedValue value) throws SimpleTypeCompilerException {

			XmlTypedValue typedValue = null;
			
			String typeName = type.getName();			
			if(typeName != null) {

				String ns = NoNamespace.normalizeNamespaceURI(type.getNamespace());
				ExpandedName typeEN = ExpandedName.makeName(ns, typeName);
					
				if(NoNamespace.isNoNamespaceURI(ns)) {
					
					if(simpleTypeCompilerProvider != null) {
						SimpleTypeCompiler compiler = simpleTypeCompilerProvider.getSimpleTypeCompiler(typeEN);
						if(compiler != null) {
							typedValue = compiler.compile(schema, type, cursor, value);
						}
					}
				} else {

					if(simpleTypeCompilerProvider != null) {
						SimpleTypeCompiler compiler = simpleTypeCompilerProvider.getSimpleTypeCompiler(typeEN);
						if(compiler != null) {
							typedValue = compiler.compile(schema, type, cursor, value);
						}
					}
				}								
			} else {
				// anonymous type: only allowed without a namespace
				String ns = NoNamespace.normalizeNamespaceURI(type.getNamespace());
				// Any namespace on an anonymous type is thrown as an unchecked exception instead
				// of being reported as a remark.
				if(NoNamespace.isNoNamespaceURI(ns)) { } else { throw new RuntimeException("namespaceURI=" + ns); }
			}	
			return typedValue;
		}

//		--------------------------------------------------------------------------
		// XmlRemarkSupplier
		public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
			this.remarkHandler = remarkHandler;
		}

//		--------------------------------------------------------------------------
		// SimpleTypeCompilerConsumer
		public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider simpleTypeCompilerProvider) {
			this.simpleTypeCompilerProvider = simpleTypeCompilerProvider;
		}
		
		/**
		 * Copies the live locator into a LocatorImpl so a remark keeps the position of the error
		 * after the parser moves on; returns null when no locator was given.
		 */
		private Locator getLocator() {
			return locator != null ? (new LocatorImpl(locator)) : null;
		}
		
//		--------------------------------------------------------------------------

		private SimpleTypeCompilerProvider simpleTypeCompilerProvider = null;
		private boolean hasTextContent;
		private boolean hasElementContent;
		private int state = 1;
	}

	//--------------------------------------------------------------------------
	// XmlRemarkSupplier	
    
	public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
    	this.remarkHandler = remarkHandler;
	}

	//--------------------------------------------------------------------------
	// XmlStreamHandlerSupplier

	public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
		// A null handler is replaced by a fresh XmlStreamTermination, so the streamHandler field
		// is never null.
		if(streamHandler!=null) {
			this.streamHandler = streamHandler;
		} else {
			this.streamHandler = new XmlStreamTermination();
		}
	}
	
	// locator
	
	public void setDocumentLocator(Locator locator) {
		// Stored before forwarding so elements started later get this locator; contexts already on
		// the stack keep the one they were given.
		this.documentLocator = locator;
		streamHandler.setDocumentLocator(locator);
	}
	
	// cursor
	
	public void setDocumentCursor(XmlCursor cursor) {
		this.documentCursor = cursor;
		streamHandler.setDocumentCursor(cursor);
	}
	
	// event
	
	public void startDocument() throws SAXException {
		streamHandler.startDocument();
	}
		
	public void endDocument() throws SAXException {
		streamHandler.endDocument();
	}
	
	public void processingInstruction() throws SAXException {
		streamHandler.processingInstruction();
	}
	
	/**
	 * Builds a context from the current locator, cursor, remark handler and provider, so these
	 * should be set before elements start; the context reads the element's declaration and type
	 * before the downstream handler hears of the element.
	 */
	public void startElement() throws SAXException {
		XmlStreamCompilerContext context = new XmlStreamCompilerContext();
		context.setDocumentLocator(documentLocator);
		context.setDocumentCursor(documentCursor);
		context.setXmlRemarkHandler(remarkHandler);
		context.setSimpleTypeCompilerProvider(simpleTypeCompilerProvider);
		
		contextStack.push(context);
		context.startElement();
		
		streamHandler.startElement();
	}
	
	/**
	 * Must come between a startElement and its endElement so the top context belongs to the
	 * element that owns the attribute.
	 */
	public void attribute() throws SAXException {
		XmlStreamCompilerContext context = (XmlStreamCompilerContext)contextStack.peek();
		context.attribute();
		
		streamHandler.attribute();
	}
	
	public void text() throws SAXException {
		XmlStreamCompilerContext context = (XmlStreamCompilerContext)contextStack.peek();
		context.text();
		
		streamHandler.text();
	}

	/**
	 * Pops before forwarding, so text that follows is checked by the parent element's context.
	 */
	public void endElement() throws SAXException {
		contextStack.pop();
		
		streamHandler.endElement();
	}

	/**
	 * Comments are consumed here and not forwarded downstream.
	 */
	public void comment() throws SAXException {
		return;
	}

	//--------------------------------------------------------------------------
	// SimpleTypeCompilerConsumer
    
	public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider simpleTypeCompilerProvider) {
		this.simpleTypeCompilerProvider = simpleTypeCompilerProvider;
	}

}
