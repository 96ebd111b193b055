package com.fr.data.impl;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * Base of the database connection settings: holds the charset names used to re-decode text read
 * from the database, written as the child tag DatabaseAttr.
 */
public abstract class AbstractDatabaseConnection implements Connection, Cloneable, XMLReadable {

    private static final String XML_TAG = "DatabaseAttr";

    private String originalCharsetName = null;
    private String newCharsetName = null;

    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    /**
     * 返回特征.
     *
     * @return empty text
     */
    public String feature() {
        return StringUtils.EMPTY;
    }

    /**
     * Reads the charset names when the reader is on the DatabaseAttr child; other tags are left to
     * the subclasses.
     *
     * @param reader the reader
     */
    public void readXML(XMLableReader reader) {
        // Only the DatabaseAttr child is matched, and a call on any other tag changes nothing, so
        // subclasses can call this and then read their own tags.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // A missing attribute sets the name to null. DBCPConnectionPoolAttr instead keeps the
            // current value.
            setOriginalCharsetName(reader.getAttrAsString("originalCharsetName", null));
            setNewCharsetName(reader.getAttrAsString("newCharsetName", null));
        }
    }

    /**
     * Writes the DatabaseAttr child tag.
     *
     * @param writer the writer
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("originalCharsetName", originalCharsetName)
                .attr("newCharsetName", newCharsetName).end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AbstractDatabaseConnection)) {
            return false;
        }
        AbstractDatabaseConnection other = (AbstractDatabaseConnection) obj;
        // Only the charset names are compared; a subclass with more state must override equals and
        // hashCode to include it.
        return ComparatorUtils.equals(originalCharsetName, other.originalCharsetName)
                && ComparatorUtils.equals(newCharsetName, other.newCharsetName);
    }

    @Override
    public int hashCode() {
        // alwaysNotNull keeps a null name from throwing here; equal objects still get equal
        // hashes.
        return 31 * StringUtils.alwaysNotNull(originalCharsetName).hashCode()
                + StringUtils.alwaysNotNull(newCharsetName).hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy of every field, subclass fields included; a subclass that holds mutable
        // objects must copy them itself.
        return super.clone();
    }
}
