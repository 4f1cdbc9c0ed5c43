// Stand-in, written for this project, for MPAndroidChart's Highlight: handed to the marker with the
// touched point; the app's marker reads the point alone, so it has no members.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
