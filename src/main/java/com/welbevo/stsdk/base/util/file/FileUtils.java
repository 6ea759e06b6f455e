/*
 * A helper that reads a whole character stream into a StringBuilder.
 */
package com.welbevo.stsdk.base.util.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Reads the whole stream as text and closes it.
     */
    public static StringBuilder readInputStream(InputStream in, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader, and the stream it wraps, once reading ends or read
        // throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
            char[] buf = new char[1024];
            int n;
            // Reads in chunks of 1024 chars and appends only the n chars actually read, until read
            // returns -1 at the end of the stream.
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        }
        return sb;
    }
}
