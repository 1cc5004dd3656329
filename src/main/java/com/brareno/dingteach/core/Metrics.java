/*
 * Converts lengths between pixels, millimetres and inches at a fixed dpi, and derives a page's
 * pixel size from its size in millimetres.
 */
package com.brareno.dingteach.core;

public class Metrics {

    private final float mmDensity;
    public final int dpi;
    public final float density;
    public final int widthPixels;
    public final int heightPixels;

    public Metrics(int dpi, float widthMm, float heightMm) {
        this.dpi = dpi;
        // Pixels per millimetre; 25.4 mm per inch, so 300 dpi gives about 11.81.
        this.mmDensity = dpi / 25.4f;
        // Scale relative to 72 units per inch, so 144 dpi gives 2.
        this.density = dpi / 72f;
        // Truncated, not rounded: 210 mm at 300 dpi is about 2480.3 and gives 2480.
        this.widthPixels = (int) (widthMm * mmDensity);
        this.heightPixels = (int) (heightMm * mmDensity);
    }

    public float px2mm(int px) {
        return px / mmDensity;
    }

    public int mm2px(float mm) {
        // Adds 0.5 before truncating, which rounds non-negative lengths to the nearest pixel.
        return (int) (mm * mmDensity + 0.5);
    }

    public float px2inch(int px) {
        return px / (float) dpi;
    }

    public int inch2px(float inch) {
        return (int) (inch * dpi + 0.5);
    }

    public float mm2inch(float mm) {
        return mm / 25.4f;
    }

    public float inch2mm(float inch) {
        return inch * 25.4f;
    }

    @Override
    public String toString() {
        return "dpi: " + dpi + "\n" +
                "density: " + density + "\n" +
                "size: (" + widthPixels + ", " + heightPixels + ")";
    }

}
