/*
 * Declares a factory that builds a mutable WSDL model from the top down. createWsdl makes the
 * root, and each other method takes the parent the new node belongs under, so a parent must exist
 * before its children can be made. Messages hold parts, port types hold operations with their
 * messages, service types hold port type references, bindings hold operation references with
 * message references, and services hold ports. Documentation can be attached to any component.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableDocumentation;
import com.tibco.xml.ws.wsdl.build.WsMutableImport;
import com.tibco.xml.ws.wsdl.build.WsMutableMessage;
import com.tibco.xml.ws.wsdl.build.WsMutableMessagePart;
import com.tibco.xml.ws.wsdl.build.WsMutableOperation;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationMessage;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationMessageReference;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationReference;
import com.tibco.xml.ws.wsdl.build.WsMutablePort;
import com.tibco.xml.ws.wsdl.build.WsMutablePortType;
import com.tibco.xml.ws.wsdl.build.WsMutablePortTypeReference;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableServiceType;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;

public interface WsFactory {

	public WsMutableWsdl createWsdl(String targetNamespace, String name);

	public WsMutableDocumentation createDocumentation(WsMutableComponent parent);

	/**
	 * An import pairs a namespace with the location to load it from.
	 */
	public WsMutableImport createImport(WsMutableWsdl parent, String namespace, String location);
	
	public WsMutableMessage createMessage(WsMutableWsdl parent, String name);
	public WsMutableMessagePart createMessagePart(WsMutableMessage parent, String name);
	
	public WsMutablePortType createPortType(WsMutableWsdl parent, String name);
	public WsMutableOperation createOperation(WsMutablePortType parent, String name);
	/**
	 * The message kind tells apart messages of different kinds under the same operation.
	 */
	public WsMutableOperationMessage createOperationMessage(WsMutableOperation parent, String name, WsMessageKind messageKind);
	
	public WsMutableServiceType createServiceType(WsMutableWsdl parent, String name);
	/**
	 * Takes the port type's qualified name rather than a model object, so the reference is by
	 * name.
	 */
	public WsMutablePortTypeReference createPortTypeReference(WsMutableServiceType parent, ExpandedName portTypeName);

	public WsMutableBinding createBinding(WsMutableWsdl parent, String name);
	public WsMutableOperationReference createOperationReference(WsMutableBinding parent, String name);
	/**
	 * Mirrors createOperationMessage on the binding side: the message is identified by name and
	 * kind under an operation reference instead of an operation.
	 */
	public WsMutableOperationMessageReference createOperationMessageReference(WsMutableOperationReference parent, String name, WsMessageKind messageKind);

	public WsMutableService createService(WsMutableWsdl parent, String name);
	public WsMutablePort createPort(WsMutableService parent, String name);
}
