/*
 * Paints star with 8, .3f and 22.5f; compared with FrameEffect39, it lowers .5f to .3f and passes
 * 22.5f last.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Thin eight-pointed star, turned. */
public class FrameEffect40 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 8, .3f, 22.5f));
	}
}
