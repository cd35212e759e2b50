/*
 * Turns a level XML document, fed through a SAX parser, into a LevelBuilder. startElement checks
 * each tag against its parent, the last entry of tagStack, creates or fills the state for that
 * element, and pushes the tag; endElement first consumes the text gathered by characters according
 * to the innermost open tag, checks that the closing tag matches, moves the finished element's
 * state into the builder, and pops. The public fields hold the object, shape, decoration,
 * connection and joint being read and are cleared when it closes. Joint anchors resolve only
 * against objects already closed with an id, so <objects> must close before <joints> opens.
 */
package app.level.xml;

import com.badlogic.gdx.math.Vector2;

import game.level.ActorState;
import game.level.JointDefinition;
import game.level.LevelObject;
import game.level.PresetTileObject;
import game.level.RenderHook;
import game.level.SpriteData;
import game.level.TagSet;
import game.level.TileObject;
import game.level.TileType;
import app.game.entity.BodyParams;
import app.game.entity.ObjectKind;
import app.game.entity.ParticleType;
import game.pickable.settings.EditableSettings;
import app.storage.LevelSpec;
import app.geometry.Point;
import app.geometry.Rect2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class LevelXmlHandler extends DefaultHandler {
    public final LevelSpec context;
    /**
     * Closed objects that had an id; joint anchors may refer only to these.
     */
    public final HashMap<String, RenderHook> objectsById = new HashMap<>();

    /**
     * Created when the root <level> opens; every later element writes into it.
     */
    public LevelBuilder builder;
    /**
     * Names of the open elements, innermost last; it decides how a child tag or text is handled.
     */
    public final LinkedList<String> tagStack = new LinkedList<>();
    /**
     * Text gathered between tag events; SAX may deliver one text run over several characters
     * calls, so it is only read at the next end tag.
     */
    public StringBuilder text = new StringBuilder();

    public LevelXmlHandler(LevelSpec context) {
        this.context = context;
    }

    /**
     * Copies the given slice of ch into text, since the parser may reuse the array after the call.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        StringBuilder tx = new StringBuilder();
        for (int i = start; i < start + length; i++) tx.append(ch[i]);
        text.append(tx);
    }

    /* parameters of current fixture */
    public LevelObject currentObject;
    /**
     * Attributes of the current <object>, set when it opens and reset when it closes.
     */
    public String objectId;
    public String forceAwake;
    public String group;
    /**
     * Constraint values from <constraint> text, keyed by the name attribute, handed to
     * applyProperties when the object closes.
     */
    public HashMap<String, String> params;
    public String constraintName;
    /**
     * Custom-shape vertices; a two-vertex outline also serves as the only part.
     */
    public ArrayList<Vector2> outline;
    public ArrayList<ArrayList<Vector2>> parts;
    public ArrayList<Vector2> part;
    public Vector2 centroid;
    public TileType material;
    public boolean withTop;
    public ActorState decoration;
    public JointDefinition joint;
    public ArrayList<Vector2> areaVertices;
    /**
     * Name from the open <param>, used as the key when its text arrives.
     */
    public String paramName;

    /* indicates that objects are already parsed (for joint validation) */
    public boolean objectsParsed;

    /**
     * Group being read inside <connection>; its id is the parsed hex color or null.
     */
    public TagSet connection;

    /**
     * Returns 0 when the attribute is absent; a malformed value throws NumberFormatException.
     */
    public static float parseAngle(Attributes attrs) {
        if (attrs.getIndex("angle") != -1)
            return Float.parseFloat(attrs.getValue("", "angle"));
        else
            return 0;
    }

    /**
     * Returns null rather than a default when the attribute is absent, so callers can tell absence
     * apart from 0.
     */
    public static Integer parseOptionalInt(String propertyName, Attributes attrs) {
        final String value = attrs.getValue("", propertyName);
        return value != null ? Integer.parseInt(value) : null;
    }


    public static Float parseOptionalFloat(String propertyName, Attributes attrs) {
        final String value = attrs.getValue("", propertyName);
        return value != null ? Float.parseFloat(value) : null;
    }

    /**
     * Text is handled before the tag is popped, so peekLast is the element being closed.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (text.length() > 0) {
            final String tx = text.toString().trim();
            // Whitespace-only text, such as indentation between tags, is dropped here, and the
            // buffer is still reset below.
            if (!tx.isEmpty()) {
                if (!tagStack.isEmpty()) {
                    // The text is upper-cased for the enum, so <template>start_pipe</template>
                    // selects ParticleType.START_PIPE; the cast fails when currentObject was not
                    // made by <template>.
                    if (tagStack.peekLast().equals("template")) {
                        try {
                            ((PresetTileObject) currentObject).type = ParticleType.valueOf(tx.toUpperCase());
                        } catch (IllegalArgumentException e) {
                            throw new SAXException("unknown object template: " + tx, e);
                        } catch (ClassCastException e) {
                            throw new SAXException("Invalid def type", e);
                        }
                    } else if (tagStack.peekLast().equals("type")) {
                        // Same upper-cased enum lookup, into ObjectKind, for the <type> text of a
                        // <custom> object.
                        try {
                            ((TileObject) currentObject).kind = ObjectKind.valueOf(tx.toUpperCase());
                        } catch (IllegalArgumentException e) {
                            throw new SAXException("unknown object type: " + tx, e);
                        } catch (ClassCastException e) {
                            throw new SAXException("Invalid def type", e);
                        }
                    } else if (tagStack.peekLast().equals("constraint")) {
                        // Stores the constraint text under the name taken from its start tag.
                        params.put(constraintName, tx);
                    } else if (tagStack.peekLast().equals("param")) {
                        // Joint parameter text becomes an option of the current joint under
                        // paramName.
                        joint.options.put(paramName, tx);
                    } else
                        throw new SAXException("Unknwon characters: " + tx);
                }
            }
            text = new StringBuilder();
        }
        // The closing name must match the innermost open tag, or parsing stops.
        if (!qName.equals(tagStack.peekLast())) {
            throw new SAXException("premature tag closure <" + qName + ">");
        } else if (qName.equals("object") && currentObject != null) {
            // Reached only when a <template> or <custom> child created currentObject; an <object>
            // without one adds nothing. Constraints are applied first, and a ConstraintException
            // becomes a SAXException prefixed with the object id.
            try {
                currentObject.applyProperties(params);
            } catch (EditableSettings.ConstraintException e) {
                throw new SAXException(objectId + ": " + e);
            }
            params = null;
            currentObject.objectId = objectId;
            currentObject.groupName = group;
            // Only the exact string "true" keeps the object awake. An absent or other value
            // gives false.
            currentObject.forceAwake = "true".equals(forceAwake);
            builder.objects.add(currentObject);
            builder.objectsById.put(currentObject.objectId, currentObject);
            objectId = null;
            forceAwake = null;
            group = null;
            // Only objects with an id become possible joint targets.
            if (currentObject.objectId != null)
                objectsById.put(currentObject.objectId, currentObject);
            currentObject = null;
        } else if (qName.equals("decoration")) {
            builder.decorations.add(decoration);
            decoration = null;
        } else if (qName.equals("part")) {
            // Each closed part is appended to parts in document order.
            parts.add(part);
            part = null;
        } else if (qName.equals("custom")) {
            if (!(currentObject instanceof TileObject)) {
                throw new SAXException(new StringBuilder("Invalid def type: ").append(currentObject.getClass()).toString());
            }
            final TileObject tile = (TileObject) currentObject;
            Vector2[] result = outline.toArray(new Vector2[outline.size()]);
            Vector2[][] partsArr;
            if (outline.size() == 2) {
                // a two-vertex outline becomes a single part
                partsArr = new Vector2[1][2];
                // Copies keep the part from sharing Vector2 instances with outline; for outline
                // (0,0),(1,0) parts becomes [[(0,0),(1,0)]], and any <parts> given are not used.
                partsArr[0][0] = result[0].cpy();
                partsArr[0][1] = result[1].cpy();
            } else {
                // Otherwise each <part> list becomes one row in order; with no <part> elements the
                // array has no rows.
                partsArr = new Vector2[parts.size()][];
                int i = 0;
                for (ArrayList<Vector2> part : parts)
                    partsArr[i++] = part.toArray(new Vector2[part.size()]);
            }
            tile.centroid = centroid;
            tile.tileType = material;
            tile.withTop = withTop;
            tile.outline = result;
            tile.parts = partsArr;
            // Shape state is cleared so the next custom object starts fresh; withTop is set again
            // when the next <custom> opens.
            parts = null;
            outline = null;
            centroid = null;
            material = null;
        } else if (qName.equals("constraints"))
            ;
        else if (qName.equals("constraint"))
            constraintName = null;
        else if (qName.equals("connection")) {
            builder.connections.add(connection);
            connection = null;
        } else if (qName.equals("joint")) {
            builder.joints.add(joint);
            joint = null;
        } else if (qName.equals("objects")) {
            // Unlocks <joints>, which startElement refuses until this is set.
            objectsParsed = true;
        }
        // Popped last, after the element's state has been moved into the builder.
        tagStack.removeLast();
    }

    /**
     * DefaultHandler ignores recoverable errors; rethrowing makes any such error stop the parse.
     */
    @Override
    public void error(SAXParseException e) throws SAXParseException {
        throw e;
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXParseException {
        throw e;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attrs) throws SAXException {
        // The root must be <level>; opening it creates the builder.
        if (tagStack.isEmpty()) {
            if (qName.equals("level"))
                builder = new LevelBuilder(context);
            else
                throw new SAXException("<level> must be the first element in XML");
        } else if (tagStack.peekLast().equals("level")) {
            if (qName.equals("start")) {
                builder.start = new Point(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y")));
                builder.startAngle = parseAngle(attrs);
            } else if (qName.equals("exit")) {
                builder.exit = new Point(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y")));
                builder.exitAngle = parseAngle(attrs);
            } else if (qName.equals("boundary")) {
                // Boundary attributes go to Rect2 in the order top, left, bottom, right.
                Rect2 bounds = new Rect2(Float.parseFloat(attrs.getValue("", "top")),
                        Float.parseFloat(attrs.getValue("", "left")),
                        Float.parseFloat(attrs.getValue("", "bottom")),
                        Float.parseFloat(attrs.getValue("", "right")));
                builder.bounds = bounds;
            } else if (qName.equals("grid")) {
                // Both grid attributes are optional; an absent size keeps the builder's default.
                if (attrs.getIndex("size") != -1)
                    builder.gridSize = Float.parseFloat(attrs.getValue("", "size"));
                if (attrs.getIndex("angleSoftness") != -1) {
                    builder.setAngleSoftness(Float.parseFloat(attrs.getValue("", "angleSoftness")));
                }
            } else if (qName.equals("objects"))
                ;
            else if (qName.equals("groups"))
                ;
            else if (qName.equals("areas"))
                ;
            else if (qName.equals("connections"))
                ;
            else if (qName.equals("joints")) {
                // Joints resolve object ids, so all objects must be closed first.
                if (!objectsParsed)
                    throw new SAXException("Joints parsed before objects!");
            } else if (qName.equals("decorations"))
                ;
            else
                throw new SAXException("unknown tag <" + qName + "> in <level>");
        } else if (tagStack.peekLast().equals("groups")) {
            if (qName.equals("group"))
                ;
            else
                throw new SAXException("<groups> can contain only <group> tags");
        } else if (tagStack.peekLast().equals("areas")) {
            if (qName.equals("area")) {
                attrs.getValue("", "id");
                areaVertices = new ArrayList<>();
            } else
                throw new SAXException("<areas> can contain only <area> tags");
        } else if (tagStack.peekLast().equals("area")) {
            if (qName.equals("vertex")) {
                areaVertices.add(new Vector2(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y"))));
            } else
                throw new SAXException("<area> can contain only <vertex> tags");
        } else if (tagStack.peekLast().equals("custom")) {
            // Vertices may sit directly in <custom> or inside <outline>, and both add to outline;
            // opening <outline> or <parts> replaces the list made at <custom>, so vertices placed
            // directly before <outline> are discarded.
            if (qName.equals("outline"))
                outline = new ArrayList<>();
            else if (qName.equals("type"))
                ;
            else if (qName.equals("parts"))
                parts = new ArrayList<>();
            else if (qName.equals("centroid"))
                centroid = new Vector2(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y")));
            else if (qName.equals("vertex"))
                outline.add(new Vector2(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y"))));
            else
                throw new SAXException("unknown tag <" + qName + "> in <custom>");
        } else if (tagStack.peekLast().equals("outline")) {
            if (qName.equals("vertex"))
                outline.add(new Vector2(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y"))));
            else
                throw new SAXException("<outline> can contain only <vertex> tags");
        } else if (tagStack.peekLast().equals("parts")) {
            if (qName.equals("part"))
                part = new ArrayList<>();
            else
                throw new SAXException("<parts> can contain only <part> tags");
        } else if (tagStack.peekLast().equals("part")) {
            if (qName.equals("vertex"))
                part.add(new Vector2(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y"))));
            else
                throw new SAXException("<part> can contain only <vertex> tags");
        } else if (tagStack.peekLast().equals("objects")) {
            if (qName.equals("object")) {
                // Attributes are held until the object closes, because the object itself is
                // created only by a later <template> or <custom> child.
                objectId = attrs.getValue("", "id");
                forceAwake = attrs.getValue("", "forceAwake");
                group = attrs.getValue("", "group");
                params = new HashMap<>();
            } else
                throw new SAXException("<objects> can contain only <object> tags");
        } else if (tagStack.peekLast().equals("object")) {
            // A template object's type arrives later as text and is set when </template> closes.
            if (qName.equals("template"))
                currentObject = new PresetTileObject();
            else if (qName.equals("custom")) {
                currentObject = new TileObject();
                outline = new ArrayList<>();
                parts = new ArrayList<>();
                final String materialName = attrs.getValue("", "material");
                // The material name is upper-cased for the enum lookup and defaults to
                // TileType.DEFAULT_TYPE; an unknown name throws IllegalArgumentException, not
                // SAXException.
                material = materialName != null ? TileType.valueOf(materialName.toUpperCase()) : TileType.DEFAULT_TYPE;
                String withTopValue = attrs.getValue("", "withTop");
                // withTop defaults to true; when given, only a case-insensitive true gives true.
                withTop = withTopValue != null ? Boolean.valueOf(withTopValue) : true;
            } else if (qName.equals("position")) {
                // Needs an earlier <template> or <custom> in the same object, since currentObject
                // is set there.
                currentObject.position = new Point(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y")));
                // layer stays null when z is absent.
                currentObject.layer = parseOptionalInt("z", attrs);
                currentObject.angle = parseAngle(attrs);
            } else if (qName.equals("constraints"))
                ;
            else if (qName.equals("steps"))
                currentObject.steps = new ArrayList<>();
            else if (qName.equals("vertices"))
                currentObject.points = new ArrayList<>();
            else
                throw new SAXException("unknown tag <" + qName + "> in <object>");
        } else if (tagStack.peekLast().equals("constraints")) {
            if (qName.equals("constraint"))
                constraintName = attrs.getValue("", "name");
            else
                throw new SAXException("<constraints> can contain only <constraint> tags");
        } else if (tagStack.peekLast().equals("steps")) {
            if (qName.equals("step")) {
                BodyParams step = new BodyParams();
                final String cwValue = attrs.getValue("", "cw");
                // Three-state: null when cw is absent, otherwise true only for a case-insensitive
                // true.
                step.clockwise = cwValue == null ? null : Boolean.parseBoolean(cwValue);
                step.position = new Point(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y")));
                // angle stays null when absent, unlike the pause and shake values, which default
                // to 0.
                step.angle = parseOptionalFloat("angle", attrs);
                // time is required; without it parseFloat throws.
                step.time = Float.parseFloat(attrs.getValue("", "time"));
                Float offset = parseOptionalFloat("pauseAfter", attrs);
                step.pauseAfter = offset == null ? 0 : offset;
                offset = parseOptionalFloat("pauseBefore", attrs);
                step.pauseBefore = offset == null ? 0 : offset;
                step.ambientSound = attrs.getValue("", "soundAmbient");
                step.soundBefore = attrs.getValue("", "soundBefore");
                step.soundAfter = attrs.getValue("", "soundAfter");
                offset = parseOptionalFloat("tempShakeAfter", attrs);
                step.shakeAfter = offset == null ? 0 : offset;
                offset = parseOptionalFloat("tempShakeBefore", attrs);
                step.shakeBefore = offset != null ? offset : 0;

                // Requires a <steps> element earlier in the same object, since that is what
                // creates the steps list.
                currentObject.steps.add(step);
            } else
                throw new SAXException("<steps> can contain only <step> tags");
        } else if (tagStack.peekLast().equals("vertices")) {
            if (qName.equals("vertex")) {
                Point vertex = new Point(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y")));
                // Requires an earlier <vertices> element in the same object, since that creates
                // the points list.
                currentObject.points.add(vertex);
            } else
                throw new SAXException("<vertices> can contain only <vertex> tags");
        } else if (tagStack.peekLast().equals("connections")) {
            if (qName.equals("connection")) {
                String color = attrs.getValue("", "color");
                Integer colorValue = null;
                // The color is read as hexadecimal, so color="1A" gives id 26; an absent or empty
                // color leaves the id null.
                if (color != null && !color.isEmpty())
                    colorValue = Integer.parseInt(color, 16);
                connection = new TagSet(colorValue);
            } else
                throw new SAXException("<connections> can contain only <connection> tags");
        } else if (tagStack.peekLast().equals("connection")) {
            // Member ids are not checked here but later, when LevelBuilder.build wires the
            // connections.
            if (qName.equals("object"))
                connection.tags.add(attrs.getValue("", "id"));
            else
                throw new SAXException("<connection> can contain only <object> tags");
        } else if (tagStack.peekLast().equals("decorations")) {
            if (qName.equals("decoration")) {
                decoration = new ActorState();
                final SpriteData data = new SpriteData();
                // The type attribute is required and upper-cased for the SpriteKind lookup.
                data.kind = SpriteData.SpriteKind.valueOf(attrs.getValue("", "type").toUpperCase());
                data.name = attrs.getValue("", "resName");
                decoration.spriteData = data;
            } else
                throw new SAXException("<decorations> can contain only <decoration> tags");
        } else if (tagStack.peekLast().equals("decoration")) {
            if (qName.equals("position")) {
                decoration.transform = new Vector2(Float.parseFloat(attrs.getValue("", "x")),
                        Float.parseFloat(attrs.getValue("", "y")));
                // Without a z attribute the default draw order stays.
                final Integer z = parseOptionalInt("z", attrs);
                if (z != null)
                    decoration.zIndex = z;
                // The angle is 0 when the attribute is absent.
                decoration.angle = parseAngle(attrs);
            } else
                throw new SAXException("<decoration> must contain only <position> tag");
        } else if (tagStack.peekLast().equals("joints")) {
            if (qName.equals("joint")) {
                joint = new JointDefinition();
                // The id attribute becomes the joint's name; its type is upper-cased for the
                // JointType lookup.
                joint.name = attrs.getValue("", "id");
                joint.type = JointDefinition.JointType.valueOf(attrs.getValue("", "type").toUpperCase());
            } else
                throw new SAXException("<joints> can contain only <joint> tags");
        } else if (tagStack.peekLast().equals("joint")) {
            if (qName.equals("objectA")) {
                final String id = attrs.getValue("", "id");
                // The id must name an object that has already closed and had an id. The part
                // index stays 0 (the first part) when objectPartIndex is absent.
                if (!objectsById.containsKey(id))
                    throw new SAXException(String.format("Unknown object/ground ID: %s!", id));
                joint.anchorA.target = objectsById.get(id);
                final Integer partIndex = parseOptionalInt("objectPartIndex", attrs);
                if (partIndex != null)
                    joint.anchorA.index = partIndex;
            } else if (qName.equals("objectB")) {
                final String id = attrs.getValue("", "id");
                if (!objectsById.containsKey(id))
                    throw new SAXException(String.format("Unknown object/ground ID: %s!", id));
                joint.anchorB.target = objectsById.get(id);
                final Integer partIndex = parseOptionalInt("objectPartIndex", attrs);
                if (partIndex != null)
                    joint.anchorB.index = partIndex;
            } else if (qName.equals("params"))
                ;
            else
                throw new SAXException("unknown tag <" + qName + "> in <joint>");
        } else if (tagStack.peekLast().equals("objectA")) {
            if (qName.equals("anchor")) {
                // Writes into the anchor's existing offset vector instead of replacing it.
                final Vector2 anchor = joint.anchorA.offset;
                final float x = Float.parseFloat(attrs.getValue("", "x"));
                final float y = Float.parseFloat(attrs.getValue("", "y"));
                anchor.x = x;
                anchor.y = y;
            } else
                throw new SAXException("<objectA> can contain only <anchor> tag");
        } else if (tagStack.peekLast().equals("objectB")) {
            if (qName.equals("anchor")) {
                final Vector2 anchor = joint.anchorB.offset;
                final float x = Float.parseFloat(attrs.getValue("", "x"));
                final float y = Float.parseFloat(attrs.getValue("", "y"));
                anchor.x = x;
                anchor.y = y;
            } else
                throw new SAXException("<objectB> can contain only <anchor> tag");
        } else if (tagStack.peekLast().equals("params")) {
            if (qName.equals("param")) {
                // Remembered until </param>, whose text becomes the option value.
                paramName = attrs.getValue("", "name");
            } else
                throw new SAXException("<params> can contain only <param> tags");
        }
        // Tags under a parent not listed above, such as <position> or <vertex>, are pushed without
        // any check.
        tagStack.addLast(qName);
    }
}
