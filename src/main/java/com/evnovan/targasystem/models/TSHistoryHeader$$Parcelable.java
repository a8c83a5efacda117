/*
 * Lets a TSHistoryHeader travel inside an Android Parcel. write sends an identity int and then,
 * for an instance new to this pass, plate, nrecords and status in that order. read consumes the
 * same sequence, so the string, int, string layout must match on both sides. A per-pass
 * IdentityCollection turns repeated references into the same rebuilt object.
 */
package com.evnovan.targasystem.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TSHistoryHeader$$Parcelable implements Parcelable, ParcelWrapper<com.evnovan.targasystem.models.TSHistoryHeader> {

  private com.evnovan.targasystem.models.TSHistoryHeader header;

  public TSHistoryHeader$$Parcelable(com.evnovan.targasystem.models.TSHistoryHeader header) {
    this.header = header;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    TSHistoryHeader$$Parcelable.write(header, parcel, flags, new IdentityCollection());
  }

  public static void write(com.evnovan.targasystem.models.TSHistoryHeader header, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this header has not been written in the current pass; otherwise only its key goes
    // out.
    int identity = identityMap.getKey(header);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(header));
      parcel.writeString(header.plate);
      parcel.writeInt(header.nrecords);
      parcel.writeString(header.status);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.evnovan.targasystem.models.TSHistoryHeader getParcel() {
    return header;
  }

  public static com.evnovan.targasystem.models.TSHistoryHeader read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known identity returns the header already rebuilt in this pass; a key that is still only
    // reserved means it is unfinished, and the code throws.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.evnovan.targasystem.models.TSHistoryHeader) identityMap.get(identity);
    }
    // The empty header is registered under a reserved key before its fields are read, then
    // re-registered under the parcel's identity.
    int key = identityMap.reserve();
    com.evnovan.targasystem.models.TSHistoryHeader header = new com.evnovan.targasystem.models.TSHistoryHeader();
    identityMap.put(key, header);
    header.plate = parcel.readString()
;
    header.nrecords = parcel.readInt()
;
    header.status = parcel.readString()
;
    identityMap.put(identity, header);
    return header;
  }

  public static final Parcelable.Creator<com.evnovan.targasystem.models.TSHistoryHeader$$Parcelable> CREATOR = new Parcelable.Creator<com.evnovan.targasystem.models.TSHistoryHeader$$Parcelable>() {
        @Override
        public com.evnovan.targasystem.models.TSHistoryHeader$$Parcelable createFromParcel(Parcel parcel) {
          // A fresh IdentityCollection per createFromParcel keeps keys scoped to one parcel.
          return new com.evnovan.targasystem.models.TSHistoryHeader$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.evnovan.targasystem.models.TSHistoryHeader$$Parcelable[] newArray(int size) {
          return new com.evnovan.targasystem.models.TSHistoryHeader$$Parcelable[size];
        }
      };
}
