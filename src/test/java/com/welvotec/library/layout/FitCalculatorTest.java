package com.welvotec.library.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FitCalculatorTest {
    /** A 100-wide focus filling a 200-long view, inside a 300-wide image, on a 800-wide axis. */
    private static int[] fit(HAlign alignment) {
        FitCalculator calculator = new FitCalculator(null);
        calculator.sourceMin = 100;
        calculator.sourceMax = 200;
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
        assertEquals("[0, 200, 300, 500]", java.util.Arrays.toString(fit(HAlign.Middle)));
        assertEquals("[0, 200, 200, 400]", java.util.Arrays.toString(fit(HAlign.Left)));
        assertEquals("[0, 200, 400, 600]", java.util.Arrays.toString(fit(HAlign.Right)));
    }
}
