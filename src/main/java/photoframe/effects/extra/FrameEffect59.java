/*
 * Paints ShapeEffect's cross shape with .5; it differs from FrameEffect58 only in that value
 * passed to cross.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Thick plus sign. */
public class FrameEffect59 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, cross(cx, cy, cw, ch, .5f));
	}
}
