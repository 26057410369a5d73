/*
 * A mutable value of five ints that the editor copies, compares and resets, and that travels in
 * Intents or Bundles as a Parcelable. writeToParcel and the Parcel constructor use the same field
 * order. copyFrom, differsFrom and reset each list every field, so a new field must be added in
 * all five places.
 */
package app.photo.editor.common.data.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Filter settings of a picture: the chosen overlay, texture and filter, and the offset of the
 * picture. All are 0 when nothing is chosen.
 */
public class DecorateItem implements Parcelable {
    public int overlayIndex;
    public int textureIndex;
    public int filterId;
    public int offsetX;
    public int offsetY;

    public DecorateItem() {
    }

    /**
     * Copies the values, so later changes to other do not reach this object.
     */
    public DecorateItem(DecorateItem other) {
        copyFrom(other);
    }

    /**
     * Reads in the same order that writeToParcel writes; changing either order alone mixes up the
     * values.
     */
    protected DecorateItem(Parcel in) {
        overlayIndex = in.readInt();
        textureIndex = in.readInt();
        filterId = in.readInt();
        offsetX = in.readInt();
        offsetY = in.readInt();
    }

    public int getFilterId() {
        return filterId;
    }

    public void copyFrom(DecorateItem other) {
        overlayIndex = other.overlayIndex;
        textureIndex = other.textureIndex;
        filterId = other.filterId;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
    }

    /**
     * True if any one field differs; e.g. offsetX 5 against 0, with all else equal, gives true. A
     * null other throws NullPointerException.
     */
    public boolean differsFrom(DecorateItem other) {
        return overlayIndex != other.overlayIndex || textureIndex != other.textureIndex
                || filterId != other.filterId || offsetX != other.offsetX || offsetY != other.offsetY;
    }

    public void reset() {
        overlayIndex = 0;
        textureIndex = 0;
        filterId = 0;
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(overlayIndex);
        dest.writeInt(textureIndex);
        dest.writeInt(filterId);
        dest.writeInt(offsetX);
        dest.writeInt(offsetY);
    }

    public static final Creator<DecorateItem> CREATOR = new Creator<DecorateItem>() {
        @Override
        public DecorateItem createFromParcel(Parcel in) {
            return new DecorateItem(in);
        }

        @Override
        public DecorateItem[] newArray(int size) {
            return new DecorateItem[size];
        }
    };
}
