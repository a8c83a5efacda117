/*
 * Lets an AsyncRequestBlacklistData travel inside an Android Parcel. write emits an identity int
 * and then, for an instance not seen before, the twelve fields in a fixed order. read consumes the
 * same int and the same fields in exactly that order, so the two sequences must always change
 * together. A single IdentityCollection, created per pass, maps instances to int keys. A repeated
 * reference is therefore written as its key alone and read back as the same object. CREATOR
 * rebuilds the wrapper from a parcel.
 */
package com.evnovan.targasystem.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AsyncRequestBlacklistData$$Parcelable implements Parcelable, ParcelWrapper<com.evnovan.targasystem.models.AsyncRequestBlacklistData> {

  private com.evnovan.targasystem.models.AsyncRequestBlacklistData data;

  public AsyncRequestBlacklistData$$Parcelable(com.evnovan.targasystem.models.AsyncRequestBlacklistData data) {
    this.data = data;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    AsyncRequestBlacklistData$$Parcelable.write(data, parcel, flags, new IdentityCollection());
  }

  public static void write(com.evnovan.targasystem.models.AsyncRequestBlacklistData data, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an instance not yet recorded in this pass; any other value means only
    // the key is written and the fields are skipped.
    int identity = identityMap.getKey(data);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put records the instance and returns its new key, which is written ahead of the fields so
      // read can register the rebuilt object under that same number.
      parcel.writeInt(identityMap.put(data));
      parcel.writeString(data.marca);
      parcel.writeString(data.stato);
      parcel.writeString(data.note2);
      // Strings and ints are interleaved here; read must call readInt at exactly these positions,
      // or every later field is misread.
      parcel.writeInt(data.abilitata);
      parcel.writeString(data.datainserimento);
      parcel.writeInt(data.allarme);
      parcel.writeString(data.modello);
      parcel.writeString(data.note1);
      parcel.writeString(data.targa);
      parcel.writeString(data.telaio);
      parcel.writeString(data.status);
      parcel.writeString(data.username);
    }
  }

  @Override
  public int describeContents() {
    // 0 declares that the parcel carries no special objects such as file descriptors.
    return 0;
  }

  @Override
  public com.evnovan.targasystem.models.AsyncRequestBlacklistData getParcel() {
    return data;
  }

  public static com.evnovan.targasystem.models.AsyncRequestBlacklistData read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known identity means this object was already rebuilt earlier in the same pass, so the
    // existing instance is returned instead of a copy.
    if (identityMap.containsKey(identity)) {
      // A key that is still only reserved belongs to an object whose fields are not finished yet,
      // so the code throws rather than hand out a partly built instance.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.evnovan.targasystem.models.AsyncRequestBlacklistData) identityMap.get(identity);
    }
    // The empty object is registered under a reserved key before any field is read, so a lookup
    // made while its fields are being read finds that key.
    int key = identityMap.reserve();
    com.evnovan.targasystem.models.AsyncRequestBlacklistData data = new com.evnovan.targasystem.models.AsyncRequestBlacklistData();
    identityMap.put(key, data);
    data.marca = parcel.readString()
;
    data.stato = parcel.readString()
;
    data.note2 = parcel.readString()
;
    data.abilitata = parcel.readInt()
;
    data.datainserimento = parcel.readString()
;
    data.allarme = parcel.readInt()
;
    data.modello = parcel.readString()
;
    data.note1 = parcel.readString()
;
    data.targa = parcel.readString()
;
    data.telaio = parcel.readString()
;
    data.status = parcel.readString()
;
    data.username = parcel.readString()
;
    // The object is re-registered under the identity read from the parcel, so a later occurrence
    // of that int resolves to this same instance.
    identityMap.put(identity, data);
    return data;
  }

  public static final Parcelable.Creator<com.evnovan.targasystem.models.AsyncRequestBlacklistData$$Parcelable> CREATOR = new Parcelable.Creator<com.evnovan.targasystem.models.AsyncRequestBlacklistData$$Parcelable>() {
        @Override
        public com.evnovan.targasystem.models.AsyncRequestBlacklistData$$Parcelable createFromParcel(Parcel parcel) {
          // Each createFromParcel starts a fresh IdentityCollection, so identity keys only have
          // meaning within one parcel.
          return new com.evnovan.targasystem.models.AsyncRequestBlacklistData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.evnovan.targasystem.models.AsyncRequestBlacklistData$$Parcelable[] newArray(int size) {
          return new com.evnovan.targasystem.models.AsyncRequestBlacklistData$$Parcelable[size];
        }
      };
}
