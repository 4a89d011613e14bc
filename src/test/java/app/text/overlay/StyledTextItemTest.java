/*
 * Checks that setUnderline switches only the underline paint flag of StyledTextItem's text view,
 * leaving anti-aliasing and every other flag as they were.
 */
package app.text.overlay;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyledTextItemTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void underlineTogglesItsOwnFlagAndKeepsTheOthers() {
        StyledTextItem item = new StyledTextItem(context);
        item.getMainView();
        int flags = item.textView.getPaintFlags();
        assertTrue((flags & Paint.ANTI_ALIAS_FLAG) != 0);
        ImageButton button = new ImageButton(context);
        item.setUnderline(button);
        // OR-ing into the saved flags shows only the underline bit was added; the second call must
        // give back the original flags exactly.
        assertEquals(flags | Paint.UNDERLINE_TEXT_FLAG, item.textView.getPaintFlags());
        assertEquals(0, item.getUnderlineFind());
        item.setUnderline(button);
        assertEquals(flags, item.textView.getPaintFlags());
    }
}
