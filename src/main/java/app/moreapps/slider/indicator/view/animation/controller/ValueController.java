package app.moreapps.slider.indicator.view.animation.controller;

import app.moreapps.slider.indicator.view.animation.data.value.IndicatorValues;

/**
 * Passes the values of a running indicator animation on to whoever draws them.
 */
public class ValueController {

    /**
     * Called with each new set of values while an indicator animation runs.
     */
    public interface UpdateListener {
        void onValuesUpdated(IndicatorValues value);
    }
}
