package com.torlevio.gg;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;

import java.util.EnumMap;

/**
 * Holds one orthographic camera per parallax layer (background, sky, hills), each with a distance
 * factor and a base zoom, plus tint colors and change amounts for the hills and the main scene.
 */
public class Layers {
    public enum Type {BG, SKY, HILLS}
    public EnumMap<Type, Layer> parallax;

    public Color hillsColor = Color.WHITE;
    public Color mainColor = Color.WHITE;
    public float hillsColorChange = 0;
    public float mainColorChange = 0;

    Layers()    {
        // EnumMap iterates in declaration order, BG, SKY, HILLS, so layers come back in that
        // order.
        parallax = new EnumMap<>(Type.class);
        parallax.put(Type.BG,           new Layer(0,        CS.MAIN_VIEW_WIDTH,     CS.MAIN_VIEW_HEIGHT));
        parallax.put(Type.SKY,          new Layer(0.03f,    CS.MAIN_VIEW_WIDTH,     CS.MAIN_VIEW_HEIGHT));
        // The hills camera spans half the main view width and height, so at zoom 1 each world unit
        // appears twice as large as in the BG or SKY layer; BG has factor 0.
        parallax.put(Type.HILLS,        new Layer(0.1f,     CS.MAIN_VIEW_WIDTH / 2, CS.MAIN_VIEW_HEIGHT / 2));
    }

    public static class Layer    {
        private final OrthographicCamera parallaxCamera;
        /**
         * Not final: scaleDistanceFactor multiplies in place, so calls compound, e.g. 0.1 scaled
         * by 2 twice gives 0.4.
         */
        private float distanceFactor;
        private float baseZoom = 1;
        public Rectangle viewBounds;

        Layer(float distanceFactor, float width, float height){
            // The camera keeps its default zoom of 1 here, which matches baseZoom until
            // scaleBaseZoom is called.
            this.parallaxCamera = new OrthographicCamera(width, height);

            this.distanceFactor = distanceFactor;
            viewBounds = new Rectangle();
        }

        public OrthographicCamera getCamera() {
            return parallaxCamera;
        }
        public float getDistanceFactor() {
            return distanceFactor;
        }
        public void scaleDistanceFactor(float value) {
            distanceFactor *= value;
        }
        public float getBaseZoom() {
            return baseZoom;
        }
        public void scaleBaseZoom(float value) {
            // Compounds like the distance factor (1 scaled by 0.5 twice gives 0.25) and is written
            // straight to the camera, whose update() rebuilds the projection for the next frame.
            baseZoom *= value;
            parallaxCamera.zoom = baseZoom;
            parallaxCamera.update();
        }
    }
}
