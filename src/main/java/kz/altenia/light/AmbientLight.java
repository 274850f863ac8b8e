/*
 * Ambient light whose color is either the caller's array or a 0.2 gray.
 */
package kz.altenia.light;

/**
 * Ambient light of the game world
 */

public class AmbientLight extends Light {

    public AmbientLight(float[] color) {
        this.type = LightType.AMBIENT;
        this.color = color;
    }

    public AmbientLight() {
        this.type = LightType.AMBIENT;
        // Writes into the white array that the Light constructor allocated.
        color[0] = color[1] = color[2] = 0.2f;
    }
}
