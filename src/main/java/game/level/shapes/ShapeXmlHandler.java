/*
 * Builds ShapeData from a shape XML file while checking its nesting. The root must be shape, with
 * parts and path under it. Under parts only part is allowed, and under part and path only vertex
 * elements with x and y attributes. Part vertices gather in a buffer that becomes one polygon when
 * the part closes, while path vertices gather across the whole document. endDocument packs both
 * lists into result.
 */
package game.level.shapes;

import com.badlogic.gdx.math.Vector2;


import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ShapeXmlHandler extends DefaultHandler {
    public ShapeData result;
    public final ArrayList<Shape> shapes = new ArrayList<>();

    /**
     * Names of the open elements, innermost last, used both to check children and to match closing
     * tags.
     */
    public final LinkedList<String> tagStack = new LinkedList<>();
    public final ArrayList<Vector2> partVertices = new ArrayList<>(4);
    public final ArrayList<Vector2> pathVertices = new ArrayList<>(4);

    @Override
    public void endDocument() {
        result = new ShapeData(
                pathVertices.toArray(new Vector2[pathVertices.size()]),
                shapes.toArray(new Shape[shapes.size()])
        );
    }

    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {
        if (tagStack.isEmpty()) {
            if (!qName.equals("shape"))
                throw new SAXException("<shape> must be the first element in XML");
        } else {
            if (tagStack.peekLast().equals("shape")) {
                if (qName.equals("parts")) {
                    // Ok!
                } else if (qName.equals("path")) {
                    // Ok!
                } else {
                    throw new SAXException("unknown tag <" + qName + "> in <parts>");
                }
            } else if (tagStack.peekLast().equals("parts")) {
                if (qName.equals("part")) {
                    // OK!
                } else {
                    throw new SAXException("unknown tag <" + qName + "> in <parts>");
                }
            } else if (tagStack.peekLast().equals("part")) {
                if (qName.equals("vertex")) {
                    // Both x and y must be present and numeric, or Float.parseFloat throws.
                    partVertices.add(new Vector2(Float.parseFloat(atts.getValue("", "x")), Float.parseFloat(atts.getValue("", "y"))));
                } else {
                    throw new SAXException("unknown tag <" + qName + "> in <part>");
                }
            } else if (tagStack.peekLast().equals("path")) {
                if (qName.equals("vertex")) {
                    pathVertices.add(new Vector2(Float.parseFloat(atts.getValue("", "x")), Float.parseFloat(atts.getValue("", "y"))));
                } else {
                    throw new SAXException("unknown tag <" + qName + "> in <path>");
                }
            }
        }
        tagStack.addLast(qName);
    }

    @Override
    public void endElement(String uri, String name, String qName) throws SAXException {
        // A closing tag must match the innermost open element.
        if (!qName.equals(tagStack.peekLast()))
            throw new SAXException("premature tag closure <" + qName + ">");

        if (qName.equals("part")) {
            // Each part's vertices become one PolygonShape, and the buffer is cleared so the next
            // part starts empty. For example, a part with four vertex elements yields one
            // four-vertex polygon.
            PolygonShape s = new PolygonShape();
            s.set(partVertices.toArray(new Vector2[partVertices.size()]));
            partVertices.clear();
            shapes.add(s);
        }

        tagStack.removeLast();
    }

    @Override
    public void characters(char[] ch, int start, int length) {

    }

    @Override
    public void error(SAXParseException exception) throws SAXParseException {
        throw exception;
    }

    @Override
    public void fatalError(SAXParseException exception) throws SAXParseException {
        throw exception;
    }
}
