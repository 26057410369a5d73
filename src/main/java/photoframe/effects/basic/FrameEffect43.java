/*
 * Paints star with 16, .75f and 0, handing the outline and drawBG to the inherited paint.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Sixteen-ray burst. */
public class FrameEffect43 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, star(cx, cy, cw, ch, 16, .75f, 0));
	}
}
