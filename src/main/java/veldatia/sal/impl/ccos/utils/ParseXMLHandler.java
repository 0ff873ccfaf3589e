/*
 * SAX handler, shared as a lazily created singleton, that records whether any element in the
 * parsed XML has an attribute value equal to one of two feature names; ShortcutParseXmlHelper
 * reads the resulting flags.
 */
package veldatia.sal.impl.ccos.utils;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import veldatia.utils.SalUtils;

public class ParseXMLHandler extends DefaultHandler {
    String TAG = "HomeScXml";
    //是否拥有体感
    boolean isSportModeExit = false;
    //是否拥有一键纠偏
    boolean isOneKeyActionExit = false;
    /**
     * Created inside the synchronized getInstance, so concurrent first calls still share one
     * handler.
     */
    static ParseXMLHandler handler;

    private ParseXMLHandler(){};

    public synchronized static ParseXMLHandler getInstance(){
        if(handler == null){
            handler = new ParseXMLHandler();
        }
        return handler;
    }

    /**
     * Stays false until a parse has seen the matching attribute value.
     */
    public boolean hasSportMode() {
        return isSportModeExit;
    }

    public boolean hasOneKeyDirect() {
        return isOneKeyActionExit;
    }

    volatile boolean isParsedFinish;

    public void characters(char[] ch, int start, int length) throws SAXException {
        String tag = new String(ch, start, length);
        super.characters(ch, start, length);
    }

    @Override
    public void startDocument() throws SAXException {
        if (SalUtils.isDebug()) {
            Log.d(TAG, "parse start...");
        }
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        if (SalUtils.isDebug()) {
            Log.d(TAG, "parse end.");
        }
        super.endDocument();
    }

    /**
     * Matches attribute values, not names, exactly and case-sensitively, so <item
     * key="SOURCE_SPORT_MODE"/> sets the sport flag whatever the attribute is called. The flags
     * are only ever set to true, so they persist across later parses.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                if (attributes.getValue(i).equals("SOURCE_SPORT_MODE")) {
                    isSportModeExit = true;
                }
                if (attributes.getValue(i).equals("SOURCE_ONE_KEY_DIRECT")) {
                    isOneKeyActionExit = true;
                }
            }
        }

        super.startElement(uri, localName, qName, attributes);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    }
}
