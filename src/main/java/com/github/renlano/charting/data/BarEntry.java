package com.github.renlano.charting.data;

/**
 * Subclass of Entry that holds one or more values for one entry.
 */
public class BarEntry extends Entry 
{

    private float[] a;
    
    private float b;

    /**
     * Both superclass arguments are zero, and the array a stays null here.
     */
    protected BarEntry() {
        super(0, 0);
    }

    public float[] a() {
        return this.a;
    }

    @Override
    public float b() {
        return super.b();
    }

    public float c() {
        return b;
    }
  
}
