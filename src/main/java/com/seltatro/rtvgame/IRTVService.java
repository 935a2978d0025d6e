package com.seltatro.rtvgame;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRTVService extends IInterface
{
    
    public abstract class Stub extends Binder implements IRTVService
    {


        private static class Proxy implements IRTVService
        {
            private IBinder binder;

            Proxy(IBinder remote)
            {
                binder = remote;
            }

            public IBinder asBinder()
            {
                return binder;
            }

            public String getInterfaceDescriptor()
            {
                return "com.seltatro.rtvgame.IRTVService";
            }

            public void ready(IRTVGame game, String gameid) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    data.writeStrongBinder(game != null ? game.asBinder() : null);
                    data.writeString(gameid);
                    binder.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void end(String gameid) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    data.writeString(gameid);
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void require(String gameid, String playerId, String akeys[]) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    data.writeString(gameid);
                    data.writeString(playerId);
                    data.writeStringArray(akeys);
                    binder.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void update(String gameid, String playerId, String json) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    data.writeString(gameid);
                    data.writeString(playerId);
                    data.writeString(json);
                    binder.transact(4, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void sloton(String gameid, String playerId, int slot) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    data.writeString(gameid);
                    data.writeString(playerId);
                    data.writeInt(slot);
                    binder.transact(5, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void auth(String gameid, String playerId, int level) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    data.writeString(gameid);
                    data.writeString(playerId);
                    data.writeInt(level);
                    binder.transact(6, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void purchase(String gameid, String playerId, String item, String price) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    data.writeString(gameid);
                    data.writeString(playerId);
                    data.writeString(item);
                    data.writeString(price);
                    binder.transact(7, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String reinstall(String gameid) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    data.writeString(gameid);
                    binder.transact(8, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }


        public Stub()
        {
            attachInterface(this, "com.seltatro.rtvgame.IRTVService");
        }

        public static IRTVService asInterface(IBinder ibinder)
        {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.seltatro.rtvgame.IRTVService");
            if (iinterface != null && (iinterface instanceof IRTVService))
                return (IRTVService)iinterface;
            else
                return new Proxy(ibinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
        {
            switch (i)
            {
                default:
                    return super.onTransact(i, parcel, parcel1, j);

                case 1598968902:
                    parcel1.writeString("com.seltatro.rtvgame.IRTVService");
                    return true;

                case 1:
                    parcel.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    IRTVGame g = com.seltatro.rtvgame.IRTVGame.Stub.asInterface(parcel.readStrongBinder());
                    String gid = parcel.readString();
                    ready(g, gid);
                    parcel1.writeNoException();
                    return true;

                case 2:
                    parcel.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid2 = parcel.readString();
                    end(gid2);
                    parcel1.writeNoException();
                    return true;

                case 3:
                    parcel.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid3 = parcel.readString();
                    String pId3 = parcel.readString();
                    String keys[] = parcel.createStringArray();
                    require(gid3, pId3, keys);
                    parcel1.writeNoException();
                    return true;

                case 4:
                    parcel.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid4 = parcel.readString();
                    String pId4 = parcel.readString();
                    String json = parcel.readString();
                    update(gid4, pId4, json);
                    parcel1.writeNoException();
                    return true;

                case 5:
                    parcel.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid5 = parcel.readString();
                    String pId5 = parcel.readString();
                    int slot = parcel.readInt();
                    sloton(gid5, pId5, slot);
                    parcel1.writeNoException();
                    return true;

                case 6:
                    parcel.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid6 = parcel.readString();
                    String pId6 = parcel.readString();
                    int level6 = parcel.readInt();
                    auth(gid6, pId6, level6);
                    parcel1.writeNoException();
                    return true;

                case 7:
                    parcel.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid7 = parcel.readString();
                    String pId7 = parcel.readString();
                    String purchase = parcel.readString();
                    String value7 = parcel.readString();
                    purchase(gid7, pId7, purchase, value7);
                    parcel1.writeNoException();
                    return true;

                case 8:
                    parcel.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid8 = parcel.readString();
                    String result = reinstall(gid8);
                    parcel1.writeNoException();
                    parcel1.writeString(result);
                    return true;
            }
        }

    }

    public abstract void ready(IRTVGame game, String gameid) throws RemoteException;
    public abstract void end(String gameid) throws RemoteException;
    public abstract void require(String gameid, String playerid, String keyList[]) throws RemoteException;
    public abstract void update(String gameid, String playerid, String ctrlerobject) throws RemoteException;
    public abstract void sloton(String gameid, String playerid, int slot) throws RemoteException;
    public abstract void auth(String gameid, String playerid, int level) throws RemoteException;
    public abstract void purchase(String gameid, String playerid, String data, String desc) throws RemoteException;
    public abstract String reinstall(String gameid) throws RemoteException;
}
