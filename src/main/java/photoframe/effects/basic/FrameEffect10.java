/*
 * Half-side radii on opposite corners give two quarter-circle corners and two sharp ones.
 */
package photoframe.effects.basic;

import android.graphics.Canvas;

import photoframe.effects.ShapeEffect;

/** Leaf: top-left and bottom-right corners round. */
public class FrameEffect10 extends ShapeEffect {
	@Override
	public void draw(Canvas c, float cx, float cy, float cw, float ch, boolean drawBG) {
		paint(c, cx, cy, cw, ch, drawBG, round(cx, cy, cw, ch, .5f, 0, .5f, 0));
	}
}
