package com.tm.mobility;

import java.util.TreeMap;

/** Runs the mobility analysis of a cell map off the calling thread. */
public final class CellMapSendTask {
    private final String tag;

    public CellMapSendTask(String tag) {
        this.tag = tag;
    }

    public void execute(final TreeMap<Long, Integer> cellMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new MobilityDetector(tag).analyze(cellMap);
            }
        }, "RO.CellMapSendTask").start();
    }
}
