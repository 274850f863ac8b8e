/*
 * Blinn material adds a specular color and shininess to the Lambert diffuse color; every
 * constructor first runs the no-arg one, so the tag becomes BLINN and every field holds its
 * default before the given values overwrite only the ones passed in.
 */
package kz.altenia.material;

/**
 * MaterialType class representing Blinn shader in the game
 */

public class MaterialBlinn extends MaterialLambert {

    public float specularColor[] = new float[] {1f, 1f, 1f, 1f};
    public float shininess = 64f;

    public MaterialBlinn(float[] diffuseColor) {
        // this() runs the whole chain: Material sets NONE, MaterialLambert sets LAMBERT, then this
        // class sets BLINN; field initializers give gray diffuse, white specular and shininess 64
        // before this body runs.
        this();
        this.diffuseColor = diffuseColor;
    }

    public MaterialBlinn(float[] diffuseColor, float[] specularColor, float shininess) {
        this();
        this.diffuseColor = diffuseColor;
        this.specularColor = specularColor;
        this.shininess = shininess;
    }

    public MaterialBlinn(float[] ambientColor, float[] diffuseColor, float[] specularColor, float shininess) {
        this();
        this.ambientColor = ambientColor;
        this.diffuseColor = diffuseColor;
        this.specularColor = specularColor;
        this.shininess = shininess;
    }

    /**
     * Texture constructors set hasTexture and the id but leave diffuseColor at its default gray.
     */
    public MaterialBlinn(int textureId) {
        this();
        this.hasTexture = true;
        this.textureId = textureId;
    }

    public MaterialBlinn(int textureId, float[] specularColor, float shininess) {
        this();
        this.hasTexture = true;
        this.textureId = textureId;
        this.specularColor = specularColor;
        this.shininess = shininess;
    }

    public MaterialBlinn(float[] ambientColor, int textureId, float[] specularColor, float shininess) {
        this();
        this.ambientColor = ambientColor;
        this.hasTexture = true;
        this.textureId = textureId;
        this.specularColor = specularColor;
        this.shininess = shininess;
    }

    public MaterialBlinn() {
        super();
        // Overwrites the LAMBERT tag that the parent constructor has just set; without it a Blinn
        // material would report LAMBERT.
        this.type = MaterialType.BLINN;
    }

}
