/*
 * Paints flower with 16, .88f and 0; FrameEffect54 uses 12 with .85f, and FrameEffect55 uses 20
 * with .9f.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Circle with 16 scallops. */
public class FrameEffect95 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 16, .88f, 0));
	}
}
