/*
 * Paints flower with 10, .7f and 0, handing the outline and drawBG to the inherited paint.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Ten-petal flower. */
public class FrameEffect90 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, flower(cx, cy, cw, ch, 10, .7f, 0));
	}
}
