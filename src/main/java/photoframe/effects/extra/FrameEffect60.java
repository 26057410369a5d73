/*
 * Paints ShapeEffect's drop shape, built from the frame bounds with .8, passing the background
 * flag to paint.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Teardrop. */
public class FrameEffect60 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, drop(cx, cy, cw, ch, .8f));
	}
}
