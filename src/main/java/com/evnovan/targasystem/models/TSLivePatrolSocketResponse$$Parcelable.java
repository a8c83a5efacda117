/*
 * Moves a TSLivePatrolSocketResponse through an Android Parcel by way of Parceler. The instance
 * write opens a new IdentityCollection, and the static write puts an identity int followed by
 * nineteen values. CREATOR calls read, which rebuilds the response with the no-argument
 * constructor and assigns the same values in the same order. A Parcel carries no field names, so
 * write and read must stay in step for the round trip to work.
 */
package com.evnovan.targasystem.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TSLivePatrolSocketResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.evnovan.targasystem.models.TSLivePatrolSocketResponse>
{

  /**
   * The wrapped response, returned as is by getParcel.
   */
  private com.evnovan.targasystem.models.TSLivePatrolSocketResponse socketResponse$$0;

  public TSLivePatrolSocketResponse$$Parcelable(com.evnovan.targasystem.models.TSLivePatrolSocketResponse socketResponse$$2) {
    socketResponse$$0 = socketResponse$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // A fresh table per call, so object sharing is detected only within this one write.
    write(socketResponse$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.evnovan.targasystem.models.TSLivePatrolSocketResponse socketResponse$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(socketResponse$$1);
    // A response already written in this pass is stored as just its id, say k; read then hands
    // back the same object for k.
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put assigns the id written here; the values after it carry no tags, so their order alone
      // is the format.
      parcel$$1.writeInt(identityMap$$0.put(socketResponse$$1));
      parcel$$1.writeString(socketResponse$$1.ass);
      parcel$$1.writeString(socketResponse$$1.blk);
      parcel$$1.writeString(socketResponse$$1.rev);
      parcel$$1.writeString(socketResponse$$1.jpeg_p);
      parcel$$1.writeString(socketResponse$$1.data);
      parcel$$1.writeString(socketResponse$$1.data_rev);
      parcel$$1.writeString(socketResponse$$1.plate);
      parcel$$1.writeString(socketResponse$$1.data_ass);
      parcel$$1.writeString(socketResponse$$1.filename);
      // vpn, mit and connection are written as 1 or 0 ints.
      parcel$$1.writeInt(socketResponse$$1.vpn ? 1 : 0);
      parcel$$1.writeInt(socketResponse$$1.alarm);
      parcel$$1.writeInt(socketResponse$$1.mit ? 1 : 0);
      parcel$$1.writeString(socketResponse$$1.action);
      parcel$$1.writeInt(socketResponse$$1.connection ? 1 : 0);
      parcel$$1.writeInt(socketResponse$$1.buffer);
      parcel$$1.writeString(socketResponse$$1.rub);
      parcel$$1.writeString(socketResponse$$1.status);
      parcel$$1.writeInt(socketResponse$$1.varco);
      parcel$$1.writeString(socketResponse$$1.info);
    }
  }

  @Override
  public int describeContents() {
    // 0 marks that the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public com.evnovan.targasystem.models.TSLivePatrolSocketResponse getParcel() {
    return socketResponse$$0;
  }

  public static final Parcelable.Creator<TSLivePatrolSocketResponse$$Parcelable> CREATOR = new Parcelable.Creator<TSLivePatrolSocketResponse$$Parcelable>()
  {
    @Override
    public TSLivePatrolSocketResponse$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new TSLivePatrolSocketResponse$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public TSLivePatrolSocketResponse$$Parcelable[] newArray(int size) {
      return new TSLivePatrolSocketResponse$$Parcelable[size];
    }
  };

  public static com.evnovan.targasystem.models.TSLivePatrolSocketResponse read(android.os.Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4.readInt();
    // A repeated id returns the cached object, unless that id is still reserved, meaning its build
    // has not finished; that case throws.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.evnovan.targasystem.models.TSLivePatrolSocketResponse) identityMap$$1.get(identity$$1);
    }

    // The reservation holds the new object's slot while its fields are read; the final put files
    // it under the id from the parcel.
    int reservation$$0 = identityMap$$1.reserve();
    TSLivePatrolSocketResponse socketResponse$$3 = new TSLivePatrolSocketResponse();
    identityMap$$1.put(reservation$$0, socketResponse$$3);
    socketResponse$$3.ass = parcel$$4.readString();
    socketResponse$$3.blk = parcel$$4.readString();
    socketResponse$$3.rev = parcel$$4.readString();
    socketResponse$$3.jpeg_p = parcel$$4.readString();
    socketResponse$$3.data = parcel$$4.readString();
    socketResponse$$3.data_rev = parcel$$4.readString();
    socketResponse$$3.plate = parcel$$4.readString();
    socketResponse$$3.data_ass = parcel$$4.readString();
    socketResponse$$3.filename = parcel$$4.readString();
    // Only an int of 1 reads as true; any other value gives false.
    socketResponse$$3.vpn = parcel$$4.readInt() == 1;
    socketResponse$$3.alarm = parcel$$4.readInt();
    socketResponse$$3.mit = parcel$$4.readInt() == 1;
    socketResponse$$3.action = parcel$$4.readString();
    socketResponse$$3.connection = parcel$$4.readInt() == 1;
    socketResponse$$3.buffer = parcel$$4.readInt();
    socketResponse$$3.rub = parcel$$4.readString();
    socketResponse$$3.status = parcel$$4.readString();
    socketResponse$$3.varco = parcel$$4.readInt();
    socketResponse$$3.info = parcel$$4.readString();
    identityMap$$1.put(identity$$1, socketResponse$$3);
    return socketResponse$$3;
  }

}
