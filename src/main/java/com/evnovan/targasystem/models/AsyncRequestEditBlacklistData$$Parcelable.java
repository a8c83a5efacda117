/*
 * Lets an AsyncRequestEditBlacklistData travel inside an Android Parcel. write sends an identity
 * int, followed by the success string only when the instance is new to this pass. read mirrors
 * that order. A per-pass IdentityCollection makes a repeated reference come back as the same
 * object.
 */
package com.evnovan.targasystem.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AsyncRequestEditBlacklistData$$Parcelable implements Parcelable, ParcelWrapper<com.evnovan.targasystem.models.AsyncRequestEditBlacklistData> {

  private com.evnovan.targasystem.models.AsyncRequestEditBlacklistData data;

  public AsyncRequestEditBlacklistData$$Parcelable(com.evnovan.targasystem.models.AsyncRequestEditBlacklistData data) {
    this.data = data;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    AsyncRequestEditBlacklistData$$Parcelable.write(data, parcel, flags, new IdentityCollection());
  }

  public static void write(com.evnovan.targasystem.models.AsyncRequestEditBlacklistData data, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means the instance is new in this pass; otherwise only its key is written.
    int identity = identityMap.getKey(data);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key from put precedes the single success string; read expects exactly this
      // int-then-string layout.
      parcel.writeInt(identityMap.put(data));
      parcel.writeString(data.success);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.evnovan.targasystem.models.AsyncRequestEditBlacklistData getParcel() {
    return data;
  }

  public static com.evnovan.targasystem.models.AsyncRequestEditBlacklistData read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known identity returns the instance already rebuilt in this pass; a key that is still only
    // reserved means the object is unfinished, and the code throws.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.evnovan.targasystem.models.AsyncRequestEditBlacklistData) identityMap.get(identity);
    }
    // The empty object is reserved and registered before success is read, then re-registered under
    // the parcel's identity at the end.
    int key = identityMap.reserve();
    com.evnovan.targasystem.models.AsyncRequestEditBlacklistData data = new com.evnovan.targasystem.models.AsyncRequestEditBlacklistData();
    identityMap.put(key, data);
    data.success = parcel.readString()
;
    identityMap.put(identity, data);
    return data;
  }

  public static final Parcelable.Creator<com.evnovan.targasystem.models.AsyncRequestEditBlacklistData$$Parcelable> CREATOR = new Parcelable.Creator<com.evnovan.targasystem.models.AsyncRequestEditBlacklistData$$Parcelable>() {
        @Override
        public com.evnovan.targasystem.models.AsyncRequestEditBlacklistData$$Parcelable createFromParcel(Parcel parcel) {
          // A fresh IdentityCollection per createFromParcel keeps keys scoped to one parcel.
          return new com.evnovan.targasystem.models.AsyncRequestEditBlacklistData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.evnovan.targasystem.models.AsyncRequestEditBlacklistData$$Parcelable[] newArray(int size) {
          return new com.evnovan.targasystem.models.AsyncRequestEditBlacklistData$$Parcelable[size];
        }
      };
}
