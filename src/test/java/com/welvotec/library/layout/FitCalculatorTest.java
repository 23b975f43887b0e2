/*
 * Unit tests of FitCalculator along one axis: each sets the source focus range, target range, view
 * and image sizes and the alignment by hand, runs computeLayout, and compares outputMin,
 * outputMax, offsetMin and offsetMax together as one array string.
 */
package com.welvotec.library.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FitCalculatorTest {
    /** A focus in a 300-wide image at scale 2 (target 100 fills the 200 view), on an 800 axis. */
    private static int[] fit(HAlign alignment, int sourceMin, int sourceMax) {
        // Every field the calculation reads is set below, so the constructor gets null.
        FitCalculator calculator = new FitCalculator(null);
        calculator.sourceMin = sourceMin;
        calculator.sourceMax = sourceMax;
        calculator.targetMin = 0;
        calculator.targetMax = 100;
        calculator.viewLength = 200;
        calculator.viewExtent = 800;
        calculator.imageLength = 300;
        calculator.imageExtent = 300;
        calculator.alignment = alignment;
        calculator.computeLayout();
        return new int[] {calculator.outputMin, calculator.outputMax, calculator.offsetMin, calculator.offsetMax};
    }

    @Test
    public void aNarrowerImageIsCentredOrPushedToTheAlignedSide() {
        // Scale 2: the image is 600 wide, so 100 is left over on each side when centred.
        assertEquals("[0, 200, 300, 500]", java.util.Arrays.toString(fit(HAlign.Middle, 100, 200)));
        // Left moves the offsets 100 earlier than Middle (200 to 400 instead of 300 to 500), and
        // Right moves them 100 later (400 to 600).
        assertEquals("[0, 200, 200, 400]", java.util.Arrays.toString(fit(HAlign.Left, 100, 200)));
        assertEquals("[0, 200, 400, 600]", java.util.Arrays.toString(fit(HAlign.Right, 100, 200)));
    }

    @Test
    public void aFocusAtTheImagesFarEdgeHasAllTheMarginBeforeIt() {
        // Focus 200 to 300 of the 300-wide image: the scaled 400 before it, nothing after it.
        assertEquals("[0, 200, 500, 700]", java.util.Arrays.toString(fit(HAlign.Middle, 200, 300)));
    }
}
