/*
 * Connects a game to a service reached through IRTVService. bind picks and binds a matching
 * service. onServiceConnected wraps the binder and calls ready with gameCallback, through which
 * the service reports joins, leaves, closes, keys, auth and purchase results; each is forwarded to
 * the RTVPlayers strategy. The strategy, bound to this object in the constructor, calls the
 * protected client methods, which send requests to the service tagged with gameId. Every outgoing
 * call is skipped while service is null and logs remote errors instead of throwing.
 */
package com.seltatro.rtvgame;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.seltatro.rtvgame.screenshot.OnScreenshotListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTVGame implements ServiceConnection 
{
    /**
     * Null until onServiceConnected and again after unbind; onServiceDisconnected leaves it set,
     * so calls made after a disconnect fail and are logged by the catch blocks.
     */
    private IRTVService service;
    private final String tag = RTVGame.class.getSimpleName();

    private final String gameId;
    protected final RTVPlayers players;
    private OnScreenshotListener screenshotListener;
    private final RTVGameListener listener;
    /**
     * Binder object passed to the service in ready. Calls from the service process arrive on
     * Binder threads, not the main thread, and mostly delegate to players.
     */
    private final IRTVGame.Stub gameCallback = new IRTVGame.Stub()
    {
        @Override
        public boolean onJoin(String player) throws RemoteException
        {
            return RTVGame.this.players.assignPlayer(player);
        }

        @Override
        public boolean onLeave(String player) throws RemoteException
        {
            try
            {
                RTVGame.this.players.removePlayer(player);
            }
            catch (Exception e)
            {
            }
            // Reports whether any player remains, computed even when removePlayer threw.
            return RTVGame.this.players.countPlayers() > 0;
        }

        @Override
        public boolean onClose(String player) throws RemoteException
        {
            // When the strategy allows closing, the listener is told on a new thread after about
            // one second, so this call returns to the service first. The finally block notifies
            // the listener even if the sleep is interrupted.
            boolean canClose = RTVGame.this.players.releasePlayer(player);
            if (canClose)
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run() 
                    {
                        try 
                        {
                            Thread.sleep(1000);
                        } 
                        catch (Exception e) {} 
                        finally 
                        {
                            if (RTVGame.this.listener != null)
                            {
                                RTVGame.this.listener.onRTVGameClose();
                            }
                        }
                    }
                }).start();
            }
            return canClose;
        }

        @Override
        public void onKey(String player, String key, String event) 
        {
            try
            {
                RTVGame.this.players.dispatchKey(player, key, event);
            } 
            catch (Exception e) 
            {}
        }

        public void onAuthenticated(String player, int level, String data) throws RemoteException
        {
            try
            {
                RTVGame.this.players.completeAuth(player, level, data);
            }
            catch (Exception e)
            {
            }
        }

        public void onPurchased(String player, String requestId, String result) throws RemoteException
        {
            try
            {
                RTVGame.this.players.completePurchase(player, requestId, result);
            }
            catch (Exception e)
            {
            }
        }

        @Override
        public int playerLimit() throws RemoteException 
        {
            return RTVGame.this.players.getCapacity();
        }

        @Override
        public int playerCount() throws RemoteException
        {
            return RTVGame.this.players.countPlayers();
        }
    };

    /**
     * A null strategy throws before anything is bound. players.bind(this) lets the strategy reach
     * the protected client methods. The listener may be null; every use checks it.
     */
    public RTVGame(String gameId, RTVPlayers players, RTVGameListener l)
    {
        this.gameId = gameId;
        if (players == null)
        {
            throw new RuntimeException("connection require a player strategy");
        }
        this.players = players;
        this.players.bind(this);
        this.listener = l;
    }

    public RTVGame(String gameId, RTVPlayers players)
    {
        this(gameId, players, null);
    }

    public void setOnScreenshotListener(OnScreenshotListener l)
    {
        this.screenshotListener = l;
    }

    public String version()
    {
        return "0.1";
    }

    /**
     * Returns the service's answer, or "not connected" both when no service is bound and when the
     * remote call threw.
     */
    public String reinstall()
    {
        if (service != null)
        {
            try
            {
                return service.reinstall(gameId);
            } catch (Exception e) {
                Log.e(tag, "reinstall game error", e);
            }
        }
        return "not connected";
    }

    /**
     * The intent action is the fully qualified name of IRTVService. If no service matches, nothing
     * is bound and the listener is never notified. With several candidates, the last one from this
     * package is chosen unless a running one is found, and the first candidate is the fallback.
     * Example: of three candidates, none running and the second from this package, the second is
     * chosen.
     */
    public void bind(Context context)
    {
        Intent intent = new Intent(IRTVService.class.getName());
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
        if (!infoList.isEmpty())
        {
            ResolveInfo info = null;
            if (infoList.size() == 1)
            {
                info = infoList.get(0);
            }
            else
            {
                // prefer a service that is already running, else one from this package
                boolean searchSyntrol = true;
                for (ResolveInfo resolveInfo : infoList)
                {
                    if (resolveInfo.serviceInfo.packageName.equals(context.getPackageName()))
                    {
                        info = resolveInfo;
                    }
                }
                for (ActivityManager.RunningServiceInfo runningService :
                        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE))
                {
                    // searchSyntrol turns false on the first running match, so later running
                    // services cannot replace it.
                    if (!searchSyntrol) break;
                    for (ResolveInfo resolveInfo : infoList)
                    {
                        if (runningService.service.getPackageName().equals(resolveInfo.serviceInfo.packageName)
                                && runningService.service.getClassName().equals(resolveInfo.serviceInfo.name))
                        {
                            searchSyntrol = false;
                            info = resolveInfo;
                            break;
                        }
                    }
                }
                if (info == null) 
                {
                    info = infoList.get(0);
                }
            }
            // Setting the package makes the intent explicit for bindService. The gameId extra
            // travels with the bind request.
            intent.setPackage(info.serviceInfo.packageName);
            intent.putExtra("gameId", this.gameId);
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            Log.d(tag, "bind bind");
        }
    }

    /**
     * end is sent while service is still set, and only then is the binding dropped. Errors from
     * unbindService, such as one for a connection that was never bound, are ignored. Clearing
     * service afterwards turns later client calls into no-ops.
     */
    public void unbind(Context context)
    {
        Log.d(tag, "unbind bind");
        end();
        try
        {
            context.unbindService(this);
        }
        catch (Exception e)
        {
        }
        service = null;
    }

    public void end() 
    {
        if (service != null)
        {
            try
            {
                service.end(this.gameId);
            } catch (Exception e) {
                Log.e(tag, "bind game error", e);
            }
        }
    }

    /**
     * The listener is notified even when ready or the binder conversion failed, so being connected
     * does not guarantee the callback was registered.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) 
    {
        try
        {
            this.service = IRTVService.Stub.asInterface(service);
            try
            {
                this.service.ready(this.gameCallback, gameId);
            } catch (Exception e) {
                Log.e(tag, "bind game error", e);
            }

            Log.d(tag, "connected");
        }
        catch (Exception e)
        {
            Log.e(tag, "connect syntrol error", e);
        }
        if (this.listener != null)
        {
            this.listener.onRTVGameConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.d(tag, "on service disconnected");
        if (this.listener != null)
        {
            this.listener.onRTVGameDisconnected();
        }
    }

    /**
     * The JSONArray becomes a String[] of each element's string form, because the interface
     * carries a plain string array.
     */
    protected void requireClient(String id, JSONArray keys) 
    {
        String[] ak = new String[keys.length()];
        for (int i=0;i<keys.length();i++)
        {
            ak[i] = keys.optString(i);
        }
        Log.d(tag, "require "+id + " "+keys.toString());
        if (service != null)
        {
            try
            {
                service.require(gameId, id, ak);
            } catch (Exception e) {
                Log.e(tag, "require client ctrler error", e);
            }
        }
    }

    /**
     * The JSON object is sent as text; the service receives it as the ctrlerobject string.
     */
    protected void updateClient(String id, JSONObject data) 
    {
        Log.d(tag, "call update current game "+this.gameId);
        if (service != null)
        {
            try
            {
                service.update(gameId, id , data.toString());
            } catch (Exception e) {
                Log.e(tag, "update client ctrler error", e);
            }
        }
    }

    protected void slotonClient(String id, int slot) 
    {
        if (service != null)
        {
            try
            {
                service.sloton(gameId, id , slot);
            } catch (Exception e) {
                Log.e(tag, "sloton client ctrler error", e);
            }
        }
    }

    protected void authClient(String id, int level) 
    {
        if (service != null) {
            try {
                service.auth(gameId, id, level);
            } catch (Exception e) {
                Log.e(tag, "auth error", e);
            }
        }
    }

    /**
     * Only the request is sent here; the outcome arrives later through onPurchased on
     * gameCallback, matched by requestId.
     */
    protected void purchaseClient(String id, String skuId, String requestId) 
    {
        if (service != null) {
            try {
                Log.d(tag, "purchase to service "+gameId + " " + id+ " " + skuId + requestId);
                service.purchase(gameId, id, skuId, requestId);
            } catch (Exception e) {
                Log.e(tag, "purchase error", e);
            }
        }
    }

}
