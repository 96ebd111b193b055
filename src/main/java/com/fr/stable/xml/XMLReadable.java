package com.fr.stable.xml;

/**
 * An object that can read itself from XML.
 */
public interface XMLReadable {

    /**
     * Called by {@link XMLableReader#readXMLObject} once for the element itself and once for each
     * child element.
     *
     * @param reader the reader, positioned on the element being read
     */
    void readXML(XMLableReader reader);
}
