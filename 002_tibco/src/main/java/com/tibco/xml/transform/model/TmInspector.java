package com.tibco.xml.transform.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.model.QmInspector;

import org.xml.sax.SAXException;

/**
 * Inspects a document model.
 * 
 */
public class TmInspector {

	/**
	 * Inspects a document model node.
	 * 
	 * @param tmNode
	 *            the model node to be inspected.
	 * @param sh
	 *            the SequenceHandler to which the events should be fired.
	 * @throws SAXException
	 */

	public static void inspect(TmNode tmNode, XmlSequenceHandler sh)
			throws SAXException {

		// The first matching branch wins, so a node implementing several of these types is
		// inspected as the earliest one.
		if (tmNode instanceof TmAttribute) {
			inspectAttribute((TmAttribute) tmNode, sh);
		} else if (tmNode instanceof TmModule) {
			inspectModule((TmModule) tmNode, sh);
		} else if (tmNode instanceof TmTransform) {
			inspectTransform((TmTransform) tmNode, sh);
		} else if (tmNode instanceof TmTemplate) {
			inspectTemplate((TmTemplate) tmNode, sh);
		} else if (tmNode instanceof TmLiteralResultElement) {
			inspectLiteralResultElement((TmLiteralResultElement) tmNode, sh);
		} else if (tmNode instanceof TmCallTemplate) {
			inspectCallTemplate((TmCallTemplate) tmNode, sh);
		} else if (tmNode instanceof TmCharacters) {
			inspectCharacters((TmCharacters) tmNode, sh);
		} else if (tmNode instanceof TmComment) {
			inspectComment((TmComment) tmNode, sh);
		} else if (tmNode instanceof TmValueOf) {
			inspectValueOf((TmValueOf) tmNode, sh);
		} else {
			// instanceof is false for null, so null lands here and gets its own
			// NullPointerException; other types are rejected with their unqualified class name.
			if (tmNode != null) {
				throw new IllegalArgumentException(StripQualifiers
						.strip(tmNode.getClass().getName()));
			} else {
				throw new NullPointerException(StripQualifiers
						.strip(TmNode.class.getName()));
			}
		}
	}

	/**
	 * Inspects an XSL attribute
	 * <p>
	 */
	private static void inspectAttribute(TmAttribute tmAnnotiation,
			XmlSequenceHandler sh) throws SAXException {
		// Each node is written as an element named after its unqualified class name.
		ExpandedName n = new ExpandedName(StripQualifiers.strip(tmAnnotiation
				.getClass().getName()));
		sh.startElement(n, null, XSDL.UNTYPED_ANY);
		// The finally blocks keep end events paired with start events even when a nested inspect
		// throws.
		try {
			// The name element appears only when a name is set, and always before the body.
			if (tmAnnotiation.getName() != null) {
				sh.startElement(new ExpandedName("name"), null, XSDL.UNTYPED_ANY);
				try {
					sh.text(tmAnnotiation.getName().toString(), false);
				} finally {
					sh.endElement(new ExpandedName("name"), null, XSDL.UNTYPED_ANY);
				}
			}
			inspectBody(tmAnnotiation.getTemplateBody(), sh);

		} finally {
			sh.endElement(n, null, XSDL.UNTYPED_ANY);
		}
	}

	/**
	 * Inspects a stylesheet or a literal result element as stylesheet root.
	 * <p>
	 */
	private static void inspectModule(TmModule tmModule, XmlSequenceHandler sh)
			throws SAXException {
		// The module adds no element of its own; the transform is preferred when both roots are
		// set, and a module with neither fails.
		if (tmModule.getTransform() != null) {
			inspect(tmModule.getTransform(), sh);
		} else if (tmModule.getLRE() != null) {
			inspect(tmModule.getLRE(), sh);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Inspects an XSL stylesheet.
	 * <p>
	 * 
	 * @param tmTransform
	 * @param sh
	 *            the SequenceHandler to which the inspected information is
	 *            delivered.
	 * @throws SAXException
	 */
	private static void inspectTransform(TmTransform tmTransform,
			XmlSequenceHandler sh) throws SAXException {
		ExpandedName n = new ExpandedName(StripQualifiers.strip(tmTransform
				.getClass().getName()));
		sh.startElement(n, null, XSDL.UNTYPED_ANY);
		try {

			// Only templates are written; other declarations of the transform produce no events.
			TmTemplate[] templates = tmTransform.getTemplates();
			for (int i = 0; i < templates.length; i++) {
				inspect(templates[i], sh);
			}
		} finally {
			sh.endElement(n, null, XSDL.UNTYPED_ANY);
		}
	}

	/**
	 * Inspects an XSL template.
	 * <p>
	 * 
	 * @param tmTemplate
	 * @param sh
	 *            the SequenceHandler to which the inspected information is
	 *            delivered.
	 * @throws SAXException
	 */
	private static void inspectTemplate(TmTemplate tmTemplate,
			XmlSequenceHandler sh) throws SAXException {
		ExpandedName n = new ExpandedName(StripQualifiers.strip(tmTemplate
				.getClass().getName()));
		sh.startElement(n, null, XSDL.UNTYPED_ANY);
		try {
			if (tmTemplate.getMatch() != null) {
				// the match pattern itself is not inspected
				sh.startElement(new ExpandedName("match"), null, XSDL.UNTYPED_ANY);
				sh.endElement(new ExpandedName("match"), null, XSDL.UNTYPED_ANY);
			}

			// The name element is written only for named templates.
			if (tmTemplate.getName() != null) {
				sh.startElement(new ExpandedName("name"), null, XSDL.UNTYPED_ANY);
				try {
					sh.text(tmTemplate.getName(), false);
				} finally {
					sh.endElement(new ExpandedName("name"), null, XSDL.UNTYPED_ANY);
				}
			}

			// The priority appears only when overridden, and is written as a typed double value.
			if (tmTemplate.getPriorityOverride() != null) {
				sh.startElement(new ExpandedName("priority"), null, XSDL.UNTYPED_ANY);
				try {
					XsDouble num = XsDouble.makeDouble(tmTemplate
							.getPriorityOverride().doubleValue());
					sh.text(num, false);
				} finally {
					sh.endElement(new ExpandedName("priority"), null, XSDL.UNTYPED_ANY);
				}
			}
			inspectBody(tmTemplate.getTemplateBody(), sh);
		} finally {
			sh.endElement(n, null, XSDL.UNTYPED_ANY);
		}
	}

	/**
	 * Inspects the body of an XSL template.
	 * 
	 * @param body
	 * @param sh
	 *            the SequenceHandler to which the inspected information is
	 *            delivered.
	 * @throws SAXException
	 */
	private static void inspectBody(
			TmInsideTemplateBodyIterable body,
			XmlSequenceHandler sh) throws SAXException {
		// The body must be non-null; each child goes through inspect, so an unsupported child
		// aborts the walk with IllegalArgumentException.
		TmInsideTemplateBodyIterator it = body
				.iterator();
		while (it.hasNext()) {
			TmNode instruction = it.next();
			inspect(instruction, sh);
		}
	}

	/**
	 * Inspects an literal result element.
	 * <p>
	 * 
	 * @param tmLre
	 * @param sh
	 *            the SequenceHandler to which the inspected information is
	 *            delivered.
	 * @throws SAXException
	 */
	private static void inspectLiteralResultElement(
			TmLiteralResultElement tmLre, XmlSequenceHandler sh)
			throws SAXException {
		ExpandedName n = new ExpandedName(StripQualifiers.strip((tmLre
				.getClass().getName())));
		sh.startElement(n, null, XSDL.UNTYPED_ANY);
		try {
			// Unlike templates, the name is written unconditionally, as a child element named by
			// ATTR_NAME.
			sh.startElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
			try {
				sh.text(tmLre.getName(), false);
			} finally {
				sh.endElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
			}
			inspectBody(tmLre.getTemplateBody(), sh);
		} finally {
			sh.endElement(n, null, XSDL.UNTYPED_ANY);
		}
	}

	/**
	 * Inspects an XSL comment element.
	 * <p>
	 * 
	 * @param tmComment
	 * @param sh
	 *            the SequenceHandler to which the inspected information is
	 *            delivered.
	 * @throws SAXException
	 */
	private static void inspectComment(TmComment tmComment,
			XmlSequenceHandler sh) throws SAXException {
		ExpandedName n = new ExpandedName(StripQualifiers.strip(tmComment
				.getClass().getName()));
		sh.startElement(n, null, XSDL.UNTYPED_ANY);
		try {
			tmComment.getSelect();
			inspectBody(tmComment.getTemplateBody(), sh);
		} finally {
			sh.endElement(n, null, XSDL.UNTYPED_ANY);
		}
	}

	/**
	 * Inspects an XSL call-template element.
	 * <p>
	 * 
	 * @param tmTemplatRef
	 * @param sh
	 *            the SequenceHandler to which the inspected information is
	 *            delivered.
	 * @throws SAXException
	 */
	private static void inspectCallTemplate(TmCallTemplate tmTemplatRef,
			XmlSequenceHandler sh) throws SAXException {
		ExpandedName n = new ExpandedName(StripQualifiers.strip(tmTemplatRef
				.getClass().getName()));
		sh.startElement(n, null, XSDL.UNTYPED_ANY);
		try {
			// The call's name goes out as an attribute right after the start event, before any
			// child element.
			sh.attribute(XslConstants.ATTR_NAME, tmTemplatRef.getName(), null);
			TmWithParam[] params = tmTemplatRef.getWithParamList().toArray();
			// Each with-param is written as an empty element, so only the parameter count shows.
			for (int i = 0; i < params.length; i++) {
				sh.startElement(XslConstants.XSL_WITH_PARAM, null, XSDL.UNTYPED_ANY);
				sh.endElement(XslConstants.XSL_WITH_PARAM, null, XSDL.UNTYPED_ANY);
			}
		} finally {
			sh.endElement(n, null, XSDL.UNTYPED_ANY);
		}
	}

	/**
	 * Inspects an TmCharacters element.
	 * <p>
	 * 
	 * @param tmText
	 * @param sh
	 *            the SequenceHandler to which the inspected information is
	 *            delivered.
	 * @throws SAXException
	 */
	private static void inspectCharacters(TmCharacters tmText,
			XmlSequenceHandler sh) throws SAXException {
		ExpandedName n = ExpandedName.makeName(StripQualifiers.strip(tmText
				.getClass().getName()));
		sh.startElement(n, null, XSDL.UNTYPED_ANY);
		try {
			// The typed value is passed on as it is, not turned into a string.
			sh.text(tmText.getTypedValue(), false);
		} finally {
			sh.endElement(n, null, XSDL.UNTYPED_ANY);
		}
	}

	/**
	 * Inspects a TmValueOf element.
	 * <p>
	 * 
	 * @param valueOf
	 * @param sh
	 *            the SequenceHandler to which the inspected information is
	 *            delivered.
	 * @throws SAXException
	 */
	private static void inspectValueOf(TmValueOf valueOf, XmlSequenceHandler sh)
			throws SAXException {
		ExpandedName n = new ExpandedName(StripQualifiers.strip(valueOf
				.getClass().getName()));
		sh.startElement(n, null, XSDL.UNTYPED_ANY);
		try {
			Boolean disabledOutputEcaping = valueOf.getDisableOutputEscaping();
			// The attribute is written only when disable-output-escaping was given.
			if (disabledOutputEcaping != null) {
				sh.attribute(XslConstants.ATTR_DISABLE_OUTPUT_ESCAPING,
						disabledOutputEcaping.booleanValue() ? "yes" : "false",
						null);
			}
			// The select expression's events go inside this element, through QmInspector.
			if (valueOf.getSelect() != null) {
				QmInspector.inspect(valueOf.getSelect().getExpression(), sh);
			}
		} finally {
			sh.endElement(n, null, XSDL.UNTYPED_ANY);
		}
	}
}
