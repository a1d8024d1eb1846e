/*
 * Resolves a system id as a local file. The id is cleaned with ResolverUtilities and its file-URI
 * prefix is removed, then the file is opened as a buffered stream with a canonical file URL as its
 * system id; any failure yields null.
 */
package com.tibco.sax;

import com.tibco.io.uri.URIFileScheme;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class FileResolver implements EntityResolver {

    /**
    * Implementation of EntityResolver.resolveEntity
     **/
    public InputSource resolveEntity(String publicID,String systemID) {
        String fixedName = ResolverUtilities.fixDoubleAbsolute(
            ResolverUtilities.pruneInnerParenting(
                systemID));
        fixedName = URIFileScheme.removeURIPrefix(fixedName);
        InputSource is = new InputSource();
        try {
            // use java.io.File and URL to canonicalize the file name
            File f = new File(fixedName);
            String tmp = f.toURL().toExternalForm();
            // File.toURL gives 'file:/path'; turn that into 'file:///path'
            if (tmp.startsWith("file:/") && !tmp.startsWith("file://"))
                    tmp = "file:///"+tmp.substring(6);
            is.setSystemId(tmp);
            // The opened stream is handed over in the InputSource, and nothing here closes it.
            is.setByteStream(new BufferedInputStream( 
                new FileInputStream(f)));
        } catch (Exception e) {
            return null;
        }
        return is;
    }
}
