/*
 * Checks how PromoConfig parses its JSON and when shouldShow allows a promotion, with no Android
 * runtime involved.
 */
package start;

import config.PromoConfig;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rule behind the startup promotions (J24): when a promotion may show. */
public class PromoConfigTest {

    @Test
    public void showsFromMinCountThenEveryRepeatCount() {
        PromoConfig pro = PromoConfig.Companion.parse("{\"min_count\":7,\"repeat_count\":10}");
        // With min_count 7 and repeat_count 10, counts 6 and 7 sit either side of the first
        // threshold; with 7 as the second argument, 16 is nine past it and stays hidden while 17,
        // ten past, shows.
        assertFalse(pro.shouldShow(6, 0));
        assertTrue(pro.shouldShow(7, 0));
        assertFalse(pro.shouldShow(16, 7));
        assertTrue(pro.shouldShow(17, 7));
    }

    @Test
    public void disabledOrUnreadableConfigNeverShows() {
        assertFalse(PromoConfig.Companion.parse("{\"min_count\":2,\"repeat_count\":10,\"disable\":true}").shouldShow(50, 0));
        assertNull(PromoConfig.Companion.parse("not json"));
    }
}
