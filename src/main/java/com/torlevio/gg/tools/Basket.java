package com.torlevio.gg.tools;

import com.badlogic.gdx.utils.Array;

/*
Array of items whose appearance is determined by weight
 */
public class Basket extends Array<Basket.Pair> {
    Basket() {
        super();
    }

    /*
    Pair contains item and weight. Weight is somewhat intermediate value for count in stored items
     */
    public static class Pair<T> {
        public T item;
        /**
         * Relative weight for picking. It is not normalized.
         */
        public float weight;

        Pair(T item, float weight) {
            this.item = item;
            this.weight = weight;
        }
    }
}
