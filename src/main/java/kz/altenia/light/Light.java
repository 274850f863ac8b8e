package kz.altenia.light;

/**
 * General class for representing light in the game
 */

public class Light {

    public enum LightType {
        NONE, AMBIENT, DIRECTIONAL, POINT, SPOT
    }

    public LightType type;
    public float[] color;

    /**
     * Subclass constructors run this first, so color is white unless they replace it.
     */
    public Light() {
        type = LightType.NONE;
        color = new float[] {1f, 1f, 1f};
    }

}
