/*
 * Holds the placement of one HUD quad and keeps its hit rectangle in step with it. Every change
 * must go through update, because assigning the public fields directly would leave rectangle out
 * of date.
 */
package kz.altenia.android.objects;

import android.graphics.RectF;

/**
 * One item of the heads-up display: a quad drawn at (x, y, z) scaled by scaleX and scaleY in
 * orthographic units, with its texture. rectangle is the area that it covers, for hit tests; its
 * top is the lower y, as y grows upwards here.
 */
public class Hud {
    public final Quad quad;
    public float x, y, z, scaleX, scaleY;
    public int textureId;
    public final RectF rectangle = new RectF();

    public Hud(Quad quad, float x, float y, float z, float scaleX, float scaleY) {
        this.quad = quad;
        update(x, y, z, scaleX, scaleY);
    }

    public void update(float x, float y, float z, float scaleX, float scaleY) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        final float halfWidth = Quad.HALF_SIZE * scaleX;
        final float halfHeight = Quad.HALF_SIZE * scaleY;
        // The rectangle reaches HALF_SIZE times the scale to each side of (x, y); z plays no part
        // in it.
        rectangle.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
    }
}
