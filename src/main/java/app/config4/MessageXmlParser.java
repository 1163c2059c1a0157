/*
 * Turns the XML element at a pull parser's current start tag into an XmlElement tree, recursing
 * into nested start tags. parseMessage reads the attributes, collects child elements and text, and
 * returns at the matching end tag. parseNext first moves the parser forward to a start tag.
 * register adds this instance to the shared ProviderManager under its keys.
 */
package app.config4;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.push.core.ExtensionProvider;
import app.push.core.ProviderManager;
import app.push.core.XmlElement;
import app.push.core.XmlUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageXmlParser implements ExtensionProvider {
    /**
     * The parser must be on START_TAG (2); otherwise this returns null without moving it. On
     * return the parser sits on this element's END_TAG, so the caller's loop goes on past the
     * child.
     */
    public static XmlElement parseMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != 2) {
            return null;
        }
        String elementName = parser.getName();
        String namespace = parser.getNamespace();
        List<XmlElement> arrayList = null;
        String[] names = null;
        String[] values = null;
        String str = null;
        if (parser.getAttributeCount() > 0) {
            names = new String[parser.getAttributeCount()];
            values = new String[parser.getAttributeCount()];
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                names[i] = parser.getAttributeName(i);
                // Only values are unescaped; names are kept as read.
                values[i] = XmlUtils.unescape(parser.getAttributeValue(i));
            }
        }
        while (true) {
            int eventType = parser.next();
            // END_TAG (3) closes this element; the children list stays null when there were no
            // child tags.
            if (eventType == 3) {
                return new XmlElement(elementName, namespace, names, values, str, arrayList);
            }
            if (eventType == 4) {
                // TEXT (4): each text event overwrites str, so only the last trimmed run survives.
                // For example, "a<b/>c" keeps "c".
                str = parser.getText().trim();
            } else if (eventType == 2) {
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                XmlElement xmlElement = parseMessage(parser);
                if (xmlElement != null) {
                    arrayList.add(xmlElement);
                }
            }
        }
    }

    public void register() {
        ProviderManager.getInstance().addExtensionProvider("all", "xm:chat", this);
    }

    public XmlElement parseNext(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        // Skip ahead to the next start tag or the end of the document
        while (eventType != 1 && eventType != 2) {
            eventType = parser.next();
        }
        if (eventType == 2) {
            return parseMessage(parser);
        }
        return null;
    }
}
