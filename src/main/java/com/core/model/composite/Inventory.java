/*
 * Stores item counts and booster timers in int-keyed maps and writes the game save after each item
 * change. Item counts never drop below zero: setUserItem, addItem and useItem all clamp or guard,
 * while timers are stored as given.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.Session;
import com.core.model.prefs.Model;

import app.core.GameContext;

public class Inventory implements Model<Inventory> {

    public IntMap<Integer> userItem;

    public IntMap<Integer> timeBooster;
    public int timeAuto;
    /**
     * Transient, so it is skipped by serialization, and nothing in this class assigns it.
     */
    public transient Session session;

    public static Inventory ofDefault() {
        Inventory instance = new Inventory();
        instance.userItem = new IntMap<>();
        instance.timeBooster = new IntMap<>();
        instance.timeAuto = 0;
        return instance;
    }

    public void setUserItem(int type, int amount) {
        amount = Math.max(amount, 0);
        userItem.put(type, amount);
    }

    public void setTimeBooster(int id, int time) {
        timeBooster.put(id, time);
    }

    public int getTimeBooster(int id) {
        return timeBooster.get(id, 0);
    }

    /**
     * Adds a signed amount, floors the result at 0 and saves. Example: 2 held plus -5 stores 0.
     */
    public void addItem(int type, int amount) {
        int curAmount = userItem.get(type, 0);
        curAmount += amount;
        curAmount = Math.max(curAmount, 0);
        userItem.put(type, curAmount);
        GameContext.save();
    }

    public int remain(int type) {
        return userItem.get(type, 0);
    }

    /**
     * Removes one item only if at least one remains, and saves only when something changed.
     */
    public void useItem(int type){
        int remain = userItem.get(type,0);
        if(remain>0){
            userItem.put(type,--remain);
            GameContext.save();
        }

    }
    @Override
    public void reBalance() {
        if (userItem == null)
            userItem = new IntMap<>();

        if (timeBooster == null)
            timeBooster = new IntMap<>();

    }
}
