/*
 * An orthogonal tiled map renderer that draws object layers from sprite clusters prepared by a
 * SpriteParser instead of from the layer's map objects. renderObjects culls twice: first each
 * cluster against viewBounds, then each sprite inside a visible cluster. renderLayer wraps the
 * drawing of a single layer in its own batch begin/end.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.MapSprite;
import com.torlevio.gg.pojos.LevelData;

import java.util.Map;

public class MyTiledMapRenderer extends OrthogonalTiledMapRenderer {

    /**
     * Holds the same map instance the SpriteParser filled, so entries that parser adds later are
     * visible here too.
     */
    public Map<MapLayer, SpriteParser.StaticLayer> staticLayersMap;

    public MyTiledMapRenderer(LevelData levelData, SpriteParser spriteParser, float unitScale) {
        super( levelData.map, unitScale );
        staticLayersMap = spriteParser.staticLayersMap;
    }

    @Override
    public void renderObjects(MapLayer layer) {
        // Layers with no parsed static layer draw nothing at all.
        if ( !staticLayersMap.containsKey( layer ) ) return;

        //render by clusters
        SpriteParser.StaticLayer staticLayer = staticLayersMap.get( layer );
        // Assumes clusters holds rows arrays, each with at least cols clusters.
        for (int r = 0; r < staticLayer.rows; ++r) {
            Array<SpriteParser.Cluster> row = staticLayer.clusters.get(r);
            for (int c = 0; c < staticLayer.cols; ++c) {
                SpriteParser.Cluster cluster = row.get(c);
                // Clusters are Rectangles, so whole clusters outside the camera view are skipped
                // without visiting their sprites.
                if ( viewBounds.contains( cluster ) || viewBounds.overlaps( cluster ) ) {
                    renderCluster( cluster );
                }
            } //cols
        } //rows

    } //renderObjects

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * The batch must not already be begun when this is called, since begin is called here.
     */
    public void renderLayer(MapLayer layer) {
        getBatch().begin();
        renderMapLayer( layer );
        getBatch().end();
    }


    private void renderCluster(SpriteParser.Cluster cluster) {
        for (int i = 0; i < cluster.sprites.size; ++i) {
            MapSprite sprite = cluster.sprites.get(i);
            Rectangle spriteBB = sprite.getBB();
            // The second cull skips off-screen sprites inside a cluster that is only partly in
            // view.
            if ( viewBounds.contains(spriteBB) || viewBounds.overlaps(spriteBB) ) {
                sprite.draw( batch );
            }
        } //sprites
    }


}
