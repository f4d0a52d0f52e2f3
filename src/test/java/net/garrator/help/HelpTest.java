/*
 * Drives HelpActivity through its chapter navigation with the next, previous and up buttons and
 * the contents list. It also covers opening without a chapter and reading a second help file
 * through the HELP_FILE extra.
 */
package net.garrator.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Trimmed, so surrounding whitespace in the chapter title does not affect the comparisons.
     */
    private static String title(HelpActivity help) {
        return ((TextView) help.findViewById(HelpIds.help_title)).getText().toString().trim();
    }

    @Test
    public void opensAtTheNamedChapterAndMovesNextPreviousAndUp() {
        // HELP_CHAPTER_NAME selects the chapter to open, by its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("HELP_CHAPTER_NAME", "Remote");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals("Remote", title(help));
        assertTrue(((TextView) help.findViewById(HelpIds.help_text)).getText().toString().startsWith("The remote sends"));

        help.findViewById(HelpIds.help_next).performClick();
        // The chapter after Remote is titled with the package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), title(help));
        help.findViewById(HelpIds.help_previous).performClick();
        // Two steps back from there reach STB, which comes before Remote. Previous is hidden
        // there, so STB is the first chapter.
        help.findViewById(HelpIds.help_previous).performClick();
        assertEquals("STB", title(help));
        assertEquals(View.INVISIBLE, help.findViewById(HelpIds.help_previous).getVisibility());

        // Up leads to the contents page, whose title is "Watch TV Help".
        help.findViewById(HelpIds.help_up).performClick();
        assertEquals("Watch TV Help", title(help));
        LinearLayout contents = (LinearLayout) help.findViewById(HelpIds.help_text_layout);
        // The contents list one button per chapter; the fourth is Swipe and the fifth opens
        // Settings.
        assertEquals(5, contents.getChildCount());
        assertEquals("Swipe", ((Button) contents.getChildAt(3)).getText().toString());
        contents.getChildAt(4).performClick();
        assertEquals("Settings", title(help));
        // Next is hidden on Settings, so Settings is the last chapter.
        assertEquals(View.INVISIBLE, help.findViewById(HelpIds.help_next).getVisibility());
    }

    @Test
    public void withoutAChapterItOpensAtTheContents() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals("Watch TV Help", title(help));
        assertEquals(View.INVISIBLE, help.findViewById(HelpIds.help_up).getVisibility());
    }

    @Test
    public void anotherHelpFileShowsOnlyItsOwnChapters() {
        // An activity on the default file is opened first, so the second one must not show
        // chapters left over from it.
        Robolectric.setupActivity(HelpActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("HELP_FILE", "help_more.xml");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        LinearLayout contents = (LinearLayout) help.findViewById(HelpIds.help_text_layout);
        // help_more.xml lists two chapters, starting with Swipe.
        assertEquals(2, contents.getChildCount());
        assertEquals("Swipe", ((Button) contents.getChildAt(0)).getText().toString());
    }
}
