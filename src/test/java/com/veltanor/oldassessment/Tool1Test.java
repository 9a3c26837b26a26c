/*
 * Tests the first tool, whose six answered items give a weighted sum, and the band of that sum
 * picks one of four graph images. Saving uploads and stores the row. A missing answer is refused
 * with a toast and a scroll. Research mode saves under a chosen study, or refuses when there is
 * none.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;

import backend.Backend;

import org.junit.Test;

public class Tool1Test extends ToolTestBase {

    @Test
    public void answersOpenTheirBandAndSaveKeepsAndUploadsIt() {
        Sub1Activity tool = openTool(R.id.menu1, Sub1Activity.class);
        // Expected sum 4: items 1, 2 and 5 give 1 + 2 + 1, and select3_2, 4_1 and 6_1 add nothing,
        // as the saved val[1] of 2 confirms.
        Result1Activity result = calculate(tool, Result1Activity.class, R.id.select1_2, R.id.select2_2,
                R.id.select3_2, R.id.select4_1, R.id.select5_2, R.id.select6_1);
        assertEquals("4", text(result, R.id.sum_text));
        assertEquals(R.drawable.tool1_graph3, image(result, R.id.sum_image));

        Backend.Row row = saveAndReturn(result, "P-1", "1", 4, "Medium-high risk", Sub1Activity.class);
        assertEquals(2, row.val[1], 0);
        assertEquals("P-1", row.patient);
    }

    @Test
    public void bandsFollowTheWeightedSum() {
        Sub1Activity tool = openTool(R.id.menu1, Sub1Activity.class);
        // Every answer that scores 0; note that for item 3 this is select3_2, not select3_1.
        int[] none = {R.id.select1_1, R.id.select2_1, R.id.select3_2, R.id.select4_1, R.id.select5_1, R.id.select6_1};
        assertEquals("0", text(calculate(tool, Result1Activity.class, none), R.id.sum_text));
        // The same tool screen keeps its earlier answers, so each calculate changes only the items
        // it taps; here only item 3 scores.
        Result1Activity one = calculate(tool, Result1Activity.class, R.id.select3_1);
        assertEquals(R.drawable.tool1_graph1, image(one, R.id.sum_image));
        // Item 3 goes back to 0 and only item 4 scores, moving to the second band.
        Result1Activity two = calculate(tool, Result1Activity.class, R.id.select3_2, R.id.select4_2);
        assertEquals(R.drawable.tool1_graph2, image(two, R.id.sum_image));
        Result1Activity five = calculate(tool, Result1Activity.class, R.id.select1_2, R.id.select2_2,
                R.id.select3_1, R.id.select4_1, R.id.select5_2);
        assertEquals("5", text(five, R.id.sum_text));
        assertEquals(R.drawable.tool1_graph3, image(five, R.id.sum_image));
        // Adds items 4 and 6 to the five's answers for a sum of 8.
        Result1Activity eight = calculate(tool, Result1Activity.class, R.id.select4_2, R.id.select6_2);
        assertEquals("8", text(eight, R.id.sum_text));
        assertEquals(R.drawable.tool1_graph4, image(eight, R.id.sum_image));
    }

    @Test
    public void missingAnswerToastsAndScrollsToIt() {
        Sub1Activity tool = openTool(R.id.menu1, Sub1Activity.class);
        tap(tool, R.id.select1_1);
        tap(tool, R.id.select2_1);
        // Items 1 and 2 are answered, so the view is expected to scroll to 232 dp, the position of
        // missing item 3.
        assertMissingAnswer(tool, 232);
    }

    @Test
    public void researchModeSavesTheChosenStudy() {
        Sub1Activity tool = openToolInResearch(R.id.menu1, Sub1Activity.class);
        Result1Activity result = calculate(tool, Result1Activity.class, R.id.select1_1, R.id.select2_1,
                R.id.select3_1, R.id.select4_1, R.id.select5_1, R.id.select6_1);
        saveSecondStudy(result, "P-9");
    }

    @Test
    public void researchSaveNeedsAStudyFromTheList() {
        assertSaveNeedsAStudy(R.id.menu1, Sub1Activity.class, Result1Activity.class, R.id.select1_1, R.id.select2_1,
                R.id.select3_1, R.id.select4_1, R.id.select5_1, R.id.select6_1);
    }
}
