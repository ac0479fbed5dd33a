package com.talvitra.kchart.axis;

/**
 * A vertical axis, at the left or the right of a chart; its labels are the lowest and highest
 * values drawn.
 */
public class YAxis extends AxisBase {
}
