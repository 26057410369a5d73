/*
 * Paints cross with .4f directly, the same shape that FrameEffect106 passes through ring at .5f.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Medium plus sign. */
public class FrameEffect96 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, cross(cx, cy, cw, ch, .4f));
	}
}
