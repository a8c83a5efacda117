/*
 * Lets a TSLivePatrolModel travel through an Android Parcel through Parceler. The instance write
 * walks the model with a new IdentityCollection, and the static write outputs an identity int and
 * then twenty-five values. read, reached through CREATOR, consumes them in the same order into a
 * model made with the no-argument constructor. Non-string fields are encoded by type: the Date as
 * a Serializable, the Bitmap as a nested Parcelable, and booleans as 1 or 0 ints. A field added to
 * the model must go at the same position in both write and read.
 */
package com.evnovan.targasystem.models;

import android.graphics.Bitmap;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TSLivePatrolModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.evnovan.targasystem.models.TSLivePatrolModel>
{

  private com.evnovan.targasystem.models.TSLivePatrolModel livePatrolModel$$0;

  public TSLivePatrolModel$$Parcelable(com.evnovan.targasystem.models.TSLivePatrolModel livePatrolModel$$2) {
    livePatrolModel$$0 = livePatrolModel$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // Each top-level write gets its own identity table, so reuse of one model is collapsed only
    // within this call.
    write(livePatrolModel$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.evnovan.targasystem.models.TSLivePatrolModel livePatrolModel$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means the model is new to this pass; otherwise only its earlier id is written, and read
    // returns the instance it already built for that id.
    int identity$$0 = identityMap$$0.getKey(livePatrolModel$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(livePatrolModel$$1));
      // The Date goes as a Serializable, so a null date round-trips as null, and read casts the
      // result back to Date.
      parcel$$1.writeSerializable(livePatrolModel$$1.date);
      parcel$$1.writeString(livePatrolModel$$1.ass);
      parcel$$1.writeString(livePatrolModel$$1.vAl);
      parcel$$1.writeString(livePatrolModel$$1.vKw);
      parcel$$1.writeInt(livePatrolModel$$1.errorType);
      parcel$$1.writeString(livePatrolModel$$1.plate);
      // The Bitmap is nested as a Parcelable with the caller's flags; read restores it using this
      // class's loader.
      parcel$$1.writeParcelable(livePatrolModel$$1.bitmap, flags$$0);
      parcel$$1.writeString(livePatrolModel$$1.blk);
      parcel$$1.writeString(livePatrolModel$$1.inf);
      parcel$$1.writeString(livePatrolModel$$1.rev);
      parcel$$1.writeString(livePatrolModel$$1.jpeg_p);
      // Booleans become 1 or 0; read turns 1 back into true and any other int into false.
      parcel$$1.writeInt(livePatrolModel$$1.isConsulted ? 1 : 0);
      parcel$$1.writeString(livePatrolModel$$1.vDt);
      parcel$$1.writeInt(livePatrolModel$$1.isSwapped ? 1 : 0);
      parcel$$1.writeString(livePatrolModel$$1.varcoStr);
      parcel$$1.writeString(livePatrolModel$$1.vMa);
      parcel$$1.writeInt(livePatrolModel$$1.mitStatus ? 1 : 0);
      parcel$$1.writeString(livePatrolModel$$1.filename);
      parcel$$1.writeString(livePatrolModel$$1.dRe);
      parcel$$1.writeString(livePatrolModel$$1.dAs);
      parcel$$1.writeString(livePatrolModel$$1.vCc);
      parcel$$1.writeInt(livePatrolModel$$1.isSelectedOnList ? 1 : 0);
      parcel$$1.writeString(livePatrolModel$$1.vMo);
      parcel$$1.writeString(livePatrolModel$$1.rub);
      parcel$$1.writeInt(livePatrolModel$$1.varco);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.evnovan.targasystem.models.TSLivePatrolModel getParcel() {
    return livePatrolModel$$0;
  }

  public static final Parcelable.Creator<TSLivePatrolModel$$Parcelable> CREATOR = new Parcelable.Creator<TSLivePatrolModel$$Parcelable>()
  {
    @Override
    public TSLivePatrolModel$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new TSLivePatrolModel$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public TSLivePatrolModel$$Parcelable[] newArray(int size) {
      return new TSLivePatrolModel$$Parcelable[size];
    }
  };

  public static com.evnovan.targasystem.models.TSLivePatrolModel read(android.os.Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved id means that object is still being rebuilt higher up the stack, so Parceler
      // aborts with this exception rather than return a half-filled model.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.evnovan.targasystem.models.TSLivePatrolModel) identityMap$$1.get(identity$$1);
    }

    // The empty model is registered under a reservation before any field is read, and it is stored
    // under the parcel's id once all fields are set.
    int reservation$$0 = identityMap$$1.reserve();
    TSLivePatrolModel livePatrolModel$$3 = new TSLivePatrolModel();
    identityMap$$1.put(reservation$$0, livePatrolModel$$3);
    livePatrolModel$$3.date = (Date) parcel$$4.readSerializable();
    livePatrolModel$$3.ass = parcel$$4.readString();
    livePatrolModel$$3.vAl = parcel$$4.readString();
    livePatrolModel$$3.vKw = parcel$$4.readString();
    livePatrolModel$$3.errorType = parcel$$4.readInt();
    livePatrolModel$$3.plate = parcel$$4.readString();
    // The class loader of this wrapper is passed so readParcelable can locate the Bitmap creator.
    livePatrolModel$$3.bitmap = (Bitmap) parcel$$4.readParcelable(TSLivePatrolModel$$Parcelable.class.getClassLoader());
    livePatrolModel$$3.blk = parcel$$4.readString();
    livePatrolModel$$3.inf = parcel$$4.readString();
    livePatrolModel$$3.rev = parcel$$4.readString();
    livePatrolModel$$3.jpeg_p = parcel$$4.readString();
    livePatrolModel$$3.isConsulted = parcel$$4.readInt() == 1;
    livePatrolModel$$3.vDt = parcel$$4.readString();
    livePatrolModel$$3.isSwapped = parcel$$4.readInt() == 1;
    livePatrolModel$$3.varcoStr = parcel$$4.readString();
    livePatrolModel$$3.vMa = parcel$$4.readString();
    livePatrolModel$$3.mitStatus = parcel$$4.readInt() == 1;
    livePatrolModel$$3.filename = parcel$$4.readString();
    livePatrolModel$$3.dRe = parcel$$4.readString();
    livePatrolModel$$3.dAs = parcel$$4.readString();
    livePatrolModel$$3.vCc = parcel$$4.readString();
    livePatrolModel$$3.isSelectedOnList = parcel$$4.readInt() == 1;
    livePatrolModel$$3.vMo = parcel$$4.readString();
    livePatrolModel$$3.rub = parcel$$4.readString();
    livePatrolModel$$3.varco = parcel$$4.readInt();
    identityMap$$1.put(identity$$1, livePatrolModel$$3);
    return livePatrolModel$$3;
  }

}
