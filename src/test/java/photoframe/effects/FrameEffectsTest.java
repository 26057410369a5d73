/*
 * Draws each of the 108 entries of CanvasEffect.effects into the 100-pixel cell at (10, 10) of a
 * fresh 120-pixel blue bitmap, then checks the pixels. draw() renders one effect and returns its
 * pixels, and inCell() picks the cell's pixels out of that array. The first test checks the class
 * order, checks both drawing modes pixel by pixel, and saves a PNG sheet of all results. The
 * second test checks that no two effects give the same pixels. The third test changes the static
 * colorFilter, enabled and strokeWidth one at a time and restores each in finally, because every
 * effect shares them.
 */
package photoframe.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.effect.CanvasEffect;

/** Draws every entry of CanvasEffect.effects; needs graphicsMode=NATIVE (robolectric.properties). */
@RunWith(RobolectricTestRunner.class)
public class FrameEffectsTest {
	/**
	 * SIZE is the bitmap side, CELL the cell's offset on both axes and CW the cell's side. The
	 * cell therefore spans pixels 10 to 109, with a 10-pixel border of untouched picture on every
	 * side.
	 */
	private static final int SIZE = 120, CELL = 10, CW = 100;
	private static final int PICTURE = Color.BLUE;

	/** A SIZE x SIZE "picture" with effect i drawn into the cell (10, 10, 100, 100). */
	private static int[] draw(int i, boolean drawBG) {
		Bitmap b = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		b.eraseColor(PICTURE);
		CanvasEffect.effects[i].draw(new Canvas(b), CELL, CELL, CW, CW, drawBG);
		int[] px = new int[SIZE * SIZE];
		b.getPixels(px, 0, SIZE, 0, 0, SIZE, SIZE);
		return px;
	}

	private static boolean inCell(int p) {
		// p is a row-major index into a SIZE-wide array, so p = 1330 gives x = 10, y = 11, which
		// lies in the cell.
		int x = p % SIZE, y = p / SIZE;
		return x >= CELL && x < CELL + CW && y >= CELL && y < CELL + CW;
	}

	@Test
	public void everyEffectPunchesOrOutlinesItsShapeInsideTheCell() throws Exception {
		assertEquals(108, CanvasEffect.effects.length);
		for (int i = 0; i < 108; i++) {
			// Index 87 maps to 88, index 88 to 88 again and index 89 to 90, so FrameEffect89 is
			// never expected.
			int n = i == 88 ? 88 : i + 1; // index 88 repeats FrameEffect88 (as written)
			assertEquals("index " + i, "FrameEffect" + n, CanvasEffect.effects[i].getClass().getSimpleName());
		}
		Bitmap sheet = Bitmap.createBitmap(12 * SIZE, 18 * SIZE, Bitmap.Config.ARGB_8888);
		sheet.eraseColor(Color.GRAY); // shows cleared pixels
		for (int i = 0; i < 108; i++) {
			String at = "effect " + i;
			// Each effect is drawn twice, into fresh bitmaps, with drawBG true (bg) and false
			// (line), so the two modes can be compared pixel by pixel.
			int[] bg = draw(i, true), line = draw(i, false);
			int cleared = 0, painted = 0, picture = 0, outline = 0;
			for (int p = 0; p < bg.length; p++) {
				if (!inCell(p)) {
					assertEquals(at + " outside the cell", PICTURE, bg[p]);
					assertEquals(at + " outside the cell", PICTURE, line[p]);
					continue;
				}
				// In background mode no cell pixel may keep the blue picture. Each one is cleared,
				// painted white or given some other colour.
				assertTrue(at + ": the picture must not show unframed", bg[p] != PICTURE);
				if (bg[p] == Color.TRANSPARENT) cleared++;
				if (bg[p] == Color.WHITE) painted++;
				assertEquals(at + ": outline mode never clears", 0xFF, Color.alpha(line[p]));
				if (line[p] == PICTURE) picture++;
				if (line[p] == Color.WHITE) outline++;
			}
			// The thresholds are more than 500 cleared pixels (a twentieth of the 10,000-pixel
			// cell), more than 200 white pixels, and in outline mode more than 200 white and more
			// than 2,500 blue.
			assertTrue(at + " clears its shape: " + cleared, cleared > CW * CW / 20);
			assertTrue(at + " paints around it: " + painted, painted > CW * 2);
			// (CELL + 1) * SIZE + CELL + 1 = 11 * 120 + 11 = 1331, which is the pixel at (11, 11)
			// just inside the cell's top-left corner.
			assertEquals(at + " corner is painted", Color.WHITE, bg[(CELL + 1) * SIZE + CELL + 1]);
			assertTrue(at + " outlines: " + outline, outline > CW * 2);
			assertTrue(at + " leaves the picture inside the outline: " + picture, picture > CW * CW / 4);
			Bitmap cell = Bitmap.createBitmap(bg, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			// The sheet is 12 cells wide and 18 high. Effect i takes row i / 6 and column 2 * (i %
			// 6) for background mode, with outline mode in the column beside it; for example,
			// effect 13 sits in row 2, columns 2 and 3.
			new Canvas(sheet).drawBitmap(cell, (i % 6) * 2 * SIZE, (i / 6) * SIZE, null);
			cell = Bitmap.createBitmap(line, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			new Canvas(sheet).drawBitmap(cell, (i % 6) * 2 * SIZE + SIZE, (i / 6) * SIZE, null);
		}
		// The path is relative to the working directory, so a missing target folder makes
		// FileOutputStream throw and the test fail.
		try (OutputStream o = new FileOutputStream("target/frame-effects.png")) {
			sheet.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	@Test
	public void effectsDrawDifferentShapes() {
		assertFalse(Arrays.equals(draw(0, true), draw(1, true)));
		assertFalse(Arrays.equals(draw(32, false), draw(44, false)));
		Map<Integer, Integer> seen = new HashMap<>();
		for (int i = 0; i < 108; i++) {
			if (i == 88) continue; // the repeated FrameEffect88
			// Map.put returns the index already stored under an equal hash, so a non-null twin
			// means two effects hashed their pixels alike. With index 88 skipped, 107 distinct
			// hashes are expected.
			Integer twin = seen.put(Arrays.hashCode(draw(i, true)), i);
			assertTrue("effects " + twin + " and " + i + " look the same", twin == null);
		}
		assertEquals(107, seen.size());
	}

	@Test
	public void sharedSettingsApplyToEveryEffect() {
		// Both baselines are taken before any shared setting changes.
		int[] plain = draw(2, true), thin = draw(2, false);
		// SRC_IN with red turns every opaque painted pixel red, so the corner pixel at (11, 11),
		// otherwise white, must come out red.
		CanvasEffect.colorFilter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		try {
			assertEquals(Color.RED, draw(5, true)[(CELL + 1) * SIZE + CELL + 1]);
		} finally {
			CanvasEffect.colorFilter = null;
		}
		CanvasEffect.enabled = true;
		try {
			assertFalse("enabled adds the outline", Arrays.equals(plain, draw(2, true)));
		} finally {
			CanvasEffect.enabled = false;
		}
		// The previous width is saved so the finally block can put it back for later draws in this
		// JVM.
		float w = CanvasEffect.strokeWidth;
		CanvasEffect.strokeWidth = 2f;
		try {
			assertFalse("strokeWidth sets the outline", Arrays.equals(thin, draw(2, false)));
		} finally {
			CanvasEffect.strokeWidth = w;
		}
	}
}
