/*
 * Luminous material adds an RGBA incandescence color, opaque white by default, to the base
 * material; each constructor runs the no-arg one first, so the tag becomes LUMINOUS, then
 * overwrites only what it is given.
 */
package kz.altenia.material;

/**
 * MaterialType class representing Luminous shader in the game
 */

public class MaterialLuminous extends Material {

    public float incandescenceColor[] = new float[] {1f, 1f, 1f, 1f};

    public MaterialLuminous(float[] incandescenceColor) {
        this();
        this.incandescenceColor = incandescenceColor;
    }

    public MaterialLuminous(float[] ambientColor, float[] incandescenceColor) {
        this();
        this.ambientColor = ambientColor;
        this.incandescenceColor = incandescenceColor;
    }

    /**
     * Texture constructors set hasTexture and the id but leave incandescenceColor at white.
     */
    public MaterialLuminous(int textureId) {
        this();
        this.hasTexture = true;
        this.textureId = textureId;
    }

    public MaterialLuminous(float[] ambientColor, int textureId) {
        this();
        this.ambientColor = ambientColor;
        this.hasTexture = true;
        this.textureId = textureId;
    }

    public MaterialLuminous() {
        super();
        // Replaces the NONE tag set by Material's constructor.
        this.type = MaterialType.LUMINOUS;
    }

}
