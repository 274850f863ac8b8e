/*
 * Holds one model's interleaved vertex floats, plus optional short indices, either in GPU buffer
 * objects or in client-side arrays, and draws them as triangles with OpenGL ES 2.0. The
 * constructors fix the layout from the VertexFormat through updateVertexStructure, which sets the
 * component counts, offsets and byte stride that later drive every attribute pointer. A caller
 * first calls bindData with a shader program whose material type and class fit the format, then
 * calls draw. draw picks glDrawElements or glDrawArrays depending on whether index data was given.
 */
package kz.altenia.android.objects;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import kz.altenia.android.AssetHelper;
import kz.altenia.graphics.data.IndexArrayCPU;
import kz.altenia.graphics.data.IndexArrayGPU;
import kz.altenia.graphics.data.VertexArray;
import kz.altenia.graphics.data.VertexArrayCPU;
import kz.altenia.graphics.data.VertexArrayGPU;
import kz.altenia.shader.ShaderProgram;
import kz.altenia.shader.ShaderProgramBlinnMono;
import kz.altenia.shader.ShaderProgramBlinnTexture;
import kz.altenia.shader.ShaderProgramLambertMono;
import kz.altenia.shader.ShaderProgramLambertTexture;
import kz.altenia.shader.ShaderProgramLuminousColor;
import kz.altenia.shader.ShaderProgramLuminousMono;
import kz.altenia.shader.ShaderProgramLuminousTexture;

public class Mesh {
    /**
     * Chooses GPU or CPU vertex and index storage, and with it whether offsets are bytes or float
     * counts and which path draw takes.
     */
    private final boolean gpuAllocation;
    private final int vertexCount;
    private final VertexArray vertexArray;
    private final int indexCount;
    /**
     * When hasIndexData is true, exactly one of these two is non-null; when it is false, both are
     * null.
     */
    private final IndexArrayCPU indexArrayCPU;
    private final IndexArrayGPU indexArrayGPU;
    /**
     * Set by whichever constructor runs; draw uses it to choose between glDrawElements and
     * glDrawArrays.
     */
    private final boolean hasIndexData;

    /**
     * Only assigned in the constructors, before updateVertexStructure reads it.
     */
    private VertexFormat vertexFormat;

    private int textureComponentCount;
    private int normalComponentCount;
    private int positionComponentCount;
    private int colorComponentCount;
    private int totalComponentCount;

    /**
     * Bytes between the starts of consecutive vertices, in both CPU and GPU modes; for example,
     * P3N3T2 has 8 floats per vertex, so the stride is 32.
     */
    private int stride;

    /**
     * Always 0, since position comes first in every format, so byte scaling never changes it. The
     * other offsets give each attribute's start within a vertex, and an attribute absent from the
     * format keeps 0.
     */
    private int offsetPosition;
    private int offsetColor;
    private int offsetTexture;
    private int offsetNormal;

    /**
     * Builds a non-indexed mesh that draw renders with glDrawArrays.
     */
    public Mesh(VertexFormat vertexFormat, float[] vertexData, boolean gpuAllocation) {
        this.gpuAllocation = gpuAllocation;
        this.vertexFormat = vertexFormat;

        // Must run after gpuAllocation and vertexFormat are set, since it reads both, and before
        // vertexCount, which divides by totalComponentCount.
        updateVertexStructure();

        hasIndexData = false;

        // Integer division drops a trailing partial vertex; for example, 20 floats in P3C3 (6 per
        // vertex) give 3 vertices. With NONE the divisor is 0 and this throws ArithmeticException.
        this.vertexCount = vertexData.length / totalComponentCount;
        this.indexCount = 0;

        // The vertex array type decides how setVertexAttribPointer reads offsets, which
        // updateVertexStructure has already matched through gpuAllocation.
        this.vertexArray = (gpuAllocation) ?
                new VertexArrayGPU(vertexData) : new VertexArrayCPU(vertexData);

        this.indexArrayCPU = null;
        this.indexArrayGPU = null;
    }

    /**
     * Builds an indexed mesh. indexCount is the number of shorts, which draw passes as the element
     * count, and index storage follows gpuAllocation just as vertex storage does.
     */
    public Mesh(VertexFormat vertexFormat, float[] vertexData, short[] indexData,
                boolean gpuAllocation) {
        this.gpuAllocation = gpuAllocation;
        this.vertexFormat = vertexFormat;

        updateVertexStructure();

        hasIndexData = true;

        this.vertexCount = vertexData.length / totalComponentCount;
        this.indexCount = indexData.length;

        this.vertexArray = (gpuAllocation) ?
                new VertexArrayGPU(vertexData) : new VertexArrayCPU(vertexData);

        if(gpuAllocation) {
            indexArrayCPU = null;
            indexArrayGPU = new IndexArrayGPU(indexData);
        } else {
            indexArrayCPU = new IndexArrayCPU(indexData);
            indexArrayGPU = null;
        }
    }

    /**
     * The vertex floats are loaded through AssetHelper before delegating, so the array
     * constructor's layout and storage rules apply.
     */
    public Mesh(VertexFormat vertexFormat, AssetManager assets, String vtxFileName,
                boolean gpuAllocation) {
        this(vertexFormat, AssetHelper.getVertexDataFromAsset(assets, vtxFileName),
                gpuAllocation);
    }

    /**
     * Same as the previous constructor, but it also loads an index asset and delegates to the
     * indexed array constructor.
     */
    public Mesh(VertexFormat vertexFormat, AssetManager assets, String vtxFileName, String idxFileName,
                boolean gpuAllocation) {
        this(vertexFormat, AssetHelper.getVertexDataFromAsset(assets, vtxFileName),
                AssetHelper.getIndexDataFromAsset(assets, idxFileName),
                gpuAllocation);
    }


    /**
     * Resets every count and offset before filling them, so a recomputation never keeps values
     * from an earlier format. Attributes are laid out as position first, then color or normal,
     * then texture. Trace for P3N3T2 with GPU storage: the normal starts at float 3, the texture
     * at 3 + 3 = 6, the total is 8 and the stride 32. After scaling, the normal sits at byte 12
     * and the texture at byte 24.
     */
    private void updateVertexStructure() {
        textureComponentCount = 0;
        normalComponentCount = 0;
        colorComponentCount = 0;
        positionComponentCount = 0;

        offsetTexture = 0;
        offsetNormal = 0;
        offsetColor = 0;
        offsetPosition = 0;

        switch(vertexFormat) {
            case P2:
                positionComponentCount = 2;
                break;

            case P3:
                positionComponentCount = 3;
                break;

            case P2C3:
                positionComponentCount = 2;
                colorComponentCount = 3;
                this.offsetColor = positionComponentCount;
                break;

            case P3C3:
                positionComponentCount = 3;
                colorComponentCount = 3;
                this.offsetColor = positionComponentCount;
                break;

            case P2T2:
                positionComponentCount = 2;
                textureComponentCount = 2;
                this.offsetTexture = positionComponentCount;
                break;

            case P3T2:
                positionComponentCount = 3;
                textureComponentCount = 2;
                this.offsetTexture = positionComponentCount;
                break;

            case P3N3:
                positionComponentCount = 3;
                normalComponentCount = 3;
                this.offsetNormal = positionComponentCount;
                break;

            case P3N3T2:
                positionComponentCount = 3;
                normalComponentCount = 3;
                textureComponentCount = 2;
                this.offsetNormal = positionComponentCount;
                // The texture follows the normal, so its offset is derived from offsetNormal
                // before the byte scaling below, which then scales both alike.
                this.offsetTexture = offsetNormal + normalComponentCount;
                break;

            case NONE:
            default:
                break;
        }

        totalComponentCount = positionComponentCount +
                colorComponentCount +
                normalComponentCount +
                textureComponentCount;
        // Each float takes 4 bytes. The stride is in bytes even for CPU arrays, whereas the
        // offsets are scaled only for GPU storage.
        stride = totalComponentCount * 4;

        // GPU buffers take byte offsets
        if(gpuAllocation) {
            offsetNormal *= 4;
            offsetColor *= 4;
            offsetTexture *= 4;
        }
    }

    /**
     * Points each attribute the program uses at its place in the vertex array, chosen by the
     * program's materialType together with this mesh's format. Luminous programs accept P2/P3,
     * P2C3/P3C3 and P2T2/P3T2, while Lambert and Blinn accept P3N3 and P3N3T2. Any other pairing
     * sets no pointer at all. Where a pair matches, the program must be an instance of the class
     * it is cast to, or the cast throws ClassCastException.
     */
    public void bindData(ShaderProgram shaderProgram) {
        ShaderProgramLambertMono spLambertMono;
        ShaderProgramLambertTexture spLambertTexture;
        ShaderProgramBlinnMono spBlinnMono;
        ShaderProgramBlinnTexture spBlinnTexture;
        ShaderProgramLuminousMono spLuminousMono;
        ShaderProgramLuminousColor spLuminousColor;
        ShaderProgramLuminousTexture spLuminousTexture;

        switch(shaderProgram.materialType) {
            case LUMINOUS:
                switch(vertexFormat) {
                    case P2:
                    case P3:
                        // The 2D and 3D formats share this program; positionComponentCount tells
                        // GL whether 2 or 3 floats are read per position.
                        spLuminousMono = (ShaderProgramLuminousMono) shaderProgram;
                        vertexArray.setVertexAttribPointer(offsetPosition,
                                spLuminousMono.getPositionAttributeLocation(),
                                positionComponentCount, stride);
                        break;

                    case P2C3:
                    case P3C3:
                        spLuminousColor = (ShaderProgramLuminousColor) shaderProgram;
                        vertexArray.setVertexAttribPointer(offsetPosition,
                                spLuminousColor.getPositionAttributeLocation(),
                                positionComponentCount, stride);
                        vertexArray.setVertexAttribPointer(offsetColor,
                                spLuminousColor.getColorAttributeLocation(),
                                colorComponentCount, stride);
                        break;

                    case P2T2:
                    case P3T2:
                        spLuminousTexture = (ShaderProgramLuminousTexture) shaderProgram;
                        vertexArray.setVertexAttribPointer(offsetPosition,
                                spLuminousTexture.getPositionAttributeLocation(),
                                positionComponentCount, stride);
                        vertexArray.setVertexAttribPointer(offsetTexture,
                                spLuminousTexture.getTextureCoordinatesAttributeLocation(),
                                textureComponentCount, stride);
                        break;

                    default:
                        break;
                }
                break;

            case LAMBERT:
                switch(vertexFormat) {
                    case P3N3:
                        spLambertMono = (ShaderProgramLambertMono) shaderProgram;
                        vertexArray.setVertexAttribPointer(offsetPosition,
                                spLambertMono.getPositionAttributeLocation(),
                                positionComponentCount, stride);
                        vertexArray.setVertexAttribPointer(offsetNormal,
                                spLambertMono.getNormalAttributeLocation(),
                                normalComponentCount, stride);
                        break;

                    case P3N3T2:
                        spLambertTexture = (ShaderProgramLambertTexture) shaderProgram;
                        vertexArray.setVertexAttribPointer(offsetPosition,
                                spLambertTexture.getPositionAttributeLocation(),
                                positionComponentCount, stride);
                        vertexArray.setVertexAttribPointer(offsetNormal,
                                spLambertTexture.getNormalAttributeLocation(),
                                normalComponentCount, stride);
                        vertexArray.setVertexAttribPointer(offsetTexture,
                                spLambertTexture.getTextureCoordinatesAttributeLocation(),
                                textureComponentCount, stride);
                        break;

                    default:
                        break;
                }
                break;

            case BLINN:
                switch(vertexFormat) {
                    case P3N3:
                        spBlinnMono = (ShaderProgramBlinnMono) shaderProgram;
                        vertexArray.setVertexAttribPointer(offsetPosition,
                                spBlinnMono.getPositionAttributeLocation(),
                                positionComponentCount, stride);
                        vertexArray.setVertexAttribPointer(offsetNormal,
                                spBlinnMono.getNormalAttributeLocation(),
                                normalComponentCount, stride);
                        break;

                    case P3N3T2:
                        spBlinnTexture = (ShaderProgramBlinnTexture) shaderProgram;
                        vertexArray.setVertexAttribPointer(offsetPosition,
                                spBlinnTexture.getPositionAttributeLocation(),
                                positionComponentCount, stride);
                        vertexArray.setVertexAttribPointer(offsetNormal,
                                spBlinnTexture.getNormalAttributeLocation(),
                                normalComponentCount, stride);
                        vertexArray.setVertexAttribPointer(offsetTexture,
                                spBlinnTexture.getTextureCoordinatesAttributeLocation(),
                                textureComponentCount, stride);
                        break;


                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Assumes bindData has already set the attribute pointers. Non-indexed meshes draw vertexCount
     * vertices from 0, so that count should be a multiple of 3 to give whole triangles. Indexed
     * meshes draw indexCount unsigned-short indices.
     */
    public void draw() {
        if(hasIndexData) {
            if(gpuAllocation) {
                // While an element buffer is bound, the last argument of glDrawElements is a byte
                // offset into it, so 0 means the first index.
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexArrayGPU.getBufferId());
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount,
                        GLES20.GL_UNSIGNED_SHORT, 0);
                // Rebinding 0 restores client-side index arrays for later draws, such as those of
                // CPU meshes.
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            } else {
                // Indices come from the client-side buffer, and each short is read as unsigned,
                // giving a range of 0 to 65535.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount,
                        GLES20.GL_UNSIGNED_SHORT, indexArrayCPU.getBuffer());
            }
        } else {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        }
    }

    /**
     * Each constant's layout is set in updateVertexStructure. NONE gives zero components and
     * cannot back a mesh, because vertexCount would then divide by zero.
     */
    public enum VertexFormat {
        NONE,
        P2,
        P3,
        P2C3,
        P3C3,
        P2T2,
        P3T2,
        P3N3,
        P3N3T2,
    }
}
