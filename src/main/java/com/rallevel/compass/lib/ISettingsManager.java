/*
 * Defines a cross-process key-value settings contract and the Binder plumbing that carries it: the
 * interface lists clearing, key lookup, typed get and put, and bulk read operations, Stub turns
 * incoming transactions into calls on a server-side implementation, and Proxy turns client calls
 * into transactions. A client gets an ISettingsManager from Stub.asInterface, which returns the
 * local object when the binder lives in the same process and a Proxy otherwise. Each Proxy method
 * writes the interface token and its arguments into a Parcel in a fixed order and sends it under
 * one transaction code. The matching onTransact case reads the arguments back in that same order
 * and writes the result. Proxy falls back to a process-wide default implementation, registered
 * once through setDefaultImpl, when a transaction comes back unhandled, and Default is a
 * do-nothing implementation suited to that role.
 */
package com.rallevel.compass.lib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because callers may reach it through a Proxy, where the
 * binder call itself can fail. The getters pass their defaultValue across to the implementation
 * along with the key, so what is returned for a missing key is decided on the implementing side.
 */
public interface ISettingsManager extends IInterface {
    void clearAll() throws RemoteException;
    void clear(String key) throws RemoteException;
    /**
     * Crosses the binder as an int, 1 for true and 0 for false, and is decoded on the client with
     * readInt() != 0.
     */
    boolean hasKey(String key) throws RemoteException;
    //以下get方法为读取接口
    boolean getBoolean(String key, boolean defaultValue) throws RemoteException;
    float getFloat(String key, float defaultValue) throws RemoteException;
    int getInt(String key, int defaultValue) throws RemoteException;
    long getLong(String key, long defaultValue) throws RemoteException;
    String getString(String key, String defaultValue) throws RemoteException;
    /**
     * The list travels as a Parcel string list, so only its String elements cross; a null
     * defaultValue is written as length -1 and arrives as null on the other side.
     */
    List<String> getStringArrayList(String key, List<String> defaultValue) throws RemoteException;
    //以下put方法为写入接口
    void putBoolean(String key, boolean value) throws RemoteException;
    void putFloat(String key, float value) throws RemoteException;
    void putInt(String key, int value) throws RemoteException;
    void putLong(String key, long value) throws RemoteException;
    void putString(String key, String value) throws RemoteException;
    void putStringArrayList(String key, List<String> value) throws RemoteException;

    /**
     * The result may be null; the reply carries a leading 1 or 0 flag so the client can tell a
     * null Bundle from an empty one.
     */
    Bundle getAll() throws RemoteException;
    List<String> getKeys() throws RemoteException;

    /**
     * Server implementations extend this class and supply the interface methods; Stub itself only
     * dispatches transactions to them and is its own Binder, so an instance can be returned
     * directly from a service's binding.
     */
    abstract class Stub extends Binder implements ISettingsManager {
        /**
         * Written as the first thing in every request and checked by enforceInterface on arrival;
         * it is also the key under which the constructor registers the local interface. Client and
         * server must use the identical string or every call is rejected.
         */
        public static final String DESCRIPTOR = "com.rallevel.compass.lib.ISettingsManager";

        // 以下事务码从IBinder.FIRST_CALL_TRANSACTION开始
        public static final int TRANSACTION_clearAll = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * IBinder.FIRST_CALL_TRANSACTION is 1, so these codes run from 1 to 17;
         * TRANSACTION_getKeys, for example, is 1 + 16 = 17. The code is the only thing naming the
         * method on the wire, so both sides must be built from the same numbering; inserting or
         * reordering a constant routes calls to the wrong case.
         */
        public static final int TRANSACTION_clear = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_hasKey = (IBinder.FIRST_CALL_TRANSACTION + 2);
        //以下get方法为读取接口
        public static final int TRANSACTION_getBoolean = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_getFloat = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_getInt = (IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_getLong = (IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_getString = (IBinder.FIRST_CALL_TRANSACTION + 7);
        public static final int TRANSACTION_getStringArrayList = (IBinder.FIRST_CALL_TRANSACTION + 8);
        //以下put方法为写入接口
        public static final int TRANSACTION_putBoolean = (IBinder.FIRST_CALL_TRANSACTION + 9);
        public static final int TRANSACTION_putFloat = (IBinder.FIRST_CALL_TRANSACTION + 10);
        public static final int TRANSACTION_putInt = (IBinder.FIRST_CALL_TRANSACTION + 11);
        public static final int TRANSACTION_putLong = (IBinder.FIRST_CALL_TRANSACTION + 12);
        public static final int TRANSACTION_putString = (IBinder.FIRST_CALL_TRANSACTION + 13);
        public static final int TRANSACTION_putStringArrayList = (IBinder.FIRST_CALL_TRANSACTION + 14);

        /**
         * The bulk read codes follow the put codes, so any new method appended after them can take
         * offset 17 without shifting existing numbers.
         */
        public static final int TRANSACTION_getAll = (IBinder.FIRST_CALL_TRANSACTION + 15);
        public static final int TRANSACTION_getKeys = (IBinder.FIRST_CALL_TRANSACTION + 16);
        // 以上为自定义方法

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it, which
            // is what lets asInterface hand same-process callers the object itself instead of a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        public static ISettingsManager asInterface(IBinder obj) {
            // A null binder yields a null interface, so callers must check the result before use.
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                // A local hit means calls become plain Java method calls with no Parcel involved;
                // otherwise a new Proxy wraps the remote binder on each call to asInterface.
                return (iInterface != null && iInterface instanceof ISettingsManager) ? (ISettingsManager) iInterface : new Proxy(obj);
            }
        }

        /**
         * Runs on the receiving side of each call: it switches on the transaction code, verifies
         * the token, reads arguments in the order the Proxy wrote them, calls the abstract method
         * on this object, then writes an empty exception header followed by any result. Returning
         * true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared holder for boolean results, which are sent as 1 or 0 because Parcel has no
            // boolean write used here.
            int result;
            switch (code) {
                // Framework-defined query for the descriptor; it is answered without
                // enforceInterface because such a request carries no interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_clearAll:
                    // Reads the token the Proxy wrote and throws SecurityException if it differs
                    // from DESCRIPTOR; it also consumes the token so the following reads start at
                    // the first argument.
                    data.enforceInterface(DESCRIPTOR);
                    this.clearAll();
                    // The empty exception header must be written before any result value, because
                    // the Proxy calls readException before reading the result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clear:
                    data.enforceInterface(DESCRIPTOR);
                    this.clear(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_hasKey:
                    data.enforceInterface(DESCRIPTOR);
                    // Example: an implementation returning true produces 1 here, and the Proxy's
                    // readInt() != 0 turns it back into true.
                    result = hasKey(data.readString()) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_getBoolean:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the key is read before the
                    // default, matching the order the Proxy wrote them; any non-zero int counts as
                    // true.
                    result = getBoolean(data.readString(), data.readInt() != 0) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_getFloat:
                    data.enforceInterface(DESCRIPTOR);
                    // The default float is read only after the key, so the two reads must stay in
                    // this order to line up with the Proxy's writes.
                    float fResult = getFloat(data.readString(), data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(fResult);
                    return true;
                case TRANSACTION_getInt:
                    data.enforceInterface(DESCRIPTOR);
                    int iResult = getInt(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(iResult);
                    return true;
                case TRANSACTION_getLong:
                    data.enforceInterface(DESCRIPTOR);
                    // Uses readLong to consume the full 64-bit value written by writeLong; reading
                    // it as an int would misalign everything after it.
                    long lResult = getLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(lResult);
                    return true;
                case TRANSACTION_getString:
                    data.enforceInterface(DESCRIPTOR);
                    // Both strings may be null, since readString returns null for a null string
                    // written by the Proxy.
                    String sResult = getString(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(sResult);
                    return true;
                case TRANSACTION_getStringArrayList:
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList gives null when the Proxy wrote a null list, so the
                    // implementation may receive a null defaultValue.
                    List<String> saResult = getStringArrayList(data.readString(), data.createStringArrayList());
                    reply.writeNoException();
                    // A null result is written as length -1, which the Proxy's
                    // createStringArrayList turns back into null.
                    reply.writeStringList(saResult);
                    return true;
                case TRANSACTION_putBoolean:
                    data.enforceInterface(DESCRIPTOR);
                    // The value crosses as 1 or 0, so any non-zero int stores true.
                    putBoolean(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_putFloat:
                    data.enforceInterface(DESCRIPTOR);
                    putFloat(data.readString(), data.readFloat());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_putInt:
                    data.enforceInterface(DESCRIPTOR);
                    putInt(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_putLong:
                    data.enforceInterface(DESCRIPTOR);
                    putLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_putString:
                    data.enforceInterface(DESCRIPTOR);
                    // A null value written by the Proxy arrives here as null and is passed through
                    // to the implementation unchanged.
                    putString(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_putStringArrayList:
                    data.enforceInterface(DESCRIPTOR);
                    // The incoming list is a fresh ArrayList built from the Parcel, so the
                    // implementation owns it and the caller's list is a separate object.
                    putStringArrayList(data.readString(), data.createStringArrayList());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getAll:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bResult = getAll();
                    reply.writeNoException();
                    // Writes a presence flag before the Bundle: 1 followed by the Bundle's
                    // contents, or 0 alone for null; the Proxy reads this int first to decide
                    // whether to read a Bundle.
                    if (bResult != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value rather
                        // than an argument.
                        bResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getKeys:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> list = getKeys();
                    reply.writeNoException();
                    // A null key list is written as length -1 and reaches the client as null
                    // rather than as an empty list.
                    reply.writeStringList(list);
                    return true;
            }
            // Codes outside this switch go to Binder.onTransact, which handles the framework's own
            // codes and returns false for others.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Stub is itself the Binder, so its own instance is what gets handed to clients.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ISettingsManager {
            /**
             * Static, so one fallback is shared by every Proxy in the process; it is consulted
             * only when a transaction returns false.
             */
            public static ISettingsManager sDefaultImpl;
            /**
             * The remote binder every call is sent through; it is set once in the constructor.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so passing it on to another party
                // refers to the server object itself.
                return mRemote;
            }

            @Override
            public void clearAll() throws RemoteException {
                // Parcels come from a shared pool and are returned in the finally block even when
                // transact or readException throws, so an exception does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because onTransact's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: the thread blocks until the server has
                    // filled the reply.
                    boolean status = mRemote.transact(Stub.TRANSACTION_clearAll, data, reply, 0);
                    // The fallback is used only when transact reports the code as unhandled and a
                    // default has been registered; otherwise the reply is read as usual.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().clearAll();
                        return;
                    }
                    // Rethrows any exception the server recorded in the reply header; after
                    // writeNoException nothing is thrown.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void clear(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The key is the only argument and must be the first value after the token,
                    // where onTransact reads it.
                    data.writeString(key);
                    boolean status = mRemote.transact(Stub.TRANSACTION_clear, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().clear(key);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public boolean hasKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    boolean status = mRemote.transact(Stub.TRANSACTION_hasKey, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().hasKey(key);
                    }
                    reply.readException();
                    // readException has to run first because the exception header precedes the int
                    // result in the reply.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            //以下get方法为读取接口
            @Override
            public boolean getBoolean(String key, boolean defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Example: getBoolean("k", true) writes 1 here; the Stub reads 1 != 0 as true,
                    // and the implementation's answer comes back as 1 or 0.
                    data.writeInt(defaultValue ? 1 : 0);
                    boolean status = mRemote.transact(Stub.TRANSACTION_getBoolean, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBoolean(key, defaultValue);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public float getFloat(String key, float defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The key is written before the default, the order the Stub reads them in.
                    data.writeFloat(defaultValue);
                    boolean status = mRemote.transact(Stub.TRANSACTION_getFloat, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getFloat(key, defaultValue);
                    }
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public int getInt(String key, int defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Written right after the key so the Stub's readString then readInt pick up
                    // the key and default in turn.
                    data.writeInt(defaultValue);
                    boolean status = mRemote.transact(Stub.TRANSACTION_getInt, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getInt(key, defaultValue);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public long getLong(String key, long defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Written as a 64-bit value, matching the Stub's readLong.
                    data.writeLong(defaultValue);
                    boolean status = mRemote.transact(Stub.TRANSACTION_getLong, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getLong(key, defaultValue);
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public String getString(String key, String defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The default may be null; writeString handles it and the Stub reads it back
                    // as null.
                    data.writeString(defaultValue);
                    boolean status = mRemote.transact(Stub.TRANSACTION_getString, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getString(key, defaultValue);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public List<String> getStringArrayList(String key, List<String> defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // A null default is written as length -1 and reaches the implementation as
                    // null.
                    data.writeStringList(defaultValue);
                    boolean status = mRemote.transact(Stub.TRANSACTION_getStringArrayList, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getStringArrayList(key, defaultValue);
                    }
                    reply.readException();
                    // Builds a new ArrayList from the reply on each call, or returns null if the
                    // server sent a null list.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            // 以下put方法为写入接口
            @Override
            public void putBoolean(String key, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Encoded as 1 or 0, since the Stub decodes it with readInt() != 0.
                    data.writeInt(value ? 1 : 0);
                    boolean status = mRemote.transact(Stub.TRANSACTION_putBoolean, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().putBoolean(key, value);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void putFloat(String key, float value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Written after the key so the Stub's readString then readFloat line up with
                    // it.
                    data.writeFloat(value);
                    boolean status = mRemote.transact(Stub.TRANSACTION_putFloat, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().putFloat(key, value);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void putInt(String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The int follows the key, matching the Stub's read order.
                    data.writeInt(value);
                    boolean status = mRemote.transact(Stub.TRANSACTION_putInt, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().putInt(key, value);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void putLong(String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Written as a 64-bit value so the Stub's readLong consumes exactly these
                    // bytes.
                    data.writeLong(value);
                    boolean status = mRemote.transact(Stub.TRANSACTION_putLong, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().putLong(key, value);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void putString(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // A null value is allowed here and arrives at the implementation as null.
                    data.writeString(value);
                    boolean status = mRemote.transact(Stub.TRANSACTION_putString, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().putString(key, value);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void putStringArrayList(String key, List<String> value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The list's String elements are copied into the Parcel, so later changes to
                    // it on this side do not reach the server.
                    data.writeStringList(value);
                    boolean status = mRemote.transact(Stub.TRANSACTION_putStringArrayList, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().putStringArrayList(key, value);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token, matching the Stub's getAll case, which reads
                    // nothing after enforceInterface.
                    boolean status = mRemote.transact(Stub.TRANSACTION_getAll, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAll();
                    }
                    reply.readException();
                    // Mirrors the Stub's encoding: a leading 1 means a Bundle follows and is
                    // rebuilt through Bundle.CREATOR, 0 means the server returned null.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getKeys() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(Stub.TRANSACTION_getKeys, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getKeys();
                    }
                    reply.readException();
                    // Decodes the key list the Stub wrote, giving null if the server's list was
                    // null.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same token the Proxy writes into every request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * Accepts only the first non-null implementation; once one is set, later calls leave it in
         * place and return false, and a null argument also returns false.
         */
        public static boolean setDefaultImpl(ISettingsManager impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Reads the shared fallback that every Proxy method consults after an unhandled
         * transaction.
         */
        public static ISettingsManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method here either does nothing or returns false, zero or null, which makes it usable
     * as a fallback through setDefaultImpl where a do-nothing answer is acceptable.
     */
    class Default implements ISettingsManager {
        @Override
        public void clearAll() throws RemoteException {

        }

        @Override
        public void clear(String key) throws RemoteException {

        }

        @Override
        public boolean hasKey(String key) throws RemoteException {
            return false;
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) throws RemoteException {
            // Returns false regardless of defaultValue, so callers relying on this implementation
            // get false even when they passed true.
            return false;
        }

        @Override
        public float getFloat(String key, float defaultValue) throws RemoteException {
            // Returns 0 whatever defaultValue was passed in.
            return 0;
        }

        @Override
        public int getInt(String key, int defaultValue) throws RemoteException {
            return 0;
        }

        @Override
        public long getLong(String key, long defaultValue) throws RemoteException {
            return 0;
        }

        @Override
        public String getString(String key, String defaultValue) throws RemoteException {
            // Returns null rather than defaultValue, so callers must handle a null string.
            return null;
        }

        @Override
        public List<String> getStringArrayList(String key, List<String> defaultValue) throws RemoteException {
            // Returns null rather than defaultValue, so callers must handle a null list.
            return null;
        }

        @Override
        public void putBoolean(String key, boolean value) throws RemoteException {

        }

        @Override
        public void putFloat(String key, float value) throws RemoteException {

        }

        @Override
        public void putInt(String key, int value) throws RemoteException {

        }

        @Override
        public void putLong(String key, long value) throws RemoteException {

        }

        @Override
        public void putString(String key, String value) throws RemoteException {

        }

        @Override
        public void putStringArrayList(String key, List<String> value) throws RemoteException {

        }

        @Override
        public Bundle getAll() throws RemoteException {
            // Returns null, the same value a Proxy gives when the server reports no Bundle.
            return null;
        }

        @Override
        public List<String> getKeys() throws RemoteException {
            // Returns null rather than an empty list, so callers must check before iterating.
            return null;
        }

        @Override
        public IBinder asBinder() {
            // Not backed by any binder, so there is no binder object to hand out for it.
            return null;
        }
    }
}
