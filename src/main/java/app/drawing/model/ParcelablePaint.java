/*
 * Makes a text Paint parcelable as four values written in order: colour, text size, alignment code
 * and alpha. Alignment codes are 0 for LEFT, 1 for CENTER and 2 for RIGHT. The public fields
 * mirror the paint, and writeToParcel refreshes them from the live paint before writing. Every
 * constructor turns anti-aliasing on.
 */
package app.drawing.model;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ParcelablePaint extends Paint implements Serializable, Parcelable {
   public static final Creator<ParcelablePaint> CREATOR = new Creator<ParcelablePaint>() {
      public ParcelablePaint createFromParcel(Parcel parcel) {
         return new ParcelablePaint(parcel);
      }

      public ParcelablePaint[] newArray(int size) {
         return new ParcelablePaint[size];
      }
   };
   public int alpha;
   public int align;
   public int color;
   public float textSize;

   public ParcelablePaint() {
      super.setAntiAlias(true);
   }

   /**
    * Reads in the write order. Parcels that hold only colour and size still load, keeping the
    * default alignment (a read past the end gives 0, LEFT) and the colour's alpha.
    */
   public ParcelablePaint(Parcel parcel) {
      this.color = parcel.readInt();
      this.textSize = parcel.readFloat();
      super.setColor(this.color);
      super.setTextSize(this.textSize);
      super.setAntiAlias(true);

      try {
         this.align = parcel.readInt();
         super.setTextAlign(toAlign(this.align));
      } catch (Exception e) {
         ;
      }

      try {
         this.alpha = parcel.dataAvail() > 0 ? parcel.readInt() : getAlpha();
         super.setAlpha(this.alpha);
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Copies the paint state through Paint's copy constructor. The alignment code comes from
    * other's actual text alignment, not from its align field.
    */
   public ParcelablePaint(ParcelablePaint other) {
      super(other);
      this.color = other.color;
      this.textSize = other.textSize;
      this.align = toAlignCode(other);
      setTextAlign(toAlign(this.align));
      super.setAntiAlias(true);
   }

   /**
    * Any code other than 1 or 2 maps to LEFT, for example 0 or 5.
    */
   public static Align toAlign(int code) {
      Align result = Align.LEFT;
      if(code == 2) {
         result = Align.RIGHT;
      } else if(code == 1) {
         result = Align.CENTER;
      }

      return result;
   }

   public static int toAlignCode(Paint paint) {
      int code;
      if(paint.getTextAlign() == Align.RIGHT) {
         code = 2;
      } else if(paint.getTextAlign() == Align.CENTER) {
         code = 1;
      } else {
         code = 0;
      }

      return code;
   }

   public int describeContents() {
      return 0;
   }

   /**
    * The fields are refreshed first, so the parcel matches the paint even after direct setColor,
    * setTextSize or setTextAlign calls. The reader applies alpha after the colour, so the written
    * alpha wins.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      this.color = super.getColor();
      this.textSize = super.getTextSize();
      this.align = toAlignCode(this);
      this.alpha = this.getAlpha();
      parcel.writeInt(this.color);
      parcel.writeFloat(this.textSize);
      parcel.writeInt(this.align);
      parcel.writeInt(this.alpha);
   }
}
