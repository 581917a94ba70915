/*
 * Stand-in for the Mapbox map renderer (com.mapbox.mapboxsdk), whose native libraries cannot load
 * under Robolectric on the JVM: only the members that VisualPolylineOverlay calls, and the host's
 * part where said.
 * any, eq and get are evaluated against a feature's properties; the zoom interpolation is only
 * kept, as there is no zoom to draw at.
 */
package com.mapbox.mapboxsdk.style.expressions;

import com.mapbox.geojson.Feature;

import java.util.Objects;

public class Expression {

    private final String operator;
    private final Object[] arguments;

    Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression any(Expression... input) {
        return new Expression("any", (Object[]) input);
    }

    public static Expression eq(Expression compareOne, String compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        return new Expression("interpolate", interpolation, number, stops);
    }

    /**
     * The expression's value for the feature.
     */
    public Object evaluate(Feature feature) {
        switch (operator) {
            case "any":
                for (Object argument : arguments) {
                    if (Boolean.TRUE.equals(((Expression) argument).evaluate(feature))) {
                        return true;
                    }
                }
                return false;
            case "==":
                return Objects.equals(((Expression) arguments[0]).evaluate(feature), arguments[1]);
            case "get":
                String key = (String) arguments[0];
                // A number or boolean property comes back as its string, unlike Mapbox's get,
                // which keeps the property's type.
                return feature.hasNonNullValueForProperty(key) ? feature.getStringProperty(key) : null;
            default:
                throw new UnsupportedOperationException(operator + " is kept, not evaluated");
        }
    }

    public static class Interpolator extends Expression {
        Interpolator(String operator) {
            super(operator);
        }
    }

    public static class Stop {
        private final Object input;
        private final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
