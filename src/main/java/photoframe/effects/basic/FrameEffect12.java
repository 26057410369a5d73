/*
 * Paints round with .3f on the first three values and 0 on the fourth, forwarding the box and
 * drawBG.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Speech bubble: all corners round but bottom-left. */
public class FrameEffect12 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, round(cx, cy, cw, ch, .3f, .3f, .3f, 0));
	}
}
