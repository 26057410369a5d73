/*
 * Paints round with values that alternate between .15f and .4f across the four positions, starting
 * with .15f.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Rectangle with alternating small and large corners. */
public class FrameEffect80 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, round(cx, cy, cw, ch, .15f, .4f, .15f, .4f));
	}
}
