/*
 * Reads Tiled map object properties and turns them into scaled world geometry, factions, enemy
 * flags and sprite data. Every length read from the map is multiplied by CS.INV_SCALE. Several
 * methods share static scratch vectors: randPointInRect(Rectangle) returns the shared position
 * vector itself, and getRectangleCenter, getLocation2 and makeBBForSpriteData overwrite scratch
 * fields. Because of this, a returned scratch value changes on the next such call, and calls made
 * from different threads would interfere. makeBBForSpriteData works from the position and degree
 * rotation that getSpriteData stores.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapGroupLayer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.CS;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.pojos.SpriteData;

/** Contain static methods for extraction TiledMap data. */
public final class MapTool {

   /** Helpful object for temporary values storing (fields for static tool classes). */
   private static final Vector2 position = new Vector2(), size = new Vector2();
   /**
    * tempVec holds the half-size offset in getRectangleCenter and getLocation2; vec0 to vec3 hold
    * the four corners in makeBBForSpriteData.
    */
   private static final Vector2 tempVec = new Vector2();
   private static final Vector2 vec0 = new Vector2();
   private static final Vector2 vec1 = new Vector2();
   private static final Vector2 vec2 = new Vector2();
   private static final Vector2 vec3 = new Vector2();

   /** Use MapProperties (with key["x"],["y"],["width"],["height"]) to return random point from rectangle
    * that is equivalent to such MapProperties. */
   public static Vector2 randPointInRect(MapProperties properties) {
      // Each key must hold a Float: a missing key throws NullPointerException on unboxing, and any
      // other type throws ClassCastException. Unlike the Rectangle overload, this one returns a
      // fresh Vector2.
      float x = (float) properties.get("x") * CS.INV_SCALE;
      float y = (float) properties.get("y") * CS.INV_SCALE;
      float width = (float) properties.get("width") * CS.INV_SCALE;
      float height = (float) properties.get("height") * CS.INV_SCALE;
      float rand_x = MathUtils.random(x, x + width);
      float rand_y = MathUtils.random(y, y + height);
      return new Vector2(rand_x, rand_y);
   }

   /** Use MapProperties (with key["x"],["y"],["width"],["height"]) to extract Rectangle data from map. */
   public static Rectangle defineRectangle(MapProperties properties) {
      float x = (float) properties.get("x") * CS.INV_SCALE;
      float y = (float) properties.get("y") * CS.INV_SCALE;
      float width = (float) properties.get("width") * CS.INV_SCALE;
      float height = (float) properties.get("height") * CS.INV_SCALE;
      return new Rectangle(x, y, width, height);
   }

   /** Return random point from Rectangle. */
   public static Vector2 randPointInRect(Rectangle rectangle) {
      // Returns the shared position vector, not a copy, so callers must copy it before the next
      // call to this method, getRectangleCenter or getLocation2.
      float rand_x = MathUtils.random(rectangle.x, rectangle.x + rectangle.width);
      float rand_y = MathUtils.random(rectangle.y, rectangle.y + rectangle.height);
      return position.set(rand_x, rand_y);
   }

   /** Extract the name of associated Faction enum value. */
   public static Faction defineFaction(MapProperties properties) {
      // A missing Faction key reads as the empty string; that, and any unlisted or differently
      // cased name, maps to Faction.NONE.
      String faction = properties.get("Faction", "", String.class);
      switch (faction) {
         case "RED": return Faction.RED;
         case "BLUE": return Faction.BLUE;
         case "ANY": return Faction.ANY;
         case "GREEN": return Faction.GREEN;
         case "BLACK": return Faction.BLACK;
      }
      return Faction.NONE;
   }

   public static int defineEnemyFlag(MapProperties properties) {
      // EnemyType must be present because equals is called on its value; BUG gives 100, FLY gives
      // 101 and any other text gives 0.
      String enemyT = (String) properties.get("EnemyType");
      if (enemyT.equals("BUG")) return 100;
      if (enemyT.equals("FLY")) return 101;
      return 0;//flag for default case
   }

   // consider that origin of MapSprite is (x, y)
   public static Array<Vector2> getPointsFromPolygon(Polygon polygon) {
      // The polygon position is scaled like the vertices and added to each one, turning local
      // vertices into world points.
      float x = polygon.getX() * CS.INV_SCALE;
      float y = polygon.getY() * CS.INV_SCALE;
      Vector2 origin = new Vector2(x, y);
      Vector2 prevPoint = new Vector2();
      Array<Vector2> points = new Array<>(8);
      float[] vertices = polygon.getVertices(); //local
      // A vertex closer than 0.1 to the vertex before it, kept or not, is dropped, and vertex 0 is
      // skipped here so it can be appended last. For a unit square (0,0),(1,0),(1,1),(0,1) the
      // result is (1,0),(1,1),(0,1),(0,0).
      for (int i = 0; i < vertices.length; i += 2) {
         Vector2 point = new Vector2(vertices[i], vertices[i + 1]);
         point.scl(CS.INV_SCALE).add(origin);
         // sub changes prevPoint in place, which does no harm because the next line resets it to
         // the current point.
         if (prevPoint.sub(point).len() > 0.1f && i > 0) points.add(point);
         prevPoint.set(point);
      }
      // The polygon needs at least one vertex here. Vertex 0 closes the list unless it lies within
      // 0.1 of the final vertex.
      Vector2 point = new Vector2(vertices[0], vertices[1]);
      point.scl(CS.INV_SCALE).add(origin);
      if (prevPoint.sub(point).len() > 0.1f) points.add(point);
      return points;
   }

   static Vector2 getRectangleCenter(MapProperties properties) {
      float x = (float) properties.get("x") * CS.INV_SCALE;
      float y = (float) properties.get("y") * CS.INV_SCALE;
      float width = (float) properties.get("width") * CS.INV_SCALE;
      float height = (float) properties.get("height") * CS.INV_SCALE;
      // (x, y + height) is the top-left corner, and adding half the width and minus half the
      // height reaches the center. With x 0, y 0, width 2 and height 4, that is (0,4) plus (1,-2),
      // giving (1,2).
      tempVec.set(width, -height).scl(0.5f);
      position.set(x, y + height).add(tempVec);
      return new Vector2(position);
   }

   //extract Location2 from MapProperties ->> for MapObjects only
   static Location2 getLocation2(MapProperties properties) {
      float x = (float) properties.get("x") * CS.INV_SCALE;
      float y = (float) properties.get("y") * CS.INV_SCALE;
      float width = (float) properties.get("width") * CS.INV_SCALE;
      float height = (float) properties.get("height") * CS.INV_SCALE;
      float rotation = properties.get("rotation", 0.f, Float.class);
      size.set(width, height);
      // The half-size offset is rotated by minus the rotation in degrees before it is added to the
      // top-left corner, so the center follows the object's turn; the rotation is returned in
      // radians.
      tempVec.set(width, -height).scl(0.5f).rotateDeg(-rotation);
      position.set(x, y + height).add(tempVec);
      return new Location2(new Vector2(position), rotation * MathUtils.degreesToRadians);
   }

   /** Return SpriteData with all initialized fields. */
   public static SpriteData getSpriteData(TiledMap tiledMap, MapProperties properties) {
      SpriteData spriteData = new SpriteData();
      //region
      int gid = (int) properties.get("gid");
      // If the gid has no tile, the region is left as SpriteData set it. Otherwise the region is
      // wrapped in a new TextureRegion, so changes to the sprite's region do not alter the tile's.
      if (tiledMap.getTileSets().getTile(gid) == null) ;
      else {
         TextureRegion region = tiledMap.getTileSets().getTile(gid).getTextureRegion();
         if (region != null) spriteData.region = new TextureRegion(region);
      }
      //color
      if(properties.containsKey("Color")) {
         // Color must already be a Color object in the properties; nothing is parsed here.
         spriteData.color = (Color) (properties.get("Color"));
      }
      //image data
      float x = (float) properties.get("x") * CS.INV_SCALE;
      float y = (float) properties.get("y") * CS.INV_SCALE;
      float width = (float) properties.get("width") * CS.INV_SCALE;
      float height = (float) properties.get("height") * CS.INV_SCALE;
      float rotation = properties.get("rotation", 0.f, Float.class);
      spriteData.size.set(width, height);
      // Position stays at the raw (x, y) with no centering, and the Tiled rotation is negated but
      // kept in degrees, the form makeBBForSpriteData expects.
      spriteData.position.set(x, y);
      spriteData.rotation = -rotation;
      return spriteData;
   }

   /** Return Rectangle that may be the BoundingBox for rotated MapSprite. */
   public static Rectangle makeBBForSpriteData(SpriteData spriteData) {
      // Corners b, c and d start as offsets from position, are rotated about it by the sprite
      // rotation in degrees, and are then shifted by position.
      vec0.set(spriteData.position);         // a-----b
      vec1.set(0, spriteData.size.y);        // | **> |
      vec2.set(spriteData.size);             // d-----c
      vec3.set(spriteData.size.x, 0);
      if (spriteData.rotation != 0) {
         vec1.rotateDeg(spriteData.rotation).add(vec0);
         vec2.rotateDeg(spriteData.rotation).add(vec0);
         vec3.rotateDeg(spriteData.rotation).add(vec0);
      }
      else {
         vec1.add(vec0);
         vec2.add(vec0);
         vec3.add(vec0);
      }
      // Takes the axis-aligned bounds of the four corners and widens them by the same margin on
      // every side. For position (0,0), size (2,1) and rotation 90, the corners are
      // (0,0),(-1,0),(-1,2),(0,2), so before the margin the box spans x -1 to 0 and y 0 to 2.
      float minX = Math.min(Math.min(vec0.x, vec1.x), Math.min(vec2.x, vec3.x)) - 0.0064000003f; // supposedly equal for x and y
      float maxX = Math.max(Math.max(vec0.x, vec1.x), Math.max(vec2.x, vec3.x)) + 0.0064000003f;
      float minY = Math.min(Math.min(vec0.y, vec1.y), Math.min(vec2.y, vec3.y)) - 0.0064000003f;
      float maxY = Math.max(Math.max(vec0.y, vec1.y), Math.max(vec2.y, vec3.y)) + 0.0064000003f;
      return new Rectangle(minX, minY, maxX - minX, maxY - minY);
   }

   //==============================================================================

   public static MapLayer getObjectsLayerInGroupLayerByName(TiledMap tiledMap, String groupName, String objLayerName) {
      // The group layer must exist and be a MapGroupLayer, or the cast or the call on it fails; an
      // unknown object layer name inside it gives null.
      return ((MapGroupLayer) tiledMap.getLayers().get(groupName)).getLayers().get(objLayerName);
   }
}
