/*
 * A light at a position with a color; by default it sits at (10, 10, 10) and stays white from the
 * base class.
 */
package kz.altenia.light;

/**
 * Point light of the game world
 */

public class PointLight extends Light {

    public float[] position;

    public PointLight(float[] position, float[] color) {
        this.type = LightType.POINT;
        this.position = position;
        this.color = color;
    }

    public PointLight() {
        this.type = LightType.POINT;
        this.position = new float[] {10f, 10f, 10f};
    }

}
