/*
 * Loads TMX maps, creating textures for tileset and image-layer images itself and building tiles
 * and objects from the parsed XML. load parses the file into root, which getDependencyFileHandles
 * then reads. It turns each image it finds into a Texture keyed by its path, and passes those
 * textures through a DirectImageResolver to loadTiledMap. Tilesets made from a single image are
 * cut into a grid of tiles. Tilesets made of separate tile images take their regions from
 * assets.environmentMap, matched by image file name, instead of from the images. loadObject
 * converts each object element into a shape or tile map object and keeps its raw geometry in the
 * object's properties.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.torlevio.gg.Assets;

import java.util.Iterator;

public class MyTmxMapLoader extends TmxMapLoader {

    private final Assets assets;


    /**
     * assets.environmentMap must be filled before a map with image-collection tilesets is loaded,
     * or those tiles are left out.
     */
    public MyTmxMapLoader(Assets assets) {
        this.assets = assets;
    }

    public TiledMap load (String fileName, Parameters parameter) {
        FileHandle tmxFile = resolve( fileName );
        // root has to be set here, before getDependencyFileHandles runs, because that method reads
        // this.root instead of its argument.
        this.root = this.xml.parse( tmxFile );

        // Keys are file paths, matching the image.path() lookups made through the resolver when
        // tiles are built.
        ObjectMap<String, Texture> textures = new ObjectMap();
        Array<FileHandle> textureFiles = getDependencyFileHandles( tmxFile );

        for (FileHandle textureFile : textureFiles) {
            // Mipmaps and min/mag filters come from the caller's Parameters, so they apply equally
            // to every texture of the map.
            Texture texture = new Texture(textureFile, parameter.generateMipMaps);
            texture.setFilter( parameter.textureMinFilter, parameter.textureMagFilter );
            textures.put(textureFile.path(), texture);
        }

        TiledMap map = loadTiledMap( tmxFile, parameter, new ImageResolver.DirectImageResolver( textures ) );
        // The map takes ownership of the textures, so disposing the map also disposes them.
        map.setOwnedResources( textures.values().toArray() );
        return map;
    }

    /**
     * Collects every image file the map needs. For a tileset with a source attribute, the .tsx
     * file is parsed and its single image, or else each tile's image, is taken relative to that
     * .tsx. For an embedded tileset, only a single image is taken, relative to the .tmx. Image
     * layers with a source are added last, also relative to the .tmx.
     */
    protected Array<FileHandle> getDependencyFileHandles(FileHandle tmxFile) {
        Array<FileHandle> fileHandles = new Array();
        Iterator tilesetIterator = this.root.getChildrenByName( "tileset" ).iterator();

        while ( tilesetIterator.hasNext() ) {
            XmlReader.Element element = (XmlReader.Element)tilesetIterator.next();
            String source = element.getAttribute( "source", null );
            if ( source != null ) {
                FileHandle tsxFile = this.getRelativeFileHandle( tmxFile, source );
                // The external tileset is parsed here just to find its images.
                XmlReader.Element tilesetElement = this.xml.parse( tsxFile );
                XmlReader.Element imageElement = tilesetElement.getChildByName( "image" );
                if ( imageElement != null ) {
                    String imageSource = imageElement.getAttribute( "source" );
                    FileHandle image = this.getRelativeFileHandle( tsxFile, imageSource );
                    fileHandles.add( image );
                } else {
                    Array<XmlReader.Element> tileElements = tilesetElement.getChildrenByName( "tile" );
                    Iterator tileIterator = tileElements.iterator();

                    while ( tileIterator.hasNext() ) {
                        XmlReader.Element tileElement = (XmlReader.Element)tileIterator.next();
                        XmlReader.Element tileImageElement = tileElement.getChildByName( "image" );
                        String imageSource = tileImageElement.getAttribute( "source" );
                        FileHandle image = this.getRelativeFileHandle( tsxFile, imageSource );
                        fileHandles.add( image );
                    }
                }
            } else {
                XmlReader.Element imageElement = element.getChildByName( "image" );
                if ( imageElement != null ) {
                    String imageSource = imageElement.getAttribute( "source" );
                    FileHandle image = this.getRelativeFileHandle( tmxFile, imageSource );
                    fileHandles.add( image );
                }
            }
        }

        Iterator imageLayerIterator = this.root.getChildrenByName( "imagelayer" ).iterator();

        while ( imageLayerIterator.hasNext() ) {
            XmlReader.Element element = (XmlReader.Element)imageLayerIterator.next();
            XmlReader.Element imageElement = element.getChildByName( "image" );
            // The null default lets image layers without a source be skipped instead of resolved.
            String imageSource = imageElement.getAttribute( "source", null );
            if (imageSource != null) {
                FileHandle image = this.getRelativeFileHandle( tmxFile, imageSource );
                fileHandles.add( image );
            }
        } //while

        return fileHandles;
    } //getDepFileHandles


    /**
     * Builds the tiles of one tileset. With a single image, it records the sheet's layout in the
     * tileset properties and cuts a grid of regions. Without one, it creates a tile for each tile
     * element whose image name has a matching entry in assets.environmentMap.
     */
    protected void addStaticTiles(FileHandle tmxFile, ImageResolver imageResolver, TiledMapTileSet tileSet, XmlReader.Element element, Array<XmlReader.Element> tileElements, String name, int firstgid, int tilewidth, int tileheight, int spacing, int margin, String source, int offsetX, int offsetY, String imageSource, int imageWidth, int imageHeight, FileHandle image) {
        MapProperties props = tileSet.getProperties();
        if (image != null) {
            TextureRegion texture = imageResolver.getImage(image.path());
            props.put("imagesource", imageSource);
            props.put("imagewidth", imageWidth);
            props.put("imageheight", imageHeight);
            props.put("tilewidth", tilewidth);
            props.put("tileheight", tileheight);
            props.put("margin", margin);
            props.put("spacing", spacing);

            // The loops stop once a full tile no longer fits. For a 64x32 image with 16x16 tiles
            // and no margin or spacing, stopWidth is 48 and stopHeight 16, so x runs 0,16,32,48
            // and y runs 0,16, giving 8 tiles.
            int stopWidth = texture.getRegionWidth() - tilewidth;
            int stopHeight = texture.getRegionHeight() - tileheight;

            // Ids are handed out row by row from firstgid, so in the 64x32 example they run from
            // firstgid to firstgid+7.
            int id = firstgid;

            for(int y = margin; y <= stopHeight; y += tileheight + spacing) {
                for(int x = margin; x <= stopWidth; x += tilewidth + spacing) {
                    addStaticTiledMapTile( tileSet, new TextureRegion( texture, x, y, tilewidth, tileheight ), id, offsetX, offsetY );
                    ++id;
                }
            }
        } else {
            Iterator<XmlReader.Element> iterator = tileElements.iterator();
            //while there are tiles in the tileset
            while (iterator.hasNext()) {
                XmlReader.Element tileElement = iterator.next();
                XmlReader.Element imageElement = tileElement.getChildByName("image");

                if (imageElement != null) {
                    imageSource = imageElement.getAttribute("source");
                    if (source != null) {
                        // source is the external tileset's path, so the tile image is resolved
                        // relative to the .tsx, just as getDependencyFileHandles does.
                        FileHandle tsFile = this.getRelativeFileHandle( tmxFile, source );
                        image = this.getRelativeFileHandle(tsFile, imageSource);
                    } else {
                        image = this.getRelativeFileHandle(tmxFile, imageSource);
                    }
                }

                if (image != null) {
                    //tile textures come from the loaded environment regions instead of separate image files
                    String tileName = image.nameWithoutExtension();
                    if ( assets.environmentMap.containsKey( tileName ) ) {
                        // The tile id is the tile element's own id offset by firstgid, so gaps in
                        // the ids are kept.
                        addStaticTiledMapTile( tileSet, assets.environmentMap.get( tileName ), firstgid + tileElement.getIntAttribute("id"), offsetX, offsetY );
                    }
                }
            }
        }
    }

    /**
     * Elements not named object are ignored. The object kind is chosen in this order: polygon,
     * polyline or ellipse child; then a gid, which makes a tile object; otherwise a rectangle.
     */
    protected void loadObject(TiledMap map, MapObjects objects, XmlReader.Element element, float heightInPixels) {
        if (element.getName().equals("object")) {
            // With convertObjectToTileSpace on, pixel values become tile units; with 32-pixel
            // tiles an x of 64 becomes 2.
            float scaleX = convertObjectToTileSpace ? 1.0f / mapTileWidth : 1;
            float scaleY = convertObjectToTileSpace ? 1.0f / mapTileHeight : 1;

            MapObject object = null;

            float x = element.getFloatAttribute("x", 0) * scaleX;
            // flipY turns Tiled's downward y into an upward one: with heightInPixels 640, y 100
            // becomes 540.
            float y = (flipY ? (heightInPixels - element.getFloatAttribute("y",
                    0)) : element.getFloatAttribute("y", 0)) * scaleY;

            float width = element.getFloatAttribute("width", 0) * scaleX;
            float height = element.getFloatAttribute("height", 0) * scaleY;

            if (element.getChildCount() > 0) {
                XmlReader.Element child = null;
                if ((child = element.getChildByName("polygon")) != null) {
                    // Points are space-separated x,y pairs relative to the object position. "0,0
                    // 32,0 32,16" gives vertices 0,0,32,0,32,-16 when flipY is on and the scale is
                    // 1.
                    String[] points = child.getAttribute("points").split(" ");
                    float[] vertices = new float[points.length * 2];
                    for (int i = 0; i < points.length; i++) {
                        String[] point = points[i].split(",");
                        vertices[i * 2] = Float.parseFloat(point[0]) * scaleX;
                        vertices[i * 2 + 1] = Float.parseFloat(point[1]) * scaleY * (flipY ? -1 : 1);
                    }
                    Polygon polygon = new Polygon(vertices);
                    polygon.setPosition(x, y);
                    object = new PolygonMapObject(polygon);
                } else if ((child = element.getChildByName("polyline")) != null) {
                    String[] points = child.getAttribute("points").split(" ");
                    float[] vertices = new float[points.length * 2];
                    for (int i = 0; i < points.length; i++) {
                        String[] point = points[i].split(",");
                        vertices[i * 2] = Float.parseFloat(point[0]) * scaleX;
                        vertices[i * 2 + 1] = Float.parseFloat(point[1]) * scaleY * (flipY ?
                                -1 : 1);
                    }
                    Polyline polyline = new Polyline(vertices);
                    polyline.setPosition(x, y);
                    object = new PolylineMapObject(polyline);
                } else if ((child = element.getChildByName("ellipse")) != null) {
                    // Under flipY, y is the top edge in an upward axis, so subtracting height
                    // gives the bottom corner the ellipse needs.
                    object = new EllipseMapObject(x, (flipY ? y - height : y), width, height);
                }
            }

            if (object == null) {
                String gid = null;

                if ((gid = element.getAttribute("gid", null)) != null) {
                    // Parsed as a long because a gid with the top flag bit set is larger than
                    // Integer.MAX_VALUE; the int cast keeps all 32 bits. For 2147483653
                    // (0x80000005), flipHorizontally is true and the tile id is 5.
                    int id = (int)Long.parseLong(gid);
                    boolean flipHorizontally = (id & 0x80000000) != 0;
                    boolean flipVertically = (id & 0x40000000) != 0;

                    // The mask clears the top three bits; the third is dropped without being read.
                    TiledMapTile tile = map.getTileSets().getTile(id & ~0xE0000000);
                    // A gid that matches no tileset drops the object entirely, so it never reaches
                    // objects.
                    if (tile == null) return;

                    TiledMapTileMapObject tiledMapObject = new TiledMapTileMapObject(tile,
                            flipHorizontally, flipVertically);
                    TextureRegion region = tiledMapObject.getTextureRegion();
                    // The stored gid still carries the flip bits.
                    tiledMapObject.getProperties().put("gid", id);

                    tiledMapObject.setX(x);
                    // Tiled places tile objects by their bottom-left corner, so the flipped y can
                    // be used as it is, while the unflipped one subtracts height.
                    tiledMapObject.setY(flipY ? y : y - height);

                    float objectWidth = element.getFloatAttribute("width", region.getRegionWidth());
                    float objectHeight = element.getFloatAttribute("height", region.getRegionHeight());
                    // Scale maps the region to the object's size: a 32-pixel region in a
                    // 64-pixel-wide object with scaleX 1 gets scale 2.
                    tiledMapObject.setScaleX(scaleX * (objectWidth / region.getRegionWidth()));
                    tiledMapObject.setScaleY(scaleY * (objectHeight / region.getRegionHeight()));
                    tiledMapObject.setRotation(element.getFloatAttribute("rotation", 0));

                    object = tiledMapObject;
                } else {
                    // This is also reached when the element has children but none of the three
                    // shapes, for example only properties.
                    object = new RectangleMapObject(x, flipY ? y - height : y, width, height);
                }
            }
            object.setName(element.getAttribute("name", null));

            String rotation = null;
            if ((rotation = element.getAttribute("rotation", null)) != null) {
                object.getProperties().put("rotation", Float.parseFloat(rotation));
            }
            String type = null;
            if ((type = element.getAttribute("type", null)) != null) {
                object.getProperties().put("type", type);
            }

            int id;
            // An id of 0 is treated as absent and is not stored.
            if ((id = element.getIntAttribute("id", 0)) != 0) {
                object.getProperties().put("id", id);
            }

            //store original values
            object.getProperties().put("x", x);

            // Tile objects keep y as computed, while other objects store the same lower-left y
            // that was used to build them.
            if (object instanceof TiledMapTileMapObject) {
                object.getProperties().put("y", y);
            } else {
                object.getProperties().put("y", flipY ? y - height : y);

            }

            object.getProperties().put("width", width);
            object.getProperties().put("height", height);

            // Objects are visible unless visible is explicitly set to a value other than 1.
            object.setVisible(element.getIntAttribute("visible", 1) == 1);

            XmlReader.Element properties = null;
            if ((properties = element.getChildByName("properties")) != null) {
                loadProperties(object.getProperties(), properties);
            }

            objects.add(object);
        }
    }

}
