/*
 * Paints flower with 20, .9f and 0, the highest count passed to flower among these effects.
 */
package photoframe.effects.extra;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Circle with 20 scallops. */
public class FrameEffect55 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 20, .9f, 0));
	}
}
