/*
 * Sorts map sprites into a grid of clusters so a layer can be handled cell by cell. A StaticLayer
 * cuts the level into cells the size of the main view times a scale factor. addSprite files each
 * sprite into the cell under its bounding-box center and grows that cell's rectangle.
 * shrinkClusters is then called to refit every cluster to its sprites alone, and because clusters
 * are Rectangles their bounds can be tested directly.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.CS;
import com.torlevio.gg.MapSprite;
import com.torlevio.gg.pojos.LevelData;

import java.util.HashMap;
import java.util.Map;

public class SpriteParser {

    /**
     * Holds one StaticLayer per map layer, keyed by the layer object itself.
     */
    public final Map<MapLayer, StaticLayer> staticLayersMap = new HashMap<MapLayer, StaticLayer>();
    public static final float MAIN_FACTOR = 1.5f;
    public static final float BACK_FACTOR = 1.5f;
    public static final float HILLS_FACTOR = 4f;

    public static class StaticLayer {
        float baseW, baseH;
        int rows, cols;
        public Array<Array<Cluster>> clusters = new Array<Array<Cluster>>(4);

        StaticLayer(LevelData level, float scale) {
            baseW = CS.MAIN_VIEW_WIDTH * scale;
            baseH = scale * CS.MAIN_VIEW_HEIGHT;
            // Counts round up so the grid covers the whole map; for example, a map 1000 high with
            // cells 300 high gets 4 rows, and the last row extends past the map.
            rows = MathUtils.ceil(level.mapH / baseH);
            cols = MathUtils.ceil(level.mapW / baseW);

            for (int i = 0; i < rows; i++) {
                Array<Cluster> ar = new Array<Cluster>(8);
                for (int j = 0; j < cols; j++) {
                    // Each cluster starts as a zero-size rectangle at its cell's center, so that
                    // point is included in the first merge; shrinkClusters later drops it.
                    ar.add(new Cluster(j * baseW + baseW * 0.5f,
                            i * baseH + baseH * 0.5f,
                            0, 0));
                }
                clusters.add(ar);
            }
        }

        public void addSprite(MapSprite s) {
            final Rectangle bb = s.getBB();
            float cX = bb.x + bb.width * 0.5f;
            float cY = bb.y + bb.height * 0.5f;
            int row = MathUtils.floor(cY / baseH);
            int col = MathUtils.floor(cX / baseW);
            // Clamping sends a sprite whose center lies outside the map to the nearest edge cell
            // instead of indexing out of range.
            if (row < 0) row = 0;
            if (row >= rows) row = rows - 1;
            if (col < 0) col = 0;
            if (col >= cols) col = cols - 1;
            Cluster target = clusters.get(row).get(col);
            target.sprites.add(s);
            target.merge(bb);
        }

        public void shrinkClusters() {
            for (int i = 0; i < clusters.size; i++) {
                Array<Cluster> arcl = clusters.get(i);
                for (int j = 0; j < arcl.size; j++) {
                    Cluster cl = arcl.get(j);
                    // Starting the minimum at the far corner and the maximum at the near corner
                    // lets the first sprite set the bounds; a cluster that never got a sprite
                    // keeps its center position and zero size.
                    float xMin = cl.x + cl.width;
                    float yMin = cl.y + cl.height;
                    float xMax = cl.x;
                    float yMax = cl.y;

                    for (int k = 0; k < cl.sprites.size; k++) {
                        Rectangle r = cl.sprites.get(k).getBB();
                        if (r.x < xMin) xMin = r.x;
                        if (r.y < yMin) yMin = r.y;
                        if (r.x + r.width > xMax) xMax = r.x + r.width;
                        if (r.y + r.height > yMax) yMax = r.y + r.height;
                    }

                    cl.x = xMin;
                    cl.y = yMin;
                    cl.width = xMax - xMin;
                    cl.height = yMax - yMin;
                }
            }
        }
    }

    public static class Cluster extends Rectangle {
        public Array<MapSprite> sprites = new Array<MapSprite>();

        Cluster(float x, float y, float w, float h) {
            super(x, y, w, h);
        }
    }
}
