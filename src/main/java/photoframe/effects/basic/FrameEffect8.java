/*
 * Paints round with .5f, .5f, 0, 0; FrameEffect9 passes the reverse pairing, 0, 0, .5f, .5f.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Arch: round top, square bottom. */
public class FrameEffect8 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, round(cx, cy, cw, ch, .5f, .5f, 0, 0));
	}
}
