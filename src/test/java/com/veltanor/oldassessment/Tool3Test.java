/*
 * Tests the third tool, whose eight items score whole or half points. The sum and item 8's value
 * travel to the result screen in the intent, where they become 3-year and 5-year figures, ranges
 * and graph images. Saving stores the sum, with those figures as the memo.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;

import backend.Backend;

import org.junit.Test;

public class Tool3Test extends ToolTestBase {
    /**
     * The first answer of each of the eight items.
     */
    static final int[] FIRST = {R.id.select1_1, R.id.select2_1, R.id.select3_1, R.id.select4_1,
            R.id.select5_1, R.id.select6_1, R.id.select7_1, R.id.select8_1};

    @Test
    public void allEightAnswersOpenTheResultWithTheirSum() {
        Sub3Activity tool = openTool(R.id.menu3, Sub3Activity.class);
        // Item 5 is left out.
        for (int answer : new int[]{R.id.select1_2, R.id.select2_2, R.id.select3_2, R.id.select4_2, R.id.select6_2, R.id.select7_2, R.id.select8_2})
            tap(tool, answer);
        // So calculate must be refused, with a scroll to 464 dp.
        assertMissingAnswer(tool, 464);

        // With item 5 answered, all eight are set; the intent carries sum 7 and check8 0.5.
        Result3Activity result = calculate(tool, Result3Activity.class, R.id.select5_2);
        assertEquals(7, result.getIntent().getDoubleExtra("sum", -1), 0);
        assertEquals(0.5, result.getIntent().getDoubleExtra("check8", -1), 0);
        assertEquals("54.4", text(result, R.id.result1));
        assertEquals(R.drawable.tool3_graph2_check15, image(result, R.id.result2_image));
    }

    @Test
    public void halfPointScoreShowsItsFiguresAndSaveKeepsAndUploadsIt() {
        Sub3Activity tool = openTool(R.id.menu3, Sub3Activity.class);
        for (int answer : FIRST)
            tap(tool, answer);
        // FIRST set every item first; then three are changed, for a sum of 2.5, of which item 7
        // gives 0.5 (val[6]).
        Result3Activity result = calculate(tool, Result3Activity.class, R.id.select1_2, R.id.select2_2, R.id.select7_2);
        assertEquals("4.4", text(result, R.id.result1));
        assertEquals("1.4 - 9.8", text(result, R.id.result2));
        assertEquals("15.9", text(result, R.id.result3));
        assertEquals("4.7 - 15.9", text(result, R.id.result4));
        assertEquals(R.drawable.tool3_graph1_check6, image(result, R.id.result1_image));

        // The memo joins the sum with result1 and result3: "GPI 2.5/ 3 years : 4.4 / 5 years :
        // 15.9".
        Backend.Row row = saveAndReturn(result, "P-3", "3", 2.5, "GPI 2.5/ 3 years : 4.4 / 5 years : 15.9", Sub3Activity.class);
        assertEquals(0.5, row.val[6], 0);
    }

    @Test
    public void researchModeSavesTheChosenStudy() {
        Sub3Activity tool = openToolInResearch(R.id.menu3, Sub3Activity.class);
        saveSecondStudy(calculate(tool, Result3Activity.class, FIRST), "P-7");
        assertEquals("2", backend.rows.get(0).gubun);
    }

    @Test
    public void researchSaveNeedsAStudyFromTheList() {
        assertSaveNeedsAStudy(R.id.menu3, Sub3Activity.class, Result3Activity.class, FIRST);
    }
}
