/*
 * Paints drop with .95f; FrameEffect108 instead wraps a drop made with .8f in ring.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Round teardrop. */
public class FrameEffect97 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, drop(cx, cy, cw, ch, .95f));
	}
}
