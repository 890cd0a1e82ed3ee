/*
 * Holds one callback per kind of SDK request, so a result produced later, outside the calling
 * method, can be routed back to whoever asked. Each slot keeps only the latest listener: a new
 * request of the same kind replaces the previous one, and nothing here clears a slot. Setters are
 * protected, so listeners are registered from this package or subclasses. Getters are public, so
 * other classes can fetch the callback they need to complete.
 */
package com.brinoro.sdk;

import com.brinoro.sdk.model.data.BindList;
import com.brinoro.sdk.model.data.Data;
import com.brinoro.sdk.model.data.Payment;
import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.model.response.GameStatus;
import com.brinoro.sdk.model.response.GameVersion;

/**
 * Login and bind both carry a User result but use separate slots. A bind in progress therefore
 * does not overwrite a pending login callback, and a login does not overwrite a pending bind.
 */
public class BaseServiceManger {
    protected OnServiceManagerListener<BindList> bindListListener;
    protected OnServiceManagerListener<User> bindListener;
    protected OnServiceManagerListener<Data> gameLoginLogListener;
    protected OnServiceManagerListener<GameStatus> gameStatusListener;
    protected OnServiceManagerListener<GameVersion> gameVersionListener;
    protected OnServiceManagerListener<User> loginListener;
    protected OnServiceManagerListener<Payment> purchaseListener;

    /**
     * Stores the listener by reference. A null argument just empties the slot, and any later
     * reader then has no callback to invoke.
     */
    protected void setLoginListener(OnServiceManagerListener<User> loginListener) {
        this.loginListener = loginListener;
    }

    public OnServiceManagerListener<User> getLoginListener() {
        return this.loginListener;
    }

    protected void setBindListener(OnServiceManagerListener<User> bindListener) {
        this.bindListener = bindListener;
    }

    public OnServiceManagerListener<User> getBindListener() {
        return this.bindListener;
    }

    protected void setBindListListener(OnServiceManagerListener<BindList> bindListListener) {
        this.bindListListener = bindListListener;
    }

    public OnServiceManagerListener<BindList> getBindListListener() {
        return this.bindListListener;
    }

    protected void setPurchaseListener(OnServiceManagerListener<Payment> purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public OnServiceManagerListener<Payment> getPurchaseListener() {
        return this.purchaseListener;
    }

    protected void setGameStatusListener(OnServiceManagerListener<GameStatus> gameStatusListener) {
        this.gameStatusListener = gameStatusListener;
    }

    public OnServiceManagerListener<GameStatus> getGameStatusListener() {
        return this.gameStatusListener;
    }

    protected void setGameVersionListener(OnServiceManagerListener<GameVersion> gameVersionListener) {
        this.gameVersionListener = gameVersionListener;
    }

    public OnServiceManagerListener<GameVersion> getGameVersionListener() {
        return this.gameVersionListener;
    }

    protected void setGameLoginLogListener(OnServiceManagerListener<Data> gameLoginLogListener) {
        this.gameLoginLogListener = gameLoginLogListener;
    }

    public OnServiceManagerListener<Data> getGameLoginLogListener() {
        return this.gameLoginLogListener;
    }
}
