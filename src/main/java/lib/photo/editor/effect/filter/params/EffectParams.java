/*
 * Holds the two chosen positions and lets a panel copy, compare and reset them, and pass them on
 * as a Parcelable that writes the texture position before the overlay position.
 */
package lib.photo.editor.effect.filter.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The texture and overlay chosen in the effect panel; position 0 of each means none.
 */
public class EffectParams implements Parcelable {
    public int texturePosition;
    public int overlayPosition;

    public EffectParams() {
    }

    public EffectParams(EffectParams other) {
        copyFrom(other);
    }

    public void copyFrom(EffectParams other) {
        texturePosition = other.texturePosition;
        overlayPosition = other.overlayPosition;
    }

    /**
     * True as soon as either position differs, e.g. texture 2 with overlay 0 against texture 2
     * with overlay 1.
     */
    public boolean differsFrom(EffectParams other) {
        return texturePosition != other.texturePosition || overlayPosition != other.overlayPosition;
    }

    public void reset() {
        texturePosition = 0;
        overlayPosition = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(texturePosition);
        dest.writeInt(overlayPosition);
    }

    public static final Creator<EffectParams> CREATOR = new Creator<EffectParams>() {
        @Override
        public EffectParams createFromParcel(Parcel in) {
            EffectParams params = new EffectParams();
            // Reads in the order writeToParcel wrote, texture first; swapping either order would
            // exchange the two values.
            params.texturePosition = in.readInt();
            params.overlayPosition = in.readInt();
            return params;
        }

        @Override
        public EffectParams[] newArray(int size) {
            return new EffectParams[size];
        }
    };
}
