package com.ixvoza.vis.meincallya.view.core;

import com.tm.corelib.ROContextListener;

import java.util.Observable;

/**
 * Hands the measurement service's start and stop on to the screens that observe it, such as the
 * data usage settings. One instance serves the whole app.
 */
public class ServiceListener extends Observable implements ROContextListener {
    private static ServiceListener serviceListener;

    public static ServiceListener getInstance() {
        if (serviceListener == null) {
            serviceListener = new ServiceListener();
        }
        return serviceListener;
    }

    public void notifyChanges() {
        setChanged();
        notifyObservers();
    }

    @Override
    public void onServiceStarted() {
        notifyChanges();
    }

    @Override
    public void onServiceTermniated() {
        notifyChanges();
    }
}
