package com.alibaba.wlc.service.app.bean;

/**
 * Virus risk level; getLevel() is the level number (1 the most severe).
 */
public enum VirusLevel {
    HIGH(1), LOW(2), WEAK(3);

    private final int level;

    VirusLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
