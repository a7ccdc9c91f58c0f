/*
 * Makes a Matrix parcelable by writing its nine values, in getValues order, as one float array and
 * rebuilding a matrix from them with setValues. readFloatArray expects exactly the length that was
 * written, so both sides must stay at nine.
 */
package app.drawing.model;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ParcelableMatrix extends Matrix implements Serializable, Parcelable {
   public static final Creator<ParcelableMatrix> CREATOR = new Creator<ParcelableMatrix>() {
      public ParcelableMatrix createFromParcel(Parcel parcel) {
         return new ParcelableMatrix(parcel);
      }

      public ParcelableMatrix[] newArray(int size) {
         return new ParcelableMatrix[size];
      }
   };

   public ParcelableMatrix() {
   }

   public ParcelableMatrix(Matrix matrix) {
      super(matrix);
   }

   public ParcelableMatrix(Parcel parcel) {
      float[] values = new float[9];
      parcel.readFloatArray(values);
      super.setValues(values);
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      float[] values = new float[9];
      super.getValues(values);
      parcel.writeFloatArray(values);
   }
}
