/*
 * A leaf token that always reports type 6 and has no children; its text is the name given at
 * construction and its location is the given content span.
 */
package com.tibco.xml.schema.sequence2;

import com.tibco.xml.xquery.TextSpan;
import com.tibco.yap.Token;

class ContentNode
    implements Token {

    private final String name;

    private final TextSpan content;

    public int getType() {
        return 6;
    }

    public Token[] getChildren() {
        return new Token[0];
    }

    public String getText() {
        return name;
    }

    public TextSpan getLocation() {
        return content;
    }

    public ContentNode(String name,
                       TextSpan content) {
        this.name = name;
        this.content = content;
    }
}
