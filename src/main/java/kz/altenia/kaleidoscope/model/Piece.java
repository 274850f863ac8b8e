/*
 * Pairs one octahedron mesh with its translation, rotation, scale and velocity values; a new piece
 * starts at the origin, unrotated, at scale 1 and still.
 */
package kz.altenia.kaleidoscope.model;

import kz.altenia.android.objects.Octahedron;

/**
 * Class representing the pieces in the game
 */

public class Piece {

    public Octahedron octahedron;
    public float tz, ty, tx, rz, ry, rx, scale;
    public float  vz, vy, vx;

    public Piece(boolean gpuAllocation) {
        octahedron = new Octahedron(gpuAllocation);
        tz = 0f;
        ty = 0f; tx = 0f;
        rz = 0f; ry = 0f; rx = 0f;
        scale = 1f;
        vz = 0f;
        vy = 0f; vx = 0f;
    }

}
