/*
 * Loads shape data from Android assets at shapes/<id>.xml and parses it with a SAX reader driven
 * by ShapeXmlHandler. Each IO, parser-setup or parse failure comes out as a ShapeLoadException.
 */
package game.level.shapes;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AssetShapeLoader extends ShapeSource {
    public Context context;

    public AssetShapeLoader(Context context) {
        this.context = context;
    }

    /**
     * Static, so any stream can be parsed; it does not close the stream. The result is the
     * ShapeData the handler builds when the document ends.
     */
    public static ShapeData parseShapes(InputStream in) throws ShapeLoadException {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Shape files never need external entities
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            ShapeXmlHandler handler = new ShapeXmlHandler();
            xr.setContentHandler(handler);

            InputSource inputSource = new InputSource(in);
            xr.parse(inputSource);

            return handler.result;

        } catch (IOException e) {
            throw new ShapeLoadException(e);
        } catch (ParserConfigurationException e) {
            throw new ShapeLoadException(e);
        } catch (SAXException e) {
            throw new ShapeLoadException(e);
        }
    }

    @Override
    public ShapeData loadShapes(String id) throws ShapeLoadException {

        InputStream in;
        try {
            in = context.getAssets().open("shapes/" + id + ".xml");
            try {
                return parseShapes(in);
            } finally {
                in.close();
            }
        } catch (Resources.NotFoundException e) {
            throw new ShapeLoadException(e);
        } catch (IOException e) {
            throw new ShapeLoadException(e);
        }
    }


}
