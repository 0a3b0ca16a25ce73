/*
 * Two modes with fixed ids 0 and 1. getIndicatorModeFromId maps 1 to HEX and any other id, for
 * example 7 or -1, to DECIMAL.
 */
package app.indicator;

public enum IndicatorMode {
    DECIMAL(0), HEX(1);

    private int id;

     IndicatorMode(int id) {
        this.id = id;
    }

    public static IndicatorMode getIndicatorModeFromId(int id) {
        switch (id) {
            case 1: {
                return HEX;
            }
            case 0:
            default: {
                return DECIMAL;
            }
        }
    }

    public int getId() {
        return this.id;
    }
}
