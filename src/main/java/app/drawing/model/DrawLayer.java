/*
 * A parcelable, serializable layer type with no fields. Parcelling writes and reads nothing,
 * setMatrix keeps nothing, and both matrix getters return null.
 */
package app.drawing.model;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DrawLayer implements Serializable, Parcelable {
   public static final Creator<DrawLayer> CREATOR = new Creator<DrawLayer>() {
      public DrawLayer createFromParcel(Parcel parcel) {
         return new DrawLayer(parcel);
      }

      public DrawLayer[] newArray(int size) {
         return new DrawLayer[size];
      }
   };

   public DrawLayer(Parcel parcel) {
   }

   public DrawLayer() {
   }

   public int describeContents() {
      return 0;
   }

   public void setMatrix(Matrix matrix) {
   }

   public void writeToParcel(Parcel parcel, int flags) {
   }

   public ParcelableMatrix getInverseMatrix() {
      return null;
   }

   public ParcelableMatrix getMatrix() {
      return null;
   }

   /**
    * A null input gives null. System.arraycopy throws ArrayStoreException if any element is not a
    * DrawLayer, while null elements are copied as null.
    */
   public static DrawLayer[] fromParcelables(Parcelable[] parcelables) {
      if(parcelables == null) {
         return null;
      } else {
         DrawLayer[] layers = new DrawLayer[parcelables.length];
         System.arraycopy(parcelables, 0, layers, 0, parcelables.length);
         return layers;
      }
   }
}
