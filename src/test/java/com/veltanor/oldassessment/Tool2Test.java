/*
 * Tests the second tool, whose seven items sum to a score that picks one of two messages: 6 or
 * more reads as normal, and 5 or less recommends full assessment. Saving, missing-answer handling
 * and research studies are checked as well.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;

import backend.Backend;

import org.junit.Test;

public class Tool2Test extends ToolTestBase {

    @Test
    public void answersOpenTheResultAndSaveKeepsAndUploadsIt() {
        Sub2Activity tool = openTool(R.id.menu2, Sub2Activity.class);
        // Items 1 to 6 each give 1 on their first answer (val[5] is 1) and select7_2 gives 0
        // (val[6] is 0), for 6.
        Result2Activity result = calculate(tool, Result2Activity.class, R.id.select1_1, R.id.select2_1,
                R.id.select3_1, R.id.select4_1, R.id.select5_1, R.id.select6_1, R.id.select7_2);
        assertEquals("6", text(result, R.id.sum_text));
        assertEquals("Score ≥ 6 is normal.", text(result, R.id.info_text));

        Backend.Row row = saveAndReturn(result, "P-2", "2", 6, "Score ≥ 6 is normal.", Sub2Activity.class);
        assertEquals(1, row.val[5], 0);
        assertEquals(0, row.val[6], 0);
    }

    @Test
    public void fiveAndBelowRecommendsAssessment() {
        Sub2Activity tool = openTool(R.id.menu2, Sub2Activity.class);
        // Switching item 6 to select6_2 drops one point, giving 5, the top of the lower band.
        Result2Activity result = calculate(tool, Result2Activity.class, R.id.select1_1, R.id.select2_1,
                R.id.select3_1, R.id.select4_1, R.id.select5_1, R.id.select6_2, R.id.select7_2);
        assertEquals("5", text(result, R.id.sum_text));
        assertEquals("Score ≤ 5 recommends full geriatric assessment.", text(result, R.id.info_text));
    }

    @Test
    public void missingAnswerToastsAndScrollsToIt() {
        Sub2Activity tool = openTool(R.id.menu2, Sub2Activity.class);
        // Every item but 4 is answered.
        for (int answer : new int[]{R.id.select1_1, R.id.select2_2, R.id.select3_1, R.id.select5_1, R.id.select6_2, R.id.select7_1})
            tap(tool, answer);
        // So the view is expected to scroll to item 4 at 365 dp.
        assertMissingAnswer(tool, 365);
    }

    @Test
    public void researchModeSavesTheChosenStudy() {
        Sub2Activity tool = openToolInResearch(R.id.menu2, Sub2Activity.class);
        Result2Activity result = calculate(tool, Result2Activity.class, R.id.select1_1, R.id.select2_1,
                R.id.select3_1, R.id.select4_1, R.id.select5_1, R.id.select6_1, R.id.select7_1);
        saveSecondStudy(result, "P-8");
        // A research upload is stored with gubun "2".
        assertEquals("2", backend.rows.get(0).gubun);
    }

    @Test
    public void researchSaveNeedsAStudyFromTheList() {
        assertSaveNeedsAStudy(R.id.menu2, Sub2Activity.class, Result2Activity.class, R.id.select1_1, R.id.select2_1,
                R.id.select3_1, R.id.select4_1, R.id.select5_1, R.id.select6_1, R.id.select7_1);
    }
}
