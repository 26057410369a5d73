/*
 * Abstract base for frame-drawing effects, plus a static array holding one instance of each
 * concrete effect. Each subclass implements draw, and drawDefault is an optional hook with an
 * empty default. The static fields mode, strokeWidth, enabled and colorFilter exist once for the
 * whole class, so a value written through any effect or class reference is seen by every effect.
 * Loading this class builds all 108 array entries, so every listed subclass is constructed during
 * CanvasEffect's static initialization.
 */
package app.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import photoframe.effects.basic.FrameEffect1;
import photoframe.effects.basic.FrameEffect2;
import photoframe.effects.basic.FrameEffect3;
import photoframe.effects.basic.FrameEffect4;
import photoframe.effects.basic.FrameEffect5;
import photoframe.effects.basic.FrameEffect6;
import photoframe.effects.basic.FrameEffect7;
import photoframe.effects.basic.FrameEffect8;
import photoframe.effects.basic.FrameEffect9;
import photoframe.effects.basic.FrameEffect10;
import photoframe.effects.basic.FrameEffect11;
import photoframe.effects.basic.FrameEffect12;
import photoframe.effects.basic.FrameEffect13;
import photoframe.effects.basic.FrameEffect14;
import photoframe.effects.basic.FrameEffect15;
import photoframe.effects.basic.FrameEffect16;
import photoframe.effects.basic.FrameEffect17;
import photoframe.effects.basic.FrameEffect18;
import photoframe.effects.basic.FrameEffect19;
import photoframe.effects.basic.FrameEffect20;
import photoframe.effects.basic.FrameEffect21;
import photoframe.effects.basic.FrameEffect22;
import photoframe.effects.basic.FrameEffect23;
import photoframe.effects.basic.FrameEffect24;
import photoframe.effects.basic.FrameEffect25;
import photoframe.effects.basic.FrameEffect26;
import photoframe.effects.basic.FrameEffect27;
import photoframe.effects.basic.FrameEffect28;
import photoframe.effects.basic.FrameEffect29;
import photoframe.effects.basic.FrameEffect30;
import photoframe.effects.basic.FrameEffect31;
import photoframe.effects.basic.FrameEffect32;
import photoframe.effects.basic.FrameEffect33;
import photoframe.effects.basic.FrameEffect34;
import photoframe.effects.basic.FrameEffect35;
import photoframe.effects.basic.FrameEffect36;
import photoframe.effects.basic.FrameEffect37;
import photoframe.effects.basic.FrameEffect38;
import photoframe.effects.basic.FrameEffect39;
import photoframe.effects.basic.FrameEffect40;
import photoframe.effects.basic.FrameEffect41;
import photoframe.effects.basic.FrameEffect42;
import photoframe.effects.basic.FrameEffect43;
import photoframe.effects.basic.FrameEffect44;
import photoframe.effects.basic.FrameEffect71;
import photoframe.effects.basic.FrameEffect72;
import photoframe.effects.basic.FrameEffect73;
import photoframe.effects.basic.FrameEffect74;
import photoframe.effects.basic.FrameEffect75;
import photoframe.effects.basic.FrameEffect76;
import photoframe.effects.basic.FrameEffect77;
import photoframe.effects.basic.FrameEffect78;
import photoframe.effects.basic.FrameEffect79;
import photoframe.effects.basic.FrameEffect80;
import photoframe.effects.basic.FrameEffect81;
import photoframe.effects.basic.FrameEffect82;
import photoframe.effects.basic.FrameEffect83;
import photoframe.effects.basic.FrameEffect84;
import photoframe.effects.basic.FrameEffect85;
import photoframe.effects.basic.FrameEffect86;
import photoframe.effects.basic.FrameEffect87;
import photoframe.effects.basic.FrameEffect88;
import photoframe.effects.basic.FrameEffect90;
import photoframe.effects.basic.FrameEffect91;
import photoframe.effects.basic.FrameEffect92;
import photoframe.effects.basic.FrameEffect93;
import photoframe.effects.basic.FrameEffect94;
import photoframe.effects.basic.FrameEffect95;
import photoframe.effects.basic.FrameEffect96;
import photoframe.effects.basic.FrameEffect97;
import photoframe.effects.basic.FrameEffect98;
import photoframe.effects.basic.FrameEffect99;
import photoframe.effects.basic.FrameEffect100;
import photoframe.effects.basic.FrameEffect101;
import photoframe.effects.basic.FrameEffect102;
import photoframe.effects.basic.FrameEffect103;
import photoframe.effects.basic.FrameEffect104;
import photoframe.effects.basic.FrameEffect105;
import photoframe.effects.basic.FrameEffect106;
import photoframe.effects.basic.FrameEffect107;
import photoframe.effects.basic.FrameEffect108;
import photoframe.effects.extra.FrameEffect45;
import photoframe.effects.extra.FrameEffect46;
import photoframe.effects.extra.FrameEffect47;
import photoframe.effects.extra.FrameEffect48;
import photoframe.effects.extra.FrameEffect49;
import photoframe.effects.extra.FrameEffect50;
import photoframe.effects.extra.FrameEffect51;
import photoframe.effects.extra.FrameEffect52;
import photoframe.effects.extra.FrameEffect53;
import photoframe.effects.extra.FrameEffect54;
import photoframe.effects.extra.FrameEffect55;
import photoframe.effects.extra.FrameEffect56;
import photoframe.effects.extra.FrameEffect57;
import photoframe.effects.extra.FrameEffect58;
import photoframe.effects.extra.FrameEffect59;
import photoframe.effects.extra.FrameEffect60;
import photoframe.effects.extra.FrameEffect61;
import photoframe.effects.extra.FrameEffect62;
import photoframe.effects.extra.FrameEffect63;
import photoframe.effects.extra.FrameEffect64;
import photoframe.effects.extra.FrameEffect65;
import photoframe.effects.extra.FrameEffect66;
import photoframe.effects.extra.FrameEffect67;
import photoframe.effects.extra.FrameEffect68;
import photoframe.effects.extra.FrameEffect69;
import photoframe.effects.extra.FrameEffect70;

public abstract class CanvasEffect {
	/**
	 * Shared by all effects; starts at -1 until something assigns it.
	 */
	public static int mode = -1;
	/**
	 * Class-wide default of 9.0f; a change applies to every effect that reads it.
	 */
	public static float strokeWidth = 9.0f;
	public static boolean enabled = false;
	/**
	 * Null until assigned, so any reader must allow for a missing filter.
	 */
	public static ColorFilter colorFilter;

	/**
	 * Every concrete effect supplies its own drawing into the given canvas; drawBG is passed
	 * through unchanged so each effect decides what it means.
	 */
	public abstract void draw(Canvas canvas, float cx, float cy, float cw,
                              float ch, boolean drawBG);

	/**
	 * The empty body makes this a no-op for any subclass that does not override it.
	 */
	public void drawDefault(Canvas canvas, float cx, float cy, float cw,
			float ch, boolean drawBG) {
	}

	/**
	 * Each effect object gets its own Xfermode. PorterDuff CLEAR, when set on a Paint, makes the
	 * covered pixels fully transparent instead of painting them.
	 */
	public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

	/**
	 * Holds 108 single shared instances, so valid indexes are 0 to 107 and any state an effect
	 * keeps is shared by all users of that entry. For the first 88 entries, index i holds
	 * FrameEffect(i+1); e.g. effects[0] is FrameEffect1. The reference is public, static and not
	 * final, so replacing an entry affects every caller.
	 */
	public static CanvasEffect[] effects = new CanvasEffect[] {
			new FrameEffect1(), new FrameEffect2(), new FrameEffect3(), new FrameEffect4(),
			new FrameEffect5(), new FrameEffect6(), new FrameEffect7(), new FrameEffect8(),
			new FrameEffect9(), new FrameEffect10(), new FrameEffect11(), new FrameEffect12(),
			new FrameEffect13(), new FrameEffect14(), new FrameEffect15(), new FrameEffect16(),
			new FrameEffect17(), new FrameEffect18(), new FrameEffect19(), new FrameEffect20(),
			new FrameEffect21(), new FrameEffect22(), new FrameEffect23(), new FrameEffect24(),
			new FrameEffect25(), new FrameEffect26(), new FrameEffect27(), new FrameEffect28(),
			new FrameEffect29(), new FrameEffect30(), new FrameEffect31(), new FrameEffect32(),
			new FrameEffect33(), new FrameEffect34(), new FrameEffect35(), new FrameEffect36(),
			new FrameEffect37(), new FrameEffect38(), new FrameEffect39(), new FrameEffect40(),
			new FrameEffect41(), new FrameEffect42(), new FrameEffect43(), new FrameEffect44(),
			new FrameEffect45(), new FrameEffect46(), new FrameEffect47(), new FrameEffect48(),
			new FrameEffect49(), new FrameEffect50(), new FrameEffect51(), new FrameEffect52(),
			new FrameEffect53(), new FrameEffect54(), new FrameEffect55(), new FrameEffect56(),
			new FrameEffect57(), new FrameEffect58(), new FrameEffect59(), new FrameEffect60(),
			new FrameEffect61(), new FrameEffect62(), new FrameEffect63(), new FrameEffect64(),
			new FrameEffect65(), new FrameEffect66(), new FrameEffect67(), new FrameEffect68(),
			new FrameEffect69(), new FrameEffect70(), new FrameEffect71(), new FrameEffect72(),
			new FrameEffect73(), new FrameEffect74(), new FrameEffect75(), new FrameEffect76(),
			new FrameEffect77(), new FrameEffect78(), new FrameEffect79(), new FrameEffect80(),
			new FrameEffect81(), new FrameEffect82(), new FrameEffect83(), new FrameEffect84(),
			new FrameEffect85(), new FrameEffect86(), new FrameEffect87(), new FrameEffect88(),
			new FrameEffect88(), new FrameEffect90(), new FrameEffect91(), new FrameEffect92(),
			new FrameEffect93(), new FrameEffect94(), new FrameEffect95(), new FrameEffect96(),
			new FrameEffect97(), new FrameEffect98(), new FrameEffect99(), new FrameEffect100(),
			new FrameEffect101(), new FrameEffect102(), new FrameEffect103(), new FrameEffect104(),
			new FrameEffect105(), new FrameEffect106(), new FrameEffect107(), new FrameEffect108()
	};

}
