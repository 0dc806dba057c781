import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;

public final class MapLoader {
    public InputStream stream = null;
    public InputStreamReader reader = null;
    public int eventType;
    public StringBuffer heightBuf = new StringBuffer();
    public StringBuffer widthBuf = new StringBuffer();
    public StringBuffer fileBuf = new StringBuffer();
    public StringBuffer tileHeightBuf = new StringBuffer();
    public StringBuffer tileHeightTBuf = new StringBuffer();
    public StringBuffer tileWidthBuf = new StringBuffer();
    public StringBuffer tileWidthTBuf = new StringBuffer();
    public StringBuffer textBuf = new StringBuffer();

    /**
     * Matching attribute values from every start tag are appended to the buffers, which are never
     * cleared. A repeated attribute, or a second call, concatenates the values.
     */
    public final void load(String fileName) {
        KXmlParser xmlParser = new KXmlParser();
        try {
            this.stream = this.getClass().getResourceAsStream(fileName);
            this.reader = new InputStreamReader(this.stream, "UTF-8");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            xmlParser.setInput(this.reader);
            // Event codes follow XmlPullParser: 0 start document, 1 end document, 2 start tag, 3
            // end tag, 4 text. The loop stops only at end of document.
            this.eventType = xmlParser.getEventType();
            while (this.eventType != 1) {
                if (this.eventType == 0) {
                } else if (this.eventType == 1) {
                } else if (this.eventType == 2) {
                    int attributeCount = xmlParser.getAttributeCount();
                    for (int i = 0; i < attributeCount; ++i) {
                        // Names match exactly and case-sensitively, so each attribute fills at
                        // most one buffer.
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
                        if (!"tilew_t".equals(xmlParser.getAttributeName(i))) continue;
                        this.tileWidthTBuf.append(xmlParser.getAttributeValue(i));
                    }
                } else if (this.eventType == 3) {
                } else if (this.eventType == 4) {
                    // Every text event is collected, including whitespace between tags.
                    this.textBuf.append(xmlParser.getText());
                }
                this.eventType = xmlParser.next();
            }
            this.reader.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
