/*
 * Mutable holder for the width, height and radius an indicator animation has reached, handed to
 * ValueController.UpdateListener; the fields are public, start at 0, and the accessors only read
 * or write them.
 */
package app.moreapps.slider.indicator.view.animation.data.value;

/**
 * Size of the indicator at the current point of an animation.
 */
public class IndicatorValues {

    public int width;
    public int height;
    public int radius;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
