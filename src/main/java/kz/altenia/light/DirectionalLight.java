/*
 * A light with a direction and a color; by default it points along (-1, -1, -1) and stays white
 * from the base class.
 */
package kz.altenia.light;

/**
 * Directional light of the game world
 */

public class DirectionalLight extends Light {

    public float[] direction;

    /**
     * Both arrays are kept by reference, so later changes to them show in this light.
     */
    public DirectionalLight(float[] direction, float[] color) {
        this.type = LightType.DIRECTIONAL;
        this.direction = direction;
        this.color = color;
    }

    public DirectionalLight() {
        this.type = LightType.DIRECTIONAL;
        this.direction = new float[] {-1f, -1f, -1f};
    }
}
