package com.tibco.xml.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Iterator;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.helpers.XiSerializer;

/**
 * XML text into the data model through the library's parser, and back through its serializer.
 */
public class XiParserTest {

    private static XiNode parse(String xml) throws Exception {
        return new XMLSDK().createParser().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void parsesIntoNodesAndSerializesBack() throws Exception {
        XiNode doc = parse("<doc a='1'><!--c--><item>x</item><item>y</item></doc>");
        XiNode root = doc.getFirstChild();
        assertEquals(ExpandedName.makeName("doc"), root.getName());
        assertEquals("1", root.getAttributeStringValue(ExpandedName.makeName("a")));
        assertEquals("xy", root.getStringValue());
        int children = 0;
        for (Iterator<?> i = root.getChildren(); i.hasNext(); i.next()) {
            children++;
        }
        assertEquals(3, children);

        root.appendElement(ExpandedName.makeName("item"), "z");
        String text = XiSerializer.serialize(doc);
        assertEquals(text, XiSerializer.serialize(parse(text)));
        assertEquals("xyz", parse(text).getFirstChild().getStringValue().replaceAll("\\s", ""));
    }

    @Test
    public void rejectsMalformedDocument() throws Exception {
        try {
            parse("<doc><item></doc>");
            fail("a mismatched end tag was accepted");
        } catch (SAXParseException expected) {
            assertEquals(1, expected.getLineNumber());
        }
    }
}
