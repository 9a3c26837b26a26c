/*
 * For each of the three tools, opens it from the main menu and checks that its Paper link starts a
 * browser on that tool's paper. It then answers every item with the first box, calculates, and
 * checks the result screen's link too. Tool t has 6 + t items, so Sub3Activity gets all eight.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class PaperLinksTest extends ToolTestBase {

    /** Taps the view the layout binds to goToLink and checks the browser is started on the paper. */
    void assertPaperLink(Activity screen, String address) {
        // Searches the whole window, so the link is found wherever the layout places it.
        findLink(screen.getWindow().getDecorView()).performClick();
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(address, browser.getDataString());
    }

    /**
     * Depth-first search in child order for the first TextView whose text is exactly Paper;
     * returns null if there is none.
     */
    static View findLink(View view) {
        if (view instanceof TextView && "Paper".contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findLink(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void toolAndResultScreensOpenTheirPapers() {
        MainActivity main = login("kim", "pw1");
        String[] papers = {"https://pubmed.ncbi.nlm.nih.gov/29576622/", "https://pubmed.ncbi.nlm.nih.gov/26401951/",
                "https://pubmed.ncbi.nlm.nih.gov/26771562/"};
        int[] menus = {R.id.menu1, R.id.menu2, R.id.menu3};
        Class<?>[][] screens = {{Sub1Activity.class, Result1Activity.class}, {Sub2Activity.class, Result2Activity.class},
                {Sub3Activity.class, Result3Activity.class}};
        for (int t = 0; t < 3; t++) {
            tap(main, menus[t]);
            Activity tool = next(screens[t][0].asSubclass(Activity.class));
            assertPaperLink(tool, papers[t]);
            int[] answers = new int[6 + t];
            for (int item = 0; item < 6 + t; item++)
                answers[item] = getId("select" + (item + 1) + "_1");
            assertPaperLink(calculate(tool, screens[t][1].asSubclass(Activity.class), answers), papers[t]);
        }
    }

    int getId(String name) {
        // getIdentifier returns 0 for a name with no matching id.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
