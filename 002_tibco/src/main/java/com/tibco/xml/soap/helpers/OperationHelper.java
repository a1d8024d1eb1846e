/*
 * Maps WSDL-described SOAP operations to Java values in both directions. On the client side it
 * writes parameters into a request body, sends it through a SoapDriver and converts the response
 * body into an Object array. On the service side it decodes incoming body elements into arguments
 * and encodes return values into a response body. Each family of public overloads fills in nulls,
 * zero timeouts or fresh maps and hands off to one full-argument version, which branches on RPC
 * style (a wrapper element holding unqualified part accessors) versus document style (part
 * elements directly in the body). Result extraction and argument decoding both finish with
 * resolveUnresolvedReferences, and the encode and decode paths fall back to plain string handling
 * when no operation matches the body element.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.io.TimeoutException;
import com.tibco.xml.conversion.ConversionContext;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.UnresolvedReference;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.HRefCursorResolver;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.SoapMessageHRefResolver;
import com.tibco.xml.soap.impl.fault.IncomingFaultException;
import com.tibco.xml.soap.impl.transport.jms.JmsTransportAddress;
import com.tibco.xml.soap.soapencoding.SoapConversionContext;
import com.tibco.xml.soap.soapencoding.SoapEncodingReferenceManager;
import com.tibco.xml.ws.wsdl.WsExtensionElement;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.ext.soap12.SoapOperationBundle_12;
import com.tibco.xml.ws.wsdl.helpers.MessageBundle;
import com.tibco.xml.ws.wsdl.helpers.soap11.SoapMessageBundle;
import com.tibco.xml.ws.wsdl.helpers.soap11.SoapOperationBundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields and every method is static, so all state lives in the message, conversion
 * context and cursors passed between calls.
 */
public class OperationHelper {

	public static Object[] invokeRpc(
			SoapDriver driver,
			WsWsdl wsdl,
			String methodName,
			Object[] parameters,
			TypeConverterProvider conversionCallback)
			throws IOException, SoapFaultException {
		try {
			// Delegates with no response message and a zero timeout; a TimeoutException is caught
			// and turned into a null return, so this overload never reports a timeout and callers
			// must check for null instead.
			return invokeRpc(driver, wsdl, methodName, parameters, conversionCallback, null, 0);
		} catch (TimeoutException e) {
			return null;
		}
	}

	public static Object[] invokeRpc(
			SoapDriver driver,
			WsWsdl wsdl,
			String methodName,
			Object[] parameters,
			TypeConverterProvider conversionCallback,
			int timeout) throws IOException, TimeoutException, SoapFaultException {
		// Supplies no attachments, no reflector provider and no preset message, letting the full
		// overload create a fresh message.
		return invokeRpc(driver, wsdl, methodName, parameters, (TransportEntity[]) null, conversionCallback, (XmlReflectorProvider) null, (SoapMessage) null, timeout);
	}

	public static Object[] invokeRpc(
	        SoapDriver driver,
	        WsWsdl wsdl,
	        String methodName,
	        Object[] parameters,
	        TransportEntity[] attachments,
	        TypeConverterProvider conversionCallback)
			throws IOException, TimeoutException, SoapFaultException {
		// Same as the timeout overload but with attachments and a fixed timeout of zero.
		return invokeRpc(driver, wsdl, methodName, parameters, attachments, conversionCallback, (XmlReflectorProvider) null, (SoapMessage) null, 0);
	}

	public static Object[] invokeRpc(
	        SoapDriver driver,
	        WsWsdl wsdl,
	        String methodName,
	        Object[] parameters,
	        TypeConverterProvider conversionCallback,
	        SoapMessage response,
	        int timeout) throws IOException, TimeoutException, SoapFaultException {
		// Lets the caller pass a prebuilt message, which the full overload fills in place instead
		// of creating one.
		return invokeRpc(driver, wsdl, methodName, parameters, (TransportEntity[]) null, conversionCallback, (XmlReflectorProvider) null, response, timeout);
	}

	public static Object[] invokeRpc(SoapDriver driver, WsWsdl wsdl, String methodName,	Object[] parameters, TransportEntity[] attachments,
										TypeConverterProvider conversionCallback, SoapMessage response, int timeout)
	throws IOException, TimeoutException, SoapFaultException {
	    // Only adds a null reflector provider before reaching the name-based full overload.
	    return invokeRpc(driver, wsdl, methodName, parameters, attachments, conversionCallback, (XmlReflectorProvider) null, response, timeout);
	}

	/**
	 * Helper method to make it easy to make "RPC"-style outgoing SOAP
	 * invocations
	 */
	public static Object[] invokeRpc(
	        SoapDriver driver,
			WsWsdl wsdl,
			String methodName,
	        Object[] parameters,
			TransportEntity[] attachments,
			TypeConverterProvider conversionCallback,
			XmlReflectorProvider reflectorProvider,
			SoapMessage response,
			int timeout) throws IOException, TimeoutException, SoapFaultException {

		// The operation is looked up by qualified name built from the WSDL target namespace and
		// methodName, first among SOAP 1.1 bindings and then among SOAP 1.2 bindings, so a 1.1
		// binding wins when both define the name.
		SoapOperationBundle op = SoapOperationBundle.findSoapOperation(wsdl, ExpandedName.makeName(wsdl.getTargetNamespace(), methodName));
		if (op == null) {
		    op = SoapOperationBundle_12.findSoapOperation(wsdl, ExpandedName.makeName(wsdl.getTargetNamespace(), methodName));
		}
		if (op == null) {
		    // Thrown unchecked, so an unknown method name surfaces as a RuntimeException rather
		    // than one of the declared exceptions.
		    throw new RuntimeException("no matching soap operation for method name " + methodName + " in wsdl file");
		}

		// Continues in the bundle-based overload that builds, sends and decodes the call.
		return invokeRpc(driver, op, parameters, attachments, conversionCallback, reflectorProvider, response, timeout);
	}

	public static String getVersion(SoapOperationBundle opBundle) {
	    // Only the first extension element on the operation reference decides the version, because
	    // the loop stops as soon as version is set and every branch sets it: a soap12 first
	    // element gives the SOAP 1.2 envelope namespace, any other namespace gives SOAP 1.1.
	    Iterator iter = opBundle.getOperationReference().getExtensionElements();
	    String version = null;

	    while (version == null && iter.hasNext()) {
	        WsExtensionElement element = (WsExtensionElement) iter.next();
	        String targetNamespace = element.getContent().getName().getNamespaceURI();

	        if ("http://schemas.xmlsoap.org/wsdl/soap12/".equals(targetNamespace)) {
	            version = "http://www.w3.org/2003/05/soap-envelope";
	        } else {
	            version = "http://schemas.xmlsoap.org/soap/envelope/";
	        }
	    }

	    // An operation with no extension elements defaults to the SOAP 1.1 envelope namespace, so
	    // this method never returns null.
	    if (version == null) {
	        version = "http://schemas.xmlsoap.org/soap/envelope/";
	    }

	    return version;
	}

	public static Object[] invokeRpc(
	        SoapDriver driver,
			SoapOperationBundle opBundle,
			Object[] parameters,
			TransportEntity[] attachments,
			TypeConverterProvider conversionCallback,
			SoapMessage message,
			int timeout) throws IOException, TimeoutException, SoapFaultException {

	    // Passes a null reflector provider to the full bundle-based overload.
	    return invokeRpc(driver, opBundle, parameters, attachments, conversionCallback, null, message, timeout);
	}

	public static Object[] invokeRpc(
	        SoapDriver driver,
	        SoapOperationBundle opBundle,
	        Object[] parameters,
	        TransportEntity[] attachments,
	        TypeConverterProvider conversionCallback,
	        XmlReflectorProvider reflectorProvider,
	        SoapMessage message,
	        int timeout) throws IOException, TimeoutException, SoapFaultException {

        // Without a caller message, a new one is created whose envelope namespace comes from
        // getVersion, so a SOAP 1.2 binding produces a SOAP 1.2 envelope.
        if (message == null) {
            String version = getVersion(opBundle);
            message = new DefaultSoapMessage(version == null ? "http://schemas.xmlsoap.org/soap/envelope/" : version);
        }

        // Sets the destination, SOAPAction and body on the message; this must happen before
        // sendRequest because the driver needs the transport context to deliver it.
        buildSoapRequest(driver, message, opBundle, opBundle.getOperation().getWsdl(), opBundle.getOperation().getName().getLocalName(),
                         parameters, attachments, conversionCallback, reflectorProvider);

		// The request message is replaced by the response returned from the driver, so from here
		// on message refers to the reply.
		message = SoapMessageHelper.sendRequest(driver, message, timeout);

		// Faults are checked before getResult so a fault body is never matched against the output
		// parts; a fault that parses is rethrown as its SoapFaultException.
		if (message.isFault()) {
			SoapFaultException soapFault = new IncomingFaultException(message).getParsedException();
			if (soapFault != null) {
				throw soapFault;
			}
			// Reached only when the reply is a fault but IncomingFaultException could not turn it
			// into a SoapFaultException.
			throw new RuntimeException("unable to parse fault response");
		}

		return getResult(opBundle, message, conversionCallback, reflectorProvider);
	}

	/**
	 * extract a result from a SOAP message
	 */
	public static Object[] getResult(SoapOperationBundle triggerBundle, SoapMessage message, TypeConverterProvider typeConverterProvider) {
	    // Converts with no reflector provider.
	    return getResult(triggerBundle, message, typeConverterProvider, null);
	}

	/**
	 * extract a result from a SOAP message
	 */
	public static Object[] getResult(SoapOperationBundle triggerBundle, SoapMessage message, TypeConverterProvider typeConverterProvider,
	                                 XmlReflectorProvider reflectorProvider) {
	    Iterator partReferenceIter;
	    // results keeps the output-part order of the operation, and typeMap records each decoded
	    // value's schema type so that resolveUnresolvedReferences can convert href targets with
	    // the right type later.
	    List results = new ArrayList();
	    HashMap typeMap = new HashMap();

	    //Use the first SOAP:Body block
	    List soapBodyBlocks = message.getSoapBodyBlocks();
	    XmlCursor bodyBlockCursor = null;
	    // With no body blocks nothing is decoded and an empty array is returned, skipping
	    // reference resolution.
	    if (soapBodyBlocks.size() > 0) {
		    bodyBlockCursor = ((XmlElement) soapBodyBlocks.get(0)).getXmlCursor();

		    // In RPC style the first body block is the wrapper element and must carry the
		    // operation's response name; a mismatch throws with both names in the message.
		    if (triggerBundle.getSoapStyle() == WsSoapStyle.RPC) {
		        //check against operation response name
		        ExpandedName respName = SoapOperationBundle.getSoapOperationResponseName(triggerBundle.getOperationReference());
		        ExpandedName inName = bodyBlockCursor.getName();

		        if (!inName.equals(respName)) {
		            throw new RuntimeException("unexpected body: " + inName.toString() + " expected " + respName.toString());
		        } else {
					// Steps into the wrapper's first child; a wrapper with no children leaves the
					// cursor null, so any output part then throws "no child".
					if (!bodyBlockCursor.moveToFirstChild()) {
						bodyBlockCursor = null;
		            }
		        }
			}

		    // Builds the namespace context from the namespaces declared on the Body so converted
		    // content can resolve prefixes used in QName values.
		    DefaultNamespaceContext nsContext = new DefaultNamespaceContext(message.getBodyDeclaredNamespaces());
		    SoapConversionContext conversionContext = new SoapConversionContext(null, nsContext, typeConverterProvider, reflectorProvider, message.getVersion());

		    // Registers the message's href resolver under this key so converters can follow href
		    // references to other body blocks.
		    conversionContext.addCustomContext("com.tibco.xml.api.data.HrefCursorResolver", new SoapMessageHRefResolver(message));

		    conversionContext.setTypeConverterProvider(typeConverterProvider);

		    //load all attachments
		    List attachments = new ArrayList();
		    // Every attachment is entered into the reference manager by content ID before parts
		    // are converted, so references to attachments can be satisfied during conversion; the
		    // list is also kept as a fallback for resolveUnresolvedReferences.
		    ReferenceManager refMgr = conversionContext.getReferenceManager();
		    while (message.getAttachments().hasNext()) {
		        TransportEntity entity = (TransportEntity) message.getAttachments().next();
		        attachments.add(entity);
		        refMgr.addReference(entity.getContentID(), entity.getContent());
		    }

		    partReferenceIter = triggerBundle.getOutputMessage().getMessageParts();

		    // Output parts are consumed in order from one shared cursor: each match advances it to
		    // the next sibling, and once it becomes null every remaining part throws.
		    while (partReferenceIter.hasNext()) {
		        WsMessagePart part = (WsMessagePart) partReferenceIter.next();

		        Object value;

		        XmlCursor childCursor;
		        if (triggerBundle.getSoapStyle() == WsSoapStyle.RPC) {

	                SmType type = null;
	                // RPC accessor elements are matched by the part's local name with no
	                // namespace, so a namespace-qualified accessor does not match.
	                ExpandedName partName = ExpandedName.makeName(null, part.getLocalName());
                    if (bodyBlockCursor != null && CursorHelper.moveToSibling(bodyBlockCursor, partName)) {
		                type = MessageBundle.getPartType(part);

		                // The schema provider is swapped for each part so conversion sees the
		                // schema of that part's own type.
		                conversionContext.setSchemaModelProvider(new ConversionHelper.UnarySchemaProvider(type.getSchema()));

		                value = ConversionHelper.getContentObject(bodyBlockCursor, type, conversionContext);
						typeMap.put(value, type);
		                results.add(value);
		                // Clearing the cursor at the end of the siblings makes a later part fail
		                // with "no child" instead of reusing the last element.
		                if (!bodyBlockCursor.moveToFollowingSibling()) {
		                	bodyBlockCursor = null;
		                }
		            } else {
		                throw new RuntimeException("no child: " + partName.toString());
		            }
		        } else {//doc style
		            // Document parts declared by element are matched against the element's
		            // qualified name rather than the part name.
		            if (part.getElement() != null) {
		                ExpandedName elementName = part.getElement().getExpandedName();
		                if (bodyBlockCursor != null && CursorHelper.moveToSibling(bodyBlockCursor, elementName)) {
		                    // Uses the element type's schema and passes the element declaration
		                    // itself to the conversion.
		                    conversionContext.setSchemaModelProvider(new ConversionHelper.UnarySchemaProvider(part.getElement().getType().getSchema()));

		                    value = ConversionHelper.getContentObject(bodyBlockCursor, part.getElement().getType(), part.getElement(), conversionContext);
		                    typeMap.put(value, part.getElement().getType());
		                    results.add(value);
		                    if (!bodyBlockCursor.moveToFollowingSibling()) {
		                    	bodyBlockCursor = null;
		                    }
		                } else {
		                    throw new RuntimeException("no child: " + elementName.toString());
		                }
		            } else {
		                //use element = false
			            childCursor = bodyBlockCursor != null ? bodyBlockCursor.moveToParent() ? bodyBlockCursor : null : null;
		                if (childCursor != null) {
		                    conversionContext.setSchemaModelProvider(new ConversionHelper.UnarySchemaProvider(part.getType().getSchema()));
		                    value = ConversionHelper.getContentObject(childCursor, part.getType(), conversionContext);
		                    typeMap.put(value, part.getType());
		                    results.add(value);
		                    // childCursor is the same object as bodyBlockCursor here, so clearing
		                    // bodyBlockCursor ends matching for any later part.
		                    if (!childCursor.moveToFollowingSibling()) {
		                    	bodyBlockCursor = null;
		                    }
		                } else {
		                    throw new RuntimeException("no child");
		                }
		            }
		        }

		    }

		    // Runs after all parts are read so references pointing to later body blocks or
		    // attachments can be filled in, using the href resolver, typeMap and collected
		    // attachments.
		    resolveUnresolvedReferences(results, conversionContext, typeMap, message.getHRefResolver(), attachments.iterator());
	    }

	    return results.toArray();
	}

	protected static void buildSoapRequest(
	        SoapDriver driver,
	        SoapMessage message,
			SoapOperationBundle opBundle,
			WsWsdl wsdl,
			String methodName,
			Object[] parameters,
			TransportEntity[] attachments,
			TypeConverterProvider conversionCallback,
			XmlReflectorProvider reflectorProvider) {
	    // A null bundle leaves the message untouched: no transport context, SOAPAction or body is
	    // set.
	    if (opBundle != null) {
			try {
			    TransportUri destUri;

			    // JMS bindings derive the destination from the service and port; every other
			    // binding uses the soap:address URI.
			    if (opBundle.isJmsBinding()) {
			        JmsTransportAddress addr = new JmsTransportAddress(opBundle.getService(), opBundle.getPort());
			        destUri = addr.toTransportUri();
			    } else {
			        destUri = new TransportUri(opBundle.getSoapAddressUri());
			    }
			    // The driver creates the transport context for the destination; the SOAPAction
			    // below is written into that context.
			    message.setTransportContext(driver.createTransportContext(destUri));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			message.getTransportContext().setSoapAction(opBundle.getSoapAction());

			// Body building is shared with callers that already set the transport themselves.
			buildSoapRequest(message, opBundle, parameters, attachments, conversionCallback, reflectorProvider);
		}
	}

	public static void buildSoapRequest(SoapMessage message, SoapOperationBundle opBundle, Object[] parameters, TransportEntity[] attachments, TypeConverterProvider conversionCallback) {
	    // Builds the body with no reflector provider.
	    buildSoapRequest(message, opBundle, parameters, attachments, conversionCallback, null);
	}

	public static void buildSoapRequest(SoapMessage message, SoapOperationBundle opBundle, Object[] parameters, TransportEntity[] attachments, TypeConverterProvider conversionCallback, XmlReflectorProvider reflectorProvider) {
		ReferenceManager refMgr = null;

		// The reference manager exists only when attachments are given, mapping each content ID to
		// its content for the emit calls; otherwise null is passed and no attachment lookup is
		// available.
		if (attachments != null) {
		    refMgr = new SoapEncodingReferenceManager();
			for (int i = 0; i < attachments.length; i++) {
			    refMgr.addReference(attachments[i].getContentID(), attachments[i].getContent());
			}
		}

		// One new XmlElement holds the whole request body block, written through its emitter.
		XmlElement soapBody = XmlElementHelper.createXmlElement();
		XmlFragmentEmitter bodyEmitter = soapBody.getXmlEmitter();
		bodyEmitter.declareExistingRoot();

		Iterator partReferenceIter;

		MessageBundle inputMsg = opBundle.getInputMessage();

		if (opBundle.getSoapStyle() == WsSoapStyle.RPC) {

			// RPC requests are wrapped in an element named by the operation's request name, with
			// its namespace declared before it is opened.
			ExpandedName opCall = SoapOperationBundle.getSoapOperationRequestName(opBundle.getOperationReference());

			XmlElementHelper.ensureNamespaceDeclared(bodyEmitter, opCall);
			bodyEmitter.openElement(opCall);
		}

		int parameterOffset = 0;

		partReferenceIter = inputMsg.getMessageParts();

		// The loop stops at whichever runs out first: with 3 parts and 2 parameters the third part
		// is not written, and with 2 parts and 3 parameters the third parameter is ignored.
		while (partReferenceIter.hasNext() && parameterOffset < parameters.length) {
			WsMessagePart part = (WsMessagePart) partReferenceIter.next();

			if (opBundle.getSoapStyle() == WsSoapStyle.RPC) {
			    // RPC part accessors are unqualified, named by the part's local name.
			    ExpandedName partName = ExpandedName.makeName(null, part.getLocalName());
				if (part.getElement() != null) {

				    // An element-declared RPC part is written as the accessor wrapper with the
				    // declared element inside it, declaring the element's namespace first.
				    XmlElementHelper.ensureNamespaceDeclared(bodyEmitter, partName.getNamespaceURI());
				    bodyEmitter.openElement(partName);
				    XmlElementHelper.ensureNamespaceDeclared(bodyEmitter, part.getElementName().getNamespaceURI());
				    ConversionHelper.emit(bodyEmitter,
							parameters[parameterOffset++],
							part.getElementName(),
							MessageBundle.getPartType(part),
							conversionCallback,
							reflectorProvider,
							null,
							refMgr,
							message.getVersion(),
							false);
					bodyEmitter.closeElement();
				} else {
					// A type-declared RPC part is emitted directly under the accessor name with no
					// extra wrapper.
					ConversionHelper.emit(bodyEmitter, parameters[parameterOffset++],
							partName,
							part.getType(),
							conversionCallback,
							reflectorProvider,
							null,
							refMgr,
							message.getVersion(),
							false);
				}
			} else {//Doc style
			    // Document parts go straight into the body with no operation wrapper.
			    ExpandedName elementQName = part.getName();
			    if (part.getElement() != null) {
			        SmType partType = part.getElement().getType();

					//Need to check that ns is included
				    XmlElementHelper.ensureNamespaceDeclared(bodyEmitter, part.getElementName());
				    // An element part is written as its declared element, after its namespace has
				    // been declared.
				    ConversionHelper.emit(bodyEmitter, parameters[parameterOffset++], part.getElementName(), partType, conversionCallback, reflectorProvider, null, refMgr, message.getVersion(), false);
			    } else {
			        // A type-declared document part has only its children emitted, under the part
			        // name.
			        ConversionHelper.emitChildren(bodyEmitter, parameters[parameterOffset++], elementQName, part.getType(), conversionCallback, reflectorProvider, null, refMgr, message.getVersion());
			    }
			}
		}

		// Closes the RPC wrapper opened above, keeping the emitter's open and close calls
		// balanced.
		if (opBundle.getSoapStyle() == WsSoapStyle.RPC) {
			bodyEmitter.closeElement();
		}

		// The block is appended, so calling this twice on one message leaves two body blocks.
		message.getSoapBodyBlocks().add(soapBody);

		if (attachments != null) {
		    // Attachments travel with the message only when given; otherwise whatever the message
		    // already has is kept.
		    message.setAttachments(Arrays.asList(attachments).iterator());
		}
	}


	/**
	 * Decodes an unknown operation by entering the body element and taking the string value of
	 * each child of node type 1, the type the decoders below treat as elements; a body element
	 * with no children gives an empty array, and the cursor ends on the last child.
	 */
	public static Object[] decodeStringArguments(XmlCursor cursor) {
	     List args = new ArrayList();
		if (cursor.moveToFirstChild()) {
		    do {
		        if (cursor.getNodeType() == 1) {
		            args.add(cursor.getStringValue());
		        }
		    } while (cursor.moveToFollowingSibling());
		}
		return args.toArray();
	}

	/**
	 * Builds a response for an unknown operation from the request's name: "getQuoteRequest"
	 * becomes "getQuoteResponse" in the same namespace, and "echo" becomes "echoResponse".
	 */
	public static XmlElement encodeStringResult(XmlCursor cursor, Object[] result) {
	    XmlElement response = XmlElementHelper.createXmlElement();
	    XmlFragmentEmitter emitter = response.getXmlEmitter();
	    ExpandedName requestName = cursor.getName();
	    String responseLocalName = requestName.getLocalName();
	    if (responseLocalName.endsWith("Request")) {
	        // lastIndexOf strips only the trailing "Request", so "RequestLogRequest" becomes
	        // "RequestLog".
	        responseLocalName = responseLocalName.substring(0, responseLocalName.lastIndexOf("Request"));
	    }
	    ExpandedName responseName = ExpandedName.makeName(requestName.getNamespaceURI(), responseLocalName + "Response");
	    emitter.declareExistingRoot();
	    XmlElementHelper.ensureNamespaceDeclared(emitter, responseName);
	    emitter.openElement(responseName);
	    // Only the first result is written, as text; a null result array gives an empty response
	    // element.
	    if (result != null) {
	        emitter.text(result[0].toString());
	    }
	    emitter.closeElement();

	    return response;
	}

	public static XmlElement encodeResultBody(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
	        SoapMessage soapMessage,
			Object[] args) {
		// Uses a fresh type map and no SOAP encoding.
		return encodeResultBody(wsdl, provider, null, soapMessage, args, new HashMap(), false);
	}

	public static XmlElement encodeResultBody(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
	        SoapMessage soapMessage,
			Object[] args,
			Map typeMap,
			boolean isSOAPEncoding) {

		// Adds a null reflector provider only.
		return encodeResultBody(wsdl, provider, null, soapMessage, args, typeMap, isSOAPEncoding);
	}

	public static XmlElement encodeResultBody(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			XmlReflectorProvider reflectorProvider,
	        SoapMessage soapMessage,
			Object[] args,
			Map typeMap,
			boolean isSOAPEncoding) {

	    // Finds the operation from the incoming request message; when none is found the response
	    // falls back to the string encoding of the first body block.
	    SoapOperationBundle soapOpBundle = WsdlHelper.getOperationOfSoapRequest(wsdl, soapMessage);
		if (soapOpBundle == null) {
			soapOpBundle = WsdlHelper.getOperationOfSoapRequest(wsdl, soapMessage);
		}
		if (soapOpBundle == null) {
			return encodeStringResult(((XmlElement)soapMessage.getSoapBodyBlocks().get(0)).getXmlCursor() , args);
		}

		// The envelope version of the request is reused for the response.
		return encodeResultBody(wsdl, provider, reflectorProvider, soapOpBundle, args, typeMap, isSOAPEncoding, soapMessage.getVersion());
	}

	public static XmlElement encodeResultBody(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
	        XmlCursor cursor,
			Object[] args,
			String soapVersion) {

		// Uses a fresh type map, no SOAP encoding and no reflector provider.
		return encodeResultBody(wsdl, provider, null, cursor, args, new HashMap(), false, soapVersion);
	}

	public static XmlElement encodeResultBody(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			XmlCursor cursor,
			Object[] args,
			Map typeMap,
			boolean isSOAPEncoding,
			String soapVersion) {
	    // Adds a null reflector provider only.
	    return encodeResultBody(wsdl, provider, null, cursor, args, typeMap, isSOAPEncoding, soapVersion);
	}

	public static XmlElement encodeResultBody(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
	        XmlReflectorProvider reflectorProvider,
	        XmlCursor cursor,
			Object[] args,
			Map typeMap,
			boolean isSOAPEncoding,
			String soapVersion) {

	    // The operation is found by the request element's name among SOAP 1.1 bindings only; no
	    // SOAP 1.2 lookup is made on this path.
	    SoapOperationBundle soapOpBundle = SoapOperationBundle.findSoapOperation(wsdl, cursor.getName());
		if (soapOpBundle == null) {
			return encodeStringResult(cursor, args);
		}

		return encodeResultBody(wsdl, provider, reflectorProvider, soapOpBundle, args, typeMap, isSOAPEncoding, soapVersion);
	}

	public static XmlElement encodeResultBody(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
	        SoapOperationBundle soapOpBundle,
			Object[] args,
			String soapVersion) {

		// Uses a fresh type map, no SOAP encoding and no reflector provider.
		return encodeResultBody(wsdl, provider, null, soapOpBundle, args, new HashMap(), false, soapVersion);
	}

	public static XmlElement encodeResultBody(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
	        SoapOperationBundle soapOpBundle,
			Object[] args,
			Map typeMap,
			boolean isSOAPEncoding,
			String soapVersion) {
	    // Adds a null reflector provider only.
	    return encodeResultBody(wsdl, provider, null, soapOpBundle, args, typeMap, isSOAPEncoding, soapVersion);
	}

	public static XmlElement encodeResultBody(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			XmlReflectorProvider reflectorProvider,
	        SoapOperationBundle soapOpBundle,
			Object[] args,
			Map typeMap,
			boolean isSOAPEncoding,
			String soapVersion) {

		// The response body element is created with the caller's typeMap.
		XmlElement body = XmlElementHelper.createXmlElement(typeMap);
		XmlFragmentEmitter emitter = body.getXmlEmitter();
		emitter.declareExistingRoot();

		Iterator partIter;
		String encodingStyle;

		// The cast requires the operation's output message to be a SoapMessageBundle, since its
		// soap:body supplies the encoding style.
		SoapMessageBundle smb = (SoapMessageBundle) soapOpBundle.getOutputMessage();

		if (soapOpBundle.getSoapStyle() == WsSoapStyle.RPC) {
			// The RPC response wrapper is named by the operation's response name; document style
			// has no wrapper and no encoding style.
			encodingStyle = smb.getSoapBody().getEncodingStyle();
			ExpandedName respName = SoapOperationBundle.getSoapOperationResponseName(soapOpBundle.getOperationReference());

			XmlElementHelper.ensureNamespaceDeclared(emitter, respName);

			// The encodingStyle attribute and the SOAP-ENV prefix bound to soapVersion are written
			// only when the caller asks for SOAP encoding and the binding declares a style.
			if (isSOAPEncoding && (encodingStyle != null)){
				emitter.declareNamespace(soapVersion, "SOAP-ENV");
			}

			emitter.openElement(respName);
			if (isSOAPEncoding && (encodingStyle != null)) {
				emitter.attribute(ExpandedName.makeName(soapVersion, "encodingStyle"), encodingStyle);
			}
		} else {
			encodingStyle = null;
		}

		partIter = smb.getMessageParts();

		// Arguments must match output parts one to one: with 2 parts, 3 arguments throw "more
		// outputs than expected" on the third, and 1 argument throws "fewer outputs than expected"
		// after the loop.
		for (int argIdx = 0; argIdx < args.length; argIdx++) {
			Object arg = args[argIdx];

			if (!partIter.hasNext()) {
				throw new RuntimeException("more outputs than expected");
			}

			WsMessagePart part = (WsMessagePart) partIter.next();

			if (soapOpBundle.getSoapStyle() == WsSoapStyle.RPC) {

			    ExpandedName partName = ExpandedName.makeName(null, part.getLocalName());

				if (part.getElement() != null) {

				    XmlElementHelper.ensureNamespaceDeclared(emitter, partName);								// wrapper element name is not namespace qualified
				    emitter.openElement(partName);
				    XmlElementHelper.ensureNamespaceDeclared(emitter, part.getElementName());
				    // Element-declared RPC parts are always emitted with SOAP encoding off,
				    // whatever isSOAPEncoding says.
				    ConversionHelper.emit(emitter, arg, part.getElementName(), MessageBundle.getPartType(part), provider, reflectorProvider, null, null, soapVersion, false);
					emitter.closeElement();
				} else {
					// Only type-declared RPC parts honour isSOAPEncoding.
					ConversionHelper.emit(emitter, arg, partName, part.getType(), provider, reflectorProvider, null, null, soapVersion, isSOAPEncoding);
				}
			} else {//DOC style
			    ExpandedName elementName = part.getName();
			    if (part.getElement() != null) {
				    XmlElementHelper.ensureNamespaceDeclared(emitter, part.getElementName());

				    // A document element part is written as its declared element with its part
				    // type.
				    ConversionHelper.emit(emitter, arg, part.getElementName(), MessageBundle.getPartType(part), provider, reflectorProvider, null, null, soapVersion, false);
				} else {
				    // A type-declared document part has only its children emitted, under the part
				    // name.
				    ConversionHelper.emitChildren(emitter, arg, elementName, part.getType(), provider, reflectorProvider, null, null, soapVersion);
				}
			}
		}

		if (partIter.hasNext()) {
			throw new RuntimeException("fewer outputs than expected");
		}

		if (soapOpBundle.getSoapStyle() == WsSoapStyle.RPC) {
			// Closes the RPC response wrapper opened before the parts.
			emitter.closeElement();
		}

		return body;
	}

	public static Object[] decodeArguments(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			HRefCursorResolver cursorResolver,
	        SoapMessage soapMessage) {
	    // Adds a null reflector provider only.
	    return decodeArguments(wsdl, provider, null, cursorResolver, soapMessage);
	}

	public static Object[] decodeArguments(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			XmlReflectorProvider reflectorProvider,
			HRefCursorResolver cursorResolver,
	        SoapMessage soapMessage) {

		// Requires at least one body block; the first one is taken as the request element.
		XmlCursor cursor = ((XmlElement)soapMessage.getSoapBodyBlocks().get(0)).getXmlCursor();

	    // Tries SOAP 1.1 bindings, then SOAP 1.2, and decodes as plain strings when neither
	    // defines an operation with the element's name.
	    SoapOperationBundle soapOpBundle = SoapOperationBundle.findSoapOperation(wsdl, cursor.getName());
		if (soapOpBundle == null) {
			soapOpBundle = SoapOperationBundle_12.findSoapOperation(wsdl, cursor.getName());
		}
		if (soapOpBundle == null) {
			return decodeStringArguments(cursor);
		}

		return decodeArguments(wsdl, provider, reflectorProvider, cursorResolver, soapOpBundle, cursor, soapMessage.getVersion());
	}

	public static Object[] decodeArguments(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			HRefCursorResolver cursorResolver,
			XmlCursor cursor,
			String soapVersion) {
	    // Adds a null reflector provider only.
	    return decodeArguments(wsdl, provider, null, cursorResolver, cursor, soapVersion);
	}

	public static Object[] decodeArguments(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			XmlReflectorProvider reflectorProvider,
			HRefCursorResolver cursorResolver,
			XmlCursor cursor,
			String soapVersion) {

	    // This cursor-based lookup checks SOAP 1.1 bindings only before falling back to string
	    // decoding.
	    SoapOperationBundle soapOpBundle = SoapOperationBundle.findSoapOperation(wsdl, cursor.getName());
		if (soapOpBundle == null) {
			return decodeStringArguments(cursor);
		}

		return decodeArguments(wsdl, provider, reflectorProvider, cursorResolver, soapOpBundle, cursor, soapVersion);
	}

	public static Object[] decodeArguments(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			HRefCursorResolver cursorResolver,
	        SoapOperationBundle soapOpBundle,
			XmlCursor cursor,
			String soapVersion) {
	    // Adds a null reflector provider only.
	    return decodeArguments(wsdl, provider, null, cursorResolver, soapOpBundle, cursor, soapVersion);
	}

	public static Object[] decodeArguments(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			XmlReflectorProvider reflectorProvider,
			HRefCursorResolver cursorResolver,
	        SoapOperationBundle soapOpBundle,
			XmlCursor cursor,
			String soapVersion) {

		Object[] output = null;

		// RPC style expects the cursor on the wrapper element; document style expects it on the
		// first part element.
		if (soapOpBundle.getSoapStyle() == WsSoapStyle.RPC) {
			output = decodeRpcStyleArguments(wsdl, provider, reflectorProvider, cursorResolver, soapOpBundle, cursor, soapVersion);
		} else {
			output = decodeDocStyleArguments(wsdl, provider, reflectorProvider, cursorResolver, soapOpBundle, cursor, soapVersion);
		}
		return output;
	}

	private static Object[] decodeDocStyleArguments(
			WsWsdl wsdl,
			TypeConverterProvider provider,
			XmlReflectorProvider converterSupport,
			HRefCursorResolver cursorResolver,
	        SoapOperationBundle soapOpBundle,
			XmlCursor cursor,
			String soapVersion) {
	    // No namespace context is given here, unlike getResult; href targets are found through the
	    // caller's resolver.
	    SoapConversionContext conversionContext = new SoapConversionContext(null, null, provider, converterSupport, soapVersion);
	    conversionContext.setTypeConverterProvider(provider);
	    conversionContext.addCustomContext("com.tibco.xml.api.data.HrefCursorResolver", cursorResolver);

	    List params = new ArrayList();

	    Iterator mPartIter = soapOpBundle.getInputMessage().getMessageParts();

	    // Each input part takes the next element sibling in order, so parts are matched by
	    // position and then checked by name in decodePartDocStyle.
	    while (mPartIter.hasNext()) {
	        WsMessagePart part = (WsMessagePart) mPartIter.next();
	        //Skip whitespace text nodes in-between elements in the soap body
	        while(cursor.getNodeType() != 1){
        		if(cursor.moveToFollowingSibling() == false) break;
        	}
	        // If skipping reached the last sibling without finding an element, no value is added,
	        // so the array can have fewer entries than parts.
	        if(cursor.getNodeType() == 1)
	        {
	        	SmType type = MessageBundle.getPartType(part);
		        conversionContext.setSchemaModelProvider(new ConversionHelper.UnarySchemaProvider(type.getSchema()));
		        // A clone is converted so the conversion cannot move the shared cursor off its
		        // place among the siblings.
		        Object content = decodePartDocStyle(conversionContext, (XmlCursor)cursor.clone(), part);
		        params.add(content);
	        }
	        // When the siblings run out, remaining parts are left undecoded rather than reported.
	        if(cursor.moveToFollowingSibling() == false) break;
	    }
	    // Moves the cursor to the last sibling before returning.
	    while (cursor.moveToFollowingSibling()) {/*do nothing*/}

	    // No type map, href resolver or attachments are passed, so only the reference manager's
	    // own lookups and resolveReferences apply.
	    resolveUnresolvedReferences(params, conversionContext, null, null, null);

	    return params.toArray();
	}

	private static Object[] decodeRpcStyleArguments(
	        WsWsdl wsdl,
			TypeConverterProvider provider,
			XmlReflectorProvider converterSupport,
			HRefCursorResolver cursorResolver,
	        SoapOperationBundle soapOpBundle,
			XmlCursor cursor,
			String soapVersion) {

	    // Same context setup as the document path: the caller's href resolver and no namespace
	    // context.
	    SoapConversionContext conversionContext = new SoapConversionContext(null, null, provider, converterSupport, soapVersion);
	    conversionContext.setTypeConverterProvider(provider);
	    conversionContext.addCustomContext("com.tibco.xml.api.data.HrefCursorResolver", cursorResolver);

	    List params = new ArrayList();
	    Iterator mPartIter;

	    // Steps from the wrapper into its first child; a wrapper with no children decodes to an
	    // empty array.
	    if (cursor.moveToFirstChild()) {
	        Object content;

	        mPartIter = soapOpBundle.getInputMessage().getMessageParts();

	        while (mPartIter.hasNext()) {
	            WsMessagePart part = (WsMessagePart) mPartIter.next();

	            //Skip whitespace text nodes in-between elements in the soap body

	            while(cursor.getNodeType() != 1){
            		if(cursor.moveToFollowingSibling() == false) break;
            	}

		        // Parts are matched by position; decodePartRpcStyle then checks the accessor name
		        // and throws on a mismatch.
		        if(cursor.getNodeType() == 1){
		            SmType type = MessageBundle.getPartType(part);
		            conversionContext.setSchemaModelProvider(new ConversionHelper.UnarySchemaProvider(type.getSchema()));
		            // Converts a clone so the shared cursor stays on the current accessor for the
		            // sibling step below.
		            content = decodePartRpcStyle(conversionContext, (XmlCursor)cursor.clone(), part);
		            params.add(content);
	        	}
		        if(cursor.moveToFollowingSibling() == false) break;
	        }

	        // Moves the cursor to the last accessor before returning.
	        while (cursor.moveToFollowingSibling()) {
	            /*do nothing*/
	        }
	    }

	    resolveUnresolvedReferences(params, conversionContext, null, null, null);

	    return params.toArray();
	}

	private static void resolveUnresolvedReferences(List params, SoapConversionContext conversionContext, Map typeMap, HRefCursorResolver hrefResolver, Iterator attachments) {
	    // Does nothing unless conversion left unresolved references behind.
	    ReferenceManager refMgr = conversionContext.getReferenceManager();
	    if (refMgr.hasUnresolvedReferences()) {
	        // First pass: each top-level value that is an UnresolvedReference is looked up in the
	        // manager, then through the href resolver as "#" plus its ID, then among the
	        // attachments, and replaced in place when found.
	        for (int i = 0; i < params.size(); i++) {
	            if (params.get(i) instanceof UnresolvedReference) {
	                UnresolvedReference ref = (UnresolvedReference) params.get(i);
	                Object referent = conversionContext.getReferenceManager().getReferent(ref.getReferenceId());
	                if (referent == null && hrefResolver != null) {
	                    XmlCursor cursor = hrefResolver.resolve("#"+ref.getReferenceId());
	                    if (cursor != null) {
	                        // typeMap is read only when an href resolver exists, which in this
	                        // file happens only from getResult, where a map is always supplied.
	                        SmType type = (SmType) typeMap.get(ref);
	                        if (type != null) {
	                            conversionContext.setSchemaModelProvider(new ConversionHelper.UnarySchemaProvider(type.getSchema()));
	                        }
	                        referent = ConversionHelper.getContentObject(cursor, type, conversionContext);
	                    } else if (attachments != null) {
	                        while (referent == null &&
	                               attachments.hasNext()) {
		                        TransportEntity entity = (TransportEntity) attachments.next();
		                        if (ref.getReferenceId().equals(entity.getContentID())) {
		                            referent = entity.getContent();
		                        }
	                        }

	                    }
	                }
	                if (referent != null) {
	                    refMgr.removeUnresolvedReference(ref);
	                    params.set(i, referent);
	                }
	            }
	        }
	        // Second pass: references still pending, including nested ones, are resolved through
	        // the href resolver and registered so resolveReferences can fill them in.
	        if (refMgr.hasUnresolvedReferences() && hrefResolver != null) {
		        for (Iterator iter = refMgr.getUnresolvedReferences();
		        	 iter.hasNext();
		        	 ) {
		            UnresolvedReference ref = (UnresolvedReference) iter.next();
		            Object referent = conversionContext.getReferenceManager().getReferent(ref.getReferenceId());
	                if (referent == null && hrefResolver != null) {
	                    XmlCursor cursor = hrefResolver.resolve("#"+ref.getReferenceId());
	                    if (cursor != null) {
		                    SmType type = (SmType) typeMap.get(ref);
		                    if (type != null) {
		                        conversionContext.setSchemaModelProvider(new ConversionHelper.UnarySchemaProvider(type.getSchema()));
		                    }
	                        referent = ConversionHelper.getContentObject(cursor, type, conversionContext);
	                    }
	                }
		            if (referent != null) {
		                refMgr.addReference(ref.getReferenceId(), referent);
		            }
		        }
	        }
	        // Lets the manager fill in every reference whose referent is now known.
	        refMgr.resolveReferences();

	        // References that still cannot be resolved are appended to params (unless already
	        // present by equals), so callers see them as extra values after the decoded parts.
	        if (refMgr.hasUnresolvedReferences()) {
		        for (Iterator iter = refMgr.getUnresolvedReferences();
		        	 iter.hasNext();
		        	 ) {
		        	Object unresolved = iter.next();
		        	if (!params.contains(unresolved)) {
		        		params.add(unresolved);
		        	}
		        }
	        }
	    }
	}

	protected static Object decodePartRpcStyle(
			ConversionContext conversionContext,
			XmlCursor cursor,
			WsMessagePart part) {

	    Object output = null;

		// Check that the element matches the declared part
		ExpandedName partName = ExpandedName.makeName(null, part.getLocalName());
		ExpandedName inName = cursor.getName();
		if (!partName.equals(inName)) {
			throw new RuntimeException("argument mismatch: in = " + inName + "; decl = " + partName);
		} else {
		    output = decodeObject(conversionContext, cursor, MessageBundle.getPartType(part));
		}

		return output;
	}

	protected static Object decodePartDocStyle(
			ConversionContext conversionContext,
			XmlCursor cursor,
			WsMessagePart part) {

	    Object output = null;
	    ExpandedName inName;

	    ExpandedName partName;
	    // The expected name is the element's qualified name for element parts and the type's
	    // qualified name for type parts.
	    if (part.getElement() != null)
	        partName = ExpandedName.makeName(part.getElement().getNamespace(), part.getElement()
	                .getName());
	    else
	        partName = ExpandedName.makeName(part.getType().getNamespace(), part.getType()
	                .getName());
	    inName = cursor.getName();
	    if (!partName.equals(inName)) {
	        throw new RuntimeException("argument mismatch: in = " + inName + "; decl = "
	                + partName);
	    } else {
	        SmType type = part.getType();
	        //pass the actual part type rather than the element type
	        type = MessageBundle.getPartType(part);
	        output = ConversionHelper.getContentObject(cursor, type, part.getElement(), conversionContext);
	    }

		return output;
	}


	protected static Object decodeObject(
			ConversionContext conversionContext,
			XmlCursor cursor,
			SmType type) {

		// Converts with whatever schema provider the caller last set on the context.
		return ConversionHelper.getContentObject(cursor, type, conversionContext);
	}

}
