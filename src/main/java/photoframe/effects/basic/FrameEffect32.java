/*
 * Paints star with 4, .5f and 45, differing from FrameEffect31 in both the middle and the last
 * argument.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Fat four-pointed star, turned 45 degrees. */
public class FrameEffect32 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 4, .5f, 45));
	}
}
