/*
 * Wraps a TSHistoryRecord so it can cross an Android Parcel through the Parceler library.
 * writeToParcel starts a fresh IdentityCollection and hands off to the static write, which emits
 * an identity int followed by the record's fields. The CREATOR calls the static read, which
 * rebuilds a record from the same sequence. write and read must list the fields in exactly the
 * same order and with the same types, because a Parcel is read by position: swapping two lines on
 * one side shifts every later value.
 */
package com.evnovan.targasystem.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TSHistoryRecord$$Parcelable
    implements Parcelable, ParcelWrapper<com.evnovan.targasystem.models.TSHistoryRecord>
{

  /**
   * The wrapped record; getParcel returns this same reference, and the constructor stores whatever
   * it is given.
   */
  private com.evnovan.targasystem.models.TSHistoryRecord historyRecord$$0;

  public TSHistoryRecord$$Parcelable(com.evnovan.targasystem.models.TSHistoryRecord historyRecord$$2) {
    historyRecord$$0 = historyRecord$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // A new IdentityCollection per call means instance sharing is tracked only inside this one
    // write.
    write(historyRecord$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.evnovan.targasystem.models.TSHistoryRecord historyRecord$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey yields -1 for an instance not yet written in this pass. If the same record reaches
    // write twice, the second time only its id, say k, is written, and the reader maps k back to
    // the first object.
    int identity$$0 = identityMap$$0.getKey(historyRecord$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(historyRecord$$1));
      // Fourteen values follow, twelve strings and two ints, in this order, and read consumes them
      // one for one.
      parcel$$1.writeString(historyRecord$$1.ass);
      parcel$$1.writeString(historyRecord$$1.blk);
      parcel$$1.writeString(historyRecord$$1.tipo);
      parcel$$1.writeString(historyRecord$$1.rev);
      parcel$$1.writeString(historyRecord$$1.jpeg_p);
      parcel$$1.writeString(historyRecord$$1.data);
      parcel$$1.writeString(historyRecord$$1.targa);
      parcel$$1.writeInt(historyRecord$$1.infrazione);
      parcel$$1.writeInt(historyRecord$$1.record);
      parcel$$1.writeString(historyRecord$$1.nazione);
      parcel$$1.writeString(historyRecord$$1.jpeg);
      parcel$$1.writeString(historyRecord$$1.rub);
      parcel$$1.writeString(historyRecord$$1.varco);
      parcel$$1.writeString(historyRecord$$1.info);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.evnovan.targasystem.models.TSHistoryRecord getParcel() {
    return historyRecord$$0;
  }

  public static final Parcelable.Creator<TSHistoryRecord$$Parcelable> CREATOR = new Parcelable.Creator<TSHistoryRecord$$Parcelable>()
  {
    @Override
    public TSHistoryRecord$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new TSHistoryRecord$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public TSHistoryRecord$$Parcelable[] newArray(int size) {
      return new TSHistoryRecord$$Parcelable[size];
    }
  };

  public static com.evnovan.targasystem.models.TSHistoryRecord read(android.os.Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4.readInt();
    // A known id returns the instance already built for it; a reserved id means that object is
    // still being built higher up, which is reported as a loop.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.evnovan.targasystem.models.TSHistoryRecord) identityMap$$1.get(identity$$1);
    }

    // The reservation registers the empty record before its fields are read; it is filed under the
    // parcel's id only at the end.
    int reservation$$0 = identityMap$$1.reserve();
    TSHistoryRecord historyRecord$$3 = new TSHistoryRecord();
    identityMap$$1.put(reservation$$0, historyRecord$$3);
    historyRecord$$3.ass = parcel$$4.readString();
    historyRecord$$3.blk = parcel$$4.readString();
    historyRecord$$3.tipo = parcel$$4.readString();
    historyRecord$$3.rev = parcel$$4.readString();
    historyRecord$$3.jpeg_p = parcel$$4.readString();
    historyRecord$$3.data = parcel$$4.readString();
    historyRecord$$3.targa = parcel$$4.readString();
    historyRecord$$3.infrazione = parcel$$4.readInt();
    historyRecord$$3.record = parcel$$4.readInt();
    historyRecord$$3.nazione = parcel$$4.readString();
    historyRecord$$3.jpeg = parcel$$4.readString();
    historyRecord$$3.rub = parcel$$4.readString();
    historyRecord$$3.varco = parcel$$4.readString();
    historyRecord$$3.info = parcel$$4.readString();
    identityMap$$1.put(identity$$1, historyRecord$$3);
    return historyRecord$$3;
  }

}
