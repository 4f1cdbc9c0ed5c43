// Stand-in, written for this project, for MPAndroidChart's LimitLine: the app declares one but never
// makes it, so it has no members.
package com.github.mikephil.charting.components;

public class LimitLine {
}
