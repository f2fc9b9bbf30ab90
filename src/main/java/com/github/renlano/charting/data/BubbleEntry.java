package com.github.renlano.charting.data;

/**
 * Entry class for the BubbleChart.
 */
public class BubbleEntry extends Entry {

    private float a = 0.0f;

    /**
     * Both superclass arguments are zero; a keeps its initial 0.
     */
    protected BubbleEntry() {
        super(0, 0);
    }

    public float a() {
        return a;
    }

}
