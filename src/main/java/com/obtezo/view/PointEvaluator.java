package com.obtezo.view;

import android.animation.TypeEvaluator;

/**
 * Moves a Point in a straight line: each call returns a new Point the given fraction of the way
 * from startValue to endValue.
 */
public class PointEvaluator implements TypeEvaluator<Point> {

    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        float x = startValue.getX() + fraction * (endValue.getX() - startValue.getX());
        float y = startValue.getY() + fraction * (endValue.getY() - startValue.getY());
        return new Point(x, y);
    }
}
