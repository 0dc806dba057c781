/*
 * Reads an XML resource with the kXML pull parser and collects, as text, the values of seven map
 * attributes and all character data. On every start tag each attribute is matched by exact name
 * against height, width, file, tileh, tileh_t, tilew and tilew_t, and its value is appended to the
 * matching public buffer. Callers read the buffers after load returns.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class MapLoader {
    public InputStream stream = null;
    public InputStreamReader reader = null;
    public int eventType;
    /**
     * Buffers are only appended to and never cleared, so a second load or a repeated attribute
     * concatenates: width="10" on one tag and width="20" on another leave "1020".
     */
    public StringBuffer heightBuf = new StringBuffer();
    public StringBuffer widthBuf = new StringBuffer();
    public StringBuffer fileBuf = new StringBuffer();
    public StringBuffer tileHeightBuf = new StringBuffer();
    public StringBuffer tileHeightTBuf = new StringBuffer();
    public StringBuffer tileWidthBuf = new StringBuffer();
    public StringBuffer tileWidthTBuf = new StringBuffer();
    public StringBuffer textBuf = new StringBuffer();

    public final void load(String fileName) {
        KXmlParser xmlParser = new KXmlParser();
        try {
            // The path is resolved through MapLoader's class, and the reader decodes the bytes as
            // UTF-8.
            this.stream = this.getClass().getResourceAsStream(fileName);
            this.reader = new InputStreamReader(this.stream, "UTF-8");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            xmlParser.setInput(this.reader);
            // The loop stops only at end of document.
            this.eventType = xmlParser.getEventType();
            while (this.eventType != XmlPullParser.END_DOCUMENT) {
                if (this.eventType == XmlPullParser.START_DOCUMENT) {
                } else if (this.eventType == XmlPullParser.END_DOCUMENT) {
                } else if (this.eventType == XmlPullParser.START_TAG) {
                    int attributeCount = xmlParser.getAttributeCount();
                    for (int i = 0; i < attributeCount; ++i) {
                        if ("height".equals(xmlParser.getAttributeName(i))) {
                            this.heightBuf.append(xmlParser.getAttributeValue(i));
                        }
                        if ("width".equals(xmlParser.getAttributeName(i))) {
                            this.widthBuf.append(xmlParser.getAttributeValue(i));
                        }
                        if ("file".equals(xmlParser.getAttributeName(i))) {
                            this.fileBuf.append(xmlParser.getAttributeValue(i));
                        }
                        if ("tileh".equals(xmlParser.getAttributeName(i))) {
                            this.tileHeightBuf.append(xmlParser.getAttributeValue(i));
                        }
                        if ("tileh_t".equals(xmlParser.getAttributeName(i))) {
                            this.tileHeightTBuf.append(xmlParser.getAttributeValue(i));
                        }
                        if ("tilew".equals(xmlParser.getAttributeName(i))) {
                            this.tileWidthBuf.append(xmlParser.getAttributeValue(i));
                        }
                        // Unlike the checks above, this one is written as an inverted test with
                        // continue, but tilew_t values are appended just the same.
                        if (!"tilew_t".equals(xmlParser.getAttributeName(i))) continue;
                        this.tileWidthTBuf.append(xmlParser.getAttributeValue(i));
                    }
                } else if (this.eventType == XmlPullParser.END_TAG) {
                } else if (this.eventType == XmlPullParser.TEXT) {
                    // Text from every element accumulates in textBuf with no separator between
                    // pieces.
                    this.textBuf.append(xmlParser.getText());
                }
                // next() moves to the following event; the reader is closed only once a full parse
                // reaches END_DOCUMENT.
                this.eventType = xmlParser.next();
            }
            this.reader.close();
        }
        catch (Exception ex) {
            // Any read or parse error is printed and load returns, keeping whatever was appended
            // up to that point.
            ex.printStackTrace();
        }
    }
}
