package com.fr.stable.xml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML elements to a Writer. Text and attribute values are escaped; every call returns this
 * writer, and an IOException of the underlying Writer is thrown as UncheckedIOException.
 */
public class XMLPrintWriter {

    private final Writer out;
    /**
     * Names of the open elements, innermost on top. end() pops one to write its end tag.
     */
    private final Deque<String> tags = new ArrayDeque<String>();
    /**
     * True while the start tag of the innermost element still takes attributes.
     */
    private boolean startOpen = false;

    private XMLPrintWriter(Writer out) {
        this.out = out;
    }

    /**
     * Creates a writer over the given Writer.
     *
     * @param out the target
     * @return the XML writer
     */
    public static XMLPrintWriter create(Writer out) {
        return new XMLPrintWriter(out);
    }

    /**
     * Starts a child element of the current one.
     *
     * @param name the tag name
     * @return this writer
     */
    public XMLPrintWriter startTAG(String name) {
        // The parent's start tag is ended with '>' before the child begins.
        closeStart();
        // The name is written unescaped. Use xmlAttrEncode for arbitrary text.
        write("<" + name);
        tags.push(name);
        startOpen = true;
        return this;
    }

    /**
     * Adds an attribute to the element just started; a null value writes nothing.
     *
     * @param name  the attribute name
     * @param value the value
     * @return this writer
     */
    public XMLPrintWriter attr(String name, String value) {
        // After a child or text the start tag is already closed, so an attribute would land in the
        // content.
        if (!startOpen) {
            throw new IllegalStateException("No start tag open for attribute " + name);
        }
        if (value != null) {
            // Example: a"b is written as x="a&quot;b".
            write(" " + name + "=\"" + escape(value, true) + "\"");
        }
        return this;
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    /**
     * Writes text inside the current element; null writes nothing.
     *
     * @param text the text
     * @return this writer
     */
    public XMLPrintWriter textNode(String text) {
        // Text ends the start tag, so attr() throws after this.
        closeStart();
        if (text != null) {
            write(escape(text, false));
        }
        return this;
    }

    /**
     * Ends the current element.
     *
     * @return this writer
     */
    public XMLPrintWriter end() {
        // This throws NoSuchElementException when no element is open.
        String name = tags.pop();
        if (startOpen) {
            // An element with no text or children is self-closing, for example <a x="1"/>.
            write("/>");
            startOpen = false;
        } else {
            write("</" + name + ">");
        }
        return this;
    }

    /**
     * Flushes the underlying Writer.
     *
     * @return this writer
     */
    public XMLPrintWriter flush() {
        try {
            // write() never flushes. Call this before anything reads the output.
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    private void closeStart() {
        if (startOpen) {
            write(">");
            startOpen = false;
        }
    }

    private void write(String text) {
        try {
            out.write(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Escapes markup characters; in attribute values quotes and line breaks too, so that they
     * survive attribute normalization.
     */
    private static String escape(String text, boolean attribute) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                // '>' is escaped too, so "]]>" never appears in text.
                case '>':
                    sb.append("&gt;");
                    break;
                case '\r':
                    // This also applies in text, because a parser turns a bare CR into LF.
                    sb.append("&#13;");
                    break;
                case '"':
                    // In text a quote needs no escape.
                    sb.append(attribute ? "&quot;" : "\"");
                    break;
                case '\n':
                    // Raw line breaks and tabs in attributes become spaces when parsed, so they
                    // are written as character references. In text they stay as they are.
                    sb.append(attribute ? "&#10;" : "\n");
                    break;
                case '\t':
                    sb.append(attribute ? "&#9;" : "\t");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
