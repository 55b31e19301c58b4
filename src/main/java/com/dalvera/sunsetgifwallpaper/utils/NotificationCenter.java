/*
 * Keeps a process-wide registry that maps notification names to lists of Runnables.
 * postNotification runs a name's Runnables at once on the caller's thread, in the order they were
 * added.
 */
package com.dalvera.sunsetgifwallpaper.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs the Runnables added under a notification's name whenever that name is posted.
 */
public class NotificationCenter {

    private static final NotificationCenter defaultCenter = new NotificationCenter();
    /**
     * A name's list is created on its first add and is kept even after it empties out.
     */
    private final HashMap<String, ArrayList<Runnable>> functions = new HashMap<>();

    public static NotificationCenter defaultCenter() {
        return defaultCenter;
    }

    public void addFunctionForNotification(String name, Runnable function) {
        ArrayList<Runnable> list = functions.get(name);
        if (list == null) {
            list = new ArrayList<>();
            functions.put(name, list);
        }
        // Adding the same Runnable twice makes it run twice per post.
        list.add(function);
    }

    public void removeFunctionForNotification(String name, Runnable function) {
        ArrayList<Runnable> list = functions.get(name);
        if (list != null) {
            // ArrayList.remove(Object) takes out only the first equal entry, so one removal undoes
            // one add. An unknown name or function is ignored. A lambda is removed only by passing
            // the same instance that was added.
            list.remove(function);
        }
    }

    public void postNotification(String name) {
        // Posting a name that nobody registered does nothing.
        ArrayList<Runnable> list = functions.get(name);
        if (list != null) {
            // a copy, so a Runnable may add or remove functions while the list is walked
            for (Runnable function : new ArrayList<>(list)) {
                function.run();
            }
        }
    }
}
