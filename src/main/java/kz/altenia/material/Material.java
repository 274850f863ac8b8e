/*
 * Base material: a type tag, an RGBA ambient color of opaque black, and a texture id with a
 * hasTexture flag, both off by default.
 */
package kz.altenia.material;

public class Material {
    public enum MaterialType {
        NONE, LUMINOUS, LAMBERT, BLINN
    }

    public MaterialType type;

    public float ambientColor[] = new float[] {0f, 0f, 0f, 1f};

    public boolean hasTexture = false;
    public int textureId = 0;

    public Material () {
        type = MaterialType.NONE;
    }
}
