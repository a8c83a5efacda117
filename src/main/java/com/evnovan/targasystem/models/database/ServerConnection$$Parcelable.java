/*
 * Wraps a ServerConnection so it can travel through an Android Parcel, writing and reading its
 * fields in one fixed order. Both write and read go through an IdentityCollection: the first time
 * an instance appears, its fields follow a fresh key, and later appearances write only that key,
 * so shared references come back as one object. writeToParcel and the CREATOR each start a fresh
 * collection per parcel, so the field order in write and read must stay matched. The record id
 * sits in the SugarRecord superclass and is copied by reflection through InjectionUtil.
 */
package com.evnovan.targasystem.models.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ServerConnection$$Parcelable
    implements Parcelable, ParcelWrapper<com.evnovan.targasystem.models.database.ServerConnection>
{

  private com.evnovan.targasystem.models.database.ServerConnection serverConnection$$0;

  public ServerConnection$$Parcelable(com.evnovan.targasystem.models.database.ServerConnection serverConnection$$0) {
    this.serverConnection$$0 = serverConnection$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(serverConnection$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.evnovan.targasystem.models.database.ServerConnection serverConnection$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identitycollection$$0) {
    // getKey gives -1 when this instance has not yet been written with this collection, which
    // selects the full field write below.
    int identity$$0 = identitycollection$$0.getKey(serverConnection$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identitycollection$$0.put(serverConnection$$1));
      parcel$$1.writeString(serverConnection$$1.license);
      parcel$$1.writeInt(serverConnection$$1.portweb);
      parcel$$1.writeInt(serverConnection$$1.port);
      parcel$$1.writeString(serverConnection$$1.ip);
      parcel$$1.writeString(serverConnection$$1.name);
      parcel$$1.writeInt(serverConnection$$1.selected ? 1 : 0);
      // The id is framed by a marker int: -1 means null and no long follows, 1 means a long
      // follows; read tests the marker with < 0 to match.
      if (InjectionUtil.getField(Long.class, SugarRecord.class, serverConnection$$1, "id")== null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeLong(((Long)InjectionUtil.getField(Long.class, SugarRecord.class, serverConnection$$1, "id")).longValue());
      }
    }
  }

  @Override
  public com.evnovan.targasystem.models.database.ServerConnection getParcel() {
    return serverConnection$$0;
  }

  public static final Parcelable.Creator<ServerConnection$$Parcelable> CREATOR = new Parcelable.Creator<ServerConnection$$Parcelable>() {
    @Override
    public ServerConnection$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new ServerConnection$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public ServerConnection$$Parcelable[] newArray(int size) {
      return new ServerConnection$$Parcelable[size];
    }
  };

  /**
   * Reads exactly the sequence write produced: identity key, license, portweb, port, ip, name,
   * selected flag, id marker and optional id.
   */
  public static com.evnovan.targasystem.models.database.ServerConnection read(Parcel parcel$$3, IdentityCollection identitycollection$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identitycollection$$1.containsKey(identity$$1)) {
      // A reserved key means the instance is still under construction, so a reference back to it
      // cannot be resolved.
      if (identitycollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.evnovan.targasystem.models.database.ServerConnection) identitycollection$$1.get(identity$$1);
    } else {
      // The key is reserved before the fields are read so that a loop back to this object during
      // reading is caught by isReserved above.
      int key$$0 = identitycollection$$1.reserve();
      com.evnovan.targasystem.models.database.ServerConnection serverconnection$$2 = new com.evnovan.targasystem.models.database.ServerConnection();
      identitycollection$$1.put(key$$0, serverconnection$$2);
      serverconnection$$2.license = parcel$$3.readString();
      serverconnection$$2.portweb = parcel$$3.readInt();
      serverconnection$$2.port = parcel$$3.readInt();
      serverconnection$$2.ip = parcel$$3.readString();
      serverconnection$$2.name = parcel$$3.readString();
      // selected was written as 1 or 0, so any other value reads as false.
      serverconnection$$2.selected = (boolean)(parcel$$3.readInt() == 1);
      Long id$$1;
      if (parcel$$3.readInt() < 0) {
        id$$1 = null;
      } else {
        id$$1 = parcel$$3.readLong();
      }
      InjectionUtil.setField(SugarRecord.class, serverconnection$$2, "id", id$$1);
      // Stores the object under the key read from the parcel, so a later reference to the same key
      // returns this instance.
      identitycollection$$1.put(identity$$1, serverconnection$$2);
      return serverconnection$$2;
    }
  }

}
