/*
 * Lambert material adds an RGBA diffuse color, opaque mid gray by default, to the base material;
 * each constructor runs the no-arg one first, so the tag becomes LAMBERT, then overwrites only the
 * values it is given.
 */
package kz.altenia.material;

/**
 * MaterialType class representing Lambert shader in the game
 */

public class MaterialLambert extends Material {

    public float diffuseColor[] = new float[] {0.5f, 0.5f, 0.5f, 1.0f};

    public MaterialLambert(float[] diffuseColor) {
        this();
        this.diffuseColor = diffuseColor;
    }

    public MaterialLambert(float[] ambientColor, float[] diffuseColor) {
        this();
        this.ambientColor = ambientColor;
        this.diffuseColor = diffuseColor;
    }

    /**
     * Sets hasTexture along with the id; diffuseColor stays at its default gray.
     */
    public MaterialLambert(int textureId) {
        this();
        this.hasTexture = true;
        this.textureId = textureId;
    }

    public MaterialLambert(float[] ambientColor, int textureId) {
        this();
        this.ambientColor = ambientColor;
        this.hasTexture = true;
        this.textureId = textureId;
    }

    public MaterialLambert() {
        super();
        this.type = MaterialType.LAMBERT;
    }

}
