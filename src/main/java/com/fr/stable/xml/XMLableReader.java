package com.fr.stable.xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a parsed XML document element by element. The reader starts on the root element;
 * {@link #readXMLObject} hands the current element and then each of its children to an
 * {@link XMLReadable}.
 */
public class XMLableReader {

    /**
     * Only readXMLObject moves this, and it moves it back before returning.
     */
    private Element current;
    private boolean attr = false;
    private boolean childNode = false;

    private XMLableReader(Element root) {
        this.current = root;
    }

    /**
     * Parses the whole document from the Reader.
     *
     * @param in the XML text
     * @return a reader positioned on the root element
     * @throws IOException  when reading fails
     * @throws SAXException when the text is not well-formed XML
     */
    public static XMLableReader create(Reader in) throws IOException, SAXException {
        DocumentBuilder builder;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // The ParserConfigurationException is rethrown unchecked, so create declares only read
            // and parse errors.
            throw new IllegalStateException(e);
        }
        // The whole document is held in memory, and the reader starts on the root element.
        return new XMLableReader(builder.parse(new InputSource(in)).getDocumentElement());
    }

    /**
     * True while readXMLObject hands over the element itself.
     */
    public boolean isAttr() {
        return attr;
    }

    /**
     * True while readXMLObject hands over one child element.
     */
    public boolean isChildNode() {
        return childNode;
    }

    public String getTagName() {
        return current.getTagName();
    }

    /**
     * @return the attribute of the current element, or defaultValue when it is absent
     */
    public String getAttrAsString(String name, String defaultValue) {
        // DOM's getAttribute gives "" for an absent attribute. hasAttribute tells absent apart
        // from empty.
        return current.hasAttribute(name) ? current.getAttribute(name) : defaultValue;
    }

    /**
     * @return the attribute as boolean ("true" in any case), or defaultValue when it is absent
     */
    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        String value = getAttrAsString(name, null);
        // Anything but "true" in some case gives false, for example "yes" or "1".
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /**
     * @return the attribute as int, or defaultValue when it is absent or no number
     */
    public int getAttrAsInt(String name, int defaultValue) {
        try {
            // An absent attribute parses the default's own text, for example 5 gives "5". " 7 "
            // gives 7, but "7.0" gives the default.
            return Integer.parseInt(getAttrAsString(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the attribute as long, or defaultValue when it is absent or no number
     */
    public long getAttrAsLong(String name, long defaultValue) {
        try {
            // Same as getAttrAsInt, with Long's range.
            return Long.parseLong(getAttrAsString(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the text directly inside the current element, or null when it holds no text
     */
    public String getElementValue() {
        StringBuilder sb = null;
        for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Comments and nested elements are skipped, and the pieces are joined. "a<!--x-->b"
            // gives "ab". Whitespace-only text comes back as whitespace, not null.
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb = sb == null ? new StringBuilder() : sb;
                sb.append(n.getNodeValue());
            }
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * Calls readable.readXML on the current element with isAttr() true, then on each child
     * element in turn with isChildNode() true. The position is restored afterwards, so this may
     * be called again from inside readXML.
     *
     * @param readable the object to read
     */
    public void readXMLObject(XMLReadable readable) {
        // The position and flags are saved, so a nested call from readXML leaves this call's state
        // as it found it.
        Element element = current;
        boolean oldAttr = attr;
        boolean oldChildNode = childNode;
        try {
            attr = true;
            childNode = false;
            readable.readXML(this);
            // The loop walks the saved element, since current is changed for each child.
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                // Only direct child elements are visited. Deeper ones are read only if readXML
                // calls readXMLObject on them.
                if (n instanceof Element) {
                    current = (Element) n;
                    attr = false;
                    childNode = true;
                    readable.readXML(this);
                }
            }
        } finally {
            // This runs even when readXML throws, so the reader is never left on a child.
            current = element;
            attr = oldAttr;
            childNode = oldChildNode;
        }
    }
}
