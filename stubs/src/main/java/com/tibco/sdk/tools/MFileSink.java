/*
 * Stand-in for the adapter SDK trace API (com.tibco.sdk, com.tibco.sdk.tools), which no
 * registry serves: only the members WssdkTrace4MTrace calls. Roles are mapped to sinks that write
 * lines to stdout, stderr or a rolling file.
 */
package com.tibco.sdk.tools;

import com.tibco.sdk.MException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes trace lines to a file. When the file would grow past maxSize bytes it is renamed to
 * path.1 (older ones shift to path.2 ... path.(maxFiles-1)) and a new file is started.
 */
public class MFileSink extends MSink {

    private final File file;
    private final long maxSize;
    private final int maxFiles;
    private Writer out;
    private long size;

    public MFileSink(Object app, String name, String path) throws MException {
        this(app, name, path, 0, 1, true);
    }

    /**
     * @param maxSize the largest size of a file, 0 for no limit
     * @param maxFiles how many files to keep, the current one included
     * @param append false starts with an empty file
     */
    public MFileSink(Object app, String name, String path, int maxSize, int maxFiles, boolean append) throws MException {
        super(app, name);
        this.file = new File(path);
        this.maxSize = maxSize;
        this.maxFiles = Math.max(1, maxFiles);
        open(append);
    }

    private void open(boolean append) throws MException {
        try {
            out = new FileWriter(file, append);
            size = append ? file.length() : 0;
        } catch (IOException e) {
            throw new MException("Cannot open trace file " + file, e);
        }
    }

    public synchronized void write(String line) {
        String text = line + System.getProperty("line.separator");
        try {
            if (maxSize > 0 && size > 0 && size + text.length() > maxSize) {
                roll();
            }
            out.write(text);
            out.flush();
            size += text.length();
        } catch (IOException e) {
            System.err.println(text);
        } catch (MException e) {
            System.err.println(text);
        }
    }

    private void roll() throws IOException, MException {
        out.close();
        for (int i = maxFiles - 1; i >= 1; i--) {
            File from = i == 1 ? file : new File(file.getPath() + "." + (i - 1));
            File to = new File(file.getPath() + "." + i);
            to.delete();
            from.renameTo(to);
        }
        if (maxFiles == 1) {
            file.delete();
        }
        open(false);
    }
}
