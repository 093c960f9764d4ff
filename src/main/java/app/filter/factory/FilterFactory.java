/*
 * Maps a numeric filter id to a new effect instance returned as the PassThroughFilter base type,
 * and records the last id requested in a static field.
 */
package app.filter.factory;

import app.filter.effects.BrightnessFilter;
import app.filter.effects.ContrastFilter;
import app.filter.effects.SepiaFilter;
import app.filter.effects.PassThroughFilter;
import app.filter.effects.VignetteFilter;
import app.filter.effects.GrayscaleFilter;
import app.filter.effects.InvertFilter;

public class FilterFactory {


    // last requested filter type id
    private static int filterType = 1019;
    /**
     * Ids 1044 to 1049 each pick one effect. Any other id, such as 1019, gives a plain
     * PassThroughFilter.
     */
    public static PassThroughFilter createFilter(int type) {
        filterType = type;
        PassThroughFilter filter;

        switch (type) {
            case 1044:
                filter = new ContrastFilter();
                break;
            case 1045:
                filter = new BrightnessFilter();
                break;
            case 1046:
                filter = new SepiaFilter();
                break;
            case 1047:
                filter = new VignetteFilter();
                break;
            case 1048:
                filter = new GrayscaleFilter();
                break;
            case 1049:
                filter = new InvertFilter();
                break;

            default:
                filter = new PassThroughFilter();
                break;
        }

        return filter;
    }

    /**
     * This is an instance method, yet it reads the static field, so every instance returns the
     * same last id.
     */
    public  int getFilterType(){
        return filterType;
    }

}
