/*
 * Parses the settings-menu file ssc_item.xml once per process and reports whether it declares the
 * sport-mode and one-key-direct features. The enum's single constant builds a SAX parser up front,
 * start feeds the file to the shared ParseXMLHandler, and the has* getters read that handler's
 * flags, which stay false until a parse sees the matching values.
 */
package veldatia.sal.impl.ccos.utils;

import android.util.Log;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import veldatia.utils.SalUtils;

public enum ShortcutParseXmlHelper {

    INSTANCE;

    /**
     * Stays null if parser setup fails, and start then returns without parsing.
     */
    private SAXParser parser;
    private String TAG = "HomeScXml";

    /**
     * The directory comes from a system property read once when the enum initialises; the file
     * name is fixed.
     */
    private String filepath = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.ROSETTINGMENU) + File.separator + "ssc_item.xml";

    private volatile boolean isAlreadyParsed = false;

    ShortcutParseXmlHelper() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "new xml parse error : " + e.toString());
            e.printStackTrace();
        } catch (SAXException e) {
            Log.e(TAG, "new xml parse error : " + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "new xml parse error : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Marks success only after parse returns, so a null parser, a missing file or a parse error
     * leaves the flag false and a later call tries again; flags set before a parse error stay set.
     * synchronized keeps two callers from parsing at once.
     */
    public synchronized void start() {
        Log.d(TAG, "start parse xml : " + filepath + ", isParsed=" + isAlreadyParsed);
        if (isAlreadyParsed) {
            return;
        }
        if (parser == null) {
            Log.e(TAG, "parser is null, cannot parse");
            return;
        }

        File file = new File(filepath);
        if (!file.exists()) {
            Log.e(TAG, "file not exist.");
            return;
        }

        try {
            parser.parse(file, ParseXMLHandler.getInstance());
            isAlreadyParsed = true;
        } catch (Exception e) {
            Log.e(TAG, "parse error : " + e.toString());
            e.printStackTrace();
        }

        if (SalUtils.isDebug()) {
            Log.d(TAG, "parse end,"
                + " hasSportMode=" + hasSportMode()
                + ", hasOneKeyDirect=" + hasOneKeyDirect()
            );
        }
    }

    public boolean hasSportMode() {
        return ParseXMLHandler.getInstance().hasSportMode();
    }

    public boolean hasOneKeyDirect() {
        return ParseXMLHandler.getInstance().hasOneKeyDirect();
    }

    /**
     * Checks the file system on every call, whether or not start has run.
     */
    public boolean isXmlExist() {
        return new File(filepath).exists();
    }

}
