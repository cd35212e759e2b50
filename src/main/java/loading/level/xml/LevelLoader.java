/*
 * Loads one level's XML asset and returns what the SAX handler built from it. load opens the asset
 * by the spec's level id and makes a fresh parser. It switches off external entities, then feeds
 * the stream to a LevelXmlHandler. Callers handle only LevelException.
 */
package loading.level.xml;

import android.content.Context;

import app.level.xml.LevelBuilder;
import app.level.xml.LevelException;
import app.level.xml.LevelXmlHandler;
import app.storage.LevelSpec;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Reads assets/levels/<id>.xml into a LevelBuilder for the given spec.
 */
public class LevelLoader {

    /**
     * Any read, parser setup or parse failure comes out as LevelException with the original as its
     * cause.
     */
    public static LevelBuilder load(Context context, LevelSpec spec) throws LevelException {
        // Try-with-resources closes the stream on every exit, a failed parse included. A missing
        // asset fails here with an IOException.
        try (InputStream in = context.getAssets().open("levels/" + spec.getLevelId() + ".xml")) {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Level files never need external entities
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            LevelXmlHandler handler = new LevelXmlHandler(spec);
            // One handler receives both the content callbacks and the error callbacks.
            xr.setContentHandler(handler);
            xr.setErrorHandler(handler);

            xr.parse(new InputSource(in));

            // The builder is filled during parse, so it is complete only once parse has returned.
            return handler.builder;
        } catch (IOException e) {
            throw new LevelException(e);
        } catch (ParserConfigurationException e) {
            throw new LevelException(e);
        } catch (SAXException e) {
            throw new LevelException(e);
        }
    }
}
