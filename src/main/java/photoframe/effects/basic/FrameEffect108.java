/*
 * Passes drop at .8f through ring at .6f and paints it; FrameEffect97 paints drop alone at .95f
 * with no ring step.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Teardrop ring. */
public class FrameEffect108 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, ring(cx, cy, cw, ch, drop(cx, cy, cw, ch, .8f), .6f));
	}
}
