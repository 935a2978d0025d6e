/*
 * Defines a Binder interface for player events and queries: close, join, leave, key events,
 * authentication and purchase results, plus the player limit and count. A caller gets an
 * implementation from Stub.asInterface. That returns the object itself when the binder is a local
 * object attached under the descriptor, and otherwise wraps the binder in Proxy. Proxy writes the
 * interface token and the arguments into a Parcel and sends them with a numeric transaction code.
 * On the receiving side, Stub.onTransact checks the token, reads the arguments back in the same
 * order, calls the matching abstract method and writes the reply. Both sides must agree on the
 * codes, the argument order and the descriptor string.
 */
package com.seltatro.rtvgame;

/**
 * Every method declares RemoteException because a call made through Proxy can fail in transport or
 * carry back an exception raised on the remote side.
 */
public interface IRTVGame extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.seltatro.rtvgame.IRTVGame
  {
    /**
     * Proxy writes this as the interface token and onTransact checks it with enforceInterface; it
     * is also the key the Stub attaches itself under, which lets asInterface find a local object.
     */
    private static final java.lang.String DESCRIPTOR = "com.seltatro.rtvgame.IRTVGame";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface on its own binder returns
      // it instead of leading to a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.seltatro.rtvgame.IRTVGame interface,
     * generating a proxy if needed.
     */
    public static com.seltatro.rtvgame.IRTVGame asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a Proxy around nothing.
      if ((obj==null)) {
        return null;
      }
      // Non-null only when obj is a local Binder attached under DESCRIPTOR; in that case calls go
      // straight to the object with no Parcel traffic.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.seltatro.rtvgame.IRTVGame))) {
        return ((com.seltatro.rtvgame.IRTVGame)iin);
      }
      // Any other binder is wrapped, so each call is marshalled into Parcels.
      return new com.seltatro.rtvgame.IRTVGame.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Dispatches an incoming transaction by its code. Each case calls enforceInterface before
     * reading, which rejects a Parcel whose token is not DESCRIPTOR, then reads the arguments in
     * exactly the order Proxy wrote them. Returning true marks the code as handled.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        // Answers a descriptor query without invoking any interface method.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onClose:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.onClose(_arg0);
          // writeNoException comes first so that Proxy's readException finds no error; the boolean
          // result then travels as the int 1 or 0.
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_onJoin:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.onJoin(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_onLeave:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.onLeave(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_onKey:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          // Methods returning void write only the no-exception header, so the reply carries no
          // value.
          this.onKey(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onAuthenticated:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          // level is read as an int between the two strings, matching the write order in
          // Proxy.onAuthenticated.
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.onAuthenticated(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPurchased:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.onPurchased(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playerLimit:
        {
          data.enforceInterface(DESCRIPTOR);
          // playerLimit and playerCount take no arguments; the request holds only the token, and
          // the reply holds the int result.
          int _result = this.playerLimit();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_playerCount:
        {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.playerCount();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
      }
      // Codes not listed above fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
    /**
     * Caller-side implementation that holds the remote binder. Each method marshals its arguments,
     * sends a two-way transaction and unmarshals the reply.
     */
    private static class Proxy implements com.seltatro.rtvgame.IRTVGame
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      /**
       * Returns the same descriptor that the Stub enforces.
       */
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public boolean onClose(java.lang.String playerId) throws android.os.RemoteException
      {
        // Parcels are taken from a pool with obtain and returned with recycle in the finally
        // block, even when transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(playerId);
          // Flag 0 makes the call two-way, so transact blocks until the remote onTransact has
          // written the reply.
          mRemote.transact(Stub.TRANSACTION_onClose, _data, _reply, 0);
          // Rethrows any exception the remote side recorded before the result is read; any nonzero
          // int becomes true.
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean onJoin(java.lang.String playerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(playerId);
          mRemote.transact(Stub.TRANSACTION_onJoin, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean onLeave(java.lang.String playerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(playerId);
          mRemote.transact(Stub.TRANSACTION_onLeave, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void onKey(java.lang.String playerId, java.lang.String key, java.lang.String event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(playerId);
          _data.writeString(key);
          _data.writeString(event);
          // Even with no return value, the call waits for the reply so that readException can
          // report remote errors.
          mRemote.transact(Stub.TRANSACTION_onKey, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onAuthenticated(java.lang.String playerId, int level, java.lang.String data) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(playerId);
          // The argument order here (string, int, string) must match the reads in onTransact, or
          // the fields are decoded wrongly.
          _data.writeInt(level);
          _data.writeString(data);
          mRemote.transact(Stub.TRANSACTION_onAuthenticated, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPurchased(java.lang.String playerId, java.lang.String requestId, java.lang.String result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(playerId);
          _data.writeString(requestId);
          _data.writeString(result);
          mRemote.transact(Stub.TRANSACTION_onPurchased, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int playerLimit() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the token is sent; the reply's single int is the result.
          mRemote.transact(Stub.TRANSACTION_playerLimit, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int playerCount() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_playerCount, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Codes start at FIRST_CALL_TRANSACTION and step by one in method order. Stub and Proxy both
     * use these constants, so renumbering breaks calls with any peer that still uses the current
     * numbers.
     */
    static final int TRANSACTION_onClose = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onJoin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onLeave = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onKey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onAuthenticated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onPurchased = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_playerLimit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_playerCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
  }
  /**
   * The boolean results of onClose, onJoin and onLeave cross the wire as an int; what true means
   * is left to the implementation.
   */
  public boolean onClose(java.lang.String playerId) throws android.os.RemoteException;
  public boolean onJoin(java.lang.String playerId) throws android.os.RemoteException;
  public boolean onLeave(java.lang.String playerId) throws android.os.RemoteException;
  public void onKey(java.lang.String playerId, java.lang.String key, java.lang.String event) throws android.os.RemoteException;
  public void onAuthenticated(java.lang.String playerId, int level, java.lang.String data) throws android.os.RemoteException;
  public void onPurchased(java.lang.String playerId, java.lang.String requestId, java.lang.String result) throws android.os.RemoteException;
  /**
   * playerLimit and playerCount take no arguments and return a plain int read from the reply.
   */
  public int playerLimit() throws android.os.RemoteException;
  public int playerCount() throws android.os.RemoteException;
}
