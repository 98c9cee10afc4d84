/*
 * Builds a static table of four plots keyed 1 to 4. Each plot has a name, three six-digit hex
 * strings, fence and car numbers, a two-value character range, and limit_up and order values.
 * initPlotDto must run before plot is read.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class PlotDto {
    public int id;
    public String name;
    public String background;
    public String land;
    public String road;
    public int fence;
    public int car;
    /**
     * Holds two values: the ranges {0,10}, {11,20}, {21,30} and {31,40} follow on from each other
     * without overlap.
     */
    public int[] character;
    public int limit_up;
    public int order;

    public static IntMap<PlotDto> plot;

    public static void initPlotDto() {
        plot = new IntMap<>();
        // Both limit_up and order rise with the plot id, from 5 and 1100 up to 13 and 3600.
        plot.put(1, PlotDto.of(1, "forest", "76E283", "C47D4F", "FDC67D", 1, 1, new int[]{0, 10}, 5, 1100));
        plot.put(2, PlotDto.of(2, "desert", "f8d673", "eb9749", "ffcb6c", 2, 1, new int[]{11, 20}, 7, 1800));
        plot.put(3, PlotDto.of(3, "snow", "82e9ce", "4578a7", "62b2d7", 3, 1, new int[]{21, 30}, 10, 2100));
        plot.put(4, PlotDto.of(4, "volcano", "49597d", "60364f", "AD94B3", 4, 1, new int[]{31, 40}, 13, 3600));
    }

    /**
     * The arguments come in a different order from the field assignments; the parameter names
     * decide which field each one fills.
     */
    public static PlotDto of(int id, String name, String background, String land, String road, int fence, int car, int[] character, int limit_up, int order) {
        PlotDto plot = new PlotDto();
        plot.id = id;
        plot.character = character;
        plot.name = name;
        plot.background = background;
        plot.land = land;
        plot.road = road;
        plot.fence = fence;
        plot.car = car;
        plot.limit_up = limit_up;
        plot.order = order;
        return plot;
    }
}
