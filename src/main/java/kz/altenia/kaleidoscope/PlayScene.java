/*
 * Runs the kaleidoscope play screen. onSurfaceCreated scatters PIECE_COUNT pieces inside the
 * chamber with random position, spin and size, and builds the home button. onSurfaceChanged sets
 * the perspective and orthographic projections for the screen's shape and moves the button once in
 * portrait. Each update reads touches and leaves for the home scene when the button is released;
 * while the model is in PLAY, it also moves the pieces by the accelerometer and bounces them off
 * the chamber's three edges. Each frame draws every piece six times by rotation and reflection,
 * then draws the button in orthographic space.
 */
package kz.altenia.kaleidoscope;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.List;

import kz.altenia.android.TextureHelper;
import kz.altenia.android.game.AndroidScene;
import kz.altenia.android.objects.Hud;
import kz.altenia.android.objects.Quad;
import kz.altenia.game.Game;
import kz.altenia.game.Input;
import kz.altenia.kaleidoscope.model.KaleidoscopeModel;
import kz.altenia.kaleidoscope.model.Piece;

import static kz.altenia.matrix.Matrix.modelMatrix;
import static kz.altenia.matrix.Matrix.mvpMatrix;
import static kz.altenia.matrix.Matrix.projectionMatrix;
import static kz.altenia.matrix.Matrix.projectionMatrixOrtho;
import static kz.altenia.matrix.Matrix.viewMatrix;
import static kz.altenia.matrix.Matrix.vpMatrix;

/**
 * The kaleidoscope. Its chamber is the 60-degree sector at the screen centre between two mirrors,
 * one along the positive x axis and one at 60 degrees. The pieces slide in it as the device tilts,
 * and the mirrors repeat the chamber six times around the centre.
 */
public class PlayScene extends AndroidScene 
{
	private static final int PIECE_COUNT = 12;
	// From the centre to the chamber's outer edge, in world units at z = 0.
	private static final float CHAMBER_RADIUS = 2.0f;
	/**
	 * The 60-degree mirror runs along (COS_60, SIN_60), and movePieces uses these values for its
	 * inward normal.
	 */
	private static final float SIN_60 = (float) Math.sin(Math.PI / 3.0);
	private static final float COS_60 = 0.5f;
	// Velocity gained per second for each m/s² that the accelerometer reads.
	private static final float ACCELERATION = 0.5f;
	// Share of its speed into an edge that a piece keeps as it bounces back.
	private static final float BOUNCE = 0.5f;
	// Degrees that a piece turns for each unit that it travels.
	private static final float TURN = 90.0f;

	/**
	 * The textured quad that hudHome is drawn with.
	 */
	private Quad quad;
	/**
	 * Set once the portrait shift has been applied to hudHome, so later onSurfaceChanged calls
	 * don't shift it again.
	 */
	private boolean portraitLayoutAdjusted;
	private Hud hudHome;
	Piece[] pieces;

	public PlayScene(Game game) 
	{
		super(game);
	}

	/**
	 * Pausing the scene pauses the model, so onUpdate stops moving the pieces.
	 */
	@Override
	public void onPause() 
	{
		((Kaleidoscope) game).model.state = KaleidoscopeModel.State.PAUSE;
	}

	/**
	 * Puts the model back in PLAY; both onResume and setScene call this before frames run again.
	 */
	@Override
	public void onResume() 
	{
		((Kaleidoscope) game).model.state = KaleidoscopeModel.State.PLAY;
	}

	@Override
	public void onDispose() { }

	@Override
	public void onSurfaceCreated() 
	{
		// Built anew each time, so a recreated surface or a return to this scene starts with a new
		// random arrangement.
		pieces = new Piece[PIECE_COUNT];
		for (int i = 0; i < PIECE_COUNT; i++) 
		{
			Piece piece = new Piece(true);
			
			// The square root spreads the pieces evenly over the sector's area.
			double angle = Math.random() * Math.PI / 3.0;
			double distance = CHAMBER_RADIUS * Math.sqrt(Math.random());
			// Polar to Cartesian: an angle from 0 to 60 degrees and a distance up to
			// CHAMBER_RADIUS keep the start inside the chamber. For example, 30 degrees at
			// distance 1 gives (0.866, 0.5).
			piece.tx = (float) (distance * Math.cos(angle));
			piece.ty = (float) (distance * Math.sin(angle));
			
			piece.rx = (float) (Math.random() * 360.0);
			piece.ry = (float) (Math.random() * 360.0);
			piece.rz = (float) (Math.random() * 360.0);
			// Scale runs from 0.2 up to just under 0.8.
			piece.scale = 0.2f + 0.6f * (float) Math.random();
			
			pieces[i] = piece;
		}
		
		quad = new Quad(true);
		
		// Placed towards the lower left of the orthographic space, in the same units as
		// orthoScaleX and orthoScaleY.
		hudHome = new Hud(quad, -1.25f, -0.7f, 0.0f, 0.3333f, 0.3333f);
		// Clamped on both axes with no mipmaps. If loading fails, textureId is 0.
		hudHome.textureId = TextureHelper.loadTextureFromAsset(context.getAssets(), "image/home.png", TextureHelper.WrapMode.CLAMP_TO_EDGE, TextureHelper.WrapMode.CLAMP_TO_EDGE, false);
		
		// Fresh Hud objects were just built, so the one-time portrait adjustment must apply again.
		portraitLayoutAdjusted = false;
		
		GLES20.glClearColor(0.0f, 0.25f, 0.0f, 0.0f);
		// The depth test keeps the nearer of two overlapping pieces in front, and blending mixes
		// each fragment in by its alpha.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onSurfaceChanged(int screenWidth, int screenHeight) 
	{
		// A 1080x1920 portrait screen gives 0.5625.
		screenAspectRatio = (float) screenWidth / screenHeight;

		GLES20.glViewport(0, 0, screenWidth, screenHeight);

		// The shorter side of the orthographic space always spans -1 to 1 and the longer side
		// grows with the ratio; aspect 0.5625 gives y from -1.778 to 1.778. In portrait, the field
		// of view is widened by the same factor, so the view stays about as wide as in landscape.
		if (screenAspectRatio < 1.0f) 
		{
			screenYFov = screenYFovLandscape / screenAspectRatio;

			orthoScaleX = 1.0f;
			orthoScaleY = 1.0f / screenAspectRatio;
		} 
		else 
		{
			screenYFov = screenYFovLandscape;

			orthoScaleX = screenAspectRatio;
			orthoScaleY = 1.0f;
		}

		Matrix.orthoM(projectionMatrixOrtho, 0, -orthoScaleX, orthoScaleX, -orthoScaleY, orthoScaleY, -1.0f, 1.0f);
		// With the camera at z = 6.5, near plane 1 and far plane 10 keep everything from z = 5.5
		// down to z = -3.5 in view.
		kz.altenia.matrix.Matrix.perspectiveM(projectionMatrix, screenYFov, screenAspectRatio, 1.0f, 10.0f);
		// Looks from (0, 0, 6.5) at the origin with y up, so the chamber's plane z = 0 faces the
		// camera.
		Matrix.setLookAtM(viewMatrix, 0, 0, 0, 6.5f, 0, 0, 0, 0, 1.0f, 0);
		// vpMatrix is computed once for each size; onDrawFrame only multiplies each model matrix
		// onto it.
		Matrix.multiplyMM(vpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

		if (screenAspectRatio < 1.0f && !portraitLayoutAdjusted) 
		{
			// Moves the button right by 0.55 and scales its lowered y by orthoScaleY. At aspect
			// 0.5625, x goes from -1.25 to -0.7 and y goes from -0.7 to -0.8 * 1.778, about
			// -1.422, near the taller bottom edge.
			hudHome.update(hudHome.x + 0.55f, (hudHome.y - 0.1f) * orthoScaleY, hudHome.z, hudHome.scaleX, hudHome.scaleY);
			
			portraitLayoutAdjusted = true;
		}
	}

	@Override
	public void onUpdate(float deltaTime) 
	{
		// Takes all touches since the last update; they are removed from the input once taken.
		List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		// Key events are fetched but not used on this screen; Back is ignored by Kaleidoscope.
		game.getInput().getKeyEvents();
        
		int numTouchEvents = touchEvents.size();
		for (int touchIndex = 0; touchIndex < numTouchEvents; touchIndex++)
		{
			Input.TouchEvent touchEvent = touchEvents.get(touchIndex);
			
			// NDC times the orthographic scale gives the same units as hudHome's rectangle. For
			// example, xNdc -0.5 on a landscape screen of ratio 1.778 gives -0.889.
			float touchX = touchEvent.xNdc * orthoScaleX;
			float touchY = touchEvent.yNdc * orthoScaleY;
			
			// Only a release inside the button counts, so a finger that presses elsewhere and
			// lifts over the button also triggers it.
			if (touchEvent.type == Input.TouchEvent.TOUCH_UP && hudHome.rectangle.contains(touchX, touchY)) 
			{
				if (game.isSoundEnabled())
					Assets.sndQuit.play(1.0f);
				
				// The home scene is made on first use and kept on the game, so later visits reuse
				// it.
				if (((Kaleidoscope) game).homeScene == null)
					((Kaleidoscope) game).homeScene = new HomeScene(game);
				// setScene calls this scene's onPause, which sets the model to PAUSE, before the
				// home scene resumes.
				game.setScene(((Kaleidoscope) game).homeScene);
			}
		}
		
		// The pieces stay still while the model is paused.
		if (((Kaleidoscope) game).model.state == KaleidoscopeModel.State.PLAY)
			movePieces(deltaTime);
	}

	/**
	 * The device's tilt pulls the pieces across the screen, the way gravity would.
	 */
	private void movePieces(float deltaTime) 
	{
		// For example, accelX 9.8 at a deltaTime of 0.016 gives dvx of about -0.078.
		float dvx = -game.getInput().getAccelX() * ACCELERATION * deltaTime;
		float dvy = -game.getInput().getAccelY() * ACCELERATION * deltaTime;
		
		for (Piece piece : pieces) 
		{
			piece.vx += dvx;
			piece.vy += dvy;
			// An explicit Euler step: velocity is updated first, then position moves with the new
			// velocity.
			piece.tx += piece.vx * deltaTime;
			piece.ty += piece.vy * deltaTime;
			
			// The mirror along the x axis, the mirror at 60 degrees, then the outer edge; each
			// normal points into the chamber.
			keepInside(piece, 0.0f, 1.0f, piece.ty);
			// Depth is the point's dot product with the inward normal (sin 60, -cos 60). For
			// example, (1, 0) gives 0.866, inside, and (0.5, 1) gives about -0.067, outside.
			keepInside(piece, SIN_60, -COS_60, piece.tx * SIN_60 - piece.ty * COS_60);
			float distance = (float) Math.hypot(piece.tx, piece.ty);
			// Beyond the radius, the normal points back at the centre and depth is negative. For
			// example, a piece at (2.4, 0) has depth -0.4 and is put back at (2, 0).
			if (distance > CHAMBER_RADIUS)
				keepInside(piece, -piece.tx / distance, -piece.ty / distance, CHAMBER_RADIUS - distance);
			
			// A piece rolls the way it slides.
			float turn = TURN * deltaTime;
			// Sliding in y turns the piece about x, sliding in x turns it about y, and speed spins
			// it about z. For example, vy 1 for 0.1 s changes rx by -9 degrees.
			piece.rx -= piece.vy * turn;
			piece.ry += piece.vx * turn;
			piece.rz += (float) Math.hypot(piece.vx, piece.vy) * turn;
		}
	}

	/**
	 * depth is how far the piece is inside the edge whose inward normal is (nx, ny); below 0 it has
	 * crossed it. It is put back on the edge, and its velocity into the edge is reversed and damped.
	 */
	private static void keepInside(Piece piece, float nx, float ny, float depth) 
	{
		if (depth >= 0.0f)
			return;
		
		// Subtracting the normal times depth moves the piece back by exactly its overshoot, onto
		// the edge.
		piece.tx -= nx * depth;
		piece.ty -= ny * depth;
		
		// Negative while the piece moves out through the edge; a piece already moving inward keeps
		// its velocity.
		float speedIn = piece.vx * nx + piece.vy * ny;
		if (speedIn < 0.0f) 
		{
			// Only the part of the velocity along the normal changes. For example, speedIn -1 with
			// BOUNCE 0.5 becomes 0.5 inward, and the speed along the edge is unchanged.
			piece.vx -= (1.0f + BOUNCE) * speedIn * nx;
			piece.vy -= (1.0f + BOUNCE) * speedIn * ny;
		}
	}

	@Override
	public void onDrawFrame(float deltaTime) 
	{
		// Depth is cleared along with colour; otherwise the depth test would compare against the
		// last frame.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		shaderProgramLuminousColor.useProgram();
		
		// Each piece in the chamber turned by 0, 120 and 240 degrees, each also seen in the mirror
		// along the x axis: six sectors that fill the circle. Its data is bound once for all six.
		for (Piece piece : pieces) 
		{
			piece.octahedron.bindData(shaderProgramLuminousColor);
			
			for (int mirrored = 0; mirrored < 2; mirrored++) 
			{
				for (int turn = 0; turn < 3; turn++) 
				{
					// Android's Matrix calls post-multiply, so vertices are transformed in reverse
					// order: scaled, spun, moved into the chamber, mirrored, then turned into
					// place.
					Matrix.setIdentityM(modelMatrix, 0);
					Matrix.rotateM(modelMatrix, 0, turn * 120.0f, 0.0f, 0.0f, 1.0f);
					// Flipping y after the piece is placed reflects it across the x-axis mirror.
					// The three turns cover 0 to 60, 120 to 180 and 240 to 300 degrees, and their
					// reflections cover the rest of the circle.
					if (mirrored == 1)
						Matrix.scaleM(modelMatrix, 0, 1.0f, -1.0f, 1.0f);
					Matrix.translateM(modelMatrix, 0, piece.tx, piece.ty, piece.tz);
					Matrix.rotateM(modelMatrix, 0, piece.rx, 1.0f, 0.0f, 0.0f);
					Matrix.rotateM(modelMatrix, 0, piece.ry, 0.0f, 1.0f, 0.0f);
					Matrix.rotateM(modelMatrix, 0, piece.rz, 0.0f, 0.0f, 1.0f);
					Matrix.scaleM(modelMatrix, 0, piece.scale, piece.scale, piece.scale);
					// The model matrix is on the right, so vertices are modelled first, then
					// viewed and projected.
					Matrix.multiplyMM(mvpMatrix, 0, vpMatrix, 0, modelMatrix, 0);
					
					shaderProgramLuminousColor.setUniforms(mvpMatrix);
					piece.octahedron.draw();
				}
			}
		}
		
		// The button is drawn after the pieces with the orthographic projection and no view
		// matrix, so it stays fixed on screen.
		shaderProgramLuminousTexture.useProgram();
		quad.bindData(shaderProgramLuminousTexture);
		
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, hudHome.x, hudHome.y, hudHome.z);
		Matrix.scaleM(modelMatrix, 0, hudHome.scaleX, hudHome.scaleY, 1.0f);
		// Using projectionMatrixOrtho alone puts the button's x and y in the same units as its hit
		// rectangle.
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrixOrtho, 0, modelMatrix, 0);

		shaderProgramLuminousTexture.setUniforms(mvpMatrix, hudHome.textureId);
		
		quad.draw();
	}
}
