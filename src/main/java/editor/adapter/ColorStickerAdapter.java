/*
 * Holds one selected index, which starts at -1 before any call; the setter stores any value
 * without checking it.
 */
package editor.adapter;

/**
 * The colour choice of a coloured sticker: marks the colour the selected sticker carries.
 */
public class ColorStickerAdapter {

    public int selectedColor = -1;

    public void setSelectedColor(int index) {
        selectedColor = index;
    }
}
