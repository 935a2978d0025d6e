/*
 * Defines a cross-process Binder interface through which a game registers a callback object with a
 * service, ends its session, sends per-player requests (required keys, controller updates, sloton,
 * auth level, purchase) and asks for a reinstall string. Stub is the receiving side and Proxy the
 * sending side. asInterface picks between them: the local object when the binder lives in this
 * process, otherwise a Proxy around it. Proxy writes the interface token and then the arguments
 * into a Parcel, transacts with a code from 1 to 8, and reads back an exception slot and, for
 * reinstall only, a string. onTransact must read the same fields in the same order for the same
 * code, so codes and argument order on both sides change together or the wire format breaks.
 */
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


        /**
         * Runs in the caller's process. Each method obtains a request and a reply Parcel and
         * recycles both in finally, so they go back to the pool even when transact or
         * readException throws. Flags are 0 rather than FLAG_ONEWAY, so every call blocks until
         * the remote onTransact has returned.
         */
        private static class Proxy implements IRTVService
        {
            /**
             * Remote handle that every proxied call is transacted on; it is also what asBinder
             * hands back.
             */
            private IBinder binder;

            Proxy(IBinder remote)
            {
                binder = remote;
            }

            public IBinder asBinder()
            {
                return binder;
            }

            /**
             * Must equal the string Stub attaches and enforces, or enforceInterface on the
             * receiving side rejects the call.
             */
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
                    // The token goes first because each onTransact case calls enforceInterface on
                    // it before reading any argument.
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    // A null game is written as a null binder instead of being dereferenced; case
                    // 1 reads it back with readStrongBinder.
                    data.writeStrongBinder(game != null ? game.asBinder() : null);
                    data.writeString(gameid);
                    // Code 1 pairs with case 1 in onTransact, which reads a binder and then a
                    // string, the order written here.
                    binder.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side recorded in the reply; after
                    // writeNoException it returns normally.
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

            /**
             * The key array is written with writeStringArray and rebuilt by createStringArray in
             * case 3, so a null array arrives as null and an empty one as an empty array.
             */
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

            /**
             * The slot int follows the two strings; case 5 reads it last with readInt.
             */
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

            /**
             * Same layout as sloton but transacted as code 6, so only the code tells the two calls
             * apart on the receiver.
             */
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

            /**
             * Four strings in fixed order; swapping skuId and requestId here or in case 7 would
             * silently swap their meaning.
             */
            public void purchase(String gameid, String playerId, String skuId, String requestId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.seltatro.rtvgame.IRTVService");
                    data.writeString(gameid);
                    data.writeString(playerId);
                    data.writeString(skuId);
                    data.writeString(requestId);
                    binder.transact(7, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only call with a result: the exception slot is read first and the string after
             * it, matching case 8, which writes writeNoException before the result.
             */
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
                    return reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }


        /**
         * Registers this object under the descriptor so a queryLocalInterface call in the same
         * process finds it and asInterface can skip the Proxy.
         */
        public Stub()
        {
            attachInterface(this, "com.seltatro.rtvgame.IRTVService");
        }

        /**
         * When the binder belongs to this process, the Stub itself is returned and calls are
         * direct Java calls with no Parcel. Across processes queryLocalInterface gives null, so a
         * Proxy marshals each call. A null binder yields null.
         */
        public static IRTVService asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("com.seltatro.rtvgame.IRTVService");
            if (iin != null && (iin instanceof IRTVService))
                return (IRTVService)iin;
            else
                return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Unpacks each request in the order Proxy wrote it, calls the abstract method on this
         * object, then writes the exception slot so Proxy's readException succeeds.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch (code)
            {
                // Codes this interface does not use fall through to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);

                // Answers the framework's descriptor query with the same string used as the
                // interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.seltatro.rtvgame.IRTVService");
                    return true;

                case 1:
                    data.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    // The incoming binder is turned into an IRTVGame so the implementation of
                    // ready can call back into the game.
                    IRTVGame g = IRTVGame.Stub.asInterface(data.readStrongBinder());
                    String gid = data.readString();
                    ready(g, gid);
                    reply.writeNoException();
                    return true;

                case 2:
                    data.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid2 = data.readString();
                    end(gid2);
                    reply.writeNoException();
                    return true;

                case 3:
                    data.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid3 = data.readString();
                    String pId3 = data.readString();
                    String keys[] = data.createStringArray();
                    require(gid3, pId3, keys);
                    reply.writeNoException();
                    return true;

                case 4:
                    data.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid4 = data.readString();
                    String pId4 = data.readString();
                    String json = data.readString();
                    update(gid4, pId4, json);
                    reply.writeNoException();
                    return true;

                case 5:
                    data.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid5 = data.readString();
                    String pId5 = data.readString();
                    int slot = data.readInt();
                    sloton(gid5, pId5, slot);
                    reply.writeNoException();
                    return true;

                case 6:
                    data.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid6 = data.readString();
                    String pId6 = data.readString();
                    int level6 = data.readInt();
                    auth(gid6, pId6, level6);
                    reply.writeNoException();
                    return true;

                case 7:
                    data.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid7 = data.readString();
                    String pId7 = data.readString();
                    String skuId = data.readString();
                    String requestId = data.readString();
                    purchase(gid7, pId7, skuId, requestId);
                    reply.writeNoException();
                    return true;

                // writeNoException must come before the string, because Proxy.reinstall reads the
                // exception slot first and the result second.
                case 8:
                    data.enforceInterface("com.seltatro.rtvgame.IRTVService");
                    String gid8 = data.readString();
                    String result = reinstall(gid8);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
            }
        }

    }

    /**
     * Implemented by the service side. Parameter names differ from Proxy's, but only their
     * position and type matter on the wire.
     */
    public abstract void ready(IRTVGame game, String gameid) throws RemoteException;
    public abstract void end(String gameid) throws RemoteException;
    public abstract void require(String gameid, String playerid, String keyList[]) throws RemoteException;
    public abstract void update(String gameid, String playerid, String ctrlerobject) throws RemoteException;
    public abstract void sloton(String gameid, String playerid, int slot) throws RemoteException;
    public abstract void auth(String gameid, String playerid, int level) throws RemoteException;
    public abstract void purchase(String gameid, String playerid, String skuId, String requestId) throws RemoteException;
    public abstract String reinstall(String gameid) throws RemoteException;
}
