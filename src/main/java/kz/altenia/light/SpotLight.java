/*
 * Spotlight holding a position, an aim direction, inner and outer cone angles, a falloff value and
 * three attenuation terms, all stored exactly as given.
 */
package kz.altenia.light;

/**
 * Spotlight of the game world
 */

public class SpotLight extends Light {

    public float[] position, direction;
    public float innerConeAngle, outerConeAngle;
    public float falloff;
    public float constantAtt, linearAtt, quadraticAtt;

    /**
     * The position, direction and color arrays are kept by reference, not copied, so a caller that
     * changes one later changes this light too.
     */
    public SpotLight(float[] position, float[] direction,
                     float innerConeAngle, float outerConeAngle,
                     float falloff, float constantAtt,
                     float linearAtt, float quadraticAtt, float[] color) {

        this.type = LightType.SPOT;
        this.position = position;
        this.direction = direction;
        this.innerConeAngle = innerConeAngle;
        this.outerConeAngle = outerConeAngle;
        this.falloff = falloff;
        this.constantAtt = constantAtt;
        this.linearAtt = linearAtt;
        this.quadraticAtt = quadraticAtt;
        this.color = color;

    }

    /**
     * Defaults place the light at (10, 10, 10) aimed along (-1, -1, -1), with an inner cone of 20
     * inside an outer cone of 30, and white color from Light.
     */
    public SpotLight () {
        this.type = LightType.SPOT;
        this.position = new float[] {10f, 10f, 10f};
        this.direction = new float[] {-1f, -1f, -1f};
        this.innerConeAngle = 20f;
        this.outerConeAngle = 30f;
        this.falloff = 1f;
        this.constantAtt = 0f;
        this.linearAtt = 0.5f;
        this.quadraticAtt = 0.1f;
    }

}
