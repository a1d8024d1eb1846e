/*
 * Resolves every entity to empty content while keeping the requested system id, so parsing goes on
 * without fetching external data.
 */
package com.tibco.sax;

import java.io.Reader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class EmptyEntityResolver implements EntityResolver {

    public EmptyEntityResolver() {
    }

    public InputSource resolveEntity(String publicID,String systemID) {
        InputSource is = new InputSource(systemID);
        is.setCharacterStream(emptyReader);
        return is;
    }

    /**
     * One shared reader serves every call; it holds no state, always reports end of input and
     * ignores close.
     */
    static private final Reader emptyReader = new Reader() {

        public int read(char cbuf[],int off,int len) {
            return -1;
        }

        public boolean ready() {
            return true;
        }

        public void close() {
            ;
        }

    };
}
