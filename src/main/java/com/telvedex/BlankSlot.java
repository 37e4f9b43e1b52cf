package com.telvedex;

/**
 * A filled game slot: the tile its character came from, the slot it went to, and the character.
 */
public class BlankSlot {
    private int sourceId;
    private int targetId;
    private String text;

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
