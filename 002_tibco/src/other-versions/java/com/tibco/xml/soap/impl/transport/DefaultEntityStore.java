/*
 * Spools a transport entity's content to a temporary file when it is large or of unknown length,
 * so the entity then reads its stream back from disk. Static setters change the defaults that each
 * new instance copies when created; existing stores keep their own values. Spooling happens only
 * when both a positive threshold and a base directory are set; otherwise store returns null and
 * leaves the entity untouched.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportEntityStore;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultEntityStore implements TransportEntityStore {

    public File getStoreBase() {
        return storeBase;
    }

    public static void setBlockSize(int i) {
        // Values below 1024 are silently ignored, keeping the previous size.
        if (i >= 1024)
            blockSize = i;
    }

    public static void setDefaultThreshold(long threshold) {
        if (threshold >= 0)
            defaultThreshold = threshold;
    }

    public static void setDefaultLocation(File storeLocation) {
        // A location that is missing or not a directory is ignored, leaving the old default; null
        // clears it, which turns spooling off for stores created afterwards.
        if (storeLocation == null) {
            defaultLocation = null;
        } else {
            if (storeLocation.exists() && storeLocation.isDirectory()) {
                defaultLocation = storeLocation;
            }
        }
    }

    public long getThreshold() {
        return threshold;
    }

    public void setStoreBase(File storeLocation) throws IOException {
        if (storeLocation == null) {
            this.storeBase = null;
        } else {
            if (!storeLocation.exists() || !storeLocation.isDirectory()) {
                throw new IOException("Entity store base location " + storeLocation + " does not exist or is not a directory");
            }
            // Stored in canonical form, so relative paths and links are resolved once here.
            this.storeBase = storeLocation.getCanonicalFile();
        }
    }


    public void setThreshold(long threshold) {
        if (threshold >= 0)
            this.threshold = threshold;
    }

    public File store(TransportEntity entity) throws IOException {
        if (threshold > 0 && storeBase != null) {
            // Content of known small size stays in memory: with a threshold of 65536, a length of
            // 1000 returns null, while 100000 or an unknown length (zero or below) is spooled.
            if (entity.getContentLength()>0 && entity.getContentLength() < threshold) {
                return null;
            }
            // A null suffix makes createTempFile use .tmp, giving files named tsi….tmp inside
            // storeBase.
            File storeFile = File.createTempFile("tsi", null, storeBase);
            byte[] b = new byte[blockSize];
            int readIn = 0;
            InputStream in = entity.getContentStream();
            FileOutputStream store = new FileOutputStream(storeFile);
            do {
                try {
                    // Copies until read returns zero or end of stream; an EOFException from the
                    // source is treated the same as end of stream.
                    if ((readIn = in.read(b)) > 0) {
                        store.write(b, 0, readIn);
                    }
                } catch (EOFException eofE) {
                    readIn = -1;
                }
            } while (readIn > 0);
            store.flush();
            in.close();
            store.close();

            // The entity now reads from the spooled file; a DefaultTransportEntity also records
            // the file, so it can delete it once the content is loaded or the entity is finalized.
            entity.setContentStream(new FileInputStream(storeFile));
            if (entity instanceof DefaultTransportEntity)
                ((DefaultTransportEntity) entity).setStoreLocation(storeFile);
            return storeFile;
        } else {
            return null;
        }
    }

    private static int blockSize = 16384;
    private static long defaultThreshold = 0;
    private static File defaultLocation = null;
    /**
     * Instance fields copy the static defaults at construction.
     */
    private long threshold = defaultThreshold;
    private File storeBase = defaultLocation;
}
