/*
 * Paints star with 24, .88f and 0, the highest count passed to star among these effects.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Badge with 24 small teeth. */
public class FrameEffect44 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 24, .88f, 0));
	}
}
